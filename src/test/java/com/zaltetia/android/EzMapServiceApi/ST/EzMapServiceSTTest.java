/*
 * Checks EzMapServiceST against the StandIns server. For both port paths, a query for the single
 * park record is followed by an update matched on the same where clause, and the update must
 * return the queried record's object id. A request to a path the server does not serve must throw
 * EzMapServiceApiException whose message contains code=404.
 */
package com.zaltetia.android.EzMapServiceApi.ST;

import com.zaltetia.android.EzMapServiceApi.entity.EditRequest;
import com.zaltetia.android.EzMapServiceApi.entity.EzMapServiceApiException;
import com.zaltetia.android.EzMapServiceApi.entity.QueryRequest;
import com.zaltetia.android.EzMapServiceApi.entity.QueryResult;

import org.junit.Test;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class EzMapServiceSTTest {

	@Test
	public void queryAndEditThroughThePlatform() throws Exception {
		for (String port : new String[] { "/EzServer/DirectPort", "/EzServer/XMLPort" }) {
			String url = StandIns.url() + port;
			EzMapServiceST service = new EzMapServiceST(url, url, null);
			QueryRequest q = new QueryRequest();
			q.setObjectname("poi");
			q.setWhereclause("KIND='park'");
			QueryResult r = service.doQuery(q);
			assertEquals(1, r.getRecordcount());
			assertEquals(116.33, r.getRecordCenterx(0), 1e-9);
			EditRequest e = new EditRequest();
			e.setOperatetype(EditRequest.OPERATETYPE.OPT_UPDATE);
			e.setObjectname("poi");
			e.setWhereclause("KIND='park'");
			e.addField("NAME", "NAME", "公园", "String");
			// The update matches by where clause, not by id, so the equal ids show it touched the
			// one park record found above.
			assertEquals(r.getRecordObjectid(0), service.doEdit(e).getRecordObjectid());
		}
	}

	@Test
	public void aPlatformFailureCarriesItsCode() throws Exception {
		try {
			new EzMapServiceST(StandIns.url() + "/nothing", "DirectPort", null).doQuery(new QueryRequest());
			fail("404 from the platform");
		} catch (EzMapServiceApiException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("code=404"));
		}
	}
}
