package com.velnerix.iman.businessrules.comparetree;

import java.util.Enumeration;

/**
 * Compares nodes of two trees of {@link XmlCompareTreeNode} instances.
 * A matching node is first looked up among the children of a parent node
 * by its keys, then the two nodes are compared by their attributes and text.
 */
public class XMLComparator
{
	/**
	 * These codes are separate from the CompareTreeNodeState values. compare returns only
	 * IS_MODIFIED or IS_UNMODIFIED.
	 */
	public static final int  BAD_COMPARE 	= 4;

	public static final int  IS_MODIFIED 	= 5;

	public static final int  IS_UNMODIFIED 	= 6;

	public static final int  CONTINUE 		= 7;

	public static final int  BYPASS 		= 8;

	/**
	 * Finds the first child of the parent that was not compared yet and has
	 * the same original keys as the check node.
	 *
	 * @param   parent			node whose children are searched
	 * @param   checkNode		node to be matched
	 * @return  the matching child, or null if there is none
	 */
	public XmlCompareTreeNode	findNodeToCompare(	XmlCompareTreeNode	parent,
													XmlCompareTreeNode	checkNode			){
		XmlCompareTreeNode	elementaryCheckNode = null;	

		// iterate through the checks
		boolean	stopFlag = false; 
		Enumeration foriegnIter = parent.children(); 
		while( !stopFlag && foriegnIter.hasMoreElements()){
			elementaryCheckNode = (XmlCompareTreeNode) foriegnIter.nextElement(); 
			// Children already marked as compared are skipped, so a matched child is not returned
			// twice.
			if( elementaryCheckNode.isCompared()) continue;

			if( elementaryCheckNode.compareOriginalKeys( checkNode )) stopFlag=true;
		}

		// elementaryCheckNode still holds the last child visited when nothing matched, hence the
		// flag test.
		return (stopFlag)?  elementaryCheckNode : null;
	}


	/**
	 * Compares the attributes and the text of the two nodes. If the attributes
	 * differ the base node is set to changed; if both match it is set to unchanged.
	 *
	 * @param   baseTreeNode        	node w key attributes
	 * @param   foriegnTreeNode			node compared with the base node
	 * @return  integer (see class properties)
	 */

	public int compare( XmlCompareTreeNode	baseTreeNode,
					  	XmlCompareTreeNode	foriegnTreeNode){

		if( baseTreeNode.compareOriginalAttributes( foriegnTreeNode)){

			// When the attributes match but the text differs, the base node's state is left
			// unchanged, although IS_MODIFIED is returned.
			if( !baseTreeNode.compareOriginalText( foriegnTreeNode)){
	
				return IS_MODIFIED;
			}
			else{
				baseTreeNode.setState( CompareTreeNodeState.UNCHANGED_NODE );
				return IS_UNMODIFIED;
			}
		}
		else{
			baseTreeNode.setState( CompareTreeNodeState.CHANGED_NODE );
			return IS_MODIFIED;
		}
	}
}
