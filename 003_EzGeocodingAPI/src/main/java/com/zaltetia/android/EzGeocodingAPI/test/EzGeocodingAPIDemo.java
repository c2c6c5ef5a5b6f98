/*
 * Runs one sample query end to end. It builds a request for a single address and sends it to a
 * fixed server through EzGeocoding. It then writes the source fields and each result's fields to
 * the Android log. A failed query prints the stack trace and returns without logging.
 */
package com.zaltetia.android.EzGeocodingAPI.test;

import android.util.Log;

import com.zaltetia.android.EzGeocodingAPI.EzGeocoding;
import com.zaltetia.android.EzGeocodingAPI.entity.EzGeocodingAPIException;
import com.zaltetia.android.EzGeocodingAPI.entity.QueryRequest;
import com.zaltetia.android.EzGeocodingAPI.entity.QueryResponse;
import com.zaltetia.android.EzGeocodingAPI.entity.ResultElement;

import java.util.List;

public class EzGeocodingAPIDemo {

	private static final String TAG = "EzGeocoding";
	private static final String SERVER_URL = "http://203.0.113.10:9008";
	private EzGeocodingAPIDemo() {}

	
	public static void Query() {

		QueryResponse response = null;

        QueryRequest request = new QueryRequest();
		// The null category is stored as an empty string, so the request carries an empty "分类"
		// attribute.
		request.setAddress("<崇文区>", null);

		EzGeocoding ezGeocoding = new EzGeocoding(SERVER_URL);
		try {
			response = ezGeocoding.doQuery(request);
		} catch (EzGeocodingAPIException e) {
			e.printStackTrace();
			return ;
		}

		StringBuilder sb = new StringBuilder();

		// Only EzGeocodingAPIException is caught above, so a reply without the "匹配结果集合" element
		// throws NullPointerException from these getters.
		List<ResultElement> results = response.getResultList();
		sb.append("\n获得结果" + (results == null ? 0: results.size() + "个\n"));
		sb.append("源地址：" + response.getSourceAddress() + "\n");
		sb.append("源编号：" + response.getSourceId() + "\n");
		
		if(results != null)
		{
			for (ResultElement re : results) {
				sb.append("\n=======================\n");
				sb.append("标识:"+re.getIdentifier()+"\n");
				sb.append("地址串:"+re.getAddressString()+"\n");
				sb.append("分类:"+re.getCategory()+"\n");
				sb.append("字面相似度:"+re.getSimilarity()+"\n");
				sb.append("X:"+re.getX()+"\n");
				sb.append("Y:"+re.getY()+"\n");
			}
		}
		// The whole report is logged as one error-level entry under the "EzGeocoding" tag.
		Log.e(TAG, sb.toString());
	}
}
