package com.velnerix.iman.businessrules;

import com.velnerix.iman.businessrules.comparetree.ComplexAttribute;
import com.velnerix.iman.businessrules.comparetree.DOMLoader;
import com.velnerix.iman.businessrules.comparetree.XmlCompareTreeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 *
 * DOMLoader class for Business Modeler rule set documents.
 *
 */
public class BusinessModelerDomLoader extends DOMLoader {

	private BusinessModelerConstants constants;
	String[] hideAttribs;

	public BusinessModelerDomLoader() {
		super();
		constants = BusinessModelerConstants.getConstants();		
  		// Key names cached once; only these attributes are written to HideTypeRule elements.
  		hideAttribs = constants.lookupKeys("HideTypeRule");
	}

	/**
	 * Overides the default implementation to handle Complex Attributes.
	 * HideTypeRule elements only receive their key attributes.
	 *
	 * @param e Input The Element in the DOM to add Attributes.
	 * @param attributeMap Input The attributes for adding.
	 */
	public void addAttributes(Element e, HashMap attributeMap) {
		
		boolean isHideRule=false;
		
		final Iterator i = attributeMap.entrySet().iterator();
 	   // The tag is matched with its namespace prefix, ignoring case.
 	   if (e.getTagName().equalsIgnoreCase("PlmXml_bus:HideTypeRule"))
      	isHideRule=true;
		while(i.hasNext()){
			Map.Entry entry = (Map.Entry)i.next();                
			if (isHideRule) {
				// An attribute whose name is not a HideTypeRule key is silently dropped.
				for (int k=0; k<hideAttribs.length; k++) {
					if (((String)entry.getKey()).equalsIgnoreCase(hideAttribs[k])) {
						// Complex attributes are written through toString(); any other value must
						// be a String, or the cast throws.
						if (entry.getValue() instanceof ComplexAttribute) {
							ComplexAttribute cattr = (ComplexAttribute) entry.getValue();
							e.setAttribute((String)entry.getKey(), cattr.toString());
						} else {
							e.setAttribute((String)entry.getKey(), (String)entry.getValue());
						}
					}
				}
			} else {
				if (entry.getValue() instanceof ComplexAttribute) {
					ComplexAttribute cattr = (ComplexAttribute) entry.getValue();
					e.setAttribute((String)entry.getKey(), cattr.toString());
				} else {
					e.setAttribute((String)entry.getKey(), (String)entry.getValue());
				}
			}
	     }
	}


	/** Returns the DOM Element which is the DOM parent of a node.
	 * This is necessary because the DOM traversal cannot reveal the parent
	 * if parameters are involved.
	 */
	public Element findDomParent(XmlCompareTreeNode node, HashMap domElements) {

		XmlCompareTreeNode xmlParent = null;
		Element specialElement = null;

		// Parameters need to look up to 2 parents above to get the DOM parent
		if (constants.isGroupName(node.getClassification())) return null;
		
		xmlParent = (XmlCompareTreeNode)node.getParent();
		if (xmlParent==null) return null;

		// A group folder parent is skipped to reach the next ancestor. That ancestor's entry in
		// domElements is returned, or null if it has none.
		if (constants.isGroupName(xmlParent.getClassification())) {
			// Catch groups here.
			xmlParent = (XmlCompareTreeNode)xmlParent.getParent();
			if (xmlParent==null) return null;
		}	  

		  specialElement = (Element)domElements.get(xmlParent);
		  return specialElement;
	}
}
