/*
 * Tests EzRouter queries against the StandIns server: a shortest-path (SPA) query checks match
 * points, length, road names and sub-road geometry, and a radiation (RAD) query checks routes and
 * the convex outline. Failures come back in two forms. An error answer from the server gives an
 * unsuccessful response carrying its id and message. A refused connection, an HTTP 500 or a reply
 * body that is not XML throws EzRouterApiException.
 */
package com.zaltetia.android.EzRouterAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.zaltetia.android.EzRouterAPI.entity.EzRouterApiException;
import com.zaltetia.android.EzRouterAPI.entity.QueryRequest;
import com.zaltetia.android.EzRouterAPI.entity.QueryResponse;
import com.zaltetia.android.EzRouterAPI.entity.ResultElement;
import com.zaltetia.android.EzRouterAPI.entity.RoadElement;
import com.zaltetia.android.EzRouterAPI.entity.RouteElement;

import standin.StandIns;

public class EzRouterTest {

	/**
	 * The meaning of arg0 and arg1 depends on the type: SPA takes two "x,y" points, and RAD takes
	 * a point and a number.
	 */
	private static QueryRequest request(int type, String arg0, String arg1) {
		QueryRequest request = new QueryRequest();
		request.setQueryType(type);
		request.setArg0(arg0);
		request.setArg1(arg1);
		return request;
	}

	@Test
	public void shortestPathFollowsShortestRoads() throws Exception {
		QueryResponse response = new EzRouter(StandIns.url() + "/EzRouterV322")
				.doQuery(request(EzRouter.SPA, "119.945761,31.782844", "119.950131,31.784399"));
		assertTrue(response.isSuccess());
		RouteElement route = response.getResult(0).getRoute(0);
		assertEquals("119.9457,31.7828", route.getStartMatchPoint());
		assertEquals("119.9502,31.7844", route.getStopMatchPoint());
		assertEquals(0.0051932, Double.parseDouble(route.getLength()), 1e-7);
		StringBuilder names = new StringBuilder();
		for (RoadElement road : route.getRoadList()) {
			// Each road adds its name followed by its sub-road count, so the expected string means
			// three roads with two sub-roads each.
			names.append(road.getName()).append(road.getSubRoadList().size()).append(' ');
		}
		assertEquals("龙城大道2 延陵路2 中吴大道2 ", names.toString());
		assertEquals("[119.9472,31.7828][119.94795,31.7836]", route.getRoad(1).getSubRoad(0).getGeometry());
		assertEquals("0.0010966", route.getRoad(1).getSubRoad(0).getLength());
	}

	@Test
	public void radiateAnalysisGivesRoutesAndConvex() throws Exception {
		// Unlike the SPA test, EzRouter gets the bare StandIns.url() here, with no router path.
		ResultElement result = new EzRouter(StandIns.url())
				.doQuery(request(EzRouter.RAD, "119.945761,31.782844", "0.0010122")).getResult(0);
		assertEquals(2, result.getRouteList().size());
		assertEquals("119.9457,31.7836", result.getRoute(1).getStopMatchPoint());
		assertEquals("通江路", result.getRoute(1).getRoad(0).getName());
		// The outline includes the start's match point seen in the SPA test and route 1's stop
		// point asserted above.
		assertEquals("[119.9457,31.7828][119.94645,31.7828][119.9457,31.7836]", result.getRoutesConvex());
		assertTrue(result.getRoutesConvexInfo(), result.getRoutesConvexInfo().contains("可达路口:2"));
	}

	@Test
	public void serverErrorAnswerGivesErrorResult() throws Exception {
		// arg0 is a single number rather than an x,y pair, and the server answers with error id 1.
		QueryResponse response = new EzRouter(StandIns.url()).doQuery(request(EzRouter.SPA, "119.9457", "119.95,31.78"));
		assertFalse(response.isSuccess());
		assertEquals("1", response.getErrorId());
		assertTrue(response.getErrorMessage(), response.getErrorMessage().contains("不合法的请求参数"));
	}

	@Test
	public void serverDownGivesApiException() throws Exception {
		// Binding port 0 and closing at once leaves a loopback port with no listener, so the
		// connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		try {
			new EzRouter("http://127.0.0.1:" + closed.getLocalPort()).doQuery(request(EzRouter.SPA, "1,1", "2,2"));
			fail();
		} catch (EzRouterApiException expected) {
		}
	}

	@Test
	public void serverErrorOrUnreadableReplyGivesApiException() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] reply = "not xml".getBytes();
			// Paths under /down get HTTP 500, and every other path gets status 200 with a body
			// that is not XML, so both passes of the loop below must throw.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/down") ? 500 : 200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			for (String base : new String[] { "/down", "/garbled" }) {
				try {
					new EzRouter("http://127.0.0.1:" + server.getAddress().getPort() + base)
							.doQuery(request(EzRouter.SPA, "1,1", "2,2"));
					fail(base);
				} catch (EzRouterApiException expected) {
				}
			}
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
