/*
 * Checks XML text against the EasyXML schema, which is loaded once in the constructor and reused.
 * validate2 creates a fresh Validator on each call and returns false on parse or schema errors. It
 * stores a readable message in lastError, which keeps it until the next call.
 */
package com.zaltetia.validator;

import com.zaltetia.schema.SchemaLoader;
import com.zaltetia.xml.XmlError;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlValidator {

	/**
	 * XSD架构解析后生成的架构文档 
	 */
	private final Schema schema;
	
	/**
	 * 最后的错误信息
	 */
	private String lastError;
	
	
	
	public XmlValidator() {
		try{
			this.schema = SchemaLoader.loadSchema();
		}catch(SAXException e){
			// If the schema fails to load, construction fails with XmlError.
			throw new XmlError("EasyXML文档检查器建立失败:" + e.getMessage());
		}
	}
	
	/**
	 * 获取最后的错误信息,不为空的时候validate2方法会返回false
	 */
	public String getLastError(){
		return lastError;
	}
	
	/**
	 * 对字符串形式的XML文本进行检查，错误信息保存在XmlValidator的lastError属性中。符合，返回true，不符合返回false
	 * @param xml
	 */
	public boolean validate2(String xml){
		StreamSource xmlFile = new StreamSource(new StringReader(xml));
		try{
			// Cleared on every call, so after a true result it holds an empty string.
			lastError = "";
			Validator validator = schema.newValidator();
			// 禁止访问外部DTD和外部模式，防止XML外部实体注入
			try{
				validator.setProperty("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
				validator.setProperty("http://javax.xml.XMLConstants/property/accessExternalSchema", "");
			}catch(SAXException e){
				// 实现不支持这些属性时保持默认行为
			}
			validator.validate(xmlFile);
		}catch(SAXParseException e){
			lastError = e.getLineNumber()+"行"+e.getColumnNumber()+"列错误："+e.getLocalizedMessage();
			return false;			
		}catch(SAXException e){
			lastError = e.getMessage();
			return false;
		}catch(IOException e){
			// An I/O failure is not a validation result, so it is rethrown as an unchecked
			// XmlError instead of returning false.
			throw new XmlError("EasyXML文档检查器进行文档检查时，发生不可预期的错误:" + e.getMessage());
		}
		return true;
	}
}
