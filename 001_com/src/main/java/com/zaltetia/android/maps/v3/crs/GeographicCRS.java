package com.zaltetia.android.maps.v3.crs;

/**
 * A geographic coordinate reference system, defined by a datum and a prime meridian.
 */
public class GeographicCRS extends CRS {
	/**
	 * Datum and prime meridian start as null and are stored as given, so a new instance stays
	 * incomplete until both setters are called.
	 */
	private Datum datum = null;
	private PrimeMeridian primeMeridian = null;

	/**
	 * @return the datum
	 */
	public Datum getDatum() {
		return datum;
	}

	/**
	 * @param datum
	 *            the datum to set
	 */
	public void setDatum(Datum datum) {
		this.datum = datum;
	}

	/**
	 * @return the primeMeridian
	 */
	public PrimeMeridian getPrimeMeridian() {
		return primeMeridian;
	}

	/**
	 * @param primeMeridian
	 *            the primeMeridian to set
	 */
	public void setPrimeMeridian(PrimeMeridian primeMeridian) {
		this.primeMeridian = primeMeridian;
	}

}
