/*
 * Checks that WktParser turns well-known-text coordinate system definitions into GeographicCRS and
 * ProjectedCRS objects, with their names, spheroid, units and projection parameters. It also
 * checks that bad text raises ParseException with a useful offset or message.
 */
package com.zaltetia.android.maps.v3.crs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

public class WktParserTest {

	/**
	 * The semi-major axis is written in exponent form, 6.378137E6, so the assertion on 6378137.0
	 * below also checks that the parser reads scientific notation.
	 */
	private static final String GEOGCS = "GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6.378137E6,298.257223563,"
			+ "AUTHORITY[\"EPSG\",\"7030\"]]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"4326\"]]";

	@Test
	public void parsesGeographicAndProjected() throws ParseException {
		GeographicCRS geographic = (GeographicCRS) new WktParser().parse(GEOGCS);
		assertEquals("WGS 84", geographic.getName());
		assertEquals(6378137.0, geographic.getDatum().getSpheroid().getSemiMajorAxis(), 0.0);
		assertEquals(0.0174532925199433, geographic.getUnit().getConversionFactor(), 0.0);

		ProjectedCRS projected = (ProjectedCRS) new WktParser().parse("PROJCS[\"Beijing 1954 / 3-degree Gauss-Kruger CM 117E\","
				+ "GEOGCS[\"Beijing 1954\",DATUM[\"Beijing_1954\",SPHEROID[\"Krassowsky 1940\",6378245,298.3]],"
				+ "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],"
				+ "PARAMETER[\"central_meridian\",117],PARAMETER[\"false_easting\",5e5],UNIT[\"metre\",1],"
				+ "AXIS[\"Northing\",NORTH],AXIS[\"Easting\",EAST]]");
		assertEquals(6378245.0, projected.getGeographicCRS().getDatum().getSpheroid().getSemiMajorAxis(), 0.0);
		assertEquals("metre", projected.getUnit().getName());
		// false_easting is written as 5e5 in the text, so 500000.0 checks exponent parsing inside
		// PARAMETER as well; parameters are looked up by their PARAMETER name.
		assertEquals(500000.0, projected.getProjection().getParameters().get("false_easting").getValue(), 0.0);
		assertEquals(117.0, projected.getProjection().getParameters().get("central_meridian").getValue(), 0.0);
	}

	@Test
	public void badWktGivesParseError() {
		String text = "GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",637813x]]";
		try {
			new WktParser().parse(text);
			fail();
		} catch (ParseException e) {
			// the error points at the character that is no number
			assertEquals(text.indexOf('x'), e.getErrorOffset());
		}
		try {
			// A well-formed keyword that the parser does not build must fail with exactly the
			// message checked below.
			new WktParser().parse("LOCAL_CS[\"x\"]");
			fail();
		} catch (ParseException e) {
			assertEquals("Unknow type.", e.getMessage());
		}
	}
}
