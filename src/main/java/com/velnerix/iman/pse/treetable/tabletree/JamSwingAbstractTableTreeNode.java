package com.velnerix.iman.pse.treetable.tabletree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Basic Implementation of a TableTreeNode
 */
public abstract class JamSwingAbstractTableTreeNode extends
		DefaultMutableTreeNode implements JamSwingTableTreeNode
{

	private String mDisplayName;

	public JamSwingAbstractTableTreeNode()
	{
		// Starts as an empty string rather than null. setDisplayName accepts null.
		mDisplayName = new String();
	}

	/**
	 * Set the node name.
	 * 
	 * @param name
	 *            The name that will be used to identify this node.
	 */
	public void setDisplayName(String name)
	{
		mDisplayName = name;
	}

	/**
	 * The name that will be presented to the user.
	 * 
	 * @return The name of this node that will be presented to the user.
	 */
	public String getDisplayName()
	{
		return mDisplayName;
	}
}
