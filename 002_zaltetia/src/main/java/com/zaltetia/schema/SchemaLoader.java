/*
 * Builds a W3C XML Schema from the EasyXML1.1.xsd resource in this class's package, reading and
 * parsing the file again on every call.
 */
package com.zaltetia.schema;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class SchemaLoader {

	/**
	 * 该方法用于加载EasyXML的XSD模式文件
	 * @throws SAXException 
	 */
	public static Schema loadSchema() throws SAXException {
	    String language = XMLConstants.W3C_XML_SCHEMA_NS_URI;
	    SchemaFactory factory = SchemaFactory.newInstance(language);
	    InputStream in = null;
	    try{
	        in = SchemaLoader.class.getResource("EasyXML1.1.xsd").openStream();
	    	return factory.newSchema(new StreamSource(in));
	    }catch(IOException e){
	    	// An I/O failure becomes an unchecked Error, while problems in the schema itself
	    	// surface as SAXException.
	    	throw new Error("EasyXML模式文件加载失败");
	    }finally{
	    	// The stream is closed only after newSchema has finished reading it, and errors from
	    	// close are ignored.
	    	if(in != null){
	    		try{
	    			in.close();
	    		}catch(IOException e){
	    		}
	    	}
	    }
	}
}
