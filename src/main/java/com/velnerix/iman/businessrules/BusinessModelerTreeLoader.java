package com.velnerix.iman.businessrules;

import com.velnerix.iman.businessrules.comparetree.CompareTreeNodeState;
import com.velnerix.iman.businessrules.comparetree.XMLLoader;
import com.velnerix.iman.businessrules.comparetree.XmlCompareTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <PRE>
 * This SAX Treebuilder listens to the SAX parser and builds a Tree out of
 * the elements and attributes read.
 * This is set up to keep track of the original elements that are parent structures.
 * </PRE>
 */
public class BusinessModelerTreeLoader extends XMLLoader {

	BusinessModelerConstants constants;
	/** Keeps track of the nodes created for each of the group folders */
	HashMap groupFolderNodes;	

	public BusinessModelerTreeLoader() {
		super();
		constants = BusinessModelerConstants.getConstants();
		// Folders live as long as this loader; the map is never cleared between loads.
		groupFolderNodes = new HashMap();
	}




	/**
	 * Overrides the Attributes stored in the TreeNodes. Splits the attributes
	 * into key attributes and non-key attributes, so that we can compare on
	 * that basis if we wish. Elements without known keys use the default handling.
	 *
	 * @param  aTreeNode The treenode that will get the attributes.
	 * @param  names     The attribute names.
	 * @param  values    The strings assigned to the attributes.
	 * @param  dataTypes The data types of the attributes.
	 */
	public void loadElementAttributes(XmlCompareTreeNode aTreeNode, String[] names, String[] values, String[] dataTypes){
		boolean isHideRule=false;
		// HideTypeRule nodes split their keys as usual but are never flagged for missing keys.
		if (aTreeNode.getClassification().equalsIgnoreCase("HideTypeRule"))
       		isHideRule=true;
		if (names==null || values==null) return;
		// dataTypes is not checked; it must be at least as long as names.
		if (names.length != values.length){
			// Major error - set this to be a DOM added node (state CORRUPT_NODE).
			 aTreeNode.setOriginalAttributes(null,null,null);
			 aTreeNode.setState(CompareTreeNodeState.CORRUPT_NODE);
			return;
		}

		List origNames = new ArrayList();
		List origValues = new ArrayList();
		List origDataTypes = new ArrayList();
		List newNames = new ArrayList();
		List newValues = new ArrayList();
		List newDataTypes = new ArrayList();

		boolean keyAvailable=false;

		// Now check the user defined keys.
		String [] attrKeys = constants.lookupKeys(aTreeNode.getClassification());		

		// if there are keys, do the following:
		if (attrKeys!=null) {
			// An empty key list, as for Parameter, falls back to the default handling, just like
			// an unknown element.
			if (attrKeys.length>0) keyAvailable=true;
		} else{
			keyAvailable=false;
		}

		if (keyAvailable) {

			boolean[] keyPresent = new boolean[attrKeys.length];
			for (int m=0; m<keyPresent.length; m++) {
				keyPresent[m]=false;
			}

			// iterate through the attributes to see which keys are present
			for (int j=0; j<names.length; j++) {
				boolean keyFlag=false;
				// Key names match ignoring case, and each attribute is claimed by the first
				// matching key only.
				for (int n=0; n<attrKeys.length && keyFlag==false; n++) {
					if (attrKeys[n].equalsIgnoreCase(names[j])) {
						keyFlag=true;
						keyPresent[n]=true;
					}
			 	}
			 	if (keyFlag) {
					origNames.add(names[j]);
					origValues.add(values[j]);
					origDataTypes.add(dataTypes[j]);
			 	}
			    	else {
					newNames.add(names[j]);
					newValues.add(values[j]);
					newDataTypes.add(dataTypes[j]);
			 	}
			 }
			 // For example, a NameRule with name and id puts name in the original key lists and id
			 // in the new lists.
			 aTreeNode.setOriginalAttributes((String[])origNames.toArray(new String[0]),
				 				(String[])origValues.toArray(new String[0]),
				 				(String[])origDataTypes.toArray(new String[0]),
			 					(String[])newNames.toArray(new String[0]),
			 					(String[])newValues.toArray(new String[0]),
			 					(String[])newDataTypes.toArray(new String[0]));

			// If we didn't find all the keys, we need to flag it in the Tree (state CORRUPT_NODE).
			boolean allFound=true;
			// A key repeated in the input still counts once; any key never seen leaves allFound
			// false.
			for (int m=0; m<keyPresent.length; m++) {
					allFound = allFound && keyPresent[m];
			}
			if (((allFound==false)) && (isHideRule==false)) aTreeNode.setState(CompareTreeNodeState.CORRUPT_NODE);
		} else{
			 super.loadElementAttributes(aTreeNode, names, values, dataTypes);
		}
		return;
	}


	/**
	 * This method loads the node into the branch of the tree at the
	 * current treechain.
	 *
	 *@param currentNode The node to which the child will be attached.
	 *@param childNode The node to be attached to the current node.
	 */
	public void loadNodeToTree(XmlCompareTreeNode currentNode, XmlCompareTreeNode childNode) {

		String theTaxonomy = constants.getClassification(childNode.getClassification());
		XmlCompareTreeNode groupNode = null;

		// If the element is not found in this system, add it in directly.
		if (theTaxonomy == null) {
			currentNode.add(childNode);
		} else {
		//  If the group level has already been established, then get a reference to it.
			if (groupFolderNodes.containsKey(theTaxonomy)) {
				groupNode = (XmlCompareTreeNode)groupFolderNodes.get(theTaxonomy);
				groupNode.add(childNode);
			} else {

				// Get the group name.
				String groupName = constants.lookupGroupName(theTaxonomy);
				if (groupName==null) {
					// elements that don't need to grouped go here
					currentNode.add(childNode);
				} else {
					// The new folder is attached to the current node before the child, so it takes
					// the first element's position.
					groupNode = new XmlCompareTreeNode(constants.lookupGroupName(theTaxonomy));
					// UNCHANGED_NODE marks a group folder node
					groupNode.setState(CompareTreeNodeState.UNCHANGED_NODE);
					groupFolderNodes.put(theTaxonomy, groupNode);
					currentNode.add(groupNode);
					groupNode.add(childNode);
				}
			}
		}
	}
}
