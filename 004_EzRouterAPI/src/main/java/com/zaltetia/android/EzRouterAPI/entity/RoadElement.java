/*
 * Views one road node, exposing its cost, length and name attributes as strings and its element
 * children as sub-roads.
 */
package com.zaltetia.android.EzRouterAPI.entity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RoadElement extends Element {
	protected RoadElement(Node root) {
		super(root);
	}

	/**
	 * Returns null when the attribute is absent, through the caught NullPointerException. The name
	 * and length getters work the same way.
	 */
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

	public String getName() {
		try {
			return mRoot.getAttributes().getNamedItem("name")
					.getTextContent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Builds a fresh list per call, so indexed access in a loop walks the children again each
	 * time.
	 */
	public SubRoadElement getSubRoad(int position) {
		return getSubRoadList().get(position);
	};

	public List<SubRoadElement> getSubRoadList() {
		// A node with no children gives an empty list, not null.
		if (!mRoot.hasChildNodes())
			return new ArrayList<SubRoadElement>();
		NodeList nl = mRoot.getChildNodes();
		List<SubRoadElement> list = new ArrayList<SubRoadElement>();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
				list.add(new SubRoadElement(nl.item(i)));
		}
		return list;
	}

}
