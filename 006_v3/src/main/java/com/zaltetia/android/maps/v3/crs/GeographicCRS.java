/*
 * A geographic coordinate reference system: it adds a datum and a prime meridian to the inherited
 * name and unit, and WktParser.parseGeographicCRS sets all four, the unit being the angular unit.
 */
package com.zaltetia.android.maps.v3.crs;

public class GeographicCRS extends NamedObject {

	private Datum datum = null;
	private PrimeMeridian primeMeridian = null;

	public GeographicCRS() {}

	public Datum getDatum() {
		return this.datum;
	}

	public void setDatum(Datum datum) {
		this.datum = datum;
	}

	public PrimeMeridian getPrimeMeridian() {
		return this.primeMeridian;
	}

	public void setPrimeMeridian(PrimeMeridian primeMeridian) {
		this.primeMeridian = primeMeridian;
	}
}
