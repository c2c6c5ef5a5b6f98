/*
 * Pins the version string, the version count, the first version's type, and the layout of the
 * release notes. The current notes start with the version, its type and a header line. The full
 * notes mark the current version, number their items in brackets, separate versions with a blank
 * line and end each line with CRLF.
 */
package com.zaltetia.android.maps.v3.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

	@Test
	public void currentVersionAndReleaseNotes() {
		assertEquals("3.1.0.2", Version.getVersion());
		assertEquals(3, Version.getVersionCount());
		assertEquals("beta", Version.getVersionType(0));
		String current = Version.getReleaseInfo(true);
		assertTrue(current.startsWith("3.1.0.2 beta\r\n版本说明：\r\n"));
		String all = Version.getReleaseInfo(false);
		assertTrue(all.startsWith("3.1.0.2 beta(*当前版本*)\r\n[1]版本说明：\r\n"));
		assertTrue(all.contains("\r\n\r\n3.1.0.1 beta\r\n"));
		assertTrue(all.endsWith("[15]13、其他各种地图功能\r\n"));
	}
}
