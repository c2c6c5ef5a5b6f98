/*
 * Two static routines send one routing query each to a fixed server and log a text summary of the
 * first answer. Each builds a QueryRequest from a query type and two string arguments, then sends
 * it through a new EzRouter. SPAQuery passes two comma-separated number pairs, while RADQuery
 * passes one pair and a single number. A thrown EzRouterApiException logs its message and returns
 * at once, and an unsuccessful response logs its error id and message. A successful response is
 * walked from result to route to road to subroad, reading the first element at each level.
 */
package com.zaltetia.android.EzRouterAPI.test;

import android.util.Log;

import com.zaltetia.android.EzRouterAPI.EzRouter;
import com.zaltetia.android.EzRouterAPI.entity.EzRouterApiException;
import com.zaltetia.android.EzRouterAPI.entity.QueryRequest;
import com.zaltetia.android.EzRouterAPI.entity.QueryResponse;
import com.zaltetia.android.EzRouterAPI.entity.ResultElement;
import com.zaltetia.android.EzRouterAPI.entity.RoadElement;
import com.zaltetia.android.EzRouterAPI.entity.RouteElement;
import com.zaltetia.android.EzRouterAPI.entity.SubRoadElement;

public class EzRouterAPIDemo {

	/**
	 * Base address given to every EzRouter built here, so both queries go to the same server.
	 */
	private static final String EZ_ROUTER_SERVER = "http://203.0.113.10:8080/EzRouterV322";
	
	private static final String TAG = "EzRouterAPIDemo";
	
	public static void SPAQuery()
	{	
		QueryResponse response = null;
		QueryRequest queryRequest = new QueryRequest();
		queryRequest.setQueryType(EzRouter.SPA);
		queryRequest.setArg0("119.945761,31.782844");
		queryRequest.setArg1("119.950131,31.784399");
		
		// A new EzRouter is made on each call, so SPAQuery and RADQuery share no client state.
		EzRouter ezRouter = new EzRouter(EZ_ROUTER_SERVER);
		try 
		{
			// Failure of the request itself is signalled by the exception, not by isSuccess;
			// response stays null on that path, so the return below must happen before response is
			// read.
			response = ezRouter.doQuery(queryRequest);
		} 
		catch (EzRouterApiException e) 
		{
			Log.e(TAG,e.getMessage());
			e.printStackTrace();
			return;
		}
		
		StringBuilder resultInfo = new StringBuilder();
		// Each level is read at index 0; an empty list ends the walk early and the text gathered
		// up to that point is still logged.
		if(response.isSuccess())
		{
			// The result count is read outside the try, so an empty list still logs "0" here
			// before getResult(0) throws and the partial text is logged.
			resultInfo.append("查询结果：" + response.getResultList().size() + "个,下面以第一个查询结果为例\n");
			try
			{
			ResultElement resultElement = response.getResult(0);
			resultInfo.append("路径：" + resultElement.getRouteList().size() + "个\n");
			RouteElement routeElement = resultElement.getRoute(0);
			resultInfo.append("起始点到第一条路的步行消耗：" + routeElement.getStartWalkCost() + "\n");
			resultInfo.append("起始点到第一条路的步行距离：" + routeElement.getStartWalkDistance() + "\n");
			resultInfo.append("结果路线的映射起始点：" + routeElement.getStartMatchPoint());

			resultInfo.append("最后一条路到终止点的步行消耗:" + routeElement.getStopWalkCost() + "\n");
			resultInfo.append("最后一条路到终止点的步行距离：" + routeElement.getStopWalkDistance() + "\n");
			resultInfo.append("结果路线的映射终止点：" + routeElement.getStopMatchPoint());
			
			// Only the first road of the first route is read, and only its first subroad.
			RoadElement roadElement = routeElement.getRoad(0);
			resultInfo.append("基本信息:名称:" + roadElement.getName() + "长度:" +roadElement.getLength() + "消耗:" + roadElement.getCost() + "\n");
			SubRoadElement subRoadElement = roadElement.getSubRoad(0);
			resultInfo.append("基本信息:id:" + subRoadElement.getId() + "长度:" +subRoadElement.getLength() + "消耗:" + subRoadElement.getCost() + "\n");
			resultInfo.append("地理位置:" + subRoadElement.getGeometry());
			}
			catch(IndexOutOfBoundsException e)
			{
				Log.e(TAG,resultInfo.toString());
				return;
			}
		}
		else
		{
			// Reached when the server answered but isSuccess is false; id and message come from
			// the response body, not from an exception.
			resultInfo.append("错误请求");
			resultInfo.append("错误id = " + response.getErrorId());
			resultInfo.append("错误消息 = " + response.getErrorMessage());
		}
		Log.e(TAG,resultInfo.toString());
	}

