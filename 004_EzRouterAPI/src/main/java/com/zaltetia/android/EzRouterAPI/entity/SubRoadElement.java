/*
 * Views one sub-road node as four string attributes: cost, geometry, id and length. Each is null
 * when missing.
 */
package com.zaltetia.android.EzRouterAPI.entity;

import org.w3c.dom.Node;

public class SubRoadElement extends Element {

	public SubRoadElement(Node root) {
		super(root);
	}

	public String getCost() {
		try {
			return mRoot.getAttributes().getNamedItem("cost")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * The geometry text is returned unparsed. A missing attribute gives null through the caught
	 * NullPointerException.
	 */
	public String getGeometry() {
		try {
			return mRoot.getAttributes().getNamedItem("geometry").getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public String getId() {
		try {
			return mRoot.getAttributes().getNamedItem("id")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public String getLength() {
		try {
			return mRoot.getAttributes().getNamedItem("length")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}
}
