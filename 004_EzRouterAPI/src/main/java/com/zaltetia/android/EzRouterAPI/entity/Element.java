/*
 * Package-private base that holds the single DOM node each result view reads from.
 */
package com.zaltetia.android.EzRouterAPI.entity;

import org.w3c.dom.Node;

class Element {
	protected Node mRoot;

	public Element(Node root) {
		mRoot = root;
	}
}
