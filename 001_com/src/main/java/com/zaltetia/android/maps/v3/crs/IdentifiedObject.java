package com.zaltetia.android.maps.v3.crs;

/**
 * ISO19111 identified object.
 */
public interface IdentifiedObject {
    /**
     * The key for the {@code "name"} property.
     */
    public static final String NAME_KEY = "name";

    /**
     * The key for the {@code "alias"} property.
     */
    public static final String ALIAS_KEY = "alias";

    /**
     * The key for the {@code "identifiers"} property.
     */
    public static final String IDENTIFIERS_KEY = "identifiers";

    /**
     * The key for the {@code "remarks"} property, which is any comments about the object.
     */
    public static final String REMARKS_KEY = "remarks";

    /**
     * Returns the WKT format of this object.
     * 
     * @return The WKT format of this object.
     * @throws UnsupportedOperationException if this method is not supported.
     */
    String toWKT() throws UnsupportedOperationException;

}
