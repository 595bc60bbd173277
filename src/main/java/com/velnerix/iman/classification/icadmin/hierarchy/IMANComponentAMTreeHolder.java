/*
 * Mutable holder for one IMANComponentAMTree, set through the constructor or setTree and read back
 * with getTree.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.kernel.IMANComponentAMTree;

/**
* IMANComponentAMTreeHolder holds an IMANComponentAMTree.
*/
class IMANComponentAMTreeHolder {
	IMANComponentAMTree	m_amTree;

	public IMANComponentAMTreeHolder(IMANComponentAMTree a_amTree) {
		// Runs the empty constructor, then stores the given tree.
		this();
		setTree(a_amTree);
	} // end constructor

	public IMANComponentAMTreeHolder() {
	}

	public void setTree(IMANComponentAMTree a_amTree) {
		m_amTree	= a_amTree;
	}
	
	public IMANComponentAMTree getTree() {
		return m_amTree;
	}
} // end class IMANComponentAMTreeHolder
