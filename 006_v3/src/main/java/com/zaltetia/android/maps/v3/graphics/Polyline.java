package com.zaltetia.android.maps.v3.graphics;

import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.GeoLineString;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;

/**
 * A polyline on the map.
 */
public class Polyline extends Graphic {
	private static final long serialVersionUID = 1L;

	/**
	 * Construct a new line symbol with the given points and a default line
	 * symbol.
	 *
	 * @param points
	 * @param lineColor
	 * @param lineWidth
	 */
	public Polyline(final GeoPoint[] points, final int lineColor, final int lineWidth) {
		// geometry is null until setPoints below builds the line string.
		super(null, new SimpleLineSymbol(lineColor, lineWidth));

		this.setPoints(points);
	}

	/**
	 * Get the color of the line.
	 *
	 * @return The color value for the line
	 */
	public int getColor() {
		return ((SimpleLineSymbol) this.symbol).getColor();
	}

	/**
	 * Get the width of the line.
	 *
	 * @return The width of the line
	 */
	public int getWidth() {
		// The int cast truncates toward zero, so a symbol width of 2.7 is returned as 2.
		return (int) ((SimpleLineSymbol) this.symbol).getWidth();
	}

	// //////////////////////////////////////////////////////
	//
	// 对象方法
	//
	// //////////////////////////////////////////////////////

	/**
	 * Reset the points in the lineString.
	 *
	 * @param points
	 */
	public void setPoints(final GeoPoint[] points) {
		// A null array gives a line string with a null coordinate array. A null element inside the
		// array throws NullPointerException.
		Coordinate[] coords = null;
		if (points != null) {
			coords = new Coordinate[points.length];
			for (int i = 0; i < points.length; ++i) {
				coords[i] = points[i].getCoordinate();
			}
		}

		// Each call replaces the whole geometry, so no earlier state is kept.
		this.geometry = new GeoLineString(coords);
	}

	/**
	 * Get the points in the lineString.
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

	// //////////////////////////////////////////////////////
	//
	// set color width
	//
	// //////////////////////////////////////////////////////

	/**
	 * Set the color of the line.
	 *
	 * @param color
	 */
	public void setColor(final int color) {
		((SimpleLineSymbol) this.symbol).setColor(color);

	}

	/**
	 * Set the width of the line.
	 *
	 * @param width
	 */
	public void setWidth(final int width) {
		((SimpleLineSymbol) this.symbol).setWidth(width);
	}

}
