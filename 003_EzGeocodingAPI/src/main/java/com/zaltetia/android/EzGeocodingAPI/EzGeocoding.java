/*
 * Wraps a fixed service URL and passes it, along with each request, to an EzGeocodingImpl instance
 * that runs the query.
 */
package com.zaltetia.android.EzGeocodingAPI;

import com.zaltetia.android.EzGeocodingAPI.entity.EzGeocodingAPIException;
import com.zaltetia.android.EzGeocodingAPI.entity.QueryRequest;
import com.zaltetia.android.EzGeocodingAPI.entity.QueryResponse;

public class EzGeocoding {

	private EzGeocodingImpl impl;
	private String url;

	/**
	 * 构造方法
	 * @param url 待请求的服务地址
	 */
	public EzGeocoding(String url)
	{
		this.url = url;
		impl = new EzGeocodingImpl();
	}

	/**
	 * 执行地址匹配检索
	 * @param request
	 * @return
	 * @throws EzGeocodingAPIException
	 */
	public QueryResponse doQuery(QueryRequest request) throws EzGeocodingAPIException
	{
		// Every call reuses the URL given to the constructor, and exceptions from the delegate
		// reach the caller unchanged.
		return impl.doQuery(url, request);
	}
}
