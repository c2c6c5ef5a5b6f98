/*
 * Stores tile image bytes in an SQLite file with one table per zoom level, each keyed by column
 * and row. open closes any earlier handle, then opens through a helper fixed at version 3. Tables
 * for the zoom range are created only when the file is new, since onUpgrade does nothing. When no
 * handle is held, putTile does nothing and getTile returns null.
 */
package com.zaltetia.android.maps.tiles.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * 地图数据库操作
 * 
 */
public class TileDatabase {
	/**
	 * %s becomes map_<zoom>; the composite key makes a second insert for the same column and row
	 * rejected, with insert returning -1 instead of throwing.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (col long, row long, data blob, PRIMARY KEY (col,row));";
	private SQLiteDatabase database;// 惟一持有的数据对象——SQLiteDatabase

	public void open(String file, int minZoomLevel, int maxZoomLevel)
			throws SQLiteException {
		if (database != null) {
			database.close();
		}
		// A null context is accepted because the helper keeps only the name, factory and version.
		TileDatabaseHelper sqlHelper = new TileDatabaseHelper(null, file,
				minZoomLevel, maxZoomLevel);
		database = sqlHelper.getWritableDatabase();
	}

	public void open(File file, int minZoomLevel, int maxZoomLevel)
			throws SQLiteException {
		open(file.getAbsolutePath(), minZoomLevel, maxZoomLevel);
	}

	public void putTile(int col, int row, int zoom, byte[] data) {
		if (database != null) {
			ContentValues cv = new ContentValues();
			cv.put("col", col);
			cv.put("row", row);
			cv.put("data", data);
			// A zoom outside the range created in open has no table, so this insert fails and
			// returns -1.
			database.insert("map_" + zoom, null, cv);
		}
	}

	public byte[] getTile(int col, int row, int zoom) {
		byte[] data = null;
		if (database != null) {
			Cursor tile;

			// Zoom enters the table name by concatenation, while column and row are bound as
			// string arguments; a zoom without a table makes rawQuery throw.
			tile = database.rawQuery("SELECT data FROM map_" + zoom
					+ " WHERE col = ? AND row = ?", new String[] { col + "",
					row + "" });
			if (tile != null) {
				// The primary key allows at most one row, so only the first is read.
				if (tile.moveToFirst()) {
					data = tile.getBlob(tile.getColumnIndexOrThrow("data"));
				}
				tile.close();
			}
		}
		return data;
	}

	@Override
	protected void finalize() throws Throwable {
		if (database != null) {
			database.close();
		}
		super.finalize();
	}

	public void close() {
		if (database != null && database.isOpen())
			database.close();
	}

	protected class TileDatabaseHelper extends DatabaseHelper {
		private int minZoom;
		private int maxZoom;

		public TileDatabaseHelper(Context context, String name, int minZoom,
				int maxZoom) {
			super(context, name, null, 3);
			this.minZoom = minZoom;
			this.maxZoom = maxZoom;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql;

			// Example: minZoom 3 and maxZoom 5 create map_3, map_4 and map_5.
			for (int i = minZoom; i <= maxZoom; i++) {
				sql = String.format(CREATE_TABLE_SQL, "map_" + i);
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
