/*
 * Packs every BOM line node in the application's browsing table with one PackOperation, run
 * through the session of the first line. The table is reached by casting the application to
 * AbstractCMEApplication and the table to JTreeTable, and nodes are requested by the BOMLineNode
 * class. An empty table returns quietly.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.operations.PackOperation;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class MPPPackAllAction extends AbstractAIFAction
{
    /**
     * Application reference kept for the casts in run().
     */
    AbstractAIFUIApplication myapp = null;


	public MPPPackAllAction(AbstractAIFUIApplication application, String commandLookupKey)
	{
		super(application, commandLookupKey);		
    myapp = application;
	}

	public void run()
  {
    try
    {
		  TreeTableNode[] allNodes = ((JTreeTable)((AbstractCMEApplication)myapp).getBrowsingTable()).getAllNodes(com.velnerix.iman.pse.common.BOMLineNode.class);
      if(allNodes.length == 0)
        return;

      IMANComponentBOMLine[] bomlines = new IMANComponentBOMLine[allNodes.length];

      try
      {
        // Filled from the last index down, but each node keeps its own index, so bomlines has the
        // same order as allNodes.
        for (int i = allNodes.length - 1; i >= 0; i--)
          bomlines[i] = ((BOMLineNode)allNodes[i]).getBOMLine();
      }
      catch(ClassCastException ex)
      {
        // A node that is not a BOMLineNode stops the action with a notABOMLine error before any
        // packing happens.
        Registry reg = Registry.getRegistry("com.velnerix.iman.pse.pse");
        MessageBox.post(reg.getString("notABOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
        return;
      }

      try
      {
        PackOperation op = new PackOperation(bomlines);
        bomlines[0].getIMANSession().performOperation(op);
      }
      catch (Exception ex)
      {
        MessageBox.post(ex);
      }
    }
		catch (Exception e)
		{
      MessageBox.post(e);
		}
	}
}
