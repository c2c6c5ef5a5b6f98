/*
 * An instrumentation test parses a fixed XML response in setUp and then runs both demo queries
 * against the live server. The XML holds one result with two routes, each with one road of two
 * subroads. The parsed QueryResponse is kept in a field that the test method does not read. The
 * demo methods catch EzRouterApiException and IndexOutOfBoundsException themselves and only log,
 * so the test fails only if some other exception escapes.
 */
package com.zaltetia.android.EzRouterAPI.test;

import android.test.InstrumentationTestCase;

import com.zaltetia.android.EzRouterAPI.entity.EzRouterApiException;
import com.zaltetia.android.EzRouterAPI.entity.QueryResponse;

public class EzRouterAPITest extends InstrumentationTestCase {
	/**
	 * Mirrors the response layout the parser walks: response, results, result, routes, route,
	 * road, subroad, with the walk figures on each route and the geometry on each subroad.
	 */
	String responseXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			"<response xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"spa_response.xsd\">" +
			"<results>" +
			"<result startPoint=\"${x},M}\" stopPoint=\"${x},N\">" +
			"<routes>" +
			"<route startMatchPoint=\"3,B\" stopMatchPoint=\"${x},V\" " +
			"startWalkDistance=\"${value}\" " +
			"startWalkCost=\"${value}\" " +
			"stopWalkDistance=\"${value}\" " +
			"stopWalkCost=\"${value}\" " +
			"length=\"${value}\" " +
			"cost=\"${value}\">" +
			"<road name=\"${name}\" length=\"${value}\" cost=\"${value}\">" +
			"<subroad id=\"${value}\" length=\"${value}\" cost=\"${value}\" geometry=\"[${x},C]+\"/>" +
			"<subroad id=\"${value}\" length=\"${value}\" cost=\"${value}\" geometry=\"[X,Z]+\"/>" +
			"</road>" +
			"</route>" +
			"<route startMatchPoint=\"${x},${y}\" stopMatchPoint=\"${x},${y}\"" +
			" startWalkDistance=\"${value}\"" +
			" startWalkCost=\"${value}\" " +
			"stopWalkDistance=\"${value}\" " +
			"stopWalkCost=\"${value}\" " +
			"length=\"${value}\" " +
			"cost=\"${value}\">" +
			"<road name=\"${name}\" length=\"${value}\" cost=\"${value}\">" +
			"<subroad id=\"${value}\" length=\"${value}\" cost=\"${value}\" geometry=\"[${x},400]+\"/>" +
			"<subroad id=\"${value}\" length=\"${value}\" cost=\"${value}\" geometry=\"[${x},800]+\"/>" +
			"</road>" +
			"</route>" +
			"</routes>" +
			"</result>" +
			"</results>" +
			"</response>";
	QueryResponse response ;

	protected void setUp() throws Exception {
		super.setUp();
		// setUp runs before each test method and declares throws Exception, so a failure in the
		// QueryResponse constructor fails the test before testEzRouterAPI runs.
		response  = new QueryResponse(responseXml);
	}

	public void testEzRouterAPI() throws EzRouterApiException {
		EzRouterAPIDemo.SPAQuery();
		EzRouterAPIDemo.RADQuery();
	}
}
