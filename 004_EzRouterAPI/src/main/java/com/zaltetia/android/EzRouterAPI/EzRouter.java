/*
 * Client entry point that stores a server base URL and passes each query request, with that URL,
 * to an EzRouterImpl it creates itself.
 */
package com.zaltetia.android.EzRouterAPI;

import com.zaltetia.android.EzRouterAPI.entity.EzRouterApiException;
import com.zaltetia.android.EzRouterAPI.entity.QueryRequest;
import com.zaltetia.android.EzRouterAPI.entity.QueryResponse;

public class EzRouter {
	/**
	 * Query type codes that QueryRequest.setQueryType takes to choose the request path.
	 */
	public static final int SPA = 0;
	public static final int RAD = 1;
	private EzRouterImpl impl;
	private String url;
	public EzRouter(String url) {
		this.url = url;
		impl = new EzRouterImpl();
	}
	public QueryResponse doQuery(QueryRequest request) throws EzRouterApiException{
		return impl.doQuery(url, request);
	}
}
