package com.qzshitong;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the platform SDK's web-service call (the SDK itself is not to be had): sends the
 * request straight over HTTP (POST with the body, or the GET parameters appended to the url) and
 * wraps the answer as the platform does, {"code":"000","data":body}, or the HTTP status or
 * failure as the code.
 */
public final class STApp {
	private STApp() {
	}

	public static String submitWsHttp(String url, HttpParameter parameter, boolean encrypt, Context context) {
		JSONObject json = new JSONObject();
		try {
			StringBuilder address = new StringBuilder(url);
			for (Map.Entry<String, String> entry : parameter.getParameters.entrySet()) {
				address.append(address.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=').append(entry.getValue());
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(address.toString()).openConnection();
			try {
				if (parameter.postData != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					try (OutputStream out = conn.getOutputStream()) {
						out.write(parameter.postData.getBytes(parameter.charset));
					}
				}
				int status = conn.getResponseCode();
				InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					in.close();
				}
				json.put("code", status == 200 ? "000" : String.valueOf(status));
				json.put("data", body.toString(parameter.charset));
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			try {
				json.put("code", "999");
				json.put("data", String.valueOf(e));
			} catch (Exception ignored) {
				// put with a string key and value does not fail
			}
		}
		return json.toString();
	}
}
