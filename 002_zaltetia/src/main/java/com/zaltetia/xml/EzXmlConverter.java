/*
 * Converts whole messages between text and the Request2 model. Text is parsed by an identity
 * Transformer into a DOM, and the root element is handed to EnvelopeXmlAdapter. The reverse path
 * builds a Document from a builder, lets the same adapter write the EASYXML root, and transforms
 * the result to a string or a stream. The two factories and the adapter are made once in the
 * constructor and shared by later calls. Each parse or write call gets its own builder or
 * transformer. errorXml builds an error reply by plain string work.
 */
package com.zaltetia.xml;

import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.zaltetia.model.BaseException;
import com.zaltetia.model.ErrorDetail;
import com.zaltetia.model.Request2;
import com.zaltetia.model.Result;

public class EzXmlConverter {
    private final DocumentBuilderFactory builderFactory;
    private final TransformerFactory transformerFactory;
    private final EnvelopeXmlAdapter envelopeAdapter;

    public EzXmlConverter() {
        this.builderFactory = DocumentBuilderFactory.newInstance();
        // Namespace awareness affects only documents that this factory's builders parse. parse
        // goes through the transformer instead, and serialize and writeTo only call newDocument.
        this.builderFactory.setNamespaceAware(true);

        this.transformerFactory = TransformerFactory.newInstance();
        // input text is parsed by the transformer: keep external DTDs and stylesheets out
        try {
            this.transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            this.transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        } catch (IllegalArgumentException e) {
            // the transformer implementation does not know these attributes
        }
        this.envelopeAdapter = new EnvelopeXmlAdapter();
    }

    /**
     * Makes a new DocumentBuilder on each call. A ParserConfigurationException ends in an XmlError
     * instead of a checked exception.
     */
    private DocumentBuilder newBuilder() {
        try {
            return this.builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
        }
        throw new XmlError("EzXmlFactory文档构造器产生失败");
    }

    /**
     * Makes a fresh identity transformer per call, since newTransformer() with no stylesheet
     * copies its input unchanged. The output properties ask for indented UTF-8 text with
     * standalone="no" in the declaration. Any Throwable while creating or configuring it ends in
     * an XmlError.
     */
    private Transformer newTransformer() {
        try {
            Transformer transformer = this.transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.STANDALONE, "no");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            return transformer;
        } catch (Throwable e) {
        }
        throw new XmlError("EzXmlFactory文档转换器产生失败");
    }

    public Request2 newEnvelope() {
        return new Request2();
    }

    /**
     * Model counterpart of errorXml. Only the metadata is set: a Result whose ErrorDetail carries
     * the message.
     */
    public Request2 messageEnvelope(String message) {
        Request2 header = new Request2();
        Result meta = new Result();
        ErrorDetail error = new ErrorDetail();
        error.setMessage(message);
        meta.setError(error);
        header.setMetadata(meta);
        return header;
    }

    /**
     * Builds an error response as text, needing neither a document builder nor a transformer.
     * message must not be null. The & is escaped first so entities made by later steps are not
     * escaped again: a<b & c becomes a&lt;b &amp; c.
     */
    public String errorXml(String message) {
        message = message.replace("&", "&amp;").
                replaceAll("<", "&lt;").
                replaceAll(">", "&gt;").
                replace("\"", "&quot;");
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The version is fixed at 1.1 here, whereas serialize writes whatever version the envelope
        // holds.
        builder.append("<EASYXML version=\"1.1\" xmlns=\"").append(XmlUtil.getNamespace()).append("\">");
        builder.append("<RESPONSE>");
        builder.append("<ERROR message=\"").append(message).append("\"/>");
        builder.append("</RESPONSE>");
        builder.append("</EASYXML>");
        return builder.toString();
    }

    /**
     * The text goes through the identity transformer into a DOMResult. With no node given, the
     * result holds a new Document. A transform failure becomes XmlException.
     */
    public Request2 parse(String data) throws BaseException {
        Request2 envelope;
        do {
            Document doc;
            DOMResult domResult = new DOMResult();
            // data must not be null, because StringReader throws a NullPointerException for it
            // before any parsing.
            Reader r = new StringReader(data);
            try {
                Transformer t = newTransformer();
                StreamSource ss = new StreamSource(r);
                t.transform(ss, domResult);
                doc = (Document) domResult.getNode();
            } catch (TransformerException e) {
                throw new XmlException("转换EasyXML到DOM形式失败");
            }
            envelope = null;
            if (doc != null) {
                Element docRoot = doc.getDocumentElement();
                if (docRoot != null) {
                    // The root element is read as the envelope whatever its name; EASYXML is not
                    // checked here.
                    envelope = this.envelopeAdapter.read(docRoot);
                }
            }
        } while (envelope == null);
        return envelope;
    }

    /**
     * Builds a new Document, writes the envelope as its EASYXML root and turns it into indented
     * UTF-8 text. A transform failure becomes BaseException here, while parse reports its failure
     * as XmlException.
     */
    public String serialize(Request2 envelope) throws BaseException {
        Document document = newBuilder().newDocument();

        Element element = this.envelopeAdapter.write(document, envelope, "EASYXML");
        document.appendChild(element);

        StringWriter writer = new StringWriter();
        try {
            Transformer transformer = newTransformer();
            DOMSource source = new DOMSource(document);
            StreamResult streamResult = new StreamResult(writer);
            transformer.transform(source, streamResult);
            return writer.toString();
        } catch (TransformerException e) {
            throw new BaseException("转换EasyXML到文本形式失败");
        }
    }

    /**
     * Same steps as serialize, but the transformer writes straight into the caller's stream. This
     * method does not close the stream, so the caller keeps ownership of it.
     */
    public void writeTo(Request2 envelope, OutputStream outputStream) throws BaseException {
        Document document = newBuilder().newDocument();
        Element element = this.envelopeAdapter.write(document, envelope, "EASYXML");
        document.appendChild(element);
        try {
            Transformer transformer = newTransformer();
            DOMSource source = new DOMSource(document);
            StreamResult streamResult = new StreamResult(outputStream);
            transformer.transform(source, streamResult);
        } catch (TransformerException e) {
            throw new BaseException("转换EasyXML到文本形式失败");
        }
    }
}
