package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.GeoLinearRing;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.GeoPolygon;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;

/**
 * A polygon on the map.
 */
public class Polygon extends Graphic {
	private static final long serialVersionUID = 1L;

	/**
	 * Construct a new polygon symbol with the given points and a default fill
	 * symbol.
	 *
	 * @param points
	 * @param fillColor
	 */
	public Polygon(final GeoPoint[] points, final int fillColor) {
		// geometry is still null here, so the setPoints call below finds no holes to keep and
		// passes null for them.
		super(null, new SimpleFillSymbol(fillColor));

		this.setPoints(points);
	}

	/**
	 * Reset the points in the polygon, keeping its existing holes.
	 *
	 * @param points
	 */
	public void setPoints(final GeoPoint[] points) {
		// A null array gives a ring built from a null coordinate array. A null element inside the
		// array throws NullPointerException.
		Coordinate[] coords = null;
		if (points != null) {
			coords = new Coordinate[points.length];
			for (int i = 0; i < points.length; ++i) {
				coords[i] = points[i].getCoordinate();
			}
		}

		GeoLinearRing[] holes = null;
		// This assumes geometry is a GeoPolygon or null. The interior rings are copied across so
		// that replacing the outline keeps the holes.
		final GeoPolygon polygon = (GeoPolygon) this.geometry;
		if (polygon != null) {
			final int numHoles = polygon.getNumInteriorRing();
			holes = new GeoLinearRing[numHoles];
			for (int i = 0; i < numHoles; i++) {
				holes[i] = (GeoLinearRing) polygon.getInteriorRingN(i);
			}
		}

		this.geometry = new GeoPolygon(new GeoLinearRing(coords), holes);
	}

	/**
	 * Get the points in the polygon.
	 *
	 * @return The points, or null if the geometry has no coordinates
	 */
	public GeoPoint[] getPoints() {
		// A new GeoPoint array is built on every call. A null result from getCoordinates is passed
		// back as null.
		final Coordinate[] coords = this.geometry.getCoordinates();
		if (coords == null) {
			return null;
		}

		final GeoPoint[] result = new GeoPoint[coords.length];
		for (int i = 0; i < coords.length; ++i) {
			result[i] = new GeoPoint(coords[i]);
		}

		return result;
	}

	/**
	 * Set the color of the polygon.
	 *
	 * @param color
	 */
	public void setColor(final int color) {
		((SimpleFillSymbol) this.symbol).setColor(color);
	}

	/**
	 * Get the color of the polygon.
	 *
	 * @return The color value for the polygon
	 */
	public int getColor() {
		// This assumes the symbol is still the SimpleFillSymbol created in the constructor.
		return ((SimpleFillSymbol) this.symbol).getColor();
	}
}
