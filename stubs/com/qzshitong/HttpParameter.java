package com.qzshitong;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK's request parameters (the SDK itself is not to be had): the
 * charset, a POST body, and GET parameters that the caller has already encoded.
 */
public class HttpParameter {
	final String charset;
	String postData;
	final Map<String, String> getParameters = new LinkedHashMap<String, String>();

	public HttpParameter(String charset) {
		this.charset = charset;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public void addGetParameter(String name, String value) {
		getParameters.put(name, value);
	}
}
