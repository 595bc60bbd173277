package com.velnerix.util.ostree;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * OSTreeNode is a DefaultMutableTreeNode holding either a File
 * or a label String.
 */

public class OSTreeNode extends DefaultMutableTreeNode
{
	/**
	 * The user object is either a File or a label String, the only two kinds the renderer handles.
	 */
	public OSTreeNode( File fileRoot )
	{
		super( fileRoot );		    
	}
	
	public OSTreeNode( String userObject )
	{
		super( userObject );		    
	}	    
}
