/*
 * Computes plane measures over coordinate arrays: the signed area of a closed ring, the summed
 * length of a polyline, and whether any coordinate carries a z value.
 */
package com.zaltetia.android.maps.v3.geometry;

public class CoordinateMeasures {

	/**
	 * @param ring
	 * @return 面积
	 */
	public static double ringArea(Coordinate[] ring) {

		// Fewer than three coordinates cannot enclose an area, so the result is 0.
		if(ring==null || ring.length<3) return 0;

		double area = 0;
		// The loop pairs each coordinate with the next and does not wrap from the last back to the
		// first, so the ring is expected to repeat its first coordinate at the end.
		for (int i = 0; i < ring.length - 1; i++) {
			double x1 = ring[i].x,
				   y1 = ring[i].y,
				   x2 = ring[i + 1].x,
				   y2 = ring[i + 1].y;

			area += (x1 + x2) * (y2 - y1);
		}

		// The sign follows the winding: the counter-clockwise square (0,0),(1,0),(1,1),(0,1),(0,0)
		// sums to 2 here and returns -1, while the clockwise order returns 1.
		return -area / 2d;
	}

	/**
	 * @param line
	 * @return 长度
	 */
	public static double polylineLength(Coordinate[] line) {

		// A single coordinate has no segments, so the loop never runs and the length stays 0.
		if(line==null || line.length<1) return 0;

		double length = 0d;
		for (int i = 1; i < line.length; i++) {
			// Each step adds the distance between consecutive coordinates as measured by
			// Coordinate.distance.
			length += line[i].distance(line[i - 1]);
		}

		return length;
	}


	/**
	 * @param coordinates
	 * @return 点的维度
	 */
	public static int dimensionOf(Coordinate[] coordinates) {

		if(coordinates==null || coordinates.length<1) return 0;

		boolean hasZ = false;
		for (Coordinate coordinate: coordinates) {
			// One coordinate with a z that is not NaN is enough to report 3.
			if(!Double.isNaN(coordinate.z)) {
				hasZ = true;
				break;
			}
		}

		return hasZ ? 3 : 2;
	}

}