	/**
	 * Same flow as SPAQuery, but arg1 is one number instead of a second pair, the result's convex
	 * outline and its label are logged, and no cost fields are read.
	 */
	public static void RADQuery()
	{	
		QueryResponse response = null;
		QueryRequest queryRequest = new QueryRequest();
		queryRequest.setQueryType(EzRouter.RAD);
		queryRequest.setArg0("119.945761,31.782844");
		queryRequest.setArg1("0.0010122");
		
		EzRouter ezRouter = new EzRouter(EZ_ROUTER_SERVER);
		try 
		{
			response = ezRouter.doQuery(queryRequest);
		} 
		catch (EzRouterApiException e) 
		{
			Log.e(TAG,e.getMessage());
			e.printStackTrace();
			return;
		}
		
		StringBuilder resultInfo = new StringBuilder();
		if(response.isSuccess())
		{
			resultInfo.append("查询结果：" + response.getResultList().size() + "个,下面以第一个查询结果为例\n");
			ResultElement resultElement = null;
			// Each level has its own try, so the log shows how far the walk got; a result with
			// zero routes, for example, logs the count, outline and label, then returns at
			// getRoute(0).
			try
			{
				resultElement = response.getResult(0);
				resultInfo.append("路径：" + resultElement.getRouteList().size() + "个\n");
				resultInfo.append("辐射所形成的外包络框多边形:" + resultElement.getRoutesConvex() + "\n");
				resultInfo.append("辐射所形成的外包络框的文本标签:" + resultElement.getRoutesConvexInfo() + "\n");
			}
			catch(IndexOutOfBoundsException e)
			{
				Log.e(TAG,resultInfo.toString());
				return;
			}

			RouteElement routeElement = null;
			try
			{
				routeElement = resultElement.getRoute(0);
				resultInfo.append("起始点到第一条路的步行距离：" + routeElement.getStartWalkDistance() + "\n");
				resultInfo.append("结果路线的映射起始点：" + routeElement.getStartMatchPoint());
	
				resultInfo.append("最后一条路到终止点的步行距离：" + routeElement.getStopWalkDistance() + "\n");
				resultInfo.append("结果路线的映射终止点：" + routeElement.getStopMatchPoint());
			}
			catch(IndexOutOfBoundsException e)
			{
				Log.e(TAG,resultInfo.toString());
				return;
			}
			
			RoadElement roadElement = null;
			try
			{
			    // routeElement is non-null here because a failing getRoute(0) already returned in
			    // the block above; the same holds for roadElement in the next block.
			    roadElement = routeElement.getRoad(0);
				resultInfo.append("基本信息:名称:" + roadElement.getName() + "长度:" + roadElement.getLength() + "\n");
				}
			catch(IndexOutOfBoundsException e)
			{
				Log.e(TAG,resultInfo.toString());
				return;
			}
			
			try
			{
			    SubRoadElement subRoadElement = roadElement.getSubRoad(0);
				resultInfo.append("基本信息:id:" + subRoadElement.getId() + "长度:" +subRoadElement.getLength() + "\n");
				resultInfo.append("地理位置:" + subRoadElement.getGeometry());
			}
			catch(IndexOutOfBoundsException e)
			{
				Log.e(TAG,resultInfo.toString());
				return;
			}
		}
		else
		{
			resultInfo.append("错误请求");
			resultInfo.append("错误id = " + response.getErrorId());
			resultInfo.append("错误消息 = " + response.getErrorMessage());
		}
		// Reached only after a full walk or the error branch; every early return logs its own
		// partial text instead.
		Log.e(TAG,resultInfo.toString());
	}
}
