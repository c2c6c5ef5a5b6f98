/*
 * Exercises EzMapService against the StandIns server: queries over both the DirectPort and XMLPort
 * paths with paging and spatial filters, an insert-update-delete round trip, and a request routed
 * through an EzProxy URL. Server-side failures such as bad SQL or an unknown layer come back as
 * results whose isSuccess is false. A wrong client setup throws EzMapServiceApiException instead.
 */
package com.zaltetia.android.EzMapServiceApi;

import com.zaltetia.android.EzMapServiceApi.entity.EditRequest;
import com.zaltetia.android.EzMapServiceApi.entity.EditResult;
import com.zaltetia.android.EzMapServiceApi.entity.EzMapServiceApiException;
import com.zaltetia.android.EzMapServiceApi.entity.QueryRequest;
import com.zaltetia.android.EzMapServiceApi.entity.QueryResult;

import org.junit.Test;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class EzMapServiceTest {

	/**
	 * Builds a fresh query for shop records in layer poi, returning NAME and KIND ordered by X, so
	 * each test can change its copy freely.
	 */
	static QueryRequest shops() {
		QueryRequest q = new QueryRequest();
		q.setObjectname("poi");
		q.setColumnClause("NAME,KIND");
		q.setWhereclause("KIND='shop'");
		q.setOrderByClause("X");
		return q;
	}

	/**
	 * fields alternates names and values and must hold an even count; each pair becomes a String
	 * field, with the name passed as both of the first two arguments.
	 */
	static EditRequest edit(EditRequest.OPERATETYPE type, String where, String... fields) {
		EditRequest e = new EditRequest();
		e.setOperatetype(type);
		e.setObjectname("poi");
		e.setWhereclause(where);
		for (int i = 0; i < fields.length; i += 2) {
			e.addField(fields[i], fields[i], fields[i + 1], "String");
		}
		return e;
	}

	@Test
	public void queryOverDirectPortAndXmlPortWithPagingAndSpatialFilter() throws Exception {
		for (String port : new String[] { "/EzServer/DirectPort", "/EzServer/XMLPort" }) {
			QueryRequest q = shops();
			// Asks for a page of two: the asserts expect 4 matches in total but only 2 records
			// returned, so getRecordcount counts every match while getRecordCountRetured counts
			// only the page.
			q.setBeginrecord(1);
			q.setFeaturelimit(2);
			QueryResult r = new EzMapService(StandIns.url() + port).doQuery(q);
			assertTrue(r.isSuccess());
			assertEquals(4, r.getRecordcount());
			assertEquals(2, r.getRecordCountRetured());
			assertEquals(3, r.getRecordObjectid(0));
			assertEquals(116.32, r.getRecordCenterx(0), 1e-9);
			assertEquals(39.90, r.getRecordCentery(0), 1e-9);
			assertEquals("NAME", r.getFeatureName(0, 0));
			assertEquals("药店", r.getFeatureValue(0, 0));
			assertEquals("shop", r.getFeatureValue(1, 1));
		}
		QueryRequest q = new QueryRequest();
		q.setObjectname("poi");
		// With only a 2000-metre point filter, the result also carries the filter's shape,
		// expected to be a polygon whose shape string splits on commas into more than 8 parts.
		q.addSpatialFilter("overlap", 2000, "meter", "point", "116.31,39.905");
		QueryResult r = new EzMapService(StandIns.url() + "/EzServer/DirectPort").doQuery(q);
		assertEquals(3, r.getRecordcount());
		assertEquals("polygon", r.getShape_geotype());
		assertTrue(r.getShape().split(",").length > 8);
		q = new QueryRequest();
		q.setObjectname("poi");
		// Filters by another layer's records instead of a geometry: poi records overlapping the
		// poi records with KIND 'park', expected to be exactly one.
		q.setSpatialFilterLayer_objectname("poi");
		q.setSpatialFilterLayer_relation("overlap");
		q.setSpatialFilterLayer_whereclause("KIND='park'");
		r = new EzMapService(StandIns.url() + "/EzServer/DirectPort").doQuery(q);
		assertEquals(1, r.getRecordcount());
		assertEquals("park", r.getFeatureValue(4, 0));
	}

	@Test
	public void insertUpdateDelete() throws Exception {
		EzMapService service = new EzMapService(StandIns.url() + "/EzServer/DirectPort");
		EditResult inserted = service.doEdit(edit(EditRequest.OPERATETYPE.OPT_INSERT, null, "NAME", "新店", "KIND", "edit", "X", "116.5", "Y", "39.5"));
		assertTrue(inserted.isSuccess());
		assertEquals(1, inserted.getRecordcount());
		// The update's where clause uses this id, and the update must report the same id back.
		long id = inserted.getRecordObjectid();
		EditResult updated = service.doEdit(edit(EditRequest.OPERATETYPE.OPT_UPDATE, "OBJECTID=" + id, "NAME", "改名"));
		assertEquals(1, updated.getRecordcount());
		assertEquals(id, updated.getRecordObjectid());
		QueryRequest q = new QueryRequest();
		q.setObjectname("poi");
		q.setWhereclause("KIND='edit'");
		assertEquals("改名", service.doQuery(q).getFeatureValue(3, 0));
		EditResult deleted = service.doEdit(edit(EditRequest.OPERATETYPE.OPT_DELETE, "KIND='edit'"));
		assertEquals(1, deleted.getRecordcount());
		assertEquals(0, service.doQuery(q).getRecordcount());
	}

	@Test
	public void throughEzProxy() throws Exception {
		// The service's own host is not the test server, so every request here depends on the
		// EzProxy set below reaching it.
		EzMapService service = new EzMapService("http://203.0.113.10/EzServer/XMLPort");
		StandIns.start();
		service.setEzProxy(StandIns.url() + "/EzServer/EzProxy");
		assertEquals(4, service.doQuery(shops()).getRecordcount());
		EditResult deleted = service.doEdit(edit(EditRequest.OPERATETYPE.OPT_DELETE, "KIND='none'"));
		assertTrue(deleted.isSuccess());
		assertEquals(0, deleted.getRecordcount());
	}

	@Test
	public void errorsComeBackAsErrorResultOrException() throws Exception {
		EzMapService service = new EzMapService(StandIns.url() + "/EzServer/XMLPort");
		QueryRequest q = shops();
		// An incomplete where clause gives an error result whose message mentions SQL, not an
		// exception.
		q.setWhereclause("KIND=");
		QueryResult bad = service.doQuery(q);
		assertFalse(bad.isSuccess());
		assertTrue(bad.getErrorMessage(), bad.getErrorMessage().contains("SQL"));
		q.setObjectname("nolayer");
		assertFalse(service.doQuery(q).isSuccess());
		assertFalse(service.doEdit(edit(EditRequest.OPERATETYPE.OPT_INSERT, null, "NOPE", "1")).isSuccess());
		// An EzProxy on a DirectPort service is refused with an exception rather than an error
		// result.
		EzMapService direct = new EzMapService(StandIns.url() + "/EzServer/DirectPort");
		direct.setEzProxy(StandIns.url() + "/EzServer/EzProxy");
		try {
			direct.doQuery(q);
			fail("EzProxy needs XMLPort");
		} catch (EzMapServiceApiException expected) {
		}
		try {
			// A URL ending in /EzServer names neither port type, so it is refused the same way.
			new EzMapService(StandIns.url() + "/EzServer").doQuery(q);
			fail("no port type");
		} catch (EzMapServiceApiException expected) {
		}
	}
}
