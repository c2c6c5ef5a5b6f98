package com.zaltetia.android.maps.v3.util;

import jsqlite.Database;
import jsqlite.Stmt;

/**
 * 共享的内存空间数据库（SpatiaLite），带有 spatial_ref_sys 等空间元数据（另加 900913，同 3857），供空间参考查询与几何运算使用。
 */
public class SpatialiteDatabase {

	private static SpatialiteDatabase instance = null;

	private final Database database;

	private SpatialiteDatabase(Database database) {
		this.database = database;
	}

	/**
	 * @return 共享实例；数据库无法打开时为null。
	 */
	public static synchronized SpatialiteDatabase getInstance() {
		if (instance == null) {
			Database database = new Database();
			try {
				database.open(":memory:", 6);
				Stmt stmt = database.prepare("SELECT InitSpatialMetadata(1)");
				stmt.step();
				stmt.close();
				// EzMapVMLayerMercator's 900913 is the same system as 3857, which has a row; the
				// authority is written in capitals, as (auth_srid, auth_name) must stay unique
				stmt = database.prepare("INSERT INTO spatial_ref_sys (srid, auth_name, auth_srid, ref_sys_name, proj4text, srtext)"
						+ " SELECT ?, upper(auth_name), auth_srid, ref_sys_name, proj4text, srtext FROM spatial_ref_sys WHERE srid = ?");
				stmt.bind(1, 900913);
				stmt.bind(2, 3857);
				stmt.step();
				stmt.close();
				instance = new SpatialiteDatabase(database);
			} catch (jsqlite.Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public synchronized Stmt prepare(String sql) throws jsqlite.Exception {
		return database.prepare(sql);
	}
}
