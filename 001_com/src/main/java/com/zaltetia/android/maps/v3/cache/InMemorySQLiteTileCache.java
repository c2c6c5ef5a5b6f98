/*
 * Keeps rendered map tiles as PNG blobs in an SQLite database that lives in memory, with each row
 * keyed by tile x, y and zoom level. put compresses a tile and writes it, and get and
 * getImmediately read the blob back and decode it through the graphic factory. containsKey counts
 * the matching rows, purge empties the table, and destroy closes the database. Each method first
 * checks that the database is open, so after destroy every lookup gives false or null and every
 * write is skipped. Observers are held in the Observable but are never notified here.
 */
package com.zaltetia.android.maps.v3.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.zaltetia.android.maps.v3.MapViewDelegate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.logging.Logger;

import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.TileBitmap;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.queue.Job;
import org.mapsforge.map.model.common.Observable;
import org.mapsforge.map.model.common.Observer;

/**
 * 直接入库sqlite的cache
 * 
 * 
 */
public class InMemorySQLiteTileCache implements TileCache {
	private static final Logger LOGGER = Logger.getLogger(InMemorySQLiteTileCache.class.getName());
	private SQLiteDatabase db = null;
	private final Observable observable;
	private final String _TABLE = "tiles";
	private final String _TILE_COLUMN = "tile";
	private boolean isTransparent;
	/**
	 * Only sets the database size limit and is reported by getCapacity; put does no row-count
	 * eviction.
	 */
	private int capacity;
	private GraphicFactory graphicFactory;

	public InMemorySQLiteTileCache(int capacity, GraphicFactory graphicFactory, boolean isTransparent) {
		this.graphicFactory = graphicFactory;
		this.isTransparent = isTransparent;
		this.capacity = capacity;
		this.observable = new Observable();
		// create db
		db = SQLiteDatabase.create(null);
		if (db != null) {
			// The byte limit grows with capacity: a capacity of 100 gives 26,215,600 bytes.
			db.setMaximumSize(capacity * 262156);
			// create table
			StringBuilder createSQL = new StringBuilder();
			createSQL.append("CREATE TABLE [");
			createSQL.append(_TABLE);
			createSQL.append("] (x integer,y integer,z integer,");
			createSQL.append(_TILE_COLUMN);
			// The composite key on (x,y,z) is what lets db.replace in put overwrite a tile instead
			// of adding a second row for the same position.
			createSQL.append(" blob,PRIMARY KEY (x,y,z))");
			db.execSQL(createSQL.toString());
		}
	}

	@Override
	public void addObserver(Observer observer) {
		this.observable.addObserver(observer);
	}

	@Override
	public void removeObserver(Observer observer) {
		this.observable.removeObserver(observer);
	}

	@Override
	public boolean containsKey(Job key) {
		if (db != null && db.isOpen()) {
			StringBuilder sql = new StringBuilder();
			sql.append("select count(*) from [");
			sql.append(_TABLE);
			sql.append("] where x=");
			sql.append(key.tile.tileX);
			sql.append(" and y=");
			sql.append(key.tile.tileY);
			sql.append(" and z=");
			sql.append(key.tile.zoomLevel);
			Cursor cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null) {
				// count(*) always yields one row, so check its value
				if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
					cursor.close();
					return true;
				} else {
					cursor.close();
				}
			}
		}
		return false;
	}

	@Override
	public void destroy() {
		try {
			// release db
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			if (MapViewDelegate.isDebug) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public TileBitmap get(Job key) {
		if (db != null && db.isOpen()) {
			StringBuilder sql = new StringBuilder();
			sql.append("select ");
			sql.append(_TILE_COLUMN);
			sql.append(" from [");
			sql.append(_TABLE);
			sql.append("] where x=");
			sql.append(key.tile.tileX);
			sql.append(" and y=");
			sql.append(key.tile.tileY);
			sql.append(" and z=");
			sql.append(key.tile.zoomLevel);
			Cursor cursor = db.rawQuery(sql.toString(), null);
			// With zero rows no tile is stored for this key; the cursor is closed on this branch
			// and the other one.
			if (cursor != null && cursor.getCount() > 0) {
				try {
					cursor.moveToFirst();
					byte[] data = cursor.getBlob(0);
					ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
					// The finally block closes the cursor before the decoded tile is returned. A
					// decode failure is caught and falls through to return null.
					return this.graphicFactory.createTileBitmap(inputStream, key.tile.tileSize, this.isTransparent);
				} catch (Exception e) {
					if (MapViewDelegate.isDebug) {
						e.printStackTrace();
					}
				} finally {
					cursor.close();
				}
			} else if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public int getCapacity() {
		return capacity;
	}

	@Override
	public int getCapacityFirstLevel() {
		// There is no separate first level, so it reports the whole capacity.
		return getCapacity();
	}

	@Override
	public TileBitmap getImmediately(Job key) {
		// There is no faster path; this runs the same database read as get.
		return this.get(key);
	}

	@Override
	public void purge() {
		if (db != null && db.isOpen()) {
			StringBuilder sql = new StringBuilder();
			sql.append("delete from [");
			sql.append(_TABLE);
			sql.append("]");
			// Deletes only the rows and keeps the table, so put still works after a purge.
			db.execSQL(sql.toString());
		}
	}

	@Override
	public void put(Job key, TileBitmap bitmap) {
		// A null key or bitmap is ignored without any error.
		if (key == null || bitmap == null) {
			return;
		}
		if (db != null && db.isOpen()) {
			try {
				ContentValues values = new ContentValues();
				Bitmap bm = AndroidGraphicFactory.getBitmap(bitmap);
				// When an Android Bitmap is obtained, only its PNG bytes are stored and the
				// TileBitmap's reference count is left as it is.
				if (bm != null) {
					// convert bitmap
					ByteArrayOutputStream bb = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value has no effect.
					bm.compress(Bitmap.CompressFormat.PNG, 100, bb);
					values.put("x", key.tile.tileX);
					values.put("y", key.tile.tileY);
					values.put("z", key.tile.zoomLevel);
					values.put(_TILE_COLUMN, bb.toByteArray());
					db.replace(_TABLE, null, values);
				} else {
					// decrease reference count
					bitmap.decrementRefCount();
				}
			} catch (Exception e) {
				if (MapViewDelegate.isDebug) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void setWorkingSet(Set<Job> workingSet) {
		// not available
	}

	/**
	 * No working set is tracked, so this always returns null.
	 */
	public Set<Job> getWorkingSet() {
		// not available
		return null;
	}
}
