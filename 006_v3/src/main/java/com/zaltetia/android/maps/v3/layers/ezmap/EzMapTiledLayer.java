/*
 * Abstract tile layer that can serve tiles from three sources: offline SQLite databases found in a
 * work directory, a read-write SQLite cache, and a remote server whose per-tile URL each subclass
 * supplies through buildTileRequestUrl. The constructor only fixes and creates the work directory.
 * A subclass calls initLocal to open the offline databases and load their MetaInfo into two maps
 * keyed by file name, initCache to open the cache, and initTileInfo to set the tiling grid.
 * Offline and cache databases both keep each level in a table map_<level> with col, row and data
 * columns.
 */
package com.zaltetia.android.maps.v3.layers.ezmap;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zaltetia.android.maps.v3.MapSurfaceView;
import com.zaltetia.android.maps.v3.geometry.Envelope;
import com.zaltetia.android.maps.v3.layers.MetaInfo;
import com.zaltetia.android.maps.v3.layers.TiledLayer;
import com.zaltetia.android.maps.v3.util.BytesLoader;
import com.zaltetia.android.maps.v3.util.MapUtils;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * EzMap切片图的表现层实现.
 * 
 * 支持本地离线数据、缓存和远程请求。
 * 
 * @warning 这个类不包括具体地图瓦片请求地址的拼接，由子类实现。
 * 
 */
public abstract class EzMapTiledLayer extends TiledLayer {

    /**
     * 缓存文件名.
     * 
     */
    protected String cache = null;
    /**
     * 工作目录.
     * 
     * <p>
     * 说明：缓存和离线文件的所在的目录.
     * 
     */
    protected String workDirectory = null;
    /**
     * 已经打开的离线数据缓存.
     * 
     */
    private ConcurrentHashMap<String, SQLiteDatabase> openDatabases = null;
    /**
     * 离线数据的元数据缓存.
     * 
     * <p>
     * 避免从离线数据库中重复读取这些元数据，缓存这些数据.
     * 
     */
    private ConcurrentHashMap<String, MetaInfo> metaInfos = null;
    /**
     * 缓存数据库.
     * 
     * <p>
     * 说明：用于存储从网络请求到的瓦片.
     * 
     */
    protected SQLiteDatabase cachedData = null;

    /**
     * 使用图层的URL、缓存文件名和工作目录初始化EzMap图层.
     * 
     * <p>
     * 工作目录为null时，在外部存储中生成EzMap目录作为工作目录.
     * 
     * @param url
     *            图层请求的URL
     * @param cache
     *            缓存文件名
     * @param workDirectory
     *            工作目录
     * 
     */
    public EzMapTiledLayer(String url, String cache, String workDirectory) {
        // When workDirectory is null, the path becomes an EzMap folder under external storage,
        // created with mkdirs. A given directory is created only if it does not exist yet.
        super(url);
        if (workDirectory == null) {
            File directory = Environment.getExternalStorageDirectory();
            workDirectory = directory.getAbsolutePath() + File.separator
                    + "EzMap";
            directory = new File(workDirectory);
            directory.mkdirs();
        } else {
            File directory = new File(workDirectory);
            if (directory.exists() == false) {
                directory.mkdirs();
            }
        }
        this.workDirectory = workDirectory;
        this.cache = cache;
    }

    /**
     * 获取工作目录.
     * 
     * @return 工作目录
     */
    public String getWorkDirectory() {
        return this.workDirectory;
    }

    /**
     * 设置工作目录.
     * 
     * @param directory
     *            工作目录
     */
    protected void setWorkDirectory(String directory) {
        // Only replaces the path. Databases already opened by initLocal or initCache stay bound to
        // the old directory until those methods run again.
        workDirectory = directory;
    }

    /**
     * 构造远程地址的瓦片请求URL.
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @return 返回瓦片的URL
     */
    abstract protected String buildTileRequestUrl(int level, int col, int row);

