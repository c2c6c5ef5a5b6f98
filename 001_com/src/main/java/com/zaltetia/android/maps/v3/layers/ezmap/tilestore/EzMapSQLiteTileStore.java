/*
 * Persists tile bitmaps in a SQLite file, with one table per zoom level named "map_<zoom>" holding
 * col, row and a compressed image blob. Reads decode the blob through the graphic factory.
 * containsKey and get share a one-entry cache made of the last job and its bitmap, which may be
 * null to record a miss, so a containsKey followed by get for the same job queries only once. put
 * writes with replace and clears the cached job. Unless the store is used as a cache, its MetaInfo
 * is loaded from the same database.
 */
package com.zaltetia.android.maps.v3.layers.ezmap.tilestore;

import com.zaltetia.android.maps.v3.layers.MetaInfo;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zaltetia.android.maps.v3.MapViewDelegate;
import com.zaltetia.android.maps.v3.util.MapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.TileBitmap;
import org.mapsforge.map.layer.cache.TileStore;
import org.mapsforge.map.layer.queue.Job;

public class EzMapSQLiteTileStore extends TileStore {
	private static final Logger LOGGER = Logger.getLogger(EzMapSQLiteTileStore.class.getName());
	
	protected SQLiteDatabase db;
    protected MetaInfo metaInfo;
    /**
     * tb together with key forms the one-entry cache; a null tb with a non-null key records a
     * miss.
     */
    protected TileBitmap tb;
    protected Job key;
    protected GraphicFactory graphicFactory;
    
    public EzMapSQLiteTileStore(File rootDirectory, String fileName,GraphicFactory graphicFactory) {
          this(rootDirectory, fileName, graphicFactory, false);
    }

    public EzMapSQLiteTileStore(File rootDirectory, String fileName,GraphicFactory graphicFactory, boolean useAsCache) {
          super(rootDirectory, "",graphicFactory);
          this.graphicFactory = graphicFactory;
          
          // Joins the directory and the file name with exactly one separator, so "/a/" and "/a"
          // both give "/a/t.db" for "t.db".
          String filePath = rootDirectory.getAbsolutePath();
          if (filePath.endsWith(File.separator))
	          filePath += fileName;
          else
        	  filePath += File.separator + fileName;
          File sqliteFile = new File(filePath);
          
          try {
        	  // Opens the file read-write, creating it when it is missing.
        	  db = SQLiteDatabase.openDatabase(sqliteFile.getAbsolutePath(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        	  // In cache mode metaInfo stays null, so such a store cannot be given to
        	  // EzMapMultiTileStore, which reads its extent.
        	  if (useAsCache == false)
        		  metaInfo = MetaInfo.load(db);
          } catch (Exception e) {
        	  // Any failure to open the file or load MetaInfo closes the database and is rethrown
        	  // as an unchecked SQLiteException.
        	  LOGGER.log(Level.SEVERE, e.getMessage(), e);
        	  if (db != null && db.isOpen()) {
        		  db.close();
        	  }
        	  throw new SQLiteException(e.getMessage());
          }
    }

    @Override
    public synchronized boolean containsKey(Job key) {
    	// A repeated job is answered from the cache, including a cached miss, without touching the
    	// database.
    	if (key.equals(this.key)) {
    		if (tb != null)
    			return true;
    		else
    			return false;
    	}
    	// The result, whether a hit or a miss, becomes the cache entry that a following get for
    	// the same job returns.
    	tb = this.queryTile(key);
    	this.key = key;
    	return tb != null;
    }

    @Override
    public synchronized void destroy() {
    	if (db != null && db.isOpen()) {
    	   db.close();
    	}
    	// The cached bitmap is released through its reference count.
    	if (tb != null) {
    	   tb.decrementRefCount();
    	}
    }

    @Override
    public synchronized TileBitmap get(Job key) {
    	if (key.equals(this.key)) {
    		return tb;
    	}
    	tb = this.queryTile(key);
    	this.key = key;
    	return tb;
    }


    public MetaInfo getMetaInfo() {
    	return metaInfo;
    }

    @Override
    public synchronized void put(Job key, TileBitmap bitmap) {
	    // Writes are skipped without notice when the database is closed or opened read-only.
	    if (db.isOpen() && !db.isReadOnly()) {
	    	StringBuilder table = new StringBuilder(20); 
	    	table.append("map_");
	        table.append(key.tile.zoomLevel);
	        String _table = table.toString();
	        // Zoom 12 writes to table map_12, and the primary key on (col, row) allows one image
	        // per tile.
	        if(false == MapUtils.tableExists(db, _table)) {
	        	db.execSQL("create table if not exists ["+ _table +"](col long, row long,data blob,primary key(col, row))");
	        }
		    
		    ContentValues values = new ContentValues();
		    values.put("col", key.tile.tileX);
		    values.put("row", key.tile.tileY);
		    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		    try {
				bitmap.compress(outputStream);
			    values.put("data", outputStream.toByteArray());
			    // replace overwrites any existing row with the same col and row.
			    db.replace(_table, null, values);
			    // The one-entry cache may hold a miss for this tile, under the caller's job
			    // (EzMapSQLiteTileStore2010 puts a row-flipped one), so it is dropped.
			    this.key = null;
		    } catch (IOException e) {
		    	// If compression fails, the table and the cache are left unchanged, and the error
		    	// is printed only in debug mode.
		    	if(MapViewDelegate.isDebug){
					e.printStackTrace();
				}
			}
	    }
    }

    /**
     * Returns null for a missing table, a missing row or column, an empty blob, or any exception,
     * and the cursor is closed on every path.
     */
    protected TileBitmap queryTile(Job key) {
          if (db != null) {
           Cursor cursor = null;
           StringBuilder table = new StringBuilder(20); 
           StringBuilder sql = new StringBuilder(100);
           try {
			    table.append("map_");
		        table.append(key.tile.zoomLevel);
		        String _table = table.toString();
		        // Checking for the table first turns a zoom level that was never written into a
		        // plain miss instead of a SQL error.
		        if(false == MapUtils.tableExists(db, _table)) return null;
		        
                sql.append("select data from ");
                sql.append(_table);
                sql.append(" where col=");
                sql.append(key.tile.tileX);
                sql.append(" and row=");
                sql.append(key.tile.tileY);
                // For tile (3, 5) at zoom 2 this runs "select data from map_2 where col=3 and
                // row=5".
                cursor = db.rawQuery(sql.toString(), null);
                if(cursor == null) {
                	return null;
                }
                
                if (cursor.moveToFirst() == false) {
                	return null;
                }
                
                int index = cursor.getColumnIndex("data");
                if(index == -1) {
                	return null;
                }

                byte[] data = cursor.getBlob(index);
                if(data == null || data.length <= 0) {
                	return null;
                }
               
                // The bitmap is decoded using the job's tile size and alpha flag.
                return graphicFactory.createTileBitmap(new ByteArrayInputStream(data), key.tile.tileSize, key.hasAlpha);
           } catch (Exception e) {
               // Errors are logged without a stack trace and are reported to callers as a miss.
               LOGGER.log(Level.SEVERE, e.getMessage());
           } finally {
           	try {
           		if(cursor != null) {
           			cursor.close();
           		} 
           	} catch(Exception e2) {
           		
           	}
		 }
        }
        return null;
    }
}
