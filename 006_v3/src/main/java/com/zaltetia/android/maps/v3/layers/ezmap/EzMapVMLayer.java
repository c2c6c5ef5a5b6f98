/*
 * Renders map features from local SQLite vector map files found in the working directory.
 * Initialisation scans that directory for .vmp files and, for each one, loads its extent and level
 * range, its layer table configuration and its styles into four maps that share the file name as
 * key; a file is kept only if all three load. At draw time getVMGraphics calls queryDynamic, which
 * picks the files and tables whose level range, visibility and extent fit the view, runs one
 * extent and feature-class query per table and turns point rows into picture-marker graphics that
 * carry a cloned text symbol. getTexts later turns those attached text symbols into label graphics
 * and passes them through the collision filter. Style lookups use prefixed keys such as point_3 or
 * text_3, so the style loaders and the feature readers must agree on these prefixes.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.geometry.Coordinate;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.GeoPoint;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.graphics.BitmapDescriptor;
import com.zaltetia.android.maps.v3.graphics.BitmapDescriptorFactory;
import com.zaltetia.android.maps.v3.graphics.Graphic;
import com.zaltetia.android.maps.v3.graphics.GraphicPair;
import com.zaltetia.android.maps.v3.graphics.LabelCollisionFilter;
import com.zaltetia.android.maps.v3.layers.MetaInfo;
import com.zaltetia.android.maps.v3.layers.VectorMapLayer;
import com.zaltetia.android.maps.v3.symbol.PictureMarkerSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleFillSymbol;
import com.zaltetia.android.maps.v3.symbol.SimpleLineSymbol;
import com.zaltetia.android.maps.v3.symbol.TextSymbol;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 矢量地图图层
 * 数据来自工作目录下的本地静态矢量地图文件
 *
 */
public class EzMapVMLayer extends VectorMapLayer 
{
	/**
	 * Opened by openCacheDatabase only when the layer URL is non-empty; queryTiled checks that it
	 * is open before using it.
	 */
	private SQLiteDatabase cacheDatabase = null;			//墩片缓存文件句柄
	/**
	 * Keyed by .vmp file name, the same key used in metaInfos, layerInfosByFile and stylesByFile.
	 * prepareStatic puts an entry into all four maps together, and only after metadata, layer
	 * configuration and styles have all loaded, so a key in one map has entries in the other
	 * three.
	 */
	private ConcurrentHashMap<String, SQLiteDatabase> databases = null;
	private ConcurrentHashMap<String, MetaInfo> metaInfos = null;
	/**
	 * Per file, maps each feature table name to every layer_info row for that table.
	 */
	private ConcurrentHashMap<String, LinkedHashMap<String, ArrayList<LayerConfig>>> layerInfosByFile = null;
	/**
	 * Per file, merged point, line and area styles keyed as point_N, line_N or area_N, where N is
	 * the f_class value.
	 */
	private ConcurrentHashMap<String, HashMap<String, SymbolWithLabel>> stylesByFile = null;
	private LabelCollisionFilter labelFilter = null;					//文字标签碰撞过滤器

	/**
	 * 构造函数
	 * @param url 地图服务地址
	 * @param workDirectory 工作目录 
	 */
	public EzMapVMLayer(String url, String workDirectory)
	{
		super(url, workDirectory);
		// Created before initLayer runs, so the filter exists before any label query.
		labelFilter = new LabelCollisionFilter();
		initLayer();
	}
	
	@Override
	protected CopyOnWriteArrayList<Graphic> getVMGraphics(double xmin, double ymin, double xmax, double ymax, double resolution)
	{

		// These maps stay null when the working directory lists no entries, and stay empty when no
		// .vmp file loads completely; either way no vector graphics are produced.
		if (null == databases || databases.size() <= 0
			|| null == metaInfos || metaInfos.size() <= 0
			|| null == layerInfosByFile || layerInfosByFile.size() <= 0
			|| null == stylesByFile || stylesByFile.size() <=0)
			return null;

		CopyOnWriteArrayList<Graphic> graphics = null;
		
		// queryDynamic returns a list, possibly empty, whenever a map surface is attached, so the
		// later sources are consulted only when it returns null.
		graphics = this.queryDynamic(xmin, ymin, xmax, ymax, resolution);	//查询本地静态矢量图
		if (graphics != null)
			return graphics;
		
		graphics = this.queryTiled(xmin, ymin, xmax, ymax, resolution);		//查询墩片
		if (graphics != null)
			return graphics;
		
		//在线图
		graphics = this.queryOnlineGraphics(xmin, ymin, xmax, ymax, resolution);
		return graphics;
	}
	
