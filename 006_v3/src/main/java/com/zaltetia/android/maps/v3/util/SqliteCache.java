/*
 * Keeps image blobs, keyed by string, in a single table of an in-memory SQLite database that the
 * constructor creates. allocateBroker hands out ImageCache brokers and divides the total capacity
 * evenly among them. The mutating and query methods share one StringBuilder and one ContentValues,
 * and their synchronized modifier stops two calls from filling those at once. deleteAll wraps
 * repeated delete calls in one transaction.
 */
package com.zaltetia.android.maps.v3.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Set;

public class SqliteCache {
	//table name
	private final String TABLE_NAME = "cache";
	//field name
	private final String KEY_COLUMN = "key";
	private final String IMAGE_COLUMN = "image";
	//cache capacity
	private int capacity = 1000;
	//put the parameters
	private ContentValues values = null;
	//an instance of sqlite
	private SQLiteDatabase database = null;
	//a string builder
	private StringBuilder sql = null;
	/**
	 * 构造函数
	 * @param capacity 缓存容量
	 */
	public SqliteCache(int capacity) {
		this.capacity = capacity;
		this.values = new ContentValues();
		this.sql = new StringBuilder(200);
		// SQLiteDatabase.create(null) opens a memory-backed database, so its contents are gone
		// once it is closed.
		this.database = SQLiteDatabase.create(null);
		try {
			String colKey = KEY_COLUMN + " text, ";
			String colImage = IMAGE_COLUMN + " blob";
			
			this.sql.delete(0, this.sql.length());
			// The square brackets quote the table name. The columns are key as text and image as
			// blob.
			this.sql.append("create table if not exists [");
			this.sql.append(TABLE_NAME);
			this.sql.append("](");
			this.sql.append(colKey);
			this.sql.append(colImage);
			this.sql.append(")");

			this.database.execSQL(this.sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//save all instances of broker
	private ArrayList<ImageCache> brokers = null;
	/**
	 * 分配一个缓存代理
	 * @return 缓存代理
	 */
	public synchronized ImageCache allocateBroker() {
		if (null == this.brokers) {
			this.brokers = new ArrayList<ImageCache>();
		}
		int broker_cnt = 0;
		int cnt = this.brokers.size();
		if (cnt > 0) {
			// The capacity is split across the existing brokers plus the new one. Capacity 1000
			// with two existing brokers gives 1000 / 3 = 333 each, and the existing brokers are
			// resized to 333.
			broker_cnt = cnt + 1;
		} else {
			broker_cnt = 1;
		}
		//均分容量
		int rate_cnt = this.capacity / broker_cnt;
		for (int i = 0; i < cnt; i ++) {
			this.brokers.get(i).setCapacity(rate_cnt);
		}
		
		ImageCache broker = new ImageCache(this, rate_cnt);
		this.brokers.add(broker);
		
		return broker;
	}
	/** close the database */
	public void close() {
		// releaseMemory asks SQLite to give back memory it does not need before the connection is
		// closed.
		SQLiteDatabase.releaseMemory();
		if (null != this.database && this.database.isOpen()) {
			this.database.close();
		}
	}
	/**
	 * 删除指定key的图片对应的数据
	 * @param key 图片标识
	 */
	public synchronized void delete(String key) {
		// A null key or a closed database makes this a no-op.
		if (null != this.database && false != this.database.isOpen()) {
			if (null == key) {
				return;
			}
			this.sql.delete(0, this.sql.length());
			this.sql.append(KEY_COLUMN);
			this.sql.append("=?");
			this.database.delete(this.TABLE_NAME, this.sql.toString(), new String[] { key });
		}
	}
	/**
	 * 依次删除key中所有的数据
	 * @param keys 非空
	 */
	public synchronized void deleteAll(Set<String> keys) {
		if (null != this.database && false != this.database.isOpen()) {
			// delete re-enters this object's lock, which Java allows. Null keys are skipped by
			// delete. An exception returns before setTransactionSuccessful, so endTransaction
			// rolls back every deletion made so far.
			this.database.beginTransaction();
			try {
				for (String key : keys) {
					this.delete(key);
				}
				this.database.setTransactionSuccessful();
			} catch (Exception e) {
				return;
			} finally {
				this.database.endTransaction();
			}
		}
	}
	/**
	 * 依次删除key中所有的数据
	 * @param keys 非空
	 */
	public synchronized void deleteAll(String[] keys) {
		if (null != this.database && false != this.database.isOpen()) {
			this.database.beginTransaction();
			try {
				for (String key : keys) {
					this.delete(key);
				}
				this.database.setTransactionSuccessful();
			} catch (Exception e) {
				return;
			} finally {
				this.database.endTransaction();
			}
		}
	}
	/**
	 * 检索指定key的位图
	 * @param key 瓦片事务key
	 * @return 位图数据 或者 null
	 */
	public synchronized byte[] get(String key) {
		if (null != this.database && false != this.database.isOpen()) {
			byte[] image = null;
			
			this.sql.delete(0, this.sql.length());
			this.sql.append("select ");
			this.sql.append(IMAGE_COLUMN);
			this.sql.append(" from ");
			this.sql.append(this.TABLE_NAME);
			this.sql.append(" where ");
			this.sql.append(this.KEY_COLUMN);
			this.sql.append("=?");
			
			Cursor cur = null;
			try {
				// String.valueOf turns a null key into the text "null" rather than binding null.
				cur = this.database.rawQuery(this.sql.toString(), new String[] { String.valueOf(key) });
				if (null == cur || cur.getCount() <= 0) {
					return null;
				}
				
				cur.moveToFirst();
				// Only the first matching row is read.
				image = cur.getBlob(cur.getColumnIndex(IMAGE_COLUMN));
				
				return image;
			} catch (Exception e) {
				e.printStackTrace();
				return image;
			} finally {
				if (null != cur) {
					cur.close();
				}
			}
		}
		return null;
	}
	
	/**
	 * 缓存指定key值的图片
	 * @param key 	图片标识
	 * @param image 图片数据
	 */
	public synchronized boolean put(String key, byte[] image) {
		if (null != this.database && false != this.database.isOpen()) {
			// values is reused, so both entries are overwritten before each insert. insert reports
			// failure as -1.
			values.put(KEY_COLUMN, key);
			values.put(IMAGE_COLUMN, image);
			if (-1 == this.database.insert(this.TABLE_NAME, null, values)) {
				return false;
			}
			return true;
		}
		return false;
	}
	/**
	 * 释放指定缓存代理
	 * @param broker 需要释放的缓存代理
	 */
	public synchronized void releaseBroker(ImageCache broker) {
		if (null == broker || null == this.brokers ) {
			return;
		}
		// clear is called only if the broker was in the list. The remaining brokers keep their
		// current shares.
		if (this.brokers.remove(broker)) {
			broker.clear();
		}
	}
}
