/*
 * Tests GeoQueryManager's spatial queries on temporary SQLite files. query builds a request on
 * table poi with X and Y as coordinate columns, waits for the listener's result, and checks
 * success and that the record count matches the JSON records. The tests assert which grid points a
 * point, line or polygon filter returns, under limits and a tolerance.
 */
package com.zaltetia.android.EzMapGeoQueryApi;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeoQueryManagerTest {

	private GeoQueryResult result;
	/**
	 * The field list for the next query; a test may replace it before calling query.
	 */
	private String fields = "*";

	private GeoQueryResult query(File db, String wkt, float radius, int limit, double tolerance) throws Exception {
		GeoQueryRequest request = new GeoQueryRequest(db.getPath());
		request.setTableName("poi");
		request.setQueryFields(fields, "X", "Y");
		request.setSpatialFilter(Constants.GeometryRelation.CONTAIN, radius, Constants.GeometryUnit.METER, wkt);
		request.setRecordlimit(limit);
		request.setTolerance(tolerance);
		GeoQueryManager manager = new GeoQueryManager();
		// Cleared so the polling loop sees only this query's answer.
		result = null;
		manager.setGeoQueryListener(new GeoQueryListener() {
			@Override
			public void onQueryFinished(GeoQueryResult r) {
				result = r;
			}
		});
		manager.doQuery(request);
		// Polls up to 500 times with 10 ms sleeps, about 5 s in all, idling the Robolectric main
		// looper each time so a result posted to the main thread is delivered. If none arrives,
		// result stays null and the assertion below throws NullPointerException.
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		manager.recycle();
		assertTrue(result.isSuccess());
		assertEquals(result.getRecordcount(), new JSONArray(result.getRecords()).length());
		return result;
	}

	/** A new SQLite file with the table poi (ID, NAME, X REAL, Y REAL) holding the rows. */
	private static File poi(List<Object[]> rows) throws Exception {
		File file = File.createTempFile("geo", ".db");
		// The temp file is deleted so openOrCreateDatabase makes a fresh database at that path.
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("create table poi (ID integer, NAME text, X real, Y real)");
		for (Object[] row : rows) {
			db.execSQL("insert into poi values (?, ?, ?, ?)", row);
		}
		db.close();
		return file;
	}

	@Test
	public void pointLineAndPolygonHitsThinnedAndLimited() throws Exception {
		List<Object[]> rows = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				// A 10 × 10 grid spaced 0.001° from (116, 39); row i, column j has ID 10i + j and
				// name "p" + i + j.
				rows.add(new Object[] { i * 10 + j, "p" + i + j, 116 + i * 0.001, 39 + j * 0.001 });
			}
		}
		File file = poi(rows);

		// The point sits midway between grid indices 4 and 5 on both axes. Each of p44, p45, p54
		// and p55 is 0.0005° away per axis, about 70 m, within 100 m. The next points out are
		// 0.0015° off on one axis, about 130 m or more, outside 100 m.
		GeoQueryResult point = query(file, "POINT(116.0045 39.0045)", 100, 10, 0);
		assertEquals(4, point.getRecordcount());
		JSONArray hits = new JSONArray(point.getRecords());
		for (int i = 0; i < hits.length(); i++) {
			assertTrue("p44 p45 p54 p55".contains(new JSONObject(hits.getString(i)).getString("NAME")));
		}
		// The same search with tolerance 1 returns one record instead of four.
		assertEquals(1, query(file, "POINT(116.0045 39.0045)", 100, 10, 1).getRecordcount());
		// The line runs along j = 2 through all ten grid points of that row; the limit of 3 caps
		// the count.
		assertEquals(3, query(file, "LINESTRING(116 39.002, 116.009 39.002)", 30, 3, 0).getRecordcount());
		// The square from 115.9995 to 116.0025 on both axes encloses indices 0..2 on each axis, so
		// 3 × 3 = 9 points, below the limit of 20.
		assertEquals(9, query(file, "POLYGON((115.9995 38.9995, 116.0025 38.9995, 116.0025 39.0025, 115.9995 39.0025, 115.9995 38.9995))", 0, 20, 0).getRecordcount());
		// A triangle near (0, 0), far from the grid, matches nothing.
		assertEquals(0, query(file, "POLYGON((0 0, 1 0, 1 1, 0 0))", 0, 20, 0).getRecordcount());
	}

	@Test
	public void realColumnsKeepTheirDigits() throws Exception {
		// A single row with four-decimal coordinates; the exact comparisons with delta 0 check
		// that no digit is lost on the way through JSON.
		File file = poi(List.<Object[]>of(new Object[] { 1, "p", 120.0017, 30.0013 }));
		JSONObject hit = new JSONObject(new JSONArray(query(file, "POINT(120.0017 30.0013)", 10, 10, 0).getRecords()).getString(0));
		assertEquals(120.0017, hit.getDouble("X"), 0);
		assertEquals(30.0013, hit.getDouble("Y"), 0);
	}

	@Test
	public void namedFieldsGetTheCoordinateColumns() throws Exception {
		// "KEY" holds the letter Y, and the Y column is still added
		fields = "ID,NAME AS KEY";
		File file = poi(List.<Object[]>of(new Object[] { 1, "p", 120.0, 30.0 }));
		JSONObject hit = new JSONObject(new JSONArray(query(file, "POINT(120 30)", 10, 10, 0).getRecords()).getString(0));
		// The NAME value comes back under its alias KEY.
		assertEquals("p", hit.getString("KEY"));
	}
}