	/**
	 * 获取所有标注图形
	 * 各个类型的标注之间进行碰撞检测和过滤
	 */
	@Override
	protected List<Graphic> getTexts(List<Graphic> graphics)
	{
		// Builds one point label per source graphic that carries a TextSymbol attribute. Graphics
		// without geometry, without that attribute or without coordinates yield no label.
		if (null == graphics)
			return null;
		
		Graphic text = null;
		
		Coordinate[] coord = null;
		Coordinate coo = null;
		String typeName = TextSymbol.class.getName();
		TextSymbol textSymbol = null;
		
		ArrayList<GraphicPair> texts = new ArrayList<GraphicPair>();
		CopyOnWriteArrayList<Graphic> allLabels = new CopyOnWriteArrayList<Graphic>();
		for (Graphic g : graphics)
		{
			if (g.getGeometry() == null)
				continue;
			
			//获取文字标注
			textSymbol = (TextSymbol) g.getAttributeValue(typeName);
			if (null == textSymbol)
				continue;
			
			//设置文字标注的位置
			coord = g.getGeometry().getCoordinates();
			if (null == coord || coord.length <= 0)
				continue;
			
			// The label is anchored at the first coordinate of the feature's geometry.
			coo = coord[0];
			text = new Graphic(new GeoPoint(coo.x, coo.y), textSymbol);
			String src = g.getName();
			String newName = null;
			// Names of ten or more characters are split over two lines at the rounded-up midpoint.
			// An 11-character name gives len 6, so six characters, a CRLF, then the last five; a
			// 10-character name splits five and five.
			if (src.length() >= 10){
				int len = (src.length() % 2 == 0 ? (src.length() / 2) : (src.length() / 2 + 1));
				newName = src.substring(0, len);
				newName += "\r\n";
				newName += src.substring(len);
			} else
				newName = src;
			// This changes the symbol object stored on the source graphic. readPointGraphics gives
			// every feature its own clone, so no other feature's label text is affected.
			textSymbol.setText(newName);
			// The label keeps the unsplit name, while only the displayed text carries the line
			// break.
			text.setName(src);
			text.setDescription(g.getDescription());
			allLabels.add(text);
			
			// Each label is paired with its source graphic so the collision filter can work with
			// both.
			texts.add(new GraphicPair(text, g));
		}
		
		return labelFilter.filter(texts, updateDC);
	}
	
	/**
     * 初始化图层
     */
    @Override
    protected void initLayer()
    {
    	// The full extent covers the whole WGS84 longitude and latitude range.
    	this.setDefaultSpatialReference(SpatialReference.create(SpatialReference.WKID_WGS84));
    	this.setFullExtent(new Envelope(-180, -90, 180, 90));
   		// The data files are loaded before super.initLayer runs, so the maps that getVMGraphics
   		// checks are already filled or left null at that point.
   		this.prepareStatic();
    	
    	// Opened only if getUrl returns a non-empty string.
    	this.openCacheDatabase();
    	super.initLayer();
    }
    
    /**
     * 从Sqlite数据库文件中读取图层配置信息
     * @param database Sqlite数据库文件句柄
     * @return 图层配置信息
     */
    private LinkedHashMap<String, ArrayList<LayerConfig>>
    readLayerInfos(SQLiteDatabase database)
    {
    	// Reads every layer_info row into a LayerConfig and groups the rows by table name. Returns
    	// null when the table has no rows, when every row is skipped, or when any exception
    	// occurs; the cursor is closed in every case.
    	Cursor cursor = null;
    	try {
	    	//查询所有图层配置信息
			String sql = "select * from [layer_info]";
			cursor = database.rawQuery(sql, null);
			if (false == cursor.moveToFirst())	//无记录
				return null;
			
			LayerConfig info = null;
			ArrayList<LayerConfig> infoGroup = null;
			LinkedHashMap<String, ArrayList<LayerConfig>> infos = null;		//图层配置信息
			int index = 0;
			String str = null;
			
			// A continue inside this do-while jumps to the moveToNext condition. A row that lacks
			// a column or has an empty name or table name is therefore skipped, and the loop goes
			// on with the next row.
			do {
				info = new LayerConfig();
				
				//图层名称
				index = cursor.getColumnIndex( "name");
				if (-1 == index)
					continue;
				str = cursor.getString(index);
				if (null == str)
					continue;
				if (str.length() <= 0)
					continue;
				info.setName(cursor.getString(index));
				
				//图层表名
				index = cursor.getColumnIndex( "tableName");
				if (-1 == index)
					continue;
				str = cursor.getString(index);
				if (null == str)
					continue;
				if (str.length() <= 0)
					continue;
				info.setTableName(cursor.getString(index));
				
				//可视性
				index = cursor.getColumnIndex( "visibility");
				if (index == -1)
					continue;
				info.setVisibility(cursor.getInt(index));
				
				//图层最小级别
				index = cursor.getColumnIndex("minLevel");
				if (-1 == index)
					continue;
				info.setMinLevel(cursor.getInt(index));
				
				//图层最大级别
				index = cursor.getColumnIndex( "maxLevel");
				if (-1 == index)
					continue;
				info.setMaxLevel(cursor.getInt(index));
				
				//图层几何类型
				index = cursor.getColumnIndex( "type");
				if (index == -1)
					continue;
				info.setType(cursor.getInt(index));
				
				//图层功能分类
				index = cursor.getColumnIndex( "f_class");
				if (index == -1)
					continue;
				info.setCategory(cursor.getInt(index));
				
				//将图层配置信息加入到按照表名分组的集合中
				if (null == infos)
					infos = new LinkedHashMap<String, ArrayList<LayerConfig>>();
				// LinkedHashMap keeps tables in first-seen order, and queryDynamic queries the
				// tables in that same order.
				infoGroup = infos.get(info.getTableName());
				if (infoGroup == null){
					infoGroup = new ArrayList<LayerConfig>();
					infos.put(info.getTableName(), infoGroup);
				}
				//将图层配置信息加入到集合中
				infoGroup.add(info);
			} while (cursor.moveToNext());
			
			// Stays null if no row passed every column check.
			return infos;
    	} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
    	
    	return null;
    }
    
