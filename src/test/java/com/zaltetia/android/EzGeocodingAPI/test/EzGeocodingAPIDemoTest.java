package com.zaltetia.android.EzGeocodingAPI.test;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import junit.framework.TestResult;
import junit.framework.TestSuite;
import standin.StandIns;

/** The demo at its written address (203.0.113.10), which the proxy setting sends to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EzGeocodingAPIDemoTest {

	@Test
	public void demoLogsMatches() throws Exception {
		StandIns.start();
		TestResult result = new TestResult();
		new TestSuite(EzGeocodingAPITest.class).run(result);
		assertTrue(result.wasSuccessful());
		// Only the first message logged under the tag EzGeocoding is read.
		String log = ShadowLog.getLogsForTag("EzGeocoding").get(0).msg;
		assertTrue(log, log.contains("获得结果3个") && log.contains("地址串:北京市崇文区天坛公园"));
	}
}
