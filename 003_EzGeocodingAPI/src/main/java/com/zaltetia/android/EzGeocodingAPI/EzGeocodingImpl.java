/*
 * Sends a request's XML to a geocoding service through AddressMatcher and hands the reply text to
 * QueryResponse. Any exception raised during the exchange becomes an EzGeocodingAPIException.
 */
package com.zaltetia.android.EzGeocodingAPI;

import com.zaltetia.android.EzGeocodingAPI.entity.EzGeocodingAPIException;
import com.zaltetia.android.EzGeocodingAPI.entity.QueryRequest;
import com.zaltetia.android.EzGeocodingAPI.entity.QueryResponse;
import com.zaltetia.android.EzGeocodingAPI.helper.AddressMatcher;

/**
 * 地址匹配检索的实现：把请求XML发送到服务并解析返回结果
 */
public class EzGeocodingImpl {

	/**
	 * 执行地址匹配检索
	 * @param url 服务地址
	 * @param request 请求参数
	 * @return 解析后的返回结果
	 * @throws EzGeocodingAPIException 数据交换失败或返回结果无法解析时
	 */
	public QueryResponse doQuery(String url, QueryRequest request) throws EzGeocodingAPIException {
		String reply;
		try {
			reply = AddressMatcher.addressMatchQuery(url, request.getRequestString());
		} catch (Exception e) {
			// When a cause exists, its message is appended after a full-width colon, so the thrown
			// message carries both the outer and the inner text.
			String cause = e.getCause() == null ? "" : "：" + e.getCause().getMessage();
			throw new EzGeocodingAPIException(e.getMessage() + cause);
		}
		return new QueryResponse(reply);
	}
}