    /**
     * 查询本地静态矢量图形
     * @param xmin 地图范围最小横坐标
     * @param ymin 地图范围最小纵坐标
     * @param xmax 地图范围最大横坐标
     * @param ymax 地图范围最大纵坐标
     * @param resolution 分辨率
     * @return 图形
     */
    private CopyOnWriteArrayList<Graphic>
    queryDynamic(double xmin, double ymin, double xmax, double ymax, double resolution)
    {
    	// Collects the point graphics that intersect the query rectangle from every loaded file
    	// and table whose level window contains the current zoom. Stops early on thread
    	// interruption. Returns an empty list when nothing matches, and returns null only when
    	// there is no map surface or current thread.
    	Thread currentThread = Thread.currentThread();
    	if (null == currentThread)
    		return null;
    	
    	MapSurfaceView mapSurface = this.getMapSurface();
    	if (null == mapSurface)
    		return null;
    	
    	Cursor articleCursor = null;
    	SQLiteDatabase database = null;
    	StringBuilder builder = new StringBuilder(100);
    	MetaInfo metaInfo = null;
    	HashMap<String, SymbolWithLabel> styles = null;
    	LinkedHashMap<String, ArrayList<LayerConfig>> layerInfos = null;
    	
    	Envelope queryEnvelope = new Envelope(xmin, ymin, xmax, ymax);		//查询矩形区域
    	Envelope layerEnvelope = new Envelope();								//图层范围
    	Set<String> keySet = databases.keySet();
    	
    	int minLevel = 0;							//图层最小显示级别
    	int maxLevel = 0;							//图层最大显示级别
    	int visibility = 0;							//图层可视性
    	int type = 0;								//矢量图形类型，点，线，面
    	
		ArrayList<Graphic> result = null;			//查询结果
		// The resolution is converted to a zoom level, and this value is compared against both the
		// file level ranges and the layer level ranges.
		float zoom = getMapSurface().resolutionToZoom(resolution);
		
		ArrayList<Integer> fClassList = new ArrayList<Integer>();
		ArrayList<LayerConfig> infoGroup = null;
		CopyOnWriteArrayList<Graphic> pictureMarkers = new CopyOnWriteArrayList<Graphic>();		//图形
		
long start = System.currentTimeMillis();
		// Iteration follows ConcurrentHashMap key order, not directory order, and this decides
		// which file can end the scan early at the containment check below.
		for (String key : keySet)
		{
			if (currentThread.isInterrupted())			//是否中断当前线程
				break;
			
			metaInfo = metaInfos.get(key);				//获取图层配置信息
			if (null == metaInfo)
				continue;

			//判断当前地图显示信息(比例尺)与图层是否匹配
			minLevel = metaInfo.getMinLevel();
			maxLevel = metaInfo.getMaxLevel();
			// The accepted window is minLevel <= zoom < maxLevel + 1. With levels 10 to 15, a zoom
			// of 15.7 passes because 15.7 - 15 = 0.7 < 1, while 16.0 fails and 9.9 fails.
			if (zoom < minLevel)
				continue;
			if (Float.compare( zoom - maxLevel, 1) < 0)
				;
			else
				continue;
			
			//地图范围与图层范围是否匹配或相交
			layerEnvelope.setxMin( metaInfo.getXmin());
			layerEnvelope.setyMin( metaInfo.getYmin());
			layerEnvelope.setxMax( metaInfo.getXmax());
			layerEnvelope.setyMax( metaInfo.getYmax());
			// layerEnvelope is one reused object, overwritten from each file's metadata before
			// this test.
			if (false == layerEnvelope.intersects( queryEnvelope))
				continue;
			
			//图层配置信息
			layerInfos = layerInfosByFile.get(key);
			if (null == layerInfos || layerInfos.size() <= 0)
				continue;
			
			//数据库文件
			database = databases.get(key);
			if (null == database || false == database.isOpen())
				continue;
			
			//样式
			styles = stylesByFile.get(key);
			if (null == styles || styles.size() <= 0)
				continue;
			
			// Each table is queried on its own, using only the feature classes that are visible at
			// this zoom.
			Set<String> tables = layerInfos.keySet();
			for(String strTable : tables)	//循环遍历各个图层下的各类要素
			{
				if (currentThread.isInterrupted())			//是否中断当前线程
					break;
				
				if (null == strTable || strTable.length() <= 0)
					continue;
				
				//获取当前表的配置信息
				infoGroup = layerInfos.get( strTable);
				if (null == infoGroup || infoGroup.size() <= 0)
					continue;
				
				// The list is reused for every table, so it must be cleared before each table's
				// configurations are checked.
				fClassList.clear();
				for (LayerConfig info : infoGroup)
				{
					//判断当前地图显示信息(比例尺)与图层配置信息是否匹配
					minLevel = info.getMinLevel();
					maxLevel = info.getMaxLevel();
					visibility = info.getVisibility();
					// type is set before the zoom and visibility checks, so the reader chosen
					// below follows the last configuration in the group even when that
					// configuration was filtered out.
					type = info.getType();
					if (zoom < minLevel)
						continue;
					if (Float.compare( zoom - maxLevel, 1) < 0)
						;
					else
						continue;
					// A visibility of 0 hides the class, and any other value shows it.
					if (visibility == 0)	//不显示
						continue;
					
					fClassList.add( info.getCategory());
				}
				
				// If no class qualifies for this table, no query is run for it.
				if (fClassList.size() <= 0)
					continue;

				//按照查询矩形范围和功能分类查询要素
				builder.delete( 0, builder.length());		//清空
				// The table name comes from layer_info and is bracket-quoted. A feature matches
				// when its extent overlaps the open rectangle (xmin, xmax) x (ymin, ymax).
				builder.append("select * from [");
				builder.append( strTable);
				builder.append("] where (xmin<");
				builder.append(xmax);
				builder.append(" and xmax>");
				builder.append(xmin);
				builder.append(" and ymin<");
				builder.append(ymax);
				builder.append(" and ymax>");
				builder.append(ymin);
				builder.append(") and (");
				
				int count = 0;
				// Classes 3 and 5 produce the clause (f_class=3 or f_class=5). A null entry is
				// skipped without adding an extra or.
				for (Integer fClass : fClassList)
				{
					if (null == fClass)
						continue;

					if (count > 0)
						builder.append(" or ");
					
					builder.append("f_class=");
					builder.append(fClass);
					
					count++;
				}
				builder.append(")");
				
				// The cursor is closed in the finally block below, whichever branch leaves the
				// block.
				articleCursor = database.rawQuery( builder.toString(), null);	//执行查询
				if (null == articleCursor)
					continue;
				
				try {
				// do-while(false) lets each continue leave this single pass early, once there are
				// no rows or once the reader returned nothing.
				do
				{
					//游标移动到首位置
					if (false == articleCursor.moveToFirst())
						continue;
					
					//构造矢量图形
					result = null;
					switch (type)
					{
					case 1:		//点	
						// The reader expects the cursor to be on its first row already, which the
						// moveToFirst call above ensures.
						result = this.readPointGraphics( articleCursor, styles);					
						break;
					case 2:		//线
						result = this.readLineGraphics( articleCursor, styles);
						break;
					case 3:		//面
						result = this.readAreaGraphics( articleCursor, styles);
						break;
					default:
						break;

					}
					
					if (null == result || result.size() <= 0)
						continue;
					
					pictureMarkers.addAll( result);
				} while(false);		//do
				
				} finally {
				if (null != articleCursor)
					articleCursor.close();
				}
			}
			// When one file's extent fully contains the view, no other file is scanned.
			if (layerEnvelope.contain(queryEnvelope))
				break;
		}
long end = System.currentTimeMillis();
// Logs the zoom, the elapsed milliseconds and the number of graphics found, for each query.
Log.d("FounderVMLayer getGraphicsFromLocal"
		, "zoom=" + zoom
			+ " TimeElapsed(ms) = " + (end - start)
			+ " graphics = " + pictureMarkers.size());
    	return pictureMarkers;
    }
    
