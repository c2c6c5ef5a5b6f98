/*
 * Validates the XML that QueryRequest, EditRequest and the converter's errorXml write, using
 * getLastError as the failure message. It then turns one number attribute into text and expects
 * rejection, with an error text that names the bad value.
 */
package com.zaltetia.validator;

import com.zaltetia.android.EzMapServiceApi.entity.EditRequest;
import com.zaltetia.android.EzMapServiceApi.entity.QueryRequest;
import com.zaltetia.xml.EzXmlConverter;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class XmlValidatorTest {

	@Test
	public void acceptsWhatTheConverterWritesAndRejectsTheRest() throws Exception {
		XmlValidator validator = new XmlValidator();
		QueryRequest q = new QueryRequest();
		q.setObjectname("poi");
		q.addSpatialFilter("overlap", 10, "meter", "point", "1,2");
		assertTrue(validator.getLastError(), validator.validate2(q.getRequestString()));
		EditRequest e = new EditRequest();
		e.setOperatetype(EditRequest.OPERATETYPE.OPT_INSERT);
		e.setObjectname("poi");
		e.addField("NAME", "名称", "x", "String");
		assertTrue(validator.getLastError(), validator.validate2(e.getRequestString()));
		assertTrue(validator.getLastError(), validator.validate2(new EzXmlConverter().errorXml("bad")));

		// If the request string had no featurelimit="10", replace would change nothing, the string
		// would stay valid and assertFalse would fail.
		String invalid = q.getRequestString().replace("featurelimit=\"10\"", "featurelimit=\"ten\"");
		assertFalse(validator.validate2(invalid));
		assertTrue(validator.getLastError().contains("ten"));
	}
}
