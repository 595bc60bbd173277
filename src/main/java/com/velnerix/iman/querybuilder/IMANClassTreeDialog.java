/*
 * Shows a dialog that lets the user pick a class from a POM class tree and gives the chosen class
 * to the tree panel. createTree roots the tree at rootObject when one is set, picks a pool mode
 * from the attribute and the panel, and loads every node at once.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.common.AIFTree;
import com.velnerix.iman.common.pomclasstree.POMTree;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeSelectionModel;

/**
 * A dialog showing a POM tree of classes.
 * <P>
 */
//============================================================================

public class IMANClassTreeDialog extends IMANTreeDialog {


// Constructor

public IMANClassTreeDialog( IMANSession session, AIFDesktop desktop, 
	Registry appReg, IMANTreePanel layout, IMANAttribute attr )
{
	super(session, desktop, appReg, layout, attr);
}
public IMANClassTreeDialog( IMANSession session, AIFDesktop desktop, Registry appReg, 
	IMANTreePanel layout, IMANClass imanc, IMANAttribute attr )
{
	super( session, desktop, appReg, layout, imanc, attr);
}

public AIFTree createTree(IMANSession session) {
	IMANClass displayedObject = (IMANClass)this.rootObject;
	IMANAttribute attrName = (IMANAttribute)this.attrObject;
	// poolNode is 2 for an attribute named IMAN_classification, 1 when there is no root class and
	// the panel is an IMANAttributeTreePanel, and 0 otherwise.
	int poolNode = 0;
	POMTree tree = null;

	if( attrName != null && attrName.getAttributeName().compareTo("IMAN_classification") == 0 )
		poolNode = 2;
	else
	{
		if( displayedObject == null )
			if( treePanel != null && treePanel instanceof IMANAttributeTreePanel )
				poolNode = 1;
	}

	if(displayedObject == null)
		tree = new POMTree( this.session, poolNode );
	else
		tree = new POMTree( this.session, displayedObject, poolNode );

	// Wait for the events pending on the event thread
	try
	{
		// Invoking an empty runnable and waiting blocks until events already queued on the event
		// thread have been handled; any exception from the wait is ignored.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{

			}});
	}
	catch(Exception ex)
	{
	}

    // Every node is loaded before the tree is returned rather than on expansion.
    tree.loadAllNodes( tree.getRootNode() );

	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.setRowHeight( -1 ); //auto when required
	return tree;
}

/**
 * The selected user object is cast to IMANClass; this callback always reports acceptance.
 */
public boolean selectCallback() {

	if( treePanel != null )
		treePanel.setReferencedClass( (IMANClass) selectedNode.getUserObject() );

	return true;
}

}