    /**
     * 查询墩片矢量
     * @param xmin 地图范围最小横坐标
     * @param ymin 地图范围最小纵坐标
     * @param xmax 地图范围最大横坐标
     * @param ymax 地图范围最大纵坐标
     * @param resolution 分辨率
     * @return 图形
     */
    private CopyOnWriteArrayList<Graphic>
    queryTiled(double xmin, double ymin, double xmax, double ymax, double resolution)
    {
    	if (cacheDatabase != null && cacheDatabase.isOpen())
    	{
    	} else
    		return null;
    	
    	return null;
    }
    
    /**
     * 查询在线矢量图形(离线不支持)
     * @param xmin 地图范围最小横坐标
     * @param ymin 地图范围最小纵坐标
     * @param xmax 地图范围最大横坐标
     * @param ymax 地图范围最大纵坐标
     * @param resolution 分辨率
     * @return 图形
     */
    private CopyOnWriteArrayList<Graphic>
    queryOnlineGraphics(double xmin, double ymin, double xmax, double ymax, double resolution)
    {
    	return null;
    }
    
    /**
     * 从Sqlite数据库文件中读取图层样式
     * @param database Sqlite数据库文件句柄
     * @return 图层样式
     */
    private HashMap<String, SymbolWithLabel>
    readStyles(SQLiteDatabase database)
    {
    	Cursor cursor = null;
    	
    	try 
    	{
			// 文字样式
			HashMap<String, TextSymbol> textSymbols = this.readTextStyles(database);
			
			// 样式
			HashMap<String, SymbolWithLabel> styles = new HashMap<String, SymbolWithLabel>();	// 样式集合
			// The three kinds use distinct key prefixes, so putAll never lets one kind overwrite
			// another. Any kind that returns null simply adds nothing.
			HashMap<String, SymbolWithLabel> processor = null;								// 样式集合指针
						
			//点类型样式集合
			processor = this.readPointStyles(database, textSymbols);
			if (processor != null)
				styles.putAll(processor);
			
			//线类型样式集合
			processor = this.readLineStyles(database, textSymbols);
			if (processor != null)
				styles.putAll(processor);
			
			//面类型样式集合
			processor = this.readAreaStyles(database, textSymbols);
			if (processor != null)
				styles.putAll(processor);
			
			// May be empty, and prepareStatic drops a file whose style map is empty.
			return styles;
    	} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
    	
    	return null;
    }
    
