package com.zaltetia.android.EzMapServiceApi;

import com.zaltetia.android.EzMapServiceApi.entity.EditRequest;
import com.zaltetia.android.EzMapServiceApi.entity.EditResult;
import com.zaltetia.android.EzMapServiceApi.entity.EzMapServiceApiException;
import com.zaltetia.android.EzMapServiceApi.entity.QueryRequest;
import com.zaltetia.android.EzMapServiceApi.entity.QueryResult;

/**
 * EzMapService 是 ZalteTia 的地图查询编辑服务客户端类<br>
 * 这里需要额外说明的是其URL参数（即其构造函数中的url参数）：<br>
 * 以http://开头时通过DirectPort 或者 XMLPort端口请求，其他地址目前返回null<br>
 *<p/>
 * 请注意：<br>
 * 当通过XMLPort请求时，需要联合使用EzProxy时，请使用setEzProxy设置其proxy的url地址。<br>
 * <p/>
 */
public class EzMapService {
    /**
     * The client keeps no per-request state, so every call passes url and ezProxy in explicitly.
     */
    private XmlHttpClient client = null;

    //是否使用EzProxy代理
    private String ezProxy = null;

    //当前地图服务的地址URL
    private String url;

    /**
     * 构造函数，初始化url和client
     *
     * @param url : 地图服务器的url地址，需是以http://开头的web服务请求，如 <br>
     *            http://{host}:{port}/DirectPort <br>
     *            http://{host}:{port}/XMLPort <br>
     */
    public EzMapService(String url) {
        this.url = url;
        // ezProxy starts as null, so requests go straight to url until setEzProxy is called.
        this.ezProxy = null;
        this.client = new XmlHttpClient();
    }

    /**
     * 设置 EzProxy的Url地址<br>
     * 当前参数有值的情况下，使用EzProxy，默认不使用Proxy<br>
     * <font color = "red"> 注意：只有当使用XMLPort请求的才需要用到该参数</font>
     *
     * @param ezProxy : EzProxy的地址
     */
    public void setEzProxy(String ezProxy) {
        // A non-null value sends every later request through this address, and then any url not
        // ending in XMLPort is rejected. Passing null turns the proxy off again.
        this.ezProxy = ezProxy;
    }

    /**
     * 执行对应的 查询
     * 1.查询的拼装在 QueryRequest 内部
     * 2.查询结果返回为 QueryResult 类
     *
     * @param req : 具体的查询请求
     * @return : 查询的结果内容
     * @throws EzMapServiceApiException
     * @see QueryRequest
     * @see QueryResult
     */
    public QueryResult doQuery(QueryRequest req)
            throws EzMapServiceApiException {
        return this.client.query(this.url, this.ezProxy, req);
    }

    /**
     * 执行对应的 编辑
     * 1.编辑参数的拼装在 EditRequest 内部
     * @param req : 具体的编辑请求
     * @return : 编辑的结果内容（可通过 isSuccess()）判断
     * @throws EzMapServiceApiException
     * @see EditRequest
     * @see EditResult
     */
    public EditResult doEdit(EditRequest req)
            throws EzMapServiceApiException {
        return this.client.edit(this.url, this.ezProxy, req);
    }
}
