/*
 * Sends map query and edit XML through the platform client and turns the returned text into result
 * objects. query and edit both call postToPlatform with the request's XML, then parse the returned
 * data string into QueryResult or EditResult. postToPlatform picks how the XML travels by the
 * endpoint suffix, submits it to url, and accepts the reply only when its JSON code is "000".
 */
package com.zaltetia.android.EzMapServiceApi.ST;

import android.content.Context;

import com.zaltetia.android.EzMapServiceApi.entity.EditRequest;
import com.zaltetia.android.EzMapServiceApi.entity.EditResult;
import com.zaltetia.android.EzMapServiceApi.entity.EzMapServiceApiException;
import com.zaltetia.android.EzMapServiceApi.entity.QueryRequest;
import com.zaltetia.android.EzMapServiceApi.entity.QueryResult;
import com.qzshitong.HttpParameter;
import com.qzshitong.STApp;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 通过视通平台请求
 */
public class StPlatformClient {
    public QueryResult query(String url, String endpoint, QueryRequest req,
                             Context context) throws EzMapServiceApiException {
        // Errors from building the request XML in getRequestString propagate before anything is
        // sent.
        String responseXml = postToPlatform(url, req.getRequestString(), endpoint, context);
        return new QueryResult(responseXml);
    }

    public EditResult edit(String url, String endpoint, EditRequest req,
                           Context context) throws EzMapServiceApiException {
        String responseXml = postToPlatform(url, req.getRequestString(), endpoint, context);
        return new EditResult(responseXml);
    }

    /**
     * 通过视通平台发送XML内容，请求地图服务器
     * @param xml : xml请求的字符串
     */
    private String postToPlatform(String url, String xml, String endpoint, Context context)
            throws EzMapServiceApiException {
        try {
            //  判断地图服务端口是否为DirectPort方式
            boolean isDirectPort = endpoint.endsWith("DirectPort") ? true : false;
            HttpParameter httpParameter = new HttpParameter("UTF-8");

            if (isDirectPort) {
                httpParameter.setPostData(xml);
            } else {
                //设置编码转换问题
                httpParameter.addGetParameter("xml", URLEncoder.encode(xml, "UTF-8"));
            }

            String strResultJson = STApp.submitWsHttp(url, httpParameter, false, context);
            JSONObject resultJsonObj = new JSONObject(strResultJson);

            //返回：000代表请求成功
            String code = resultJsonObj.getString("code");

            if (!code.equals("000")) {
                throw new EzMapServiceApiException(
                        "通过视通平台收发数据发生错误 : code=" + code
                );
            }

            // The data field holds the map server's response text, which is handed unchanged to
            // the result parsers.
            return resultJsonObj.getString("data");

        } catch (Exception e) {
            //主动抛出的EzMapServiceApiException继续向上抛出
            if (e instanceof EzMapServiceApiException) {
                // Rethrown as is, so the message carrying the code is not wrapped a second time.
                throw (EzMapServiceApiException) e;
            }

            // Network, JSON and missing-key failures are reported to the callers as an exception.
            throw new EzMapServiceApiException(
                    "通过视通平台收发数据发生错误 : " + e
            );
        }
    }
}
