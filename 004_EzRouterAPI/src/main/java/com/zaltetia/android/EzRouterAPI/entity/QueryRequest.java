/*
 * Holds two string arguments and a query type, and builds the path and query string that
 * EzRouterImpl appends to the base URL.
 */
package com.zaltetia.android.EzRouterAPI.entity;

import com.zaltetia.android.EzRouterAPI.EzRouter;

public class QueryRequest {
	private String startPoint = null;
	private String stopPoint = null;
	private int type = EzRouter.SPA;
	public void setQueryType(int type){
		this.type = type;
	}
	/**
	 * Both arguments must be set first. SPA gives "/ShortestPathAnalyze?startPoint=A&stopPoint=B",
	 * RAD sends the second argument as radiateSpectrum, and any other type throws. Values are
	 * inserted as given, with no encoding.
	 */
	public String getRequestString() throws EzRouterApiException{
		if(startPoint == null || stopPoint == null){
			throw new EzRouterApiException("不合法的请求参数");
		}
		String toReturn = null;
		switch (type) {
		case EzRouter.SPA:			
			toReturn = "/ShortestPathAnalyze?startPoint="+startPoint+"&stopPoint="+stopPoint;
			break;
		case EzRouter.RAD:
			toReturn = "/RadiateAnalyzeV2?startPoint="+startPoint+"&radiateSpectrum="+stopPoint;
			break;
		default:
			throw new EzRouterApiException("不合法的请求参数");
		}
		return toReturn;
	}
	public void setArg0(String startPoint) {
		this.startPoint = startPoint;
	}
	public void setArg1(String stopPoint) {
		this.stopPoint = stopPoint;
	}
	
	
	private void setArgs(String ...strings){
		startPoint = strings[0];
		stopPoint = strings[1];
	}
}
