/*
 * Checks two sums: the area enclosed by a closed one-degree ring at the equator and the ground
 * distance of one degree of longitude. Also checks the version string and release notes that
 * Version reports.
 */
package com.zaltetia.android.maps.unit;

import com.zaltetia.android.maps.version.Version;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AreaAndVersionTest {

	@Test
	public void areaAndLength() {
		// a closed ring of one degree by one degree at the equator: about 111.3 km by 110.6 km
		double area = AreaCaculate.CalculateArea(Arrays.asList(new GeoPoint(0, 0), new GeoPoint(1, 0),
				new GeoPoint(1, 1), new GeoPoint(0, 1), new GeoPoint(0, 0)));
		// 111319 m times about 110574 m gives about 1.2309e10 m², which lies within the ±1e8 m²
		// tolerance.
		assertEquals(1.2308e10, area, 0.01e10);
		assertEquals(111319, new GeoPoint(0, 0).distanceTo(new GeoPoint(1, 0)), 2);
	}

	@Test
	public void versionInfo() {
		assertEquals("v2.0.10.201312031600", Version.getVersion());
		String current = Version.getReleaseInfo(true);
		// The notes are passed as the message, so a failure prints them; the current entry opens
		// with the version, " beta", CRLF and "[1]".
		assertTrue(current, current.startsWith("v2.0.10.201312031600 beta\r\n[1]"));
		assertTrue(Version.getReleaseInfo(false).contains("(*当前版本*)"));
	}
}