    /**
     * 初始化EzMap图层.
     */
    @Override
    protected void initLayer() {
        super.initLayer();
    }

    /**
     * 从缓存文件中读取瓦片.
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @return 返回瓦片数据
     */
    @Override
    protected byte[] getTileFromCache(int level, int col, int row) {
        // Returns null until initCache has opened the cache, and also once it is closed.
        if (cachedData == null) {
            return null;
        }
        if (cachedData.isOpen()) {

            Cursor cur = null;
            // Each level has its own table, e.g. level 7 reads map_7. A missing table means
            // nothing has been written for that level yet.
            StringBuilder strbTableName = new StringBuilder(20);
            strbTableName.append("map_");
            strbTableName.append(level);
            String _tableName = strbTableName.toString();

            if (false == MapUtils.tableExists(cachedData, _tableName)) {
                return null;
            }

            try {
                StringBuilder strbSql = new StringBuilder(100);
                strbSql.append("select data from [");
                strbSql.append(_tableName);
                strbSql.append("] where col=");
                strbSql.append(col);
                strbSql.append(" and row=");
                strbSql.append(row);

                // When the table was created by updateCache, (col, row) is its primary key, so at
                // most one row matches.
                cur = cachedData.rawQuery(strbSql.toString(), null);
                if (cur == null) {
                    return null;
                }
                if (false == cur.moveToFirst()) {
                    return null;
                }

                int index = cur.getColumnIndex("data");
                if (index == -1) {
                    return null;
                }
                // Unlike the four-argument getTileFromLocal, an empty blob is returned as is.
                // Exceptions fall through to the final null, so a read failure looks like a cache
                // miss.
                return cur.getBlob(index);
            } catch (Exception ex) {

            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return null;
    }

    /**
     * 从离线缓存中读取瓦片.
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @return 返回瓦片数据
     */
    @Override
    protected byte[] getTileFromLocal(int level, int col, int row) {

        // Needs a map surface, tile info and at least one opened offline database with metadata.
        // If any of these is missing, there is no local tile.
        MapSurfaceView mapSurface = getMapSurface();
        if (mapSurface == null) {
            return null;
        }
        TileInfo tileInfo = getTileInfo();
        if (tileInfo == null) {
            return null;
        }

        if (openDatabases == null || openDatabases.size() <= 0) {
            return null;
        }
        if (metaInfos == null || metaInfos.size() <= 0) {
            return null;
        }

        // offZoom is 0, so _level equals level. The resolution lookup uses _level, while the
        // level-range test and the table lookup use level.
        int offZoom = 0;
        int _level = level - offZoom;

        double resolution = tileInfo.getResolution(_level);
        double resX = resolution * tileInfo.getTileWidth();
        double resY = resolution * tileInfo.getTileHeight();

        // Tile bounds in map units, with y decreasing as row grows. On the grid from initTileInfo,
        // level 0 has resolution 2, so a 256-pixel tile spans 512 units. Col 0, row 0 then gives
        // minx -512, miny 512 - 512*1 = 0, maxx 0 and maxy 512.
        double minx = tileInfo.getOriginx() + col * resX;
        double miny = tileInfo.getOriginy() - resY * (row + 1);
        double maxx = minx + resX;
        double maxy = miny + resY;

        Envelope queryEnvelope = new Envelope(minx, miny, maxx, maxy);

        SQLiteDatabase db = null;
        MetaInfo metaInfo = null;
        int minLevel = 0;
        int maxLevel = 0;

        // One Envelope is reused for all candidates and overwritten with each database's box.
        Envelope envelope = new Envelope();
        Set<String> keys = openDatabases.keySet();
        // Candidates come in the key order of the ConcurrentHashMap, which is unspecified. The
        // first database whose level range holds level and whose box intersects the tile is
        // queried, and its result is returned without trying the others.
        for (String key : keys) {
            metaInfo = metaInfos.get(key);

            if (metaInfo == null) {
                continue;
            }

            minLevel = metaInfo.getMinLevel();
            maxLevel = metaInfo.getMaxLevel();
            if (level < minLevel || level > maxLevel) {
                continue;
            }

            envelope.setxMin(metaInfo.getXmin());
            envelope.setyMin(metaInfo.getYmin());
            envelope.setxMax(metaInfo.getXmax());
            envelope.setyMax(metaInfo.getYmax());

            if (false == envelope.intersects(queryEnvelope)) {
                continue;
            }

            db = openDatabases.get(key);
            if (db != null && db.isOpen()) {
                // A subclass override of the four-argument overload is the one invoked here.
                return getTileFromLocal(db, level, col, row);
            }
        }
        return null;
    }

    /**
     * 从离线缓存中读取瓦片.
     * 
     * @param db
     *            离线缓存数据
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @return 返回瓦片数据
     */
    protected byte[] getTileFromLocal(SQLiteDatabase db, int level, int col,
            int row) {
        StringBuilder strbTable = new StringBuilder(20);
        StringBuilder strbSQL = new StringBuilder(100);
        Cursor cursor = null;
        int index = 0;
        try {
            strbTable.append("map_");
            strbTable.append(level);
            String tblName = strbTable.toString();
            // A missing level table returns null, without raising an exception.
            if (false == MapUtils.tableExists(db, tblName)) {
                return null;
            }

            // Same map_<level> layout as the cache, but the table name is not bracketed.
            strbSQL.append("select data from ");
            strbSQL.append(tblName);
            strbSQL.append(" where col=");
            strbSQL.append(col);
            strbSQL.append(" and row=");
            strbSQL.append(row);

            cursor = db.rawQuery(strbSQL.toString(), null);
            if (cursor == null) {
                return null;
            }
            if (false == cursor.moveToFirst()) {
                return null;
            }
            index = cursor.getColumnIndex("data");
            if (index == -1) {
                return null;
            }
            byte[] data = cursor.getBlob(index);
            // A null or zero-length blob counts as absent.
            if (data != null && data.length > 0) {
                return data;
            }
        } catch (Exception ex) {
            // Failures print a stack trace and end in the null return below.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 从网上请求瓦片.
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @return 返回瓦片数据
     */
    @Override
    protected byte[] getTileFromInternet(int level, int col, int row) {
        // A null or empty URL from the subclass skips the download and counts as no tile.
        String url = buildTileRequestUrl(level, col, row);
        if (url == null || url.length() <= 0) {
            return null;
        }
        return BytesLoader.download(url);
    }

    /**
     * 更新缓存文件.
     * 
     * @param level
     *            瓦片级别层级
     * @param col
     *            瓦片列号
     * @param row
     *            瓦片行号
     * @param data
     *            瓦片数据
     */
    @Override
    synchronized protected void updateCache(int level, int col, int row,
            byte[] data) {
        // Synchronized on the layer, so this object's cache writes run one at a time. Reads
        // through getTileFromCache are not synchronized.
        try {
            if (cachedData == null) {
                return;
            }
            if (cachedData.isOpen() == false) {
                return;
            }
            StringBuilder strbTableName = new StringBuilder(20);
            strbTableName.append("map_");
            strbTableName.append(level);
            String _tableName = strbTableName.toString();

            // The level table is created on the first write at that level. With (col, row) as the
            // composite primary key, replace overwrites a tile already stored for that cell
            // instead of adding a second row.
            if (false == MapUtils.tableExists(cachedData, _tableName)) {
                String strSql = "create table if not exists [" + _tableName
                        + "](col long, row long," + "data blob,"
                        + "primary key(col, row))";
                cachedData.execSQL(strSql);
            }
            ContentValues values = new ContentValues();
            values.put("col", col);
            values.put("row", row);
            values.put("data", data);
            // Any exception thrown here is swallowed, and the tile stays uncached.
            cachedData.replace(_tableName, null, values);
        } catch (Exception ex) {

        }
    }

    /**
     * 初始化几何信息.
     * 
     * <p>
     * 瓦片切片的原点为(-512, 512).
     * 
     */
    protected void initTileInfo() {
        // Builds 30 levels, each halving the one before: level i has resolution 2/2^i and scale
        // 786432000/2^i, so level 3 gives 0.25 and 98304000. With 256-pixel tiles, a level-0 tile
        // covers 512 units, so two level-0 columns from the (-512, 512) origin span x from -512 to
        // 512.
        int levels = 30;
        double[] scales = new double[levels];
        double[] resolutions = new double[levels];
        double scale = 786432000;
        double resolution = 2;
        for (int i = 0; i < levels; i++) {
            resolutions[i] = resolution / Math.pow(2, i);
            scales[i] = scale / Math.pow(2, i);
        }
        TileInfo tileInfo = new TileInfo(-512.0, 512.0, scales, resolutions,
                levels, 90, 256, 256);
        setTileInfo(tileInfo);
    }

    /**
     * 初始化离线缓存.
     * 
     * <p>
     * 在工作目录下，遍历所有离线数据库文件，将它们逐一打开，读取地图元数据信息.
     * 
     */
    protected void initLocal() {
        // Only regular files whose names end in .tmp are opened. A file is kept only if it has a
        // meta_info table and MetaInfo.load succeeds. Otherwise its database is closed right away.
        File directory = new File(workDirectory);

        File[] files = directory.listFiles();
        // A directory with no entries, or one that cannot be listed, returns here before the old
        // maps are touched, so any previously opened offline databases stay in use.
        if (files == null || files.length <= 0) {
            return;
        }

        // Reinitialising closes every database from the previous call before new maps replace the
        // old ones, so handles taken from the old map must not be used afterwards.
        if (openDatabases != null) {
            for (SQLiteDatabase oldDb : openDatabases.values()) {
                oldDb.close();
            }
        }
        openDatabases = new ConcurrentHashMap<String, SQLiteDatabase>();
        metaInfos = new ConcurrentHashMap<String, MetaInfo>();

        String name = null;
        SQLiteDatabase db = null;
        MetaInfo metaInfo = null;

        for (File file : files) {
            if (file.isFile() == false) {
                continue;
            }

            name = file.getName();
            if (false == name.endsWith(".tmp")) {
                continue;
            }

            db = SQLiteDatabase
                    .openDatabase(file.getAbsolutePath(), null, 21);

            if (db != null
                    && false == MapUtils.tableExists(db, "meta_info")) {
                db.close();
                continue;
            }

            metaInfo = MetaInfo.load(db);
            if (metaInfo == null) {
                db.close();
                continue;
            }

            // Both maps get the same file-name key, which getTileFromLocal uses to pair a database
            // with its metadata.
            openDatabases.put(name, db);
            metaInfos.put(name, metaInfo);
        }
    }

    /**
     * 初始化缓存.
     * 
     * <p>
     * 未指定缓存文件名时，根据图层URL生成缓存文件名.
     * 
     */
    protected void initCache() {
        // Without a cache name, one is derived from the URL hash: a URL whose hashCode is -12345
        // gives 12345.cache. With no URL, the name is tmp.cache. Layers with the same URL and work
        // directory therefore share one cache file.
        if (cache == null || cache.length() <= 0) {
            String url = getUrl();
            if (url != null && url.length() > 0) {
                cache = Math.abs(url.hashCode()) + ".cache";
            } else {
                cache = "tmp.cache";
            }
        }
        String cachePath = this.workDirectory + File.separator + cache;
        // Opens read-write, creating the file if absent, and replaces whatever handle cachedData
        // held before.
        cachedData = SQLiteDatabase.openDatabase(cachePath, null,
                SQLiteDatabase.CREATE_IF_NECESSARY
                        | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                        | SQLiteDatabase.OPEN_READWRITE);
    }

}
