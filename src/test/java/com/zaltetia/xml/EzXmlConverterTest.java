/*
 * Round-trips a query request and a query response through EzXmlConverter. A parsed request must
 * serialize back to exactly the XML QueryRequest wrote, also with its buffersize attribute
 * removed. The hand-built response must parse into features, and serializing it must be stable
 * across a second parse. Malformed XML must raise XmlException.
 */
package com.zaltetia.xml;

import com.zaltetia.android.EzMapServiceApi.entity.QueryRequest;
import com.zaltetia.model.Feature;
import com.zaltetia.model.FeatureList;
import com.zaltetia.model.Request2;
import com.zaltetia.model.SelectStatement;
import com.zaltetia.model.SpatialRelation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class EzXmlConverterTest {

	@Test
	public void requestAndResponseRoundTrip() throws Exception {
		EzXmlConverter converter = new EzXmlConverter();
		QueryRequest q = new QueryRequest();
		q.setObjectname("poi");
		q.setWhereclause("KIND='shop'");
		q.addSpatialFilter("contain", 5, "meter", "polygon", "0,0,1,0,1,1,0,0");
		String xml = q.getRequestString();
		// Parsing gives a Request2 whose select statement carries the object name, the where
		// clause and the buffer kind.
		Request2 request = converter.parse(xml);
		SelectStatement select = request.getExecute().getCommands().getSelect();
		assertEquals("poi", select.getObjectName());
		assertEquals("KIND='shop'", select.getWhereClause().getCondition());
		assertSame(SpatialRelation.CONTAIN, select.getBufferSpec().get(0).getKind());
		// Serializing must give back the exact request text, so attribute order and formatting are
		// preserved.
		assertEquals(xml, converter.serialize(request));
		// Removing buffersize checks that a missing optional attribute is not added back on
		// serialize.
		String noSize = xml.replaceFirst(" buffersize=\"[^\"]*\"", "");
		assertEquals(noSize, converter.serialize(converter.parse(noSize)));

		// The namespace comes from XmlUtil, so it matches what the converter expects.
		String response = "<EASYXML xmlns=\"" + XmlUtil.getNamespace() + "\" version=\"1.1\"><RESPONSE><RESULTSET objectname=\"poi\">"
				+ "<RECORDS><RECORD objectid=\"7\"><FEATUREEXTENSION centerx=\"1.5\" centery=\"2.5\"/>"
				+ "<FIELDS><FIELD name=\"NAME\" displayname=\"名称\" value=\"书店\" type=\"String\"/></FIELDS></RECORD></RECORDS>"
				+ "</RESULTSET></RESPONSE></EASYXML>";
		Request2 parsed = converter.parse(response);
		FeatureList records = parsed.getMetadata().getMeta().getShapes();
		// One RECORD gives a total count of 1.
		assertEquals(Long.valueOf(1), records.getTotalCount());
		Feature record = records.get(0);
		assertEquals(Long.valueOf(7), record.getId());
		// The FIELD's name attribute becomes the attribute's alias, and its displayname becomes
		// the name.
		assertEquals("NAME", record.getAttributes().get(0).getAlias());
		assertEquals("名称", record.getAttributes().get(0).getName());
		String again = converter.serialize(parsed);
		// The serialized response is not compared with the input; a second parse and serialize
		// must reproduce it exactly.
		assertEquals(again, converter.serialize(converter.parse(again)));
	}

	@Test
	public void malformedXmlGivesXmlException() throws Exception {
		try {
			// REQUEST is never closed before EASYXML ends, so parse must throw XmlException; fail
			// is reached only if it returns.
			new EzXmlConverter().parse("<EASYXML><REQUEST></EASYXML>");
			fail("malformed");
		} catch (XmlException expected) {
		}
	}
}
