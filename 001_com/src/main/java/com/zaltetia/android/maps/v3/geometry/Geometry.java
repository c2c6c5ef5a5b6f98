package com.zaltetia.android.maps.v3.geometry;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.wkt.WktReader;
import com.vividsolutions.jts.io.WKTWriter;

import java.io.Serializable;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The base class from which all other geometry types are derived.
 * <p>
 * Geometry implements {@link Cloneable} to provide a standard way to clone
 * geometries. However, {@link Object#clone} can make a shallow or deep copy,
 * this is left to the client to determine and is not mandated in the
 * specification of the various Geometry types. Therefore callers of clone()
 * should (unless the immediate type is known to be immutable) check if the
 * referent of the clone is also a clone (pointer != comparison), and if not,
 * take responsibility for copying the object themselves.
 */
@Keep
@KeepName
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public abstract class Geometry implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * One shared, stateless filter. Each component it visits clears its own caches.
	 */
	private static final GeometryComponentFilter geometryChangedFilter = new GeometryComponentFilter() {
		public void filter(Geometry geom) {
			geom.geometryChangedAction();
		}
	};

	/**
	 * A cached bounding box. Null means it has not been computed yet, or it was cleared by
	 * geometryChangedAction.
	 */
	protected Envelope envelope = null;

	protected Geometry() {

	}

	/**
	 * Returns the name of this object's most derived class.
	 * 
	 * @return the name of this {@link Geometry}s most derived class.
	 */
	public abstract String getType();

	private Object userData = null;

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	/**
	 * Gets an array of the coordinates of all the vertices in this
	 * {@link Geometry} . If the collection has zero vertices an empty array of
	 * {@link Coordinate}s is returned.
	 * 
	 * @return the coordinates on the vertices of this {@link Geometry} , which
	 *         will be empty if this {@link Geometry} is empty.
	 */
	public abstract Coordinate[] getCoordinates();

	/**
	 * Returns the number of {@link Coordinate}s which define this
	 * {@link Geometry}.
	 * 
	 * @return the number of coordinates in the <code>Geometry</code>
	 */
	public abstract int getNumPoints();

	/**
	 * Returns the count of this {@link Geometry}s sub-{@link Geometry}s. If
	 * this Geometry is not a {@link GeometryCollection}, returns 1.
	 * 
	 * @return the number of {@link Geometry}s in a {@link GeometryCollection}
	 *         or 1 if this Geometry is not a {@link GeometryCollection}.
	 */
	public int getNumGeometries() {
		return 1;
	}

	/**
	 * Returns the {@link Geometry}n, indexed by {@code n}. If this Geometry is
	 * not a {@link GeometryCollection}, {@code this} is returned.
	 * 
	 * @return the nth {@link Geometry} or itself if this Geometry is not a
	 *         {@link GeometryCollection}.
	 */
	public Geometry getGeometryN(int n) {
		return this;
	}

	/**
	 * If this {@link Geometry} is not a {@link GeometryCollection} the area of
	 * the {@link GeoPolygon}s will be returned. If this Geometry is a
	 * {@link GeometryCollection} all {@link GeoPolygon} areas will be summed.
	 * Note that the area will be 0 for {@link GeoPoint}s and
	 * {@link GeoLineString}s, and the area will be 0 for any {@link Geometry}s
	 * which fail to be loaded.
	 * 
	 * @return area a zero or positive number of units.
	 */
	public double getArea() {
		return 0.0;
	}

	/**
	 * If this {@link Geometry} is not a {@link GeometryCollection} the length
	 * of the {@link GeoLineString}s will be returned. If this Geometry is a
	 * {@link GeometryCollection} all {@link GeoLineString} lengths will be
	 * summed. Note that the length will be 0 for {@link GeoPoint}s and for any
	 * {@link Geometry}s which fail to be loaded.
	 * 
	 * @return length a zero or positive number of units.
	 */
	public double getLength() {
		return 0.0;
	}

	/**
	 * Returns the {@link Geometry}s 1-, 2-, or 0 dimensions, for a
	 * {@link GeoLineString}, {@link GeoPolygon}, or {@link GeoPoint},
	 * respectively, or the dimension of the components in a
	 * {@link GeometryCollection}.
	 * 
	 * @return 1 for a {@link GeoLineString}, 2 for a {@link GeoPolygon} and 0
	 *         for a {@link GeoPoint}.
	 * */
	public abstract int getDimension();

	public abstract boolean isEmpty();

	public abstract boolean isValid();

	/**
	 * The envelope is computed once and reused until geometryChangedAction clears it. Code that
	 * edits coordinates must call geometryHasChanged, or this returns the old bounds.
	 */
	public Envelope getEnvelope() {
		if (envelope == null) {
			envelope = computeEnvelope();
		}
		return envelope;
	}

	/**
	 * Returns <code>true</code> if these two <code>Geometry</code>s are equal,
	 * within a tolerance value. <code>Geometry</code> objects of different
	 * types are never considered equal. For this method, empty
	 * <code>Geometry</code>s of the same type are considered equal. An empty
	 * <code>Geometry</code> and a non-empty <code>Geometry</code> are never
	 * considered equal. If the <code>Geometry</code> s are collections, the
	 * method also tests whether the components in the first collection are in
	 * the same order as the components in the second collection. Collection
	 * components must be at the same index to be considered equal.
	 * 
	 * @param other
	 *            a {@link Geometry} with which to compare this {@link Geometry}
	 * @param tolerance
	 *            the tolerance to permit in comparing internal coordinates
	 */
	public abstract boolean equals(Geometry other, double tolerance);

	/**
	 * Returns <code>true</code> if these two <code>Geometry</code>s are equal.
	 * 
	 * @param other
	 *            a {@link Geometry} with which to compare this {@link Geometry}
	 */
	public boolean equalsExact(Geometry other) {
		// Zero tolerance makes equal() use Coordinate.equals instead of a distance test.
		return this.equals(other, 0);
	}

	@Override
	public String toString() {
		// The text comes from the JTS conversion of this geometry. A new writer is created on
		// every call.
		WKTWriter writer = new WKTWriter();
		return writer.write(toJTSGeometry());
	}

	@Override
	public Object clone() {
		try {
			// super.clone is a shallow copy. The envelope is copied so that both geometries do not
			// share one instance. Subclasses must copy their own mutable fields.
			Geometry clone = (Geometry) super.clone();
			if (clone.envelope != null) {
				clone.envelope = new Envelope(clone.envelope);
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			// This returns null instead of throwing, so overriding clone methods must check for a
			// null result.
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public void geometryHasChanged() {
		// The filter is applied through apply, so every nested component also drops its caches,
		// not only this object.
		apply(geometryChangedFilter);
	}

	/**
	 * Called whenever the internal representation of this <code>Geometry</code>
	 * is changed. Allows Geometry subclasses to force updates of derived data.
	 * Geometry subclasses (for example, {@link GeoPolygon}) and
	 * {@link GeometryCollection} may override this method to trigger
	 * recomputation of envelopes, etc. They should call their superclass'
	 * <code>geometryChangedAction</code> method in order to flush their direct
	 * caches (such as envelope) as well.
	 */
	protected void geometryChangedAction() {
		envelope = null;
	}

	/**
	 * Applies a visitor to all atomic geometric components of a geometry,
	 * called Coordinates. Note: order of coordinates may change.
	 */
	public abstract void apply(CoordinateFilter filter);

	public abstract void apply(GeometryComponentFilter filter);

	protected abstract Envelope computeEnvelope();

	protected boolean equal(Coordinate a, Coordinate b, double tolerance) {
		// Zero tolerance means an exact match. Otherwise, points count as equal when their
		// distance is within the tolerance. For example, with tolerance 0.5, points 0.4 apart are
		// equal.
		if (tolerance == 0.0) {
			return a.equals(b);
		}
		return a.distance(b) <= tolerance;
	}

	protected boolean isEquivalentClass(Geometry other) {
		// The check compares class names, so a subclass never matches its parent type even if the
		// structure is the same.
		return this.getClass().getName().equals(other.getClass().getName());
	}

	/**
	 * A single JTS factory is shared by all subclasses when they build JTS geometries.
	 */
	static final com.vividsolutions.jts.geom.GeometryFactory jtsGeometryFactory = new com.vividsolutions.jts.geom.GeometryFactory();

	public abstract com.vividsolutions.jts.geom.Geometry toJTSGeometry();

	public static Geometry fromJTSGeometry(com.vividsolutions.jts.geom.Geometry jtsGeometry) {
		Geometry geom = null;
		try {
			// The conversion goes through WKT text. Any failure in writing or reading yields null.
			geom = WktReader.getInstance().read(jtsGeometry.toText());
		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
		return geom;
	}

}
