/*
 * Holds the metadata of one offline tile database: its name and display name, tile level range,
 * bounding box, database file size, update time, version and spatial reference id. The static load
 * method builds an instance from the first row of the meta_info table and the length of the
 * database file. It returns null instead of throwing when the table is empty, a column is absent
 * or a read fails. The field defaults (levels 0 to 20, box -180..180 by -90..90, srid 4326) remain
 * only on instances built with the constructor, because load sets every field.
 */
package com.zaltetia.android.maps.v3.layers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 离线瓦片数据的元信息.
 * 
 */
public class MetaInfo {
    /**
     * 名称。
     * <p>
     * 类型：java.lang.String
     */
    private String name = null;
    /**
     * 显示名称。
     * <p>
     * 类型：java.lang.String
     * <p>
     * 说明：地图或者图层显示时用的名称。
     */
    private String displayName = null;
    /**
     * 最小级别。
     * <p>
     * 类型：int
     * <p>
     * 说明：图层中瓦片最小级别。
     */
    private int minLevel = 0;
    /**
     * 最大级别。
     * <p>
     * 类型：int
     * <p>
     * 说明：图层中瓦片的最大级别。
     */
    private int maxLevel = 20;
    /**
     * 左下角x坐标。
     * <p>
     * 类型：double
     * <p>
     * 说明：瓦片图层左下角X坐标。
     */
    private double xmin = -180;
    /**
     * 左下角y坐标。
     * <p>
     * 类型：double
     * <p>
     * 说明：瓦片图层左下角Y坐标。
     */
    private double ymin = -90;
    /**
     * 右上角x坐标。
     * <p>
     * 类型：double
     * <p>
     * 说明：瓦片图层右上角X坐标。
     */
    private double xmax = 180;
    /**
     * 右上角y坐标。
     * <p>
     * 类型：double
     * <p>
     * 说明：瓦片图层右上角Y坐标。
     */
    private double ymax = 90;
    /**
     * 离线数据文件大小(单位:字节)
     * <p>
     * 类型：long
     */
    private long size = 0;
    /**
     * 数据更新时间。
     * <p>
     * 类型：String
     * <p>
     * 说明：瓦片图层瓦片数据更新时间。
     */
    private String time = null;
    /**
     * 版本。
     * <p>
     * 类型：String
     * <p>
     * 说明：瓦片图层文档版本。
     */
    private String version = null;
    /**
     * 空间参考。
     * <p>
     * 类型：int
     * <p>
     * 说明：空间参考ID,默认4326
     */
    private int srid = 4326;

    /**
     * 加载元信息.
     * 
     * <p>
     * 从数据库中加载元信息.
     * 
     * @warning 如果出现异常，将不会抛出异常，直接返回null.
     * 
     * @param db
     *            数据库
     * @return 返回元信息.
     */
    public static MetaInfo load(SQLiteDatabase db) {
        // Declared outside the try so that the finally block can close it on every exit path,
        // including the early null returns.
        Cursor cursor = null;
        try {
            String sql = "select * from [meta_info]";
            cursor = db.rawQuery(sql, null);
            // Only the first row is read. An empty meta_info table yields null rather than an
            // object filled with defaults.
            if (false == cursor.moveToFirst()) {
                return null;
            }

            MetaInfo metaInfo = new MetaInfo();
            // Each column is looked up by name, and a missing one (index -1) aborts the whole load
            // with null. A table lacking even one of the eleven columns is therefore treated as
            // having no metadata.
            int index = 0;
            index = cursor.getColumnIndex("name");
            if (index == -1) {
                return null;
            }
            metaInfo.setName(cursor.getString(index));
            index = cursor.getColumnIndex("displayName");
            if (index == -1) {
                return null;
            }
            metaInfo.setDisplayName(cursor.getString(index));
            index = cursor.getColumnIndex("minLevel");
            if (index == -1) {
                return null;
            }
            metaInfo.setMinLevel(cursor.getInt(index));
            index = cursor.getColumnIndex("maxLevel");
            if (index == -1) {
                return null;
            }
            metaInfo.setMaxLevel(cursor.getInt(index));
            index = cursor.getColumnIndex("xmin");
            if (index == -1) {
                return null;
            }
            metaInfo.setXmin(cursor.getDouble(index));
            index = cursor.getColumnIndex("ymin");
            if (index == -1) {
                return null;
            }
            metaInfo.setYmin(cursor.getDouble(index));
            index = cursor.getColumnIndex("xmax");
            if (index == -1) {
                return null;
            }
            metaInfo.setXmax(cursor.getDouble(index));
            index = cursor.getColumnIndex("ymax");
            if (index == -1) {
                return null;
            }
            metaInfo.setYmax(cursor.getDouble(index));

            index = cursor.getColumnIndex("time");
            if (index == -1) {
                return null;
            }
            metaInfo.setTime(cursor.getString(index));

            index = cursor.getColumnIndex("version");
            if (index == -1) {
                return null;
            }
            metaInfo.setVersion(cursor.getString(index));

            index = cursor.getColumnIndex("srid");
            if (index == -1) {
                return null;
            }
            metaInfo.setSrid(cursor.getInt(index));

            // size is the length in bytes of the database file at db.getPath(), not a value stored
            // in the table. File.length returns 0 when the path does not name an existing file.
            File file = new File(db.getPath());
            metaInfo.setSize(file.length());

            return metaInfo;
        } catch (Exception ex) {

        } finally {
            // Runs on success, on each early return and after a caught exception, so once rawQuery
            // has returned a cursor, this method always closes it.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception was caught above, for example when rawQuery fails
        // because meta_info does not exist.
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store values as given. Nothing checks that minLevel is not above maxLevel or that
     * xmin is below xmax.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public double getXmin() {
        return xmin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public double getYmin() {
        return ymin;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public double getXmax() {
        return xmax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public double getYmax() {
        return ymax;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSrid() {
        return srid;
    }

    public void setSrid(int srid) {
        this.srid = srid;
    }

}
