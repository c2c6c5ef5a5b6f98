/*
 * Supplies map tiles from three sources in turn: local offline tile files, an application-level
 * SQLite cache, and a WMTS server queried with GetTile. The constructor prepares a work directory
 * and runs initLayer. initLayer opens every usable .tmp tile file with its metadata, opens or
 * creates the cache database, installs a fixed 30-level tile grid, then fills in any missing
 * spatial reference and full extent. getTileFromLocal maps a tile to its ground box and picks a
 * file whose level range and extent cover it. Downloads use URLs built by tileKey, and updateCache
 * stores them in per-level tables that getTileFromCache reads back.
 */
package com.zaltetia.android.maps.v3.layers.ogc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.zaltetia.android.maps.v3.EzMap;
import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.geometry.SpatialReference;
import com.zaltetia.android.maps.v3.layers.MetaInfo;
import com.zaltetia.android.maps.v3.layers.TiledLayer;
import com.zaltetia.android.maps.v3.task.TaskListener;
import com.zaltetia.android.maps.v3.task.capabilities.Capabilities;
import com.zaltetia.android.maps.v3.util.BytesLoader;
import com.zaltetia.android.maps.v3.util.MapUtils;
import com.zaltetia.android.maps.v3.utils.IOUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 
 * 通过OGC WMTS协议访问在线地图
 * 
 */
public final class WMTSLayer extends TiledLayer
{
	/**
	 * Read only by CapabilitiesListener, which takes the capabilities result from it.
	 */
	private Future<Object> capabilitiesFuture;

	private WMTSLayerInfo layerInfo;

	private String cacheDirectory;

	private String cacheFileName; // 本地缓存数据库名称

	/**
	 * Offline tile files keyed by file name. Both this map and cacheMetaInfos stay null if the
	 * work directory has no files.
	 */
	private ConcurrentHashMap<String, SQLiteDatabase> cacheDatabases;

	private ConcurrentHashMap<String, MetaInfo> cacheMetaInfos;

	/**
	 * Read-write cache database holding downloaded tiles, one table per level.
	 */
	protected SQLiteDatabase cachedData;

	public WMTSLayer(String url, WMTSLayerInfo layerInfo)
	{
		this(url, layerInfo, null, null, null, null);
	}

	public WMTSLayer(String url, WMTSLayerInfo layerInfo, String cache, String workDirectory)
	{
		this(url, layerInfo, null, null, cache, workDirectory);
	}

	public WMTSLayer(String url, WMTSLayerInfo layerInfo, SpatialReference sr, Envelope fullExtent)
	{
		this(url, layerInfo, sr, fullExtent, null, null);
	}

	public WMTSLayer(String url, WMTSLayerInfo layerInfo, SpatialReference sr, Envelope fullExtent, String cache, String workDirectory)
	{
		super(url);

		capabilitiesFuture = null;
		this.layerInfo = null;
		cacheDirectory = null;
		cacheFileName = null;
		cacheDatabases = null;
		cacheMetaInfos = null;
		cachedData = null;

		this.layerInfo = layerInfo;

		cacheFileName = cache;

		// Without a work directory, a fixed folder under external storage is used and created; a
		// given directory is created only if it is missing.
		if (workDirectory == null)
		{
			File dir = Environment.getExternalStorageDirectory();
			workDirectory = dir.getAbsolutePath() + File.separator + "EzMap";
			dir = new File(workDirectory);
			dir.mkdirs();
		}
		else
		{
			File dir = new File(workDirectory);
			if (!dir.exists())
				dir.mkdirs();
		}
		cacheDirectory = workDirectory;

		// Both are set before initLayer, which fills in defaults only where they are still null.
		setDefaultSpatialReference(sr);
		setFullExtent(fullExtent);

		initLayer();
	}

	public WMTSLayerInfo getLayerInfo()
	{
		return layerInfo;
	}

	@Override
	public void setTileInfo(TileInfo tileInfo)
	{
		super.setTileInfo(tileInfo);
	}

	/*
	 * 从以下地方获取瓦片
	 * 1.本地切片文件
	 * 2.应用级数据库中的缓存
	 * 3.通过WMTS协议从在线服务器下载
	 */
	@Deprecated
	protected byte[] getTile(int level, int col, int row)
	{
		// Offline files win over the cache. Only a download, not a cache or local hit, is written
		// back to the cache.
		byte[] tile = null;

		// 优先从本地切片文件读取
		tile = getTileFromLocal(level, col, row);
		if (tile != null)
			return tile;

		tile = getTileFromCache(level, col, row);
		if (tile != null)
			return tile;

		tile = getTileFromInternet(level, col, row);
		if (tile != null)
			updateCache(level, col, row, tile);

		return tile;
	}

