/*
 * A mutable x/y point with an optional z, where a NaN z marks a two-dimensional point. Equality,
 * hashing and distance look only at x and y. Converting to a JTS coordinate and back carries z
 * across unchanged.
 */
package com.zaltetia.android.maps.v3.geometry;

import java.io.Serializable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * 坐标：x, y 与可选的 z（二维坐标的 z 为 NaN）。
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class Coordinate implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public double x;
	public double y;
	public double z;

	public Coordinate() {
		this(0.0, 0.0);
	}

	public Coordinate(double x, double y) {
		this.x = x;
		this.y = y;
		// A NaN z marks the point as 2D, and toString then leaves z out.
		this.z = Double.NaN;
	}

	public boolean isValid() {
		return !Double.isNaN(x) && !Double.isNaN(y);
	}

	public double distance(Coordinate c) {
		double dx = x - c.x;
		double dy = y - c.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	public boolean equals2D(Coordinate other) {
		// Plain == on doubles: 0.0 and -0.0 count as equal, while a NaN x or y never equals
		// anything, not even itself.
		return x == other.x && y == other.y;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Coordinate && equals2D((Coordinate) other);
	}

	@Override
	public int hashCode() {
		// + 0.0 turns -0.0 into 0.0, which equals() counts as the same value
		long bits = Double.doubleToLongBits(x + 0.0) * 31 + Double.doubleToLongBits(y + 0.0);
		// Folds the 64-bit mix into an int by XOR of its high and low halves.
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public com.vividsolutions.jts.geom.Coordinate toJTSCoordinate() {
		return new com.vividsolutions.jts.geom.Coordinate(x, y, z);
	}

	public static Coordinate fromJTSCoordinate(com.vividsolutions.jts.geom.Coordinate c) {
		Coordinate coordinate = new Coordinate(c.x, c.y);
		coordinate.z = c.z;
		return coordinate;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + (Double.isNaN(z) ? "" : ", " + z) + ")";
	}
}
