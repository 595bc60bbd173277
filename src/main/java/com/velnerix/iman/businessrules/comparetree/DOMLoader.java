package com.velnerix.iman.businessrules.comparetree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

public class DOMLoader
{

	public DOMLoader() {
	}

	/**
	 * Every key and value must be a String, otherwise the casts below throw ClassCastException.
	 */
	public void addAttributes(Element domNode, HashMap nodeAttributes) {
	
		Iterator iter = nodeAttributes.entrySet().iterator();
	
		while(iter.hasNext()){
    	
	    	Map.Entry e = (Map.Entry) iter.next();
	    	
	    	String key = (String) e.getKey();
	    	String value = (String) e.getValue();
	    	
	    	domNode.setAttribute( key, value );
	    	
    	}

	}

	/**
	 * Returns null for a root node, or when the parent's element is not in the map yet. Parents
	 * therefore have to be mapped before their children.
	 */
	public Element findDomParent(XmlCompareTreeNode xctnChild, HashMap treeNodeDomNodeMap) {
		
		// xctnChild is the currently evaluated compare tree node in the child tree.
		// we want to find the unified parent in the (incrementally built) parent tree.
		
		Element domChild = null;
		Element domParent = null;
		
		// Use the child to find the parent in the child tree
		XmlCompareTreeNode xctnParent = (XmlCompareTreeNode) xctnChild.getParent();
		if (xctnParent == null) return null;

		// look up the DOM element already built for the parent
		domParent = (Element) treeNodeDomNodeMap.get(xctnParent);

		return domParent;
	}
}
