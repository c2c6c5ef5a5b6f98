/*
 * Edits the XML of a query request through EzXmlDocument. It locates the SELECT node by an
 * e:-prefixed path, reads and sets an attribute, adds NOTE, inserts FIRST before it, and replaces
 * the WHERECLAUSE text. EzXmlConverter then parses the output to confirm the new limit and
 * condition and that FIRST comes before NOTE.
 */
package com.zaltetia.android.EzMapServiceApi.entity;

import com.zaltetia.model.SelectStatement;
import com.zaltetia.xml.EzXmlConverter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EzXmlDocumentTest {

	@Test
	public void editsAConvertersDocumentByPath() throws Exception {
		QueryRequest q = new QueryRequest();
		q.setObjectname("poi");
		q.setWhereclause("KIND='shop'");
		EzXmlDocument doc = new EzXmlDocument(q.getRequestString(), true);
		doc.locateNode("/e:EASYXML/e:REQUEST/e:EXECUTE/e:SELECT");
		assertEquals("poi", doc.getAttribute("objectname"));
		doc.setAttribute("featurelimit", "5");
		doc.addNode("NOTE");
		doc.insertNodeBefore("FIRST", "NOTE");
		doc.locateNode("/e:EASYXML/e:REQUEST/e:EXECUTE/e:SELECT/e:WHERECLAUSE");
		assertEquals("KIND='shop'", doc.getNodeText());
		doc.setNodeText("KIND='park'");

		String xml = doc.toString();
		assertTrue(xml, xml.indexOf("<FIRST") > 0 && xml.indexOf("<FIRST") < xml.indexOf("<NOTE"));
		SelectStatement select = new EzXmlConverter().parse(xml).getExecute().getCommands().getSelect();
		assertEquals(5, select.getLimit());
		assertEquals("KIND='park'", select.getWhereClause().getCondition());
	}
}
