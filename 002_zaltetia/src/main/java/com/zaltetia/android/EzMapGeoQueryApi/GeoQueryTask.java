/*
 * Runs a spatial query against a SQLite table of point records and posts the outcome to a Handler.
 * The SQL keeps rows whose x and y columns fall inside the query geometry's bounding box,
 * optionally narrowed by the request's extra where clause. It orders the rows by squared distance
 * to the geometry's interior point, so nearer rows come first. run then thins rows over a grid so
 * each cell contributes at most one point, while queryGeometry keeps every row inside the
 * geometry. Both skip the first beginRecord matches, stop at recordLimit, serialize rows as JSON
 * and send the shared result in a Message with what 111.
 */
package com.zaltetia.android.EzMapGeoQueryApi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoQueryTask implements Runnable 
{	
	/**
	 * 空间查询几何对象
	 */
	private Geometry geometry;
	
	/**
	 * 查询参数
	 */
	private GeoQueryRequest request;
	
	/**
	 * A single instance per task, filled by whichever query method runs and then handed to the
	 * Handler as the message object.
	 */
	private GeoQueryResult result;
	
	/**
	 * 用来处理任务执行过程中结果，便于将查询结果返回到主线程，主线程最好创建一个onQueryResult接口来接收返回的结果
	 */
	private Handler handler;
	
	/**
	 * 要通过Handler处理的消息对象
	 */
	private final Message message;
	
	/**
	 * 用来转换Geometry对象的工厂类
	 */
	private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING_SINGLE), 4326);
	
	/**
	 * 构造函数
	 * @param geometry 查询边界对象 
	 * @param request 查询参数
	 * @param handler 用来处理任务执行过程中结果
	 */
	public GeoQueryTask(Geometry geometry, GeoQueryRequest request, Handler handler)
	{
		this.geometry = geometry;
		this.request = request;
		this.handler = handler;
		// One Message per task; the finally blocks and catch handlers set what and obj on it
		// before sending it.
		this.message = new Message();
		this.result = new GeoQueryResult();
	}
	
	@Override
	public void run()
	{
		try
		{
			// Opened read-only; for a null or empty path this returns null, the call inside
			// rawQuery then throws, and the outer catch reports that error.
			SQLiteDatabase myDatabase = GeoUtils.openDatabase(this.request.database);
			//以下代码是构建查询SQL语句
			
			String[] columnArray = request.queryFields.split(",");
			
			StringBuffer sql = new StringBuffer();
			sql.append("select ");
			int c = 0;
			for(String aColumn : columnArray)
			{
				if(c > 0) sql.append(",");
				sql.append(aColumn);
				c++;
			}
			// The table name is wrapped in square brackets, SQLite's identifier quoting, so names
			// with spaces or reserved words still work; column names from queryFields go in
			// exactly as given.
			sql.append(" from [");
			sql.append(request.tableName);
			sql.append("] where ");
			// The four box comparisons below are only a coarse SQL prefilter; the exact
			// containment test against the geometry happens per row in Java.
			Envelope envelope = this.geometry.getEnvelopeInternal();
			sql.append(request.xColumn);
			sql.append(">=");
			sql.append(envelope.getMinX());
			sql.append(" and ");
			sql.append(request.yColumn);
			sql.append(">=");
			sql.append(envelope.getMinY());
			sql.append(" and ");
			sql.append(request.xColumn);
			sql.append("<=");
			sql.append(envelope.getMaxX());
			sql.append(" and ");
			sql.append(request.yColumn);
			sql.append("<=");
			sql.append(envelope.getMaxY());
			// The extra clause is parenthesized so an OR inside it cannot escape the AND of the
			// box conditions.
			if(request.whereClause != null && request.whereClause.length() > 0)
			{
				sql.append(" and (");
				sql.append(request.whereClause);
				sql.append(")");
			}
			
			Point interiorPoint = this.geometry.getInteriorPoint();
			if(interiorPoint != null)
			{
				// Squared distance to the interior point. For an interior point (2, 3) this
				// appends order by ((x-2.0)*(x-2.0)+(y-3.0)*(y-3.0)), which puts the nearest rows
				// first.
				sql.append(" order by ");
				sql.append("((");
				sql.append(request.xColumn);
				sql.append("-");
				sql.append(interiorPoint.getX());
				sql.append(")*(");
				sql.append(request.xColumn);
				sql.append("-");
				sql.append(interiorPoint.getX());
				sql.append(")+(");
				sql.append(request.yColumn);
				sql.append("-");
				sql.append(interiorPoint.getY());
				sql.append(")*(");
				sql.append(request.yColumn);
				sql.append("-");
				sql.append(interiorPoint.getY());
				sql.append("))");
			}
			// If the statement fails, rawQuery closes the database itself and rethrows to the
			// outer catch.
			Cursor cursor = rawQuery(myDatabase, sql.toString());
			int recordCount = 0;
			try
			{
				
				if(cursor != null && cursor.moveToFirst())
				{

					int columnCount = cursor.getColumnCount();
					int xIndex = cursor.getColumnIndex(request.xColumn);
					int yIndex = cursor.getColumnIndex(request.yColumn);
					double x;
					double y;

					// The grid is built over the same bounding box, so each cell can hold at most
					// one returned point.
					List<Envelope> cells = splitIntoGrid(envelope, request.tolerance);
					int passed = 0;
					// One mutable coordinate and point are reused for every row. geometryChanged
					// must follow each coordinate update so the point's cached envelope is
					// recomputed before contains runs.
					Coordinate aCoordinate = new Coordinate();
					Point aPoint = GEOMETRY_FACTORY.createPoint(aCoordinate);
					Envelope aCell = null;

					JSONArray summary = new JSONArray();
					
					do
					{
						// The loop ends when recordLimit records are collected, no cells remain,
						// or the cursor runs out. As a do-while it always processes the first row,
						// so recordLimit 0 can still return one record.
						x = cursor.getDouble(xIndex);
						y = cursor.getDouble(yIndex);
						aCoordinate.x = x;
						aCoordinate.y = y;
						aPoint.geometryChanged();
						aCell = null;
						//每个网格单元最多取一个点，取到后移除该单元
						for(int i=0; i<cells.size(); i++)
						{
							// The first cell holding the point is taken only if the point also
							// lies inside the geometry. Later, farther rows in that cell are then
							// dropped, and a point on a shared cell edge goes to the earlier cell
							// in list order.
							if(cells.get(i).contains(x, y) && this.geometry.contains(aPoint))
							{
								aCell = cells.remove(i);
								break;
							}
						}

						if(aCell != null)
						{
							
							// Skipped records have already removed their cell, so beginRecord
							// pages over thinned points. continue in a do-while jumps to the loop
							// condition, so the limit and cursor checks still apply.
							if(passed < request.beginRecord)
							{
								//跳过起始记录之前的点
								passed++;
								continue;
							}
							passed++;
							
							//构造返回的记录格式
							JSONObject properties = new JSONObject();
							for(int j=0; j<columnCount; j++)
							{
								// FLOAT columns become JSON numbers and every other type becomes a
								// string; a NULL column gives a null string, which org.json's put
								// treats as removing the key.
								properties.put(cursor.getColumnName(j), cursor.getType(j) == Cursor.FIELD_TYPE_FLOAT ? (Object) cursor.getDouble(j) : cursor.getString(j));
							}
							// Each record is added as a JSON string, so records is an array of
							// strings rather than of objects.
							summary.put(properties.toString());
							recordCount++;
						}
						
						

					}while(recordCount < request.recordLimit && cells.size() > 0 && cursor.moveToNext());
					
					//记录最终结果
					this.result.recordCount = recordCount;
					this.result.records = summary.toString();
					this.result.columns = request.queryFields;
					this.result.tableName = request.tableName;
					this.result.success = true;

				}
				else
				{
					//没有命中的记录
					this.result.records = "[]";
					// An empty cursor still counts as success, with an empty JSON array;
					// recordCount is not set on this path.
					this.result.columns = request.queryFields;
					this.result.tableName = request.tableName;
					this.result.success = true;
				}
			}
			catch(Exception error)
			{
				// Any exception while reading rows or building JSON is reported with this fixed
				// message instead of the exception's own text.
				this.result.errorMessage = "json解析异常，请检查数据库中是否含有blob等字段.";
				this.result.success = false;
			}
			finally
			{
				if(cursor!=null)
				{
					cursor.close();
					cursor = null;
				}
				// The cursor and database are closed before the message is sent, so the receiver
				// gets a finished result.
				GeoUtils.closeDatabase(myDatabase);
				//传递消息，并提交最终结果
				message.what = 111;
				message.obj = this.result;
				this.handler.sendMessage(message);
			}
			
		}
		catch(Exception error)
		{
			// Reached when opening the database, building the SQL or running the query throws.
			this.result.errorMessage = error.getMessage();
			this.result.success = false;
			message.what = 111;
			message.obj = this.result;
			this.handler.sendMessage(message);
			error.printStackTrace();
		}
	}

	/**
	 * 把指定的envelope切割成网格单元
	 */
	List<Envelope> splitIntoGrid(Envelope envelope, double length)
	{
		int xDivider = 0;
		int yDivider = 0;
		// A length of zero or less leaves both dividers 0, which forces the fallback below.
		if(length > 0)
		{
			xDivider = (int)Math.ceil(envelope.getWidth()/length);
			yDivider = (int)Math.ceil(envelope.getHeight()/length);
		}
		if(xDivider * yDivider <= 0 || xDivider * yDivider > 1000)
		{
			// Example: an envelope 1 wide and 0.5 high with length 0.01 needs 100×50 = 5000 cells,
			// so length becomes sqrt(0.5/1000) ≈ 0.02236. That gives 45×23 = 1035 cells, about
			// 1000 but not exactly.
			length = Math.sqrt((envelope.getWidth()*envelope.getHeight())/1000);  //分割为1000个单元格
			xDivider = (int)Math.ceil(envelope.getWidth()/length);
			yDivider = (int)Math.ceil(envelope.getHeight()/length);
		}
		List<Envelope> result = new ArrayList<Envelope>();
		Envelope envelope2 = null;
		for(int i=0; i<xDivider; i++)
		{
			for(int j=0; j<yDivider; j++)
			{
				// Cells are squares of side length laid out from the envelope's minimum corner.
				// Because of ceil, the last column and row can extend past the max edges; width 1
				// with length 0.3 gives 4 columns reaching min + 1.2.
				envelope2 = new Envelope(envelope.getMinX() + i * length, envelope.getMinX() + (i+1) * length, envelope.getMinY() + j * length, envelope.getMinY() + (j+1) * length);
				result.add(envelope2);
			}
		}
		return result;
	}
	
	
	/** Runs the query; when it fails, the database is closed before the error goes on. */
	private static Cursor rawQuery(SQLiteDatabase database, String sql)
	{
		try
		{
			return database.rawQuery(sql, null);
		}
		catch(RuntimeException error)
		{
			GeoUtils.closeDatabase(database);
			throw error;
		}
	}

	/**
	 * 查询几何图形内部的记录，并通过Handler返回结果
	 */
	public void queryGeometry()
	{
		try
		{
			SQLiteDatabase myDatabase = GeoUtils.openDatabase(this.request.database);
			
			String[] columnArray = request.queryFields.split(",");
			
			StringBuffer sql = new StringBuffer();
			sql.append("select ");
			int c = 0;
			for(String aColumn : columnArray)
			{
				if(c > 0) sql.append(",");
				sql.append(aColumn);
				c++;
			}
			sql.append(" from [");
			sql.append(request.tableName);
			sql.append("] where ");
			// Gives the same bounds as the envelope used in run, as decimal strings in the order
			// minX, minY, maxX, maxY.
			String[] bbox = GeoUtils.getBoundingBox(this.geometry);
			sql.append(request.xColumn );
			sql.append(">=");
			sql.append(bbox[0]);
			sql.append(" and ");
			sql.append(request.yColumn);
			sql.append(">=");
			sql.append(bbox[1]);
			sql.append(" and ");
			sql.append(request.xColumn);
			sql.append("<=");
			sql.append(bbox[2]);
			sql.append(" and ");
			sql.append(request.yColumn);
			sql.append("<=");
			sql.append(bbox[3]);
			if(request.whereClause != null && request.whereClause.length() > 0)
			{
				sql.append(" and (");
				sql.append(request.whereClause);
				sql.append(")");
			}
			
			Point interiorPoint = this.geometry.getInteriorPoint();
			if(interiorPoint != null)
			{
				sql.append(" order by ");
				sql.append("((");
				sql.append(request.xColumn);
				sql.append("-");
				sql.append(interiorPoint.getX());
				sql.append(")*(");
				sql.append(request.xColumn);
				sql.append("-");
				sql.append(interiorPoint.getX());
				sql.append(")+(");
				sql.append(request.yColumn);
				sql.append("-");
				sql.append(interiorPoint.getY());
				sql.append(")*(");
				sql.append(request.yColumn);
				sql.append("-");
				sql.append(interiorPoint.getY());
				sql.append("))");
			}
			Cursor cursor = rawQuery(myDatabase, sql.toString());
			int recordCount = 0;
			try
			{
				
				// With no rows nothing is written into result here, unlike run; only the message
				// is sent.
				if(cursor != null && cursor.moveToFirst())
				{
					
					int columnCount = cursor.getColumnCount();
					int xIndex = cursor.getColumnIndex(request.xColumn);
					int yIndex = cursor.getColumnIndex(request.yColumn);
					double x;
					double y;
					
					JSONArray summary = new JSONArray();
					int passed = 0;
					
					do
					{
						x = cursor.getDouble(xIndex);
						y = cursor.getDouble(yIndex);
						// A fresh point is created for each row, so no geometryChanged call is
						// needed here.
						Coordinate aCoordinate = new Coordinate(x, y);
						//判断当前记录点是否在几何图形内部
						if(this.geometry.contains(GEOMETRY_FACTORY.createPoint(aCoordinate)))
						{

							if(passed < request.beginRecord)
							{
								//跳过起始记录之前的点
								passed++;
								continue;
							}
							passed++;
							
							//构造返回的记录格式
							JSONObject properties = new JSONObject();
							for(int j=0; j<columnCount; j++)
							{
								properties.put(cursor.getColumnName(j), cursor.getType(j) == Cursor.FIELD_TYPE_FLOAT ? (Object) cursor.getDouble(j) : cursor.getString(j));
							}
							summary.put(properties.toString());
							recordCount++;
							
							//超过了recordLimit规定的上限
							if(recordCount >= request.recordLimit)
							{
								//记录到达上限，停止查询
								break;
							}
						}
						
					}while(cursor.moveToNext());
					
					//记录最终结果
					this.result.recordCount = recordCount;
					this.result.records = summary.toString();
					this.result.columns = request.queryFields;
					this.result.tableName = request.tableName;
					this.result.success = true;
				}
			}
			catch(JSONException error)
			{
				// Only JSONException is handled here; other exceptions pass through finally, which
				// already sends the message, and then reach the outer catch.
				this.result.errorMessage = "json解析异常，请检查数据库中是否含有blob等字段.";
				this.result.success = false;
			}
			finally
			{
				if(cursor!=null)
				{
					cursor.close();
					cursor = null;
				}
				GeoUtils.closeDatabase(myDatabase);
				//传递消息，并提交最终结果
				message.what = 111;
				message.obj = this.result;
				this.handler.sendMessage(message);
			}
		}catch(Exception error)
		{
			// obj is set only once finally has sent the message, so this check keeps the same
			// Message from being sent twice.
			if(message.obj == null)
			{
				this.result.errorMessage = error.getMessage();
				this.result.success = false;
				message.what = 111;
				message.obj = this.result;
				this.handler.sendMessage(message);
			}
			error.printStackTrace();
		}
		
		
	}
}
