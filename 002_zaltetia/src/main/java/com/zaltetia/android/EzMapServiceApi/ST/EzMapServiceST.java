package com.zaltetia.android.EzMapServiceApi.ST;

import android.content.Context;

import com.zaltetia.android.EzMapServiceApi.entity.EditRequest;
import com.zaltetia.android.EzMapServiceApi.entity.EditResult;
import com.zaltetia.android.EzMapServiceApi.entity.EzMapServiceApiException;
import com.zaltetia.android.EzMapServiceApi.entity.QueryRequest;
import com.zaltetia.android.EzMapServiceApi.entity.QueryResult;

/**
 * EzMapService -- ST是 ZalteTia 的地图查询编辑服务（通过视通平台收发请求）<br>
 * 构造函数中的第一个参数为视通平台的请求地址，<br>
 * 第二个参数为地图服务的端口地址（DirectPort 或者 XMLPort）
 */
public class EzMapServiceST {
    private StPlatformClient platformClient = null;

    //视通平台的请求地址
    private String url;
    //地图服务的端口地址
    private String endpoint;

    private Context context;

    /**
     * url is the platform address that receives the submission. endpoint only decides, by its
     * DirectPort suffix, whether the xml goes in the body or as a parameter. context is passed on
     * every request.
     */
    public EzMapServiceST(String url, String endpoint, Context context) {
        this.url = url;
        this.endpoint = endpoint;
        this.context = context;
        this.platformClient = new StPlatformClient();
    }

    /**
     * 执行对应的 查询
     * 1.查询的拼装在 QueryRequest 内部
     * 2.查询结果返回为 QueryResult 类
     */
    public QueryResult doQuery(QueryRequest req) throws EzMapServiceApiException {
        // A failed platform call throws EzMapServiceApiException.
        return platformClient.query(this.url, this.endpoint, req, context);
    }

    /**
     * 执行对应的 编辑
     * 1.编辑参数的拼装在 EditRequest 内部
     */
    public EditResult doEdit(EditRequest req) throws EzMapServiceApiException {
        return platformClient.edit(this.url, this.endpoint, req, context);
    }
}
