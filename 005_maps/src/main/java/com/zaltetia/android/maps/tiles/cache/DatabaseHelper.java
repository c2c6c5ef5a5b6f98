/*
 * Opens one SQLite database, either from a path or in memory when the name is null, and keeps that
 * handle for later calls. The first writable open compares the stored schema version with the
 * requested one. In a single transaction it then runs onCreate for a new file or onUpgrade
 * otherwise, and calls onOpen after that. getReadableDatabase opens read-only only when the
 * writable open throws and the stored version already matches. The public methods synchronize on
 * the helper, and the initializing flag rejects calls made back into the helper from the
 * callbacks.
 */
package com.zaltetia.android.maps.tiles.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class DatabaseHelper {
	private final String databaseName;// 数据库的名称，为NULL表示创建内存数据库
	private final SQLiteDatabase.CursorFactory factory;// 游标工厂，可空，空采用默认工厂
	private final int version;// 数据库版本
	/**
	 * Handle returned by later calls until close; replaced when a writable open succeeds.
	 */
	private SQLiteDatabase database = null;// 惟一持有的数据对象——SQLiteDatabase
	/**
	 * True only while an open is in progress; synchronized methods are reentrant, so this flag is
	 * what stops the callbacks from reopening or closing.
	 */
	private boolean initializing = false;// 数据库是否正在初始化

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param name
	 *            数据库的名称，为NULL表示创建内存数据库
	 * @param factory
	 *            游标工厂，可空，空采用默认工厂
	 * @param version
	 *            数据库版本
	 */
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		if (version < 1)
			throw new IllegalArgumentException("Version must be >= 1, was "
					+ version);
		this.databaseName = name;
		this.factory = factory;
		this.version = version;
	}

	/**
	 * 将数据库以写方式打开
	 * 
	 * @return SQLiteDatabase
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		// A cached read-only handle is not returned here; the code opens a writable one and swaps
		// it in at the end.
		if (database != null && database.isOpen()
				&& !database.isReadOnly()) {
			return database;
		}
		if (initializing) {
			throw new IllegalStateException("正在初始化数据库！");
		}
		SQLiteDatabase db = null;
		boolean success = false;
		try {
			initializing = true;
			if (databaseName == null) {
				db = SQLiteDatabase.create(null);
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(databaseName,
						factory);
			}
			// A new file reports version 0, so with version 3 requested onCreate runs; a stored 2
			// would run onUpgrade(db, 2, 3).
			int v = db.getVersion();
			if (v != version) {
				db.beginTransaction();
				try {
					if (v == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, v, version);
					}
					// The version is written inside the transaction, so if a callback throws, both
					// schema and version roll back and the next open tries again.
					db.setVersion(version);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			onOpen(db);
			success = true;
			return db;
		} finally {
			// On success the previous handle, possibly read-only, is closed quietly and replaced;
			// on failure only the new handle is closed and the cached field stays as it was.
			initializing = false;
			if (success) {
				if (database != null) {
					try {
						database.close();
					} catch (Exception e) {
					}
				}
				database = db;
			} else {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * 将数据库以只读方式打开
	 * 
	 * @return SQLiteDatabase
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Any open handle, writable or read-only, is returned unchanged.
		if (database != null && database.isOpen()) {
			return database;
		}
		if (initializing) {
			throw new IllegalStateException("正在初始化...");
		}
		try {
			// 尝试先以写的方式打开
			return getWritableDatabase();
		} catch (SQLiteException e) {
			// An in-memory database has no file to reopen read-only, so its error is rethrown.
			if (databaseName == null)
				throw e;
		}
		SQLiteDatabase db = null;
		try {
			initializing = true;
			db = SQLiteDatabase.openDatabase(databaseName, factory,
					SQLiteDatabase.OPEN_READONLY); // 以只读方式打开
			// A read-only handle cannot run onCreate or onUpgrade, so any version mismatch is
			// treated as an error.
			if (db.getVersion() != version) {
				throw new SQLiteException("更新数据库失败！");
			}
			onOpen(db);
			database = db;
			return database;
		} finally {
			initializing = false;
			// Closes the new handle only if it was not stored, that is when the version check or
			// onOpen threw.
			if (db != null && db != database)
				db.close();
		}
	}

	public synchronized void close() {
		// Closing is refused while an open's callbacks are still running.
		if (initializing) {
			throw new IllegalStateException("初始化过程中关闭！");
		}
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * 创建表结构
	 * 
	 * @param db
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * 表结构修改
	 * 
	 * @param db
	 * @param oldVersion
	 *            旧版本号
	 * @param newVersion
	 *            新版本号
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * 初始化工作
	 * 
	 * @param db
	 */
	public void onOpen(SQLiteDatabase db) {

	}
}
