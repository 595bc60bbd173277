package com.velnerix.iman.businessrules;

import com.velnerix.iman.businessrules.comparetree.XMLComparator;
import com.velnerix.iman.businessrules.comparetree.XmlCompareTreeNode;

/** 
 * Business Modeler XML comparator.
 * 
 */
public class BusinessModelerComparator extends XMLComparator {
	
	BusinessModelerConstants constants;
	
	/** Creates an empty XML comparator */
	public BusinessModelerComparator() {
		super();	
		constants = BusinessModelerConstants.getConstants();
	}

	
	/**
	 * Finds a node in the original document that corresponds to the supplied node
	 * in the modified document.
	 * This method overrides the generic method, in order to match elements in
	 * their groups as well. The group information is part of the constants class.
	 *
	 * @param	original Root node of the branch of the tree to search on.
	 * @param	modified	The node that we are trying to find a mate for.
	 */


	public XmlCompareTreeNode findNodeToCompare(XmlCompareTreeNode original, XmlCompareTreeNode modified){
		if (original == null) return null;

		int childCount = original.getChildCount();
		// With no original branch or no children, there is no mate and null is returned.
		if (childCount < 1) return null;

		XmlCompareTreeNode candidate = null;

		// Now see if the Group row is needed.
		String elementName = modified.getClassification();
		elementName = XmlCompareTreeNode.mapFromElementToName(elementName);
		String groupName = constants.lookupGroupName(elementName);

		// Search through the candidates looking for the right node.
   	for (int i = 0; i < childCount; i++){
			candidate = (XmlCompareTreeNode) original.getChildAt(i);
			// The first child whose classification equals the group name is searched recursively.
			// Its result is returned even when null, which ends the search and skips the key match
			// for that child.
			if (groupName != null) {
				// Match on the Group Name first, then fall through
				if (candidate.getClassification().equals(groupName)) {
					// we found the group - now drill down
					return findNodeToCompare(candidate, modified);
				}
			}
			if (candidate.compareOriginalKeys(modified))
				return candidate;
		}
		return null;
	}

}
