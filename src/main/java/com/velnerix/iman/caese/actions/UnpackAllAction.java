package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.operations.UnpackOperation;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Unpacks every BOM line node in the browsing table, not just the selected lines.
 */
public class UnpackAllAction extends AbstractAIFAction
{
	AbstractAIFUIApplication myapp = null;
	
	/**
	 * <p>Creates an instance of UnpackAllAction and sets the parent app</p>
	 * @param theApp the application that creates this instance
	 * @param command the command name
	 */
    public UnpackAllAction(AbstractAIFUIApplication theApp, String command)
    {
        super(theApp, command);
        myapp = theApp;
    }

	public void run() {
		try
		{
			
			// The browsing table must be a JTreeTable; the nodes are filtered by the BOMLineNode
			// class.
			TreeTableNode[] theNodes = ((JTreeTable)((CAESEApplication) myapp).getBrowsingTable()).getAllNodes(BOMLineNode.class);
			
			// An empty table does nothing, which also keeps the [0] access below in range.
			if (theNodes.length == 0) return;
			
			IMANComponentBOMLine[] theSelectedBOMLines = new IMANComponentBOMLine[theNodes.length];
			try
			{
				// Each line keeps the index of its node, so the order of the array matches the
				// node order.
				for (int i = theNodes.length-1; i >=0; i--)
				{
					theSelectedBOMLines[i] = ((BOMLineNode)theNodes[i]).getBOMLine();
				}
			}
			catch (ClassCastException c)
			{
			    //some of the nodes are not BOM line nodes
			    Registry registry = Registry.getRegistry("com.velnerix.iman.pse.pse");
				MessageBox.post(registry.getString("notABOMLine"),registry.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			
			// try to unpack it here, display any exception message
			try
			{
			    UnpackOperation anOperation = new UnpackOperation(theSelectedBOMLines);
				// One operation for all lines, run through the session of the first line.
				theSelectedBOMLines[0].getIMANSession().performOperation(anOperation);
			}
			catch (Exception x)
			{
				MessageBox.post(x);
			}
		}
		catch (Exception x)
		{
		    MessageBox.post(x);
		}
	}
}
