package com.zaltetia.android.maps.v3.crs;

/**
 * Constants naming an object's properties. getIdentifier returns the name, or throws when there is
 * none.
 */
public interface Identifiable {

	/** Key for the name. */
	public static final String NAME_KEY = "name";

	/** Key for the alias. */
	public static final String ALIAS_KEY = "alias";

	/** Key for identifiers. */
	public static final String IDENTIFIERS_KEY = "identifiers";

	/** Key for remarks. */
	public static final String REMARKS_KEY = "remarks";

	/**
	 * Returns the object name.
	 *
	 * @return The object name to return to users.
	 * @throws UnsupportedOperationException If this object doesn't have a name.
	 */
	public String getIdentifier() throws UnsupportedOperationException;
}
