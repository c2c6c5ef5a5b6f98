/*
 * Wraps a W3C DOM document that is either built as a single empty root element or parsed from a
 * caller's XML string, and lets callers edit and read it through one cursor node. locateNode sets
 * the cursor by XPath, and addNode, insertNodeBefore, setNodeText, setAttribute, getNodeName,
 * getNodeText and getAttribute all act on that cursor, so locateNode must come first; each of
 * these throws EzMapServiceApiException while the cursor is null. toString serializes the whole
 * document, not just the cursor. Failures are printed and rethrown as EzMapServiceApiException
 * carrying only a message string.
 */
package com.zaltetia.android.EzMapServiceApi.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class EzXmlDocument {

    /**
     * Set once by the constructor's build or parse step and shared by every later call; a
     * constructor failure throws, so no instance exists with a null document.
     */
    private Document document;
    /**
     * Cursor for all edit and read methods; null until locateNode finds a match, and reset to null
     * by a locateNode that matches nothing.
     */
    private Node currentNode;
    /**
     * Stored before building or parsing so that isNamespaceAware reports the flag the factory was
     * given.
     */
    private boolean namespaceAware;

    /**
     * Starts from the fixed one-element template below rather than from a blank Document, so the
     * root and its attributes exist before any locateNode call.
     */
    public EzXmlDocument(boolean namespaceAware) throws EzMapServiceApiException {
        initDocument(namespaceAware);
    }
    
    public EzXmlDocument(String content, boolean namespaceAware) throws EzMapServiceApiException {
        parseDocument(content, namespaceAware);
    }
    
    private void initDocument(boolean namespaceAware) throws EzMapServiceApiException {
        
       try {
        
            this.namespaceAware = namespaceAware;
            
            // The root declares a default namespace, so with namespaceAware true it lies in that
            // namespace and an unprefixed XPath step such as /EASYXML matches nothing; a prefixed
            // step such as /m:EASYXML resolves through MapNamespaceContext.
            String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><EASYXML version=\"1.1\" xmlns=\"http://mapservice.zaltetia.com\"></EASYXML>";
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(this.namespaceAware);
            DocumentBuilder builder = factory.newDocumentBuilder();
    
            // The template is plain ASCII, so the charset getBytes uses gives the same bytes as
            // the declared UTF-8.
            document = builder.parse(new ByteArrayInputStream(xmlContent.getBytes()));
           
       } catch (ParserConfigurationException e) {
           // The original exception goes only to the stack trace; the thrown exception is built
           // from a message string alone.
           e.printStackTrace();
           throw new EzMapServiceApiException("创建DocumentBuilder对象失败，DocumentBuilderFactory的配置不正确");
       } catch (IOException e) {
           e.printStackTrace();
           throw new EzMapServiceApiException("转换xml字符串到ByteArrayInputStream失败");
       } catch (SAXException e) {
           e.printStackTrace();
           throw new EzMapServiceApiException("转换xml字符串到DOM对象失败");
       } catch (Exception e) {            
            e.printStackTrace();
            throw new EzMapServiceApiException("初始化EzXmlDocument对象时发生异常");
       }
    }
    
    private void parseDocument(String xmlContent, boolean namespaceAware) throws EzMapServiceApiException {
        
        try {
        
            // Set before parsing, for the same reason as in initDocument.
            this.namespaceAware = namespaceAware;
            
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(this.namespaceAware);
            // 禁止解析外部实体
            try {
                // Turns off loading of external general and parameter entities; if the parser
                // rejects either feature, parsing continues with the factory defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持时保持默认设置
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
    
            // A null content string fails at getBytes with a NullPointerException, which falls
            // through to the generic Exception clause below.
            document = builder.parse(new ByteArrayInputStream(xmlContent.getBytes()));
           
       } catch (ParserConfigurationException e) {
           e.printStackTrace();
           throw new EzMapServiceApiException("创建DocumentBuilder对象失败，DocumentBuilderFactory的配置不正确");
       } catch (IOException e) {
           e.printStackTrace();
           throw new EzMapServiceApiException("转换xml字符串到ByteArrayInputStream失败");
       } catch (SAXException e) {
           e.printStackTrace();
           throw new EzMapServiceApiException("转换xml字符串到DOM对象失败");
       } catch (Exception e) {            
            // Catches anything not matched above, including that NullPointerException, and reports
            // it as an initialization failure.
            e.printStackTrace();
            throw new EzMapServiceApiException("初始化EzXmlDocument对象时发生异常");
       }
   }

    
    
    /**
     * 根据xpath定位到xml中的节点（如果找到了）
     * 
     * @param xpath
     */
    public void locateNode(String xpath) throws EzMapServiceApiException {
        
        XPathFactory factory = null;
        XPath xPath = null;
        
        try {
            
            // A new XPath object is made on every call, so no XPath state carries over between
            // lookups.
            factory = XPathFactory.newInstance();
            xPath = factory.newXPath();
            
            // Maps every prefix to the document's one namespace URI, so any prefix in the
            // expression works, e.g. /m:EASYXML or /x:EASYXML both select the root of a new
            // namespace-aware document.
            MapNamespaceContext context = new MapNamespaceContext();
            xPath.setNamespaceContext(context);
            
            // NODE yields the first match in document order, evaluated from the document node; no
            // match stores null, which makes the later cursor-based calls throw.
            currentNode = (Node)xPath.evaluate(xpath, document, XPathConstants.NODE);
            
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            throw new EzMapServiceApiException("提供的节点路径错误");
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
            throw new EzMapServiceApiException("定位节点失败");
        } catch(NullPointerException nullEx) {
            nullEx.printStackTrace();
            throw new EzMapServiceApiException("定位节点失败");
        } catch (Exception e) {
            e.printStackTrace();
            throw new EzMapServiceApiException("定位节点失败");
        }
    }
    
    /**
     * 在当前节点下添加一个新节点
     * 
     * @param newNodeName
     * @throws EzMapServiceApiException
     */
    public void addNode(String newNodeName) throws EzMapServiceApiException {
        
        Element newNode = null;
        
        if (document != null) {
            
            try {
                
                if (currentNode != null) {
                    newNode = document.createElement(newNodeName);
                    // The new element is appended as the last child, and the cursor stays on the
                    // parent; a later locateNode is needed to work inside the new element.
                    currentNode.appendChild(newNode);
                } else {
                    throw new EzMapServiceApiException("请先调用locateNode定位节点位置");
                }
            } catch (EzMapServiceApiException e) {
                // Rethrows the cursor error unchanged so the generic Exception clause below does
                // not replace its message.
                throw e;
            } catch(DOMException domEx) {
                domEx.printStackTrace();
                // The DOM error code is kept in the message, e.g. an invalid element name gives
                // code 5 (INVALID_CHARACTER_ERR).
                throw new EzMapServiceApiException("添加节点过程中发生DOMException，code=" + domEx.code);
            } catch (Exception e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("添加节点失败");
            }
            
        } else {
            throw new EzMapServiceApiException("内部DOM对象为空，可能在构造EzXmlDocument对象时发生了异常");
        }
    }

    /**
     * 在当前节点下指定节点（子节点）之前插入一个新的节点
     * 
     * @param newNodeName
     * @param siblingNodePath 子节点相对父节点的路径，可以使用带有属性的xpath
     * @throws EzMapServiceApiException
     */
    public void insertNodeBefore(String newNodeName, String siblingNodePath) throws EzMapServiceApiException {
        
        XPathFactory factory = null;
        XPath xPath = null;
        Node siblingNode = null;// 相对一个特定节点
        Element newNode = null;
        
        if (document != null) {
            
            try {
                
                if (currentNode != null) {
                    // A null path skips the lookup, leaving siblingNode null so the new element is
                    // appended.
                    if(siblingNodePath != null) {
                    
                        factory = XPathFactory.newInstance();
                        xPath = factory.newXPath();
                        
                        // Evaluated relative to the cursor, e.g. "item[@id='2']" picks the first
                        // item child with that id; unlike locateNode, no NamespaceContext is set
                        // on this XPath.
                        siblingNode = (Node)xPath.evaluate(siblingNodePath, currentNode, XPathConstants.NODE);
                    }
                    // 如果siblingNode为空，则插入到末尾
                    newNode = document.createElement(newNodeName);
                    // With a null reference node, insertBefore appends at the end; a matched node
                    // that is not a direct child of the cursor raises a DOMException, reported
                    // below with its code.
                    currentNode.insertBefore(newNode, siblingNode);
                } else {
                    throw new EzMapServiceApiException("请先调用locateNode定位节点位置");
                }
                
            } catch (EzMapServiceApiException e) {
                throw e;
            } catch (XPathExpressionException e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("节点路径有误");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("指定的返回类型不正确");
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                throw new EzMapServiceApiException("参数不能为空");
            } catch(DOMException domEx) {
                domEx.printStackTrace();
                throw new EzMapServiceApiException("添加节点过程中发生DOMException，code=" + domEx.code);
            } catch (Exception e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("添加节点失败");
            }
            
        } else {
            throw new EzMapServiceApiException("内部DOM对象为空，可能在构造EzXmlDocument对象时发生了异常");
        }
    }
    
    /**
     * 修改当前节点的文本
     * 
     * @param text
     * @throws EzMapServiceApiException
     */
    public void setNodeText(String text) throws EzMapServiceApiException {
        if (currentNode != null) {
            try {
                // Replaces all of the cursor's children with one text node holding the given text.
                currentNode.setTextContent(text);
            } catch (Exception e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("设置节点文本失败");
            }
        } else {
            throw new EzMapServiceApiException("请先调用locateNode定位节点位置");
        }
    }
    
    /**
     * 创建或修改当前节点的属性
     * 
     * @param key
     * @param value
     * @throws EzMapServiceApiException
     */
    public void setAttribute(String key, String value) throws EzMapServiceApiException {
        
        if(currentNode != null) {
        
            try {
                
                Node attrNode = null;
                
                // Only elements have attributes; on other node types this map is null and the
                // NullPointerException below is reported as an attribute failure.
                NamedNodeMap attributes = currentNode.getAttributes();
                Node namedItem = currentNode.getAttributes().getNamedItem(key);
                // An existing attribute is updated in place; otherwise a new attribute node is
                // created and added, so repeated calls with the same key never duplicate it.
                if(namedItem != null) {
                    // 属性已存在，修改属性值
                    namedItem.setNodeValue(value);
                } else {
                    // 属性不存在，创建新属性
                    attrNode = document.createAttribute(key);
                    attrNode.setNodeValue(value);
                    attributes.setNamedItem(attrNode);
                }
                
            } catch (DOMException domEx) {
                domEx.printStackTrace();
                throw new EzMapServiceApiException("设置节点属性失败");
            } catch (NullPointerException ne) {
                ne.printStackTrace();
                throw new EzMapServiceApiException("设置节点属性失败");
            } catch (Exception e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("设置节点属性失败");
            }
        } else {
            throw new EzMapServiceApiException("请先调用locateNode定位节点位置");
        }
    }
    
    /**
     * Serializes the entire document with indentation and a UTF-8 declaration; on failure it
     * prints the stack trace and returns a string instead of throwing.
     */
    @Override
    public String toString() {
        
        Transformer transformer = null;
        StringWriter writer = null;
        
        try {
            
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformer = transformerFactory.newTransformer();
            
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.STANDALONE, "no");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            
            DOMSource source = new DOMSource(document);
            writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer.transform(source, result);
            
            // The writer holds Java characters, so the UTF-8 setting only affects the declaration
            // text in the output.
            return writer.getBuffer().toString();
        } catch(NullPointerException nullEx) {
            nullEx.printStackTrace();
            return nullEx.getStackTrace().toString();
        } catch(DOMException domEx) {
            domEx.printStackTrace();
            return domEx.getStackTrace().toString();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            return e.getStackTrace().toString();
        } catch (TransformerException e) {
            e.printStackTrace();
            return "内容为空或发生错误";
        }
    }
    
    
    public boolean isNamespaceAware() {
        return namespaceAware;
    }
    
    /**
     * 得到当前节点的名称
     * 
     * @return
     */
    public String getNodeName() throws EzMapServiceApiException {
        if(currentNode != null) {
            return currentNode.getNodeName();
        } else {
            throw new EzMapServiceApiException("请先调用locateNode定位节点");
        }
    }

    /**
     * 得到当前节点的文本
     * 
     * @return
     */
    public String getNodeText() throws EzMapServiceApiException {
        if(currentNode != null) {
            try {
                // Returns the concatenated text of all descendants, so a cursor on an element with
                // child elements yields their text joined together.
                return currentNode.getTextContent();
            } catch(DOMException domEx) {
                domEx.printStackTrace();
                throw new EzMapServiceApiException("返回的文本内容长度超出了内部定义的缓存大小");
            } catch (Exception e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("获取节点文本失败");
            }
        } else {
            throw new EzMapServiceApiException("请先调用locateNode定位节点");
        }
    }
    
    /**
     * 得到当前节点的指定属性的值
     * 
     * @param key
     * @return
     */
    public String getAttribute(String key) throws EzMapServiceApiException {
        if(currentNode != null) {
            try {
                // A missing attribute makes getNamedItem return null, so the NullPointerException
                // clause turns an absent key into an exception rather than a null return.
                return currentNode.getAttributes().getNamedItem(key).getNodeValue();
            } catch (NullPointerException ne) {
                ne.printStackTrace();
                throw new EzMapServiceApiException("指定的属性不存在或获取指定的属性时发生错误");
            } catch(DOMException domEx) {
                domEx.printStackTrace();
                throw new EzMapServiceApiException("返回的文本内容长度超出了内部定义的缓存大小");
            } catch (Exception e) {
                e.printStackTrace();
                throw new EzMapServiceApiException("获取属性值失败");
            }
        } else {
            throw new EzMapServiceApiException("请先调用locateNode定位节点");
        }
    }
    
    
    /**
     * Answers only prefix-to-URI lookups, which is what XPath prefix resolution uses; every
     * prefix, including the empty one, maps to the same URI, and the reverse lookups return null.
     */
    public class MapNamespaceContext implements NamespaceContext {

        @Override
        public String getNamespaceURI(String prefix) {
            return "http://mapservice.zaltetia.com";
        }

        @Override
        public String getPrefix(String namespace) {
            return null;
        }

        @Override
        public Iterator<String> getPrefixes(String namespace) {
            return null;
        }
    }
}