	/**
	 * 从数据库文件中读取所有文字标注样式
	 * @param database 数据库句柄
	 * @return 文字标注样式集合
	 */
    private HashMap<String, TextSymbol> readTextStyles(SQLiteDatabase database)
    {
    	HashMap<String, TextSymbol> textSymbols = null;
    	
    	//获取所有文字标注样式
    	String sql = "select * from [text_styles]";
    	// Each row becomes a TextSymbol keyed as text_N by its f_class. Returns null when the
    	// table has no rows.
    	Cursor cursor = database.rawQuery(sql, null);
    	try {
    	if (null == cursor || false == cursor.moveToFirst())
    		return null;
    	
    	//循环读取所有文字标注样式
    	TextSymbol simpleText = null;
    	int index = 0;
    	do
    	{
    		//创建文字标注样式
    		simpleText = new TextSymbol(null, 0, 0, null);
    		
    		//设置文字大小
    		index = cursor.getColumnIndex("size");
    		// A missing size, color, bgcolor or familyName column skips the row, because continue
    		// advances to the next row.
    		if (index == -1)	//无效列
    			continue;
    		simpleText.setSize( cursor.getInt(index));
    		
    		//设置文字颜色
    		index = cursor.getColumnIndex("color");
    		if (index == -1)	//无效列
    			continue;
    		// A colour string that fails to parse is caught, leaving the symbol's default colour
    		// while the row is still used.
    		try {
    			simpleText.setColor( Color.parseColor( cursor.getString( index)));
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    		
    		//设置文字背景颜色
    		index = cursor.getColumnIndex("bgcolor");
    		if (index == -1)	//无效列
    			continue;
    		try {
    			simpleText.setBgColor( Color.parseColor( cursor.getString( index)));
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    		
    		//设置文字样式名称
    		index = cursor.getColumnIndex("familyName");
    		if (index == -1)	//无效列
    			continue;
    		// The family name is passed to Typeface.create with normal style.
    		simpleText.setTypeface( Typeface.create( cursor.getString(index), Typeface.NORMAL));
    		
    		//设置文字标注样式和功能类别的映射关系
    		if (null == textSymbols)
    			textSymbols = new HashMap<String, TextSymbol>();
    		// The map is created before this check, so rows without an f_class column can leave an
    		// empty map. A later row with the same f_class replaces an earlier one.
    		index = cursor.getColumnIndex("f_class");
    		if (index != -1)
    		{
    			textSymbols.put( "text_" + cursor.getInt(index), simpleText);
    		}
    	} while(cursor.moveToNext());
    	
		return textSymbols;
    	} finally {
    		if (cursor != null)
    			cursor.close();
    	}
    }
    
    /**
     * 从数据库文件中读取所有点矢量标注样式
     * @param database 数据库句柄
     * @param textSymbols 文字标注样式集合
     * @return 点类型样式集合
     */
    private HashMap<String, SymbolWithLabel> readPointStyles(SQLiteDatabase database, 
     												HashMap<String, TextSymbol> textSymbols)
    {
    	//获取所有点类型样式
    	String sql = "select * from [point_styles]";
    	// Each row needs an image blob that decodes to a bitmap; rows without one are skipped. The
    	// textStyle value N is looked up as text_N, and the result is stored as point_N under the
    	// row's f_class.
    	Cursor cursor = database.rawQuery(sql, null);
    	try {
    	if (null == cursor || false == cursor.moveToFirst())
    		return null;
    	
    	//循环读取所有图形样式
		PictureMarkerSymbol graphicSymbol = null;
		TextSymbol simpleText = null;
		HashMap<String, SymbolWithLabel> ptStyles = null;				//点类型样式集合
    	SymbolWithLabel ptStyle = null;
    	BitmapDescriptor mapIcon = null;
    	
    	int index = 0;
    	do
    	{
        	//获取点类型样式对应的图片
    		index = cursor.getColumnIndex("image");
    		if (index == -1)	//无效列
    			continue;
    		byte[] bt = cursor.getBlob(index);
    		if (null == bt)
    			continue;
    		// BitmapFactory returns null for bytes it cannot decode, so such rows produce no
    		// style.
    		Bitmap bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
    		if (null == bitmap)
    			continue;
    		
    		//创建图形样式
    		mapIcon = BitmapDescriptorFactory.fromBitmap( bitmap);
    		graphicSymbol = new PictureMarkerSymbol( mapIcon);
    		
    		//获取文字标注样式
    		index = cursor.getColumnIndex("textStyle");
    		if (index == -1)	//无效列
    			continue;
    		// The label style is optional; a missing text map or unknown key leaves textSymbol
    		// null, and those features get no label.
    		if (textSymbols != null)
    			simpleText = textSymbols.get( "text_" + cursor.getInt(index));
    		else
    			simpleText = null;	
    		
     		//创建图形及其标注样式
    		ptStyle = new SymbolWithLabel();
    		ptStyle.symbol = graphicSymbol;
    		ptStyle.textSymbol = simpleText;
    		
    		//创建类型和样式的映射
    		if (null == ptStyles)
    			ptStyles = new HashMap<String, SymbolWithLabel>();
    		index = cursor.getColumnIndex( "f_class");
    		if (index != -1)
    			ptStyles.put( "point_" + cursor.getInt( index), ptStyle);
    	} while(cursor.moveToNext());
    	
		return ptStyles;
    	} finally {
    		if (cursor != null)
    			cursor.close();
    	}
    }
    
    /**
     * 从数据库文件中读取所有线矢量标注样式
     * @param database 数据库句柄
     * @param textSymbols 文字标注样式集合
     * @return 线类型样式集合
     */
    private HashMap<String, SymbolWithLabel> readLineStyles(SQLiteDatabase database, 
    		HashMap<String, TextSymbol> textSymbols)
		{
			//获取所有线类型样式
			String sql = "select * from [line_styles]";
			Cursor cursor = database.rawQuery(sql, null);
			try {
			if (null == cursor || false == cursor.moveToFirst())
				return null;
			
			//循环读取所有图形样式
			SimpleLineSymbol graphicSymbol = null;
			TextSymbol simpleText = null;
			HashMap<String, SymbolWithLabel> ptStyles = null;				//线类型样式集合
			SymbolWithLabel ptStyle = null;
			
			int index = 0;
			do
			{
				//创建标注样式
				graphicSymbol = new SimpleLineSymbol(Color.TRANSPARENT, 1);
				
				//设置线宽
				index = cursor.getColumnIndex("width");
				if (index == -1)	//无效列
					continue;
				graphicSymbol.setWidth( cursor.getInt( index));
				
				//设置图形颜色
				try 
				{
		    		// This continue sits inside the try but still skips the row, while a colour
		    		// parse failure is silently caught and the row is kept.
		    		index = cursor.getColumnIndex("color");
		    		if (index == -1)	//无效列
		    			continue;
					graphicSymbol.setColor(Color.parseColor(cursor.getString(index)));
				} catch (Exception e) {
				}
				
				//获取文字标注样式
				index = cursor.getColumnIndex("textStyle");
				if (index == -1)	//无效列
					continue;
				if (textSymbols != null)
					simpleText = textSymbols.get( "text_" + cursor.getInt(index));
				else
					simpleText = null;	
				
				//创建图形及其标注样式
				ptStyle = new SymbolWithLabel();
				ptStyle.symbol = graphicSymbol;
				ptStyle.textSymbol = simpleText;
				
				//创建类型和样式的映射
				if (null == ptStyles)
					ptStyles = new HashMap<String, SymbolWithLabel>();
				// Stored as line_N, which keeps it separate from point and area keys in the merged
				// map.
				index = cursor.getColumnIndex("f_class");
				if (index != -1)
					ptStyles.put( "line_" + cursor.getInt( index), ptStyle);
			} while(cursor.moveToNext());
			
			return ptStyles;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
    
    /**
     * 从数据库文件中读取所有面矢量标注样式
     * @param database 数据库句柄
     * @param textSymbols 文字标注样式集合
     * @return 面类型样式集合
     */
    private HashMap<String, SymbolWithLabel> readAreaStyles(SQLiteDatabase database, 
 												HashMap<String, TextSymbol> textSymbols)
	{
		//获取所有面类型样式
		String sql = "select * from [area_styles]";
		Cursor cursor = database.rawQuery(sql, null);
		try {
		if (null == cursor || false == cursor.moveToFirst())
			return null;
		
		//循环读取所有图形样式
		SimpleFillSymbol graphicSymbol = null;
		SimpleLineSymbol outline = null;
		TextSymbol simpleText = null;
		HashMap<String, SymbolWithLabel> ptStyles = null;				//面类型样式集合
		SymbolWithLabel ptStyle = null;
		
		int index = 0;
		do
		{
			//创建图形样式
			graphicSymbol = new SimpleFillSymbol(Color.TRANSPARENT);
			
			//设置图形颜色
			try 
			{
	    		index = cursor.getColumnIndex("color");
	    		if (index == -1)	//无效列
	    			continue;
				graphicSymbol.setColor(Color.parseColor(cursor.getString(index)));
			} catch (Exception e) {
			}
			
			//创建面要素的边界样式
			outline = new SimpleLineSymbol(Color.TRANSPARENT, 0);
			try {
				index = cursor.getColumnIndex( "strokeColor");
				if (index == -1)	//无效列
					continue;				
				outline.setColor(Color.parseColor(cursor.getString(index)));
			} catch (Exception e) {				
			}
			
			//设置面要素的边界样式线宽
			index = cursor.getColumnIndex( "strokeWidth");
			if (index == -1)	//无效列
				continue;
			outline.setWidth(cursor.getInt(index));
			
			//设置面要素的边界样式
			graphicSymbol.setOutline(outline);
			
			//获取文字标注样式
			index = cursor.getColumnIndex( "textStyle");
			if (index == -1)	//无效列
				continue;
			if (textSymbols != null)
				simpleText = textSymbols.get( "text_" + cursor.getInt(index));
			else
				simpleText = null;	
			
			//创建图形及其标注样式
			ptStyle = new SymbolWithLabel();
			ptStyle.symbol = graphicSymbol;
			ptStyle.textSymbol = simpleText;
			
			//创建类型和样式的映射
			if (null == ptStyles)
				ptStyles = new HashMap<String, SymbolWithLabel>();
			// Stored as area_N under the row's f_class.
			index = cursor.getColumnIndex("f_class");
			if (index != -1)
				ptStyles.put( "area_" + cursor.getInt( index), ptStyle);
		} while(cursor.moveToNext());
		
		return ptStyles;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
    
    /**
     * 遍历静态文件夹下的数据库文件，并集中管理这些数据库文件
     */
    private void prepareStatic()
    {
		// A directory with no entries, or a path that is not a directory, returns before the maps
		// are created, so the maps stay null.
		File file = new File(workDirectory);
    	String name = null;
    	File[] subfiles = file.listFiles();
    	if (null == subfiles || subfiles.length <= 0)
    		return;
    	
		databases = new ConcurrentHashMap<String, SQLiteDatabase>();
    	metaInfos = new ConcurrentHashMap<String, MetaInfo>();
    	layerInfosByFile = new ConcurrentHashMap<String, LinkedHashMap<String, ArrayList<LayerConfig>>>();
    	stylesByFile = new ConcurrentHashMap<String, HashMap<String, SymbolWithLabel>>();
    	SQLiteDatabase database = null;
    	MetaInfo metaInfo = null;
    	HashMap<String, SymbolWithLabel> styles = null;
    	LinkedHashMap<String, ArrayList<LayerConfig>> layerInfo = null;
    	
    	//遍历静态文件夹下的数据库文件
		for (File subfile : subfiles)
		{
			if (subfile.isFile())
			{
				name = subfile.getName();
				// Only regular files whose names end in .vmp are opened, and they are opened
				// read-only.
				if (name.endsWith(".vmp"))
				{
					try {
						database = SQLiteDatabase.openDatabase(subfile.getAbsolutePath(),
								null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					if (null == database)
						continue;
					
					//加载metainfo
					metaInfo = MetaInfo.load(database);
					// Each failed load step closes the database before moving on, so only
					// registered files remain open.
					if (null == metaInfo)
					{
						database.close();
						continue;
					}
					
					//加载图层信息
					layerInfo = this.readLayerInfos(database);
					if (null == layerInfo || layerInfo.size() <= 0)
					{
						database.close();
						continue;
					}
					
					//加载图层样式
					styles = this.readStyles(database);
					if (null == styles || styles.size() <= 0)
					{
						database.close();
						continue;
					}
					
					//创建离线图层文件的集合(静态离线矢量图)
					databases.put( name, database);
					metaInfos.put( name, metaInfo);
					layerInfosByFile.put( name, layerInfo);
					stylesByFile.put( name, styles);		
				}
			}
		}
    }
    
    /**
     * 打开墩片文件
     */
    private void 
    openCacheDatabase()
    {
    	// The cache file is opened only when the layer URL is set; otherwise cacheDatabase stays
    	// null.
    	String strUrl = getUrl();
    	if (null == strUrl || strUrl.length() <= 0)
    		return;
    	
		// The cache file lives directly in the working directory under a fixed name.
		String fileName = workDirectory + File.separator + "vmp.cache";
		cacheDatabase = SQLiteDatabase.openDatabase(fileName, null, 268435477);
    }
    
    /**
     * 从指针中读取Point图层要素的矢量信息
     * @param cursor 游标
     * @param styles 图层样式
     * @return 点图层要素的矢量信息
     */
    private ArrayList<Graphic> readPointGraphics(Cursor cursor, HashMap<String, SymbolWithLabel> styles)
    {
		// Reads point features from the cursor's current row onward, so the caller must have moved
		// the cursor to the first row. Each feature becomes a picture marker at (xmin, ymin); its
		// title is used as both name and description.
		int index = 0;
		double xmin = 0;
		double ymin = 0;
		String text = null;
		int fClass = 0;
		byte[] bt = null;
		PictureMarkerSymbol graphicSymbol = null;
		TextSymbol textSymbol = null;
		SymbolWithLabel symbolWithLabel = null;
		Graphic pictureMarker = null;
		ArrayList<Graphic> pictureMarkers = new ArrayList<Graphic>(cursor.getCount());
		
		do
		{
			//获取点的x坐标
			index = cursor.getColumnIndex("xmin");
			// A row without xmin, ymin, title or f_class, or with a null title, is skipped.
			if (index == -1)				//查询数据表中是否有当前字段
				continue;
			xmin = cursor.getDouble(index);

			//获取点的y坐标
			index = cursor.getColumnIndex("ymin");
			if (index == -1)				//查询数据表中是否有此字段
				continue;
			ymin = cursor.getDouble(index);

			//获取文字标注字段
			index = cursor.getColumnIndex("title");			//查询数据表中是否有此字段
			if (index == -1)
				continue;
			bt = cursor.getBlob(index);
			if (null == bt)
				continue;
			try {
				// The title column holds GBK-encoded bytes, not a text value.
				text = new String(bt, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			//获取功能分类
			index = cursor.getColumnIndex("f_class");
			if (index == -1)
				continue;
			fClass = cursor.getInt(index);
			
			//获取要素对应的样式
			symbolWithLabel = styles.get( "point_" + fClass);
			if (null == symbolWithLabel)
				continue;
			graphicSymbol = (PictureMarkerSymbol) symbolWithLabel.symbol;
			if (null == graphicSymbol || graphicSymbol.getPicture() == null)
				continue;
			
			//创建要素
			pictureMarker = new Graphic(new GeoPoint(xmin, ymin), graphicSymbol);
			pictureMarker.setName(text);
			pictureMarker.setDescription(text);
			
			//创建文字标注
			if (symbolWithLabel.textSymbol != null) {
				// The shared style is cloned so that each feature's text can be set on its own
				// copy, and getTexts later edits that copy in place.
				textSymbol = (TextSymbol) symbolWithLabel.textSymbol.clone();
				textSymbol.setText(text);
				pictureMarker.setAttributeValue(TextSymbol.class.getName(), textSymbol);
			}
			pictureMarkers.add(pictureMarker);
		} while(cursor.moveToNext());
		
		return pictureMarkers;
    }
    
    /**
     * 从指针中读取Line图层要素的矢量信息
     * @param cursor 游标
     * @param styles 图层样式
     * @return 线图层要素的矢量信息
     */
    private ArrayList<Graphic> readLineGraphics(Cursor cursor, HashMap<String, SymbolWithLabel> styles)
    {
    	return null;
    }
    
    /**
     * 从指针中读取Area图层要素的矢量信息
     * @param cursor 游标
     * @param styles 图层样式
     * @return 面图层要素的矢量信息
     */
    private ArrayList<Graphic> readAreaGraphics(Cursor cursor, HashMap<String, SymbolWithLabel> styles)
    {
    	return null;
    }
}
