/*
 * Models a polygon as one exterior ring plus zero or more interior hole rings, and derives area,
 * perimeter, point count, envelope and a triangle list from those rings. The constructor replaces
 * a null shell with an empty ring and null holes with an empty array, so the other methods use
 * both without null checks. Triangles are built through JTS on first request and cached.
 * geometryChangedAction clears that cache, and apply(GeometryComponentFilter) runs it on the
 * polygon and each ring.
 */
package com.zaltetia.android.maps.v3.geometry;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class GeoPolygon extends Geometry {

	private static final long serialVersionUID = 1L;

	protected GeoLinearRing shell = null;

	protected GeoLinearRing[] holes = null;

	/**
	 * Flat x,y triangle list cached by getVertexes; null means it must be recomputed.
	 */
	protected double[] vertexes = null;

	public GeoPolygon(GeoLinearRing shell) {
		this(shell, null);
	}

	public GeoPolygon(GeoLinearRing shell, GeoLinearRing[] holes) {
		if (shell == null) {
			shell = new GeoLinearRing(null);
		}
		this.shell = shell;
		if (holes == null) {
			holes = new GeoLinearRing[0];
		}
		this.holes = holes;
	}

	@Override
	public void apply(GeometryComponentFilter filter) {
		// The polygon itself is visited before its rings, so a change filter resets this polygon's
		// caches and each ring's.
		filter.filter(this);
		shell.apply(filter);
		for (int i=0; i<holes.length; i++) {
			holes[i].apply(filter);
		}
	}

	@Override
	public void apply(CoordinateFilter filter) {
		shell.apply(filter);
		for (GeoLinearRing hole : holes) {
			hole.apply(filter);
		}
	}

	@Override
	public String getType() {
		return "GeoPolygon";
	}

	/**
	 * Returns the ring of vertices of this <code>GeoPolygon</code>. The caller
	 * must not modify this <code>Coordinate</code> array.
	 * 
	 * @return the vertices of this <code>GeoPolygon</code>.
	 */
	@Override
	public Coordinate[] getCoordinates() {
		// Only shell coordinates are returned; hole vertices are left out.
		if (isEmpty()) {
			return new Coordinate[0];
		}
		return shell.getCoordinates();
	}

	public GeoLineString getExteriorRing() {
		return shell;
	}

	public int getNumInteriorRing() {
		return holes.length;
	}

	public GeoLineString getInteriorRingN(int n) {
		// An index past the last hole gives null, while a negative index throws
		// ArrayIndexOutOfBoundsException.
		if (n >= holes.length) {
			return null;
		}
		return holes[n];
	}

	@Override
	public int getNumPoints() {
		// Counts every ring's points, for example a 5-point shell and a 4-point hole give 9.
		int numPoints = shell.getNumPoints();
		for (int i=0; i< holes.length; i++) {
			numPoints += holes[i].getNumPoints();
		}
		return numPoints;
	}

	public double[] getVertexes() {
		if (vertexes == null) {
			vertexes = triangulate();
		}
		return vertexes;
	}

	@Override
	public boolean isEmpty() {
		return shell.isEmpty();
	}

	@Override
	public boolean isValid() {
		if (!shell.isValid()) {
			return false;
		}
		for (GeoLinearRing hole : holes) {
			if (!hole.isValid()) {
				return false;
			}
		}
		return true;
	}
		
	@Override
	public int getDimension() {
		return 2;
	}

	@Override
	public boolean equals(Geometry other, double tolerance) {
		// Holes are compared by index, so the same holes in another order do not match.
		if (!isEquivalentClass(other) || ((GeoPolygon) other).holes.length != holes.length
				|| !shell.equals(((GeoPolygon) other).shell, tolerance)) {
			return false;
		}
		for (int i=0; i<holes.length; i++) {
			if (!holes[i].equals(((GeoPolygon) other).holes[i], tolerance)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public double getArea() {
		double area = 0.0;
		// Absolute values make ring orientation irrelevant: a 10 by 10 shell with a 2 by 2 hole
		// gives 100 - 4 = 96.
		area += Math.abs(GeometryAlgorithms.signedArea(shell.getCoordinates()));
		for (GeoLineString hole : holes) {
			area -= Math.abs(GeometryAlgorithms.signedArea(hole.getCoordinates()));
		}
		return area;
	}

	@Override
	public double getLength() {
		double len = 0.0;
		len += shell.getLength();
		for (GeoLineString hole : holes) {
			len += hole.getLength();
		}
		return len;
	}

	@Override
	public Object clone() {
		GeoPolygon poly = (GeoPolygon) super.clone();
		if (poly == null) {
			return null;
		}
		// Rings are cloned as well, so changing the copy's rings leaves this polygon's untouched.
		poly.shell = (GeoLinearRing) shell.clone();
		poly.holes = new GeoLinearRing[holes.length];
		for (int i=0; i<holes.length; i++) {
			poly.holes[i] = (GeoLinearRing) holes[i].clone();
		}
		return poly;
	}

	@Override
	protected Envelope computeEnvelope() {
		// The envelope is taken from the shell alone.
		return shell.getEnvelope();
	}

	@Override
	protected void geometryChangedAction() {
		super.geometryChangedAction();
		vertexes = null;
	}

	/**
	 * Triangles that fill the polygon (holes left out): x, y of three vertexes per triangle.
	 */
	protected double[] triangulate() {
		if (isEmpty()) {
			return new double[0];
		}
		com.vividsolutions.jts.geom.Geometry polygon = toJTSGeometry();
		com.vividsolutions.jts.triangulate.ConformingDelaunayTriangulationBuilder builder = new com.vividsolutions.jts.triangulate.ConformingDelaunayTriangulationBuilder();
		builder.setSites(polygon);
		// Using the polygon as both sites and constraints makes its edges appear as triangle
		// edges. The Delaunay result still covers the convex hull, so triangles lying outside the
		// polygon or inside a hole are dropped by testing each triangle's interior point.
		builder.setConstraints(polygon);
		com.vividsolutions.jts.geom.Geometry triangles = builder.getTriangles(jtsGeometryFactory);
		java.util.ArrayList<com.vividsolutions.jts.geom.Coordinate> inside = new java.util.ArrayList<com.vividsolutions.jts.geom.Coordinate>();
		for (int i=0; i<triangles.getNumGeometries(); i++) {
			com.vividsolutions.jts.geom.Geometry triangle = triangles.getGeometryN(i);
			if (polygon.contains(triangle.getInteriorPoint())) {
				// A JTS triangle has four coordinates, the last repeating the first, so only three
				// are kept. A square yields 2 triangles, or 12 doubles.
				inside.addAll(java.util.Arrays.asList(triangle.getCoordinates()).subList(0, 3));
			}
		}
		double[] vertexes = new double[inside.size() * 2];
		for (int i=0; i<inside.size(); i++) {
			vertexes[2 * i] = inside.get(i).x;
			vertexes[2 * i + 1] = inside.get(i).y;
		}
		return vertexes;
	}

	protected double[] triangulateEx() {
		return new double[0];
	}

	@Override
	public com.vividsolutions.jts.geom.Geometry toJTSGeometry() {
		com.vividsolutions.jts.geom.LinearRing[] jtsHoles = null;
		if (holes != null) {
			jtsHoles = new com.vividsolutions.jts.geom.LinearRing[holes.length];
			GeoLinearRing hole = null;
			for (int i=0; i<holes.length; i++) {
				hole = holes[i];
				if (hole != null) {
					jtsHoles[i] = (com.vividsolutions.jts.geom.LinearRing) hole.toJTSGeometry();
				}
			}
		}
		return jtsGeometryFactory.createPolygon((com.vividsolutions.jts.geom.LinearRing) shell.toJTSGeometry(), jtsHoles);
	}

}
