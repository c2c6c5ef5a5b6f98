/*
 * Runs one query and one insert against the map service at the DirectPort path of StandIns.url(),
 * and prints what comes back. The query narrows layer poi by a where clause and by a 3000-metre
 * overlap around a point. The insert adds a record with three typed fields.
 */
package com.zaltetia.android.EzMapServiceApi;

import com.zaltetia.android.EzMapServiceApi.entity.EditRequest;
import com.zaltetia.android.EzMapServiceApi.entity.EditResult;
import com.zaltetia.android.EzMapServiceApi.entity.QueryRequest;
import com.zaltetia.android.EzMapServiceApi.entity.QueryResult;

import standin.StandIns;

/** README example: query and edit a layer of the EASYXML map-service stand-in on loopback. */
public class EzMapServiceExample {
	public static void main(String[] args) throws Exception {
		EzMapService service = new EzMapService(StandIns.url() + "/EzServer/DirectPort");

		QueryRequest query = new QueryRequest();
		query.setObjectname("poi");
		query.setWhereclause("KIND='shop'");
		query.addSpatialFilter("overlap", 3000, "meter", "point", "116.32,39.91");
		QueryResult result = service.doQuery(query);
		System.out.println("query: " + result.getRecordcount() + " records");
		// Loops to getRecordCountRetured, the number of records actually returned, which can be
		// below getRecordcount, the total number of matches.
		for (int k = 0; k < result.getRecordCountRetured(); k++) {
			System.out.println("  " + result.getRecordObjectid(k) + " " + result.getRecordDisplayname(k)
					+ " (" + result.getRecordCenterx(k) + ", " + result.getRecordCentery(k) + ")");
		}

		EditRequest insert = new EditRequest();
		insert.setOperatetype(EditRequest.OPERATETYPE.OPT_INSERT);
		insert.setObjectname("poi");
		insert.addField("NAME", "名称", "新店", "String");
		insert.addField("X", "X", "116.33", "Double");
		insert.addField("Y", "Y", "39.91", "Double");
		EditResult edit = service.doEdit(insert);
		System.out.println("insert: " + edit.isSuccess() + ", id " + edit.getRecordObjectid());
	}
}
