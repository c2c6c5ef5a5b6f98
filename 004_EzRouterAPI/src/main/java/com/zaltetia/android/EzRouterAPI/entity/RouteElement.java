/*
 * Views one route node. It exposes cost, length, and the start and stop match point, walk cost and
 * walk distance attributes as raw strings, plus its element children as roads. Each attribute
 * getter returns null when the attribute is absent or the node has no attribute map.
 */
package com.zaltetia.android.EzRouterAPI.entity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RouteElement extends Element {

	public RouteElement(Node root) {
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

	public String getLength() {
		try {
			return mRoot.getAttributes().getNamedItem("length")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Throws IndexOutOfBoundsException unless i is below the number of element children.
	 */
	public RoadElement getRoad(int i) {
		return getRoadList().get(i);
	}

	/**
	 * Keeps only element children, so children text, road, text, road give two roads.
	 */
	public List<RoadElement> getRoadList() {
		List<RoadElement> list = new ArrayList<RoadElement>();
		NodeList nl = mRoot.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add(new RoadElement(nl.item(i)));
			}
		}
		return list;
	}

	/**
	 * Returns the attribute's raw text with no parsing, and null if it is missing.
	 */
	public String getStartMatchPoint() {
		try {
			return mRoot.getAttributes().getNamedItem("startMatchPoint")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public String getStartWalkCost() {
		try {
			return mRoot.getAttributes().getNamedItem("startWalkCost")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public String getStartWalkDistance() {
		try {
			return mRoot.getAttributes().getNamedItem("startWalkDistance")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public String getStopMatchPoint() {
		try {
			return mRoot.getAttributes().getNamedItem("stopMatchPoint")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public String getStopWalkCost() {
		try {
			return mRoot.getAttributes().getNamedItem("stopWalkCost")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public String getStopWalkDistance() {
		try {
			return mRoot.getAttributes().getNamedItem("stopWalkDistance")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

}
