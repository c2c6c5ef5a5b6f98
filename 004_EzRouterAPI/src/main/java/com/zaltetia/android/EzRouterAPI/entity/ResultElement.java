/*
 * Reads a result node whose element children group the routes. Routes are the element
 * grandchildren across every group, while both convex attributes come from the first element child
 * only.
 */
package com.zaltetia.android.EzRouterAPI.entity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResultElement extends Element {
	protected ResultElement(Node node) {
		super(node);
	}

	/**
	 * Rebuilds the full list on each call and throws IndexOutOfBoundsException for a position out
	 * of range.
	 */
	public RouteElement getRoute(int position) {
		return getRouteList().get(position);
	};

	/**
	 * Walks two levels: root > group > (route, route) yields two routes. Text nodes such as
	 * whitespace between tags are skipped at both levels.
	 */
	public List<RouteElement> getRouteList() {
		NodeList nl = mRoot.getChildNodes();
		List<RouteElement> list = new ArrayList<RouteElement>();
		for (int j = 0; j < nl.getLength(); j++) {
			if (nl.item(j).getNodeType() == Node.ELEMENT_NODE) {
				for (int i = 0; i < nl.item(j).getChildNodes().getLength(); i++) {
					if (nl.item(j).getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE)
						list.add(new RouteElement(nl.item(j).getChildNodes()
								.item(i)));
				}
			}
		}
		return list;
	}

	public String getRoutesConvex() {
		NodeList nl = mRoot.getChildNodes();
		for (int j = 0; j < nl.getLength(); j++) {
			if (nl.item(j).getNodeType() == Node.ELEMENT_NODE) {
				// A missing attribute makes getNamedItem return null, and the caught
				// NullPointerException turns that into a null result.
				try {
					return nl.item(j).getAttributes()
							.getNamedItem("convex").getTextContent();
				} catch (NullPointerException e) {
					return null;
				}
			}
		}
		return null;
	}

	public String getRoutesConvexInfo() {
		NodeList nl = mRoot.getChildNodes();
		for (int j = 0; j < nl.getLength(); j++) {
			if (nl.item(j).getNodeType() == Node.ELEMENT_NODE) {
				try {
					return nl.item(j).getAttributes()
							.getNamedItem("convexInfo").getTextContent();
				} catch (NullPointerException e) {
					return null;
				}
			}
		}
		return null;
	}

}
