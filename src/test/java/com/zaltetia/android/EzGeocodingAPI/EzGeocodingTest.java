package com.zaltetia.android.EzGeocodingAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.zaltetia.android.EzGeocodingAPI.entity.EzGeocodingAPIException;
import com.zaltetia.android.EzGeocodingAPI.entity.QueryRequest;
import com.zaltetia.android.EzGeocodingAPI.entity.ResultElement;

import standin.StandIns;

public class EzGeocodingTest {

	/**
	 * Builds a request holding just an address and an optional category.
	 */
	private static QueryRequest request(String address, String category) {
		QueryRequest request = new QueryRequest();
		request.setAddress(address, category);
		return request;
	}

	@Test
	public void geocodesAddressWithinCategory() throws Exception {
		// Every field of ResultElement is compared as text, so "0.50" must keep its trailing zero.
		List<ResultElement> results = new EzGeocoding(StandIns.url()).doQuery(request("<崇文区>", "道路")).getResultList();
		assertEquals(1, results.size());
		ResultElement road = results.get(0);
		assertEquals("北京市崇文区天坛路", road.getAddressString());
		assertEquals("道路", road.getCategory());
		assertEquals("0.50", road.getSimilarity());
		assertEquals("116.4031", road.getX());
		assertEquals("39.8822", road.getY());
	}

	@Test
	public void addressMatchingNothingGivesEmptyResult() throws Exception {
		assertTrue(new EzGeocoding(StandIns.url()).doQuery(request("上海市浦东新区", null)).getResultList().isEmpty());
	}

	@Test
	public void serverDownGivesApiException() throws Exception {
		// Port 0 lets the system pick a free loopback port. Closing the socket at once leaves a
		// port that most likely has no listener, so the connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		try {
			new EzGeocoding("http://127.0.0.1:" + closed.getLocalPort()).doQuery(request("崇文区", null));
			fail();
		} catch (EzGeocodingAPIException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("服务器不可用"));
		}
	}

	@Test
	public void serverErrorGivesApiException() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Status 500 with length -1, which HttpServer takes to mean no response body.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			new EzGeocoding("http://127.0.0.1:" + server.getAddress().getPort()).doQuery(request("崇文区", null));
			fail();
		} catch (EzGeocodingAPIException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("获取返回信息错误"));
		} finally {
			// The server is stopped with no delay in finally, so a failed assertion does not leave
			// it running.
			server.stop(0);
		}
	}
}