	@Override
	protected void initLayer()
	{
		// 打开所有本地离线切片
		openCacheDatabases();

		openCachedData();

		// 设置瓦片信息
		initTileInfo();

		SpatialReference sr = getDefaultSpatialReference();
		if (sr == null)
		{
			sr = SpatialReference.create(SpatialReference.WKID_WGS84);
			setDefaultSpatialReference(sr);
		}

		// A full extent passed to the constructor is kept; only a missing one becomes the
		// reference's pannable extent.
		if (getFullExtent() == null)
			setFullExtent(sr.getPannableExtent());

		super.initLayer();
	}

	// 打开所有本地离线切片
	private void openCacheDatabases()
	{
		// A missing or empty directory returns before the maps are created, so getTileFromLocal
		// later returns null.
		File dir = new File(cacheDirectory);
		File files[] = dir.listFiles();
		if ((files == null) || (files.length <= 0))
			return;

		cacheDatabases = new ConcurrentHashMap<String, SQLiteDatabase>();
		cacheMetaInfos = new ConcurrentHashMap<String, MetaInfo>();

		String name = null;
		SQLiteDatabase db = null;
		MetaInfo metaInfo = null;
		for (File file : files)
		{
			if (false == file.isFile())
				continue;

			name = file.getName();
			// Only regular files ending in .tmp are treated as offline tile files.
			if (false == name.endsWith(".tmp"))
				continue;

			// 检查是否还存在meta_info表
			db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, 21);
			// Files without a meta_info table, or whose metadata fails to load, are closed and
			// skipped. As a result, every stored database has a MetaInfo under the same file name.
			if ((db != null) && (false == MapUtils.tableExists(db, "meta_info")))
			{
				db.close();
				continue;
			}

			// 加载图层元信息
			metaInfo = MetaInfo.load(db);
			if (metaInfo == null)
			{
				db.close();
				continue;
			}

			cacheDatabases.put(name, db);
			cacheMetaInfos.put(name, metaInfo);
		}
	}

	private void openCachedData()
	{
		// 未指定缓存的文件名，或指定的文件名不可用
		if ((cacheFileName == null) || (cacheFileName.length() <= 0))
		{
			// Without a usable cache name, one is derived from the URL's hash: a hash of -123
			// gives 123.cache, and an empty URL gives tmp.cache. The same URL therefore reuses the
			// same file.
			String url = getUrl();
			if ((url == null) || (url.length() <= 0))
				cacheFileName = "tmp.cache";
			else
				cacheFileName = String.valueOf(Math.abs(url.hashCode())) + ".cache";
		}
		String cachePath = cacheDirectory + File.separator + cacheFileName;

		// Created if absent and opened read-write so updateCache can add tables and rows.
		cachedData = SQLiteDatabase.openDatabase(cachePath, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE
				| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	private void initTileInfo()
	{
		// Builds 30 levels, each halving the previous resolution and scale: resolution 1.40625 at
		// level 0, 0.703125 at level 1, 0.3515625 at level 2.
		int levelCount = 30;
		double[] scale = new double[levelCount];
		double[] res = new double[levelCount];
		double s = 2.95829344E08;
		double r = 1.40625;
		for (int level = 0; level < levelCount; level++)
		{
			res[level] = r / Math.pow(2, level);
			scale[level] = s / Math.pow(2, level);
		}

		TileInfo tileInfo = new TileInfo(-180, 90, scale, res, levelCount, 96, 256, 256);
		setTileInfo(tileInfo);
	}

	// 从本地缓存中获取指定的瓦片
	@Override
	protected byte[] getTileFromCache(int level, int col, int row)
	{
		// Returns null when the cache is absent or closed, when the level has no table yet, when
		// no row matches col and row, or on any query exception.
		if (cachedData == null)
			return null;

		// 数据缓存数据库未打开
		if (!cachedData.isOpen())
			return null;

		Cursor cur = null;
		StringBuilder table = new StringBuilder(20);
		table.append("map_");
		table.append(level);
		String tableName = table.toString();
		if (false == MapUtils.tableExists(cachedData, tableName))
			return null;

		try
		{
			StringBuilder sql = new StringBuilder(100);
			// The table name is bracket-quoted, as in the create statement in updateCache.
			sql.append("select data from [").append(tableName);
			sql.append("] where col=").append(col);
			sql.append(" and row=").append(row);

			cur = cachedData.rawQuery(sql.toString(), null);
			if (cur == null)
				return null;

			if (!cur.moveToFirst())
				return null;

			int index = cur.getColumnIndex("data");
			if (index == -1)
				return null;

			return cur.getBlob(index);
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cur != null)
				cur.close();
		}

		return null;
	}

	// 从本地离线切片文件中获取指定的瓦片
	@Override
	protected byte[] getTileFromLocal(int level, int col, int row)
	{
		// Needs an attached map surface, tile info and at least one opened offline file; otherwise
		// returns null.
		MapSurfaceView mapSurface = getMapSurface();
		if (mapSurface == null)
			return null;

		TileInfo tileInfo = getTileInfo();
		if (tileInfo == null)
			return null;

		if ((cacheDatabases == null) || (cacheDatabases.size() <= 0) || (cacheMetaInfos == null) || (cacheMetaInfos.size() <= 0))
			return null;

		// 计算需要获取数据的空间范围
		double resolution = tileInfo.getResolution(level);
		double span_x = resolution * tileInfo.getTileWidth();
		double span_y = resolution * tileInfo .getTileHeight();
		// Rows count down from the origin's top edge. Example: with a span of 10 on both axes and
		// origin (-180, 90), col 2 row 0 covers x -160 to -150 and y 80 to 90.
		double xmin = col * span_x + tileInfo.getOriginx();
		double ymin = tileInfo.getOriginy() - (row + 1) * span_y;
		double xmax = xmin + span_x;
		double ymax = ymin + span_y;
		Envelope queryEnv = new Envelope(xmin, ymin, xmax, ymax);

		// 根据数据范围依次检查所有本地离线切片数据文件
		Envelope layerEnv = new Envelope();
		SQLiteDatabase db = null;
		MetaInfo metaInfo = null;
		Set<String> keys = cacheDatabases.keySet();
		int minLevel = 0;
		int maxLevel = 0;
		for (String key : keys)
		{
			metaInfo = cacheMetaInfos.get(key);
			if (metaInfo == null)
				continue;

			// 判断当前请求一本切片文件是否为指定层次级别
			minLevel = metaInfo.getMinLevel();
			maxLevel = metaInfo.getMaxLevel();
			if ((level < minLevel) || (level > maxLevel))
				continue;

			// 判断图层范围与下载数据的范围是否相交
			layerEnv.setxMin(metaInfo.getXmin());
			layerEnv.setyMin(metaInfo.getYmin());
			layerEnv.setxMax(metaInfo.getXmax());
			layerEnv.setyMax(metaInfo.getYmax());
			if (false == layerEnv.intersects(queryEnv))
				continue;

			// The first open file that passes both checks decides the result, even if its table
			// lacks the tile. Which file comes first follows ConcurrentHashMap iteration order.
			db = cacheDatabases.get(key);

			// 如果当前图层范围内有数据，则用当前图层的数据
			if ((db != null) && db.isOpen())
				return getTileFromDatabase(db, level, col, row);
		}

		return null;
	}

	private byte[] getTileFromDatabase(SQLiteDatabase db, int level, int col, int row)
	{
		StringBuilder table = new StringBuilder(20);
		StringBuilder sql = new StringBuilder(100);
		Cursor cursor = null;
		try
		{
			// 检查表格是否存在
			table.append("map_").append(level);
			String tableName = table.toString();
			if (false == MapUtils.tableExists(db, tableName))
				return null;

			// 查询并获取数据
			sql.append("select data from ").append(tableName);
			sql.append(" where col=").append(col);
			sql.append(" and row=").append(row);
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor == null)
				return null;

			if (!cursor.moveToFirst())
				return null;

			int index = cursor.getColumnIndex("data");
			if (index == -1)
				return null;

			byte[] data = cursor.getBlob(index);
			if ((data == null) || (data.length <= 0))
				return null;

			return data;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return null;
	}

	// 从在线获取服务器指定的瓦片
	@Override
	protected byte[] getTileFromInternet(int level, int col, int row)
	{
		// The URL serves as both log text and download address; a missing layer info or base URL
		// yields null and no request.
		String url = tileKey(level, col, row);
		if ((url == null) || (url.length() <= 0))
			return null;

		Log.d(getClass().getName(), "getTileFromInternet: " + url);
		return BytesLoader.download(url);
	}

	private String tileKey(int level, int col, int row)
	{
		String baseUrl = getUrl();

		if ((layerInfo == null) || (baseUrl == null) || (baseUrl.length() <= 0))
			return null;

		boolean endsWithQuestionMark = false;
		if (baseUrl.endsWith("?"))
			endsWithQuestionMark = true;

		StringBuilder tileUrl = new StringBuilder(500);
		tileUrl.delete(0, tileUrl.length());
		tileUrl.append(baseUrl);
		// A base URL ending in ? takes parameters directly; otherwise IOUtils.querySeparator
		// supplies the joiner.
		if (false == endsWithQuestionMark)
			tileUrl.append(IOUtils.querySeparator(baseUrl));
		tileUrl.append("service=").append(layerInfo.getService());
		tileUrl.append("&request=GetTile");
		tileUrl.append("&version=").append(layerInfo.getVersion());
		tileUrl.append("&layer=").append(layerInfo.getLayerName());
		tileUrl.append("&style=").append(layerInfo.getStyle());
		tileUrl.append("&format=").append(layerInfo.getFormat());
		tileUrl.append("&TileMatrixSet=").append(layerInfo.getTileMatrixSet());
		tileUrl.append("&TileCol=").append(col);
		tileUrl.append("&TileRow=").append(row);
		// The level number is sent as the TileMatrix identifier, and col and row are sent
		// unchanged.
		tileUrl.append("&TileMatrix=").append(level);

		Map<String, String> options = layerInfo.getExtras();
		if ((options != null) && (options.size() > 0))
		{
			Set<String> keys = options.keySet();
			for (String key : keys)
			{
				// Extras are appended unencoded after the fixed parameters, in map iteration
				// order.
				tileUrl.append("&").append(key).append("=").append(options.get(key));
			}
		}

		return tileUrl.toString();
	}

	/**
	 * Synchronized, so calls from different threads run one at a time. replace overwrites an
	 * existing tile through the (col, row) primary key. Any exception is swallowed, and the tile
	 * is simply not cached.
	 */
	@Override
	protected synchronized void updateCache(int level, int col, int row, byte[] data)
	{
		if (cachedData == null)
			return;

		try
		{
			// 数据缓存数据库未打开
			if (!cachedData.isOpen())
				return;

			StringBuilder table = new StringBuilder(20);
			table.append("map_");
			table.append(level);
			String tableName = table.toString();
			// A level's table is created when its first tile is stored.
			if (false == MapUtils.tableExists(cachedData, tableName))
				cachedData.execSQL("create table if not exists [" + tableName + "](col long, row long,data blob,primary key(col, row))");

			ContentValues values = new ContentValues();
			values.put("col", Integer.valueOf(col));
			values.put("row", Integer.valueOf(row));
			values.put("data", data);
			cachedData.replace(tableName, null, values);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Every branch ends by calling TiledLayer's initLayer directly, bypassing this class's
	 * override, so the databases and tile grid are not reopened; only the status set before that
	 * call differs.
	 */
	private class CapabilitiesListener implements TaskListener
	{
		@Override
		public void onStatus(short code, Object params)
		{
			// Any code other than STATUS_OK marks initialisation failed, but base initialisation
			// still runs.
			if (code != STATUS_OK)
			{
				setStatus(EzMap.OnStatusChangeListener.STATUS.INITIALIZATION_FAILED);
				WMTSLayer.super.initLayer();
				return;
			}

			try
			{
				// Reached only with STATUS_OK. A null result, or a failed or interrupted wait,
				// marks initialization failed.
				Capabilities capabilities = (Capabilities) capabilitiesFuture.get();
				if (capabilities == null)
				{
					setStatus(EzMap.OnStatusChangeListener.STATUS.INITIALIZATION_FAILED);
					WMTSLayer.super.initLayer();
					return;
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// Restores the interrupt flag, which is cleared when InterruptedException is
				// thrown, so callers can still see it.
				Thread.currentThread().interrupt();
				setStatus(EzMap.OnStatusChangeListener.STATUS.INITIALIZATION_FAILED);
				WMTSLayer.super.initLayer();
				return;
			}
			catch (ExecutionException e)
			{
				e.printStackTrace();
				setStatus(EzMap.OnStatusChangeListener.STATUS.INITIALIZATION_FAILED);
				WMTSLayer.super.initLayer();
				return;
			}

			setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADED);
			WMTSLayer.super.initLayer();
		}

		@Override
		public void onError(Throwable error)
		{
			// Errors report a loading failure rather than an initialization failure.
			setStatus(EzMap.OnStatusChangeListener.STATUS.LAYER_LOADING_FAILED);
			WMTSLayer.super.initLayer();
		}
	}
}
