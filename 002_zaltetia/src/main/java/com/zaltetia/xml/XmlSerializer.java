/*
 * Base contract for converting one Entity type to and from a DOM element whose name is chosen by
 * the caller.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Entity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class XmlSerializer<T extends Entity> {

	protected abstract T read(Element node) throws XmlException;

	protected abstract Element write(Document doc, T node, String name) throws XmlException;

}
