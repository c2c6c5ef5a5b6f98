/*
 * Runs the EzRouterAPITest demo suite inside a Robolectric test. It checks that the suite passed
 * and logged exactly two entries under tag EzRouterAPIDemo: the first holds a road's basic info
 * and the second the outline polygon.
 */
package com.zaltetia.android.EzRouterAPI.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import junit.framework.TestResult;
import junit.framework.TestSuite;
import standin.StandIns;

/** The demos at their written address (203.0.113.10), which the proxy setting sends to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EzRouterAPIDemoTest {

	@Test
	public void demosLogShortestPathAndRadiation() throws Exception {
		// The server must be running before the demos send their requests.
		StandIns.start();
		TestResult result = new TestResult();
		new TestSuite(EzRouterAPITest.class).run(result);
		assertTrue(result.wasSuccessful());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EzRouterAPIDemo");
		assertEquals(2, logs.size());
		assertTrue(logs.get(0).msg, logs.get(0).msg.contains("基本信息:名称:龙城大道长度:0.0015"));
		assertTrue(logs.get(1).msg, logs.get(1).msg.contains("外包络框多边形:[119.9457,31.7828]"));
	}
}
