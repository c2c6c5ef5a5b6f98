/*
 * Builds a geographic or projected CRS object tree from WKT text. parse tokenizes the text,
 * parseCRS picks a builder from the keyword of the first element, and each parseX helper takes one
 * child element from its parent by keyword and reads its values. Token's accessors remove what
 * they return, so inside an element the string is read before the numbers, and the numbers in
 * their written order. Leftover values are checked only on the root; values left unread inside
 * nested elements raise no error.
 */
package com.zaltetia.android.maps.v3.crs;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class WktParser extends ParserBase {

	private static final long serialVersionUID = 1L;

	public WktParser() {
		this(WktSymbols.DEFAULT);
	}

	public WktParser(WktSymbols symbols) {
		super(symbols);
	}

	/**
	 * The root token holds the CRS element as its first value; once the builder has removed that
	 * element by keyword, the root must have nothing left.
	 */
	public NamedObject parse(String text) throws ParseException {

		final Token element = parseToken(text, new ParsePosition(0));
		final NamedObject cs = parseCRS(element);
		element.checkNoRemaining();
		return cs;
	}

	/**
	 * Peeks at the first value without consuming it, so the chosen builder can then remove it by
	 * keyword; a String or Number first value, or a keyword other than GEOGCS or PROJCS, gives
	 * "Unknow type." at the element's start.
	 */
	private NamedObject parseCRS(final Token element) throws ParseException {

		final Object obj = element.getFirstValue();
		String keyword;
		if ((obj instanceof Token)) {
			final Token token = (Token) obj;
			keyword = token.keyword.trim().toUpperCase(symbols.locale);
		} else {
			throw element.createException(null, "Unknow type.");
		}

		try {
			if ("GEOGCS".equals(keyword)) {
	            return parseGeographicCRS(element);
	        }
	        if ("PROJCS".equals(keyword)) {
	        	return parseProjectedCRS(element);
	        }
		} catch (ParseException e) {
			throw e;
		}

		throw element.createException(null, "Unknow type.");
	}

	/**
	 * Parses the given element as a coordinate reference system.
	 *
	 * @param  element The element.
	 * @return The coordinate reference system for the given element.
	 * @throws ParseException If the element type is not valid.
	 */
	@Override
	protected Object parseElement(final Token element) throws ParseException {

		return parseCRS(element);
	}

	/**
	 * Takes the first UNIT child and reads its name, then its first number as the factor; e.g.
	 * UNIT["degree",0.0174532925199433] gives the name degree with that factor.
	 */
	private Unit parseUnit(final Token parent) throws ParseException {

		final Token element = parent.getElement("UNIT");
		final String name = element.getString("name");
		final double factor = element.getDouble("factor");
		final Unit unit = new Unit();

		unit.setName(name);
		unit.setConversionFactor(factor);

		return unit;
	}

	private PrimeMeridian parsePrimeMeridian(final Token parent) throws ParseException {

		final Token element = parent.getElement("PRIMEM");
		final String name = element.getString("name");
		final double longitude = element.getDouble("longitude");

		final PrimeMeridian primeMeridian = new PrimeMeridian();

		primeMeridian.setName(name);
		primeMeridian.setLongitude(longitude);

		return primeMeridian;
	}

	/**
	 * Only the name and the SPHEROID child are read.
	 */
	private Datum parseDatum(final Token parent) throws ParseException {

		final Token element = parent.getElement("DATUM");
		final String name = element.getString("name");
		final Spheroid spheroid = parseSpheroid(element);

		final Datum datum = new Datum();

		datum.setName(name);
		datum.setSpheroid(spheroid);

		return datum;
	}

	/**
	 * PARAMETER elements are siblings of PROJECTION, so they are taken from parent, not element;
	 * the loop removes them one at a time until findElement returns null. A repeated parameter
	 * name keeps the last value because put overwrites.
	 */
	private Projection parseProjection(final Token parent) throws ParseException {

		final Token element = parent.getElement("PROJECTION");
		final String name = element.getString("name");
		HashMap<String, Parameter> parameters = new HashMap<String, Parameter>();

		while (true) {
			Token t = parent.findElement("PARAMETER");
			if (t == null) {
				break;
			} else {
				String key = t.getString("name");
				double value = t.getDouble("value");
				Parameter parameter = new Parameter();
				parameter.setName(key);
				parameter.setValue(value);
				parameters.put(key, parameter);
			}
		}

		final Projection projection = new Projection();

		projection.setName(name);
		projection.setParameters(parameters);

		return projection;
	}

	/**
	 * Each getDouble takes the next remaining number, so the order of reads matters; e.g.
	 * SPHEROID["WGS 84",6378137,298.257223563] gives a semi-major axis of 6378137 and an inverse
	 * flattening of 298.257223563.
	 */
	private Spheroid parseSpheroid(final Token parent) throws ParseException {

		final Token element = parent.getElement("SPHEROID");
		final String name = element.getString("name");
		final double semiMajorAxis = element.getDouble("semiMajorAxis");
		double inverseFlattening = element.getDouble("inverseFlattening");

		if (inverseFlattening == 0.0) {
			// The spheroid is degenerated to a sphere.
			inverseFlattening = Double.POSITIVE_INFINITY;
		}

		final Spheroid spheroid = new Spheroid();

		spheroid.setName(name);
		spheroid.setSemiMajorAxis(semiMajorAxis);
		spheroid.setInverseFlattening(inverseFlattening);

		return spheroid;
	}

	/**
	 * UNIT, PRIMEM and DATUM are each looked up by keyword, so their order inside GEOGCS does not
	 * matter.
	 */
	private GeographicCRS parseGeographicCRS(final Token parent) throws ParseException {

		final Token element = parent.getElement("GEOGCS");
		final String name = element.getString("name");
		final Unit angularUnit = parseUnit(element);
        final PrimeMeridian pm = parsePrimeMeridian(element);
        final Datum d = parseDatum(element);

        final GeographicCRS gcrs = new GeographicCRS();

		gcrs.setName(name);
		gcrs.setDatum(d);
		gcrs.setPrimeMeridian(pm);
		gcrs.setUnit(angularUnit);

        return gcrs;
	}

	/**
	 * The geographic system's UNIT sits inside the nested GEOGCS, so parseUnit on element finds
	 * only the PROJCS-level linear unit.
	 */
	private ProjectedCRS parseProjectedCRS(final Token parent) throws ParseException {

		final Token element = parent.getElement("PROJCS");
		final String name = element.getString("name");
		final GeographicCRS geoCRS = parseGeographicCRS(element);
		final Unit linearUnit = parseUnit(element);
		final Projection projection = parseProjection(element);

		final ProjectedCRS pcrs = new ProjectedCRS();

		pcrs.setName(name);
		pcrs.setGeographicCRS(geoCRS);
		pcrs.setProjection(projection);
		pcrs.setUnit(linearUnit);

        return pcrs;
	}

	/**
	 * Filled on first use by getKeywordTypes.
	 */
	private static Map<String,Class<?>> keywordTypes;
	/**
	 * Trims and upper-cases with Locale.US before the lookup, so " geogcs" maps to GeographicCRS;
	 * a null or unknown name gives null.
	 */
	public static Class<?> classForKeyword(final String name) {

		if (name == null) {
			return null;
		}

		final String upper = name.trim().toUpperCase(Locale.US);
		return getKeywordTypes().get(upper);
	}

	/**
	 * Returns the first keyword, in the order GEOGCS then PROJCS, whose class is the given class
	 * or a supertype of it; returns null for null or for no match.
	 */
	public static String keywordForClass(final Class<?> classObj) {

		if (classObj != null) {
			final Map<String,Class<?>> map = getKeywordTypes();
			for (final Map.Entry<String,Class<?>> entry : map.entrySet()) {
				final Class<?> c = entry.getValue();
				if (c.isAssignableFrom(classObj)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	private static Map<String,Class<?>> getKeywordTypes() {

		if (keywordTypes == null) {
			// LinkedHashMap keeps insertion order, so keywordForClass checks the entries in a
			// fixed order.
			final Map<String,Class<?>> map = new LinkedHashMap<String,Class<?>> (25);
			map.put("GEOGCS", GeographicCRS.class);
			map.put("PROJCS", ProjectedCRS.class);
			keywordTypes = map;
		}
		return keywordTypes;
	}

}
