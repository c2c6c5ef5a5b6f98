package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class GeometryAlgorithms {

	public static double signedArea(Coordinate[] ring) {
		// Fewer than three points enclose no area.
		if (ring == null || ring.length < 3) {
			return 0.0;
		}
		double sum = 0.0;
		Coordinate p0;
		Coordinate p1;
		for (int i = 0; i < ring.length; i++) {
			p0 = ring[i];
			p1 = ring[(i + 1) % ring.length];
			// Pairs of consecutive points are summed, with the segment from the last point back to
			// the first, which is empty when the ring repeats its first point. For example, the
			// counter-clockwise unit square (0,0),(1,0),(1,1),(0,1) gives a sum of 2 and a result
			// of -1, closed or not.
			sum += (p0.x + p1.x) * (p1.y - p0.y);
		}
		return -sum / 2.0;
	}
	
	public static double length(Coordinate[] coordinates) {
		if (coordinates == null || coordinates.length < 1) {
			return 0.0;
		}
		double sum = 0;
		for (int i=1; i<coordinates.length; i++) {
			sum += coordinates[i].distance(coordinates[i-1]);
		}
		return sum;
	}
	
	public static int dimension(Coordinate[] coordinates) {
		if (coordinates == null || coordinates.length < 1) {
			return 0;
		}
		for (Coordinate coordinate : coordinates) {
			// A single non-NaN z is enough to make the whole array three-dimensional.
			if (!Double.isNaN(coordinate.z)) {
				return 3;
			}
		}
		return 2;
	}

}
