/*
 * Exchanges one XML document with an HTTP address-matching server. addressMatchQuery URL-encodes
 * the request text. sendQuery then opens a connection, writes the encoded text as the request body
 * and reads the whole reply. Finally the reply is URL-decoded back into XML. Every step blocks the
 * calling thread, limited by the connect and read timeouts.
 */
package com.zaltetia.android.EzGeocodingAPI.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AddressMatcher {

	/**
	 * 对指定服务发送请求并获取回复
	 * 
	 * @param vServerURLPath
	 *            服务地址
	 * @param vRequestXML_NotEncoded
	 *            请求信息
	 * @return
	 * @throws Exception
	 */
	public static String addressMatchQuery(String vServerURLPath,
			String vRequestXML_NotEncoded) throws Exception {
		try {
			// Encoding makes the body pure ASCII: '<' becomes %3C, a space becomes '+', and each
			// Chinese character becomes three %XX escapes of its UTF-8 bytes, so "地址" turns into
			// 18 characters.
			String vRequestXML_Encoded = java.net.URLEncoder.encode(
					vRequestXML_NotEncoded, "UTF-8");
			String vResponseXML_Encoded = sendQuery(vServerURLPath,
					vRequestXML_Encoded);
			// Decoding expects the server to encode its reply the same way; a literal '+' in the
			// reply comes back as a space.
			return java.net.URLDecoder.decode(
					vResponseXML_Encoded, "UTF-8");
		} catch (Exception e) {
			// Checked and runtime failures are wrapped here with the original as cause, but the
			// Errors thrown in sendQuery are not Exceptions and pass through unwrapped.
			throw new Exception("地址编码数据交换失败", e);
		}
	}

	/**
	 * 向指定服务发送请求并获取回复
	 * 
	 * @param vRequestString
	 * @return
	 * @throws IOException
	 */
	protected static String sendQuery(String vServerURLPath,
			String vRequestString) throws IOException {

		byte[] vRequest_BinaryData = null;
		try {
			vRequest_BinaryData = vRequestString.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new Error("UTF-8编码不被当前虚拟机支持");
		}

		URL vServerURL;
		try {
			// A malformed URL is reported as an Error rather than an IOException.
			vServerURL = new URL(vServerURLPath);
		} catch (MalformedURLException e) {
			throw new Error("配置文件中的地址编码服务器URL配置错误");
		}

		URLConnection vServerConnection = null;
		try {
			vServerConnection = vServerURL.openConnection();
		} catch (java.io.IOException e) {
			throw new java.io.IOException("打开连接对象失败，服务器不可用");
		}

		vServerConnection.setDoInput(true);
		// Output must be enabled before connecting so that getOutputStream below is allowed; for
		// an http URL this makes the request a POST.
		vServerConnection.setDoOutput(true);
		// Connect timeout of 1500 ms; reads time out as the router's do.
		vServerConnection.setConnectTimeout(1500);
		// Any single read that blocks longer than 35000 ms fails with an IOException.
		vServerConnection.setReadTimeout(35000);

		vServerConnection.addRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		// The length is the byte count of the encoded body, which equals its character count
		// because it is ASCII, for example 18 for the encoded "地址".
		vServerConnection.addRequestProperty("Content-Length",
				String.format("%d", vRequest_BinaryData.length));

		OutputStream vRequestOS = null;
		try {
			// All request properties above must be set before this call; connecting first lets an
			// unreachable server be reported with its own message.
			vServerConnection.connect();
		} catch (java.io.IOException e) {
			throw new java.io.IOException("打开连接失败，服务器不可用");
		}

		try {
			vRequestOS = vServerConnection.getOutputStream();
			vRequestOS.write(vRequest_BinaryData);
		} catch (java.io.IOException e) {
			throw new java.io.IOException("发送查询信息数据失败");
		} finally {
			if (vRequestOS != null)
				vRequestOS.close();
		}

		InputStream vResponseIS = null;
		try {
			// The output stream was already closed in the finally above, so the full request has
			// been sent before the reply is requested.
			vResponseIS = vServerConnection.getInputStream();
			return readFromInputStream(vResponseIS);
		} catch (IOException e) {
			throw new java.io.IOException("获取返回信息错误");
		} finally {
			if (vResponseIS != null)
				vResponseIS.close();
		}
	}

	/**
	 * 从输入流中读取编码后的结果文档
	 * 
	 * @param vResponseIS
	 * @return
	 * @throws IOException
	 */
	protected static String readFromInputStream(InputStream vResponseIS)
			throws IOException {
		int byteData;
		ByteArrayOutputStream vResultOS = new ByteArrayOutputStream(256);
		for (;;) {
			byteData = vResponseIS.read();
			if (-1 == byteData) {
				// Bytes are collected until end of stream and decoded only once, so a multi-byte
				// UTF-8 character is never split, and the 256-byte buffer grows as needed.
				return new String(vResultOS.toByteArray(), "UTF-8");
			} else {
				vResultOS.write(byteData);
			}
		}
	}
}
