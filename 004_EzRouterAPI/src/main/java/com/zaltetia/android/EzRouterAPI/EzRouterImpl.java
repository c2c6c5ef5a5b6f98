/*
 * Turns a QueryRequest into an HTTP GET and wraps the reply in a QueryResponse. The request's path
 * and query string are appended to the base URL, and the reply body is read one byte at a time.
 * The body is decoded as UTF-8, trimmed and handed to QueryResponse. Setup and I/O failures are
 * rethrown as EzRouterApiException with a message. A null request, or a failure caught by the last
 * outer handler, yields null instead.
 */
package com.zaltetia.android.EzRouterAPI;

import com.zaltetia.android.EzRouterAPI.entity.EzRouterApiException;
import com.zaltetia.android.EzRouterAPI.entity.QueryRequest;
import com.zaltetia.android.EzRouterAPI.entity.QueryResponse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class EzRouterImpl {
	public QueryResponse doQuery(String url,QueryRequest request) throws EzRouterApiException {
		// A null request returns null rather than throwing, so callers must check the result.
		if (request == null)
			return null;
		String response = sendRequest(url, request.getRequestString());
	
		return new QueryResponse(response);
	}

	private String sendRequest(String urlAddress, String request) throws EzRouterApiException {
		try {
			// Drops one trailing slash because both request strings start with "/": a base of
			// "/srv/" plus "/ShortestPathAnalyze?..." becomes "/srv/ShortestPathAnalyze?...". Only
			// a single slash is removed.
			if (urlAddress.endsWith("/")) {
				urlAddress = urlAddress.substring(0, urlAddress.length() - 1);
			}
			URL url = new URL(urlAddress+request);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			try {
				urlConnection.setDoInput(true);
				// Each timeout is 35,000 ms, one for connecting and one for each blocking read.
				urlConnection.setConnectTimeout(35000);
				urlConnection.setReadTimeout(35000);
				urlConnection.setRequestMethod("GET");
				InputStream input = new BufferedInputStream(
						urlConnection.getInputStream());
				String response = readStream(input);
				input.close();
				// readStream decodes the whole backing array of the buffer, which can be longer
				// than the bytes read, so trim() also removes the trailing zero characters.
				return response.trim();
			} catch (java.lang.IllegalAccessError e) {
				e.printStackTrace();
				
				throw new EzRouterApiException("设置连接属性时出错");
			} catch (IOException e) {
				e.printStackTrace();
				throw new EzRouterApiException("读写数据时出错");
			} catch (Exception e) {
				e.printStackTrace();
				throw new EzRouterApiException("读写数据时出错");
			} finally {
				urlConnection.disconnect();
			}
		} catch (EzRouterApiException e) {
			throw e;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new EzRouterApiException("不是一个有效的URL地址");
		} catch (IOException e) {
			e.printStackTrace();
			throw new EzRouterApiException("打开连接失败");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only through the last handler above, for example when the base URL is null.
		return null;
	}

	private String readStream(InputStream input) {
		int bRead = 0;
		try {
			// Starts at capacity 1 and grows as bytes are appended. The BufferedInputStream keeps
			// the single-byte reads from each reaching the network.
			ByteArrayBuffer ba = new ByteArrayBuffer(1);
			while (true) {
				bRead = input.read();
				if (bRead != -1)
					ba.append(bRead);
				else
					break;
			}
			return new String(ba.buffer(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null on failure makes response.trim() in sendRequest throw, which is then reported as a
		// read error.
		return null;
	}

}
