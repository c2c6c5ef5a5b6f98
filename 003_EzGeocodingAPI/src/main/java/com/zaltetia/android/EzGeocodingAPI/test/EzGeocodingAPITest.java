/*
 * Instrumentation test that runs the demo query on a device; nothing is asserted, so it fails only
 * if an unchecked exception escapes.
 */
package com.zaltetia.android.EzGeocodingAPI.test;

import android.test.InstrumentationTestCase;

import com.zaltetia.android.EzGeocodingAPI.entity.EzGeocodingAPIException;

public class EzGeocodingAPITest extends InstrumentationTestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}
	
	public void testEzGeocodingAPI() throws EzGeocodingAPIException
	{
		EzGeocodingAPIDemo.Query();
	}
}
