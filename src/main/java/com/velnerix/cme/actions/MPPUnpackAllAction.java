/*
 * Unpacks every BOM line node shown in the application's browsing table, not just the selected
 * ones. It collects every BOMLineNode from the tree table, pulls out its BOM line, and runs a
 * single UnpackOperation over the lines. An empty table ends the action quietly with no message.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.operations.UnpackOperation;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class MPPUnpackAllAction extends AbstractAIFAction
{
    /**
     * Holds the same application as the inherited field. It is cast to the CME application type in
     * run, so only a CME application works here.
     */
    AbstractAIFUIApplication myapp;

    public MPPUnpackAllAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, actionName);
        myapp = null;
        myapp = application;
    }

    public void run()
    {
        try
        {
            AbstractCMEApplication cmeApp = (AbstractCMEApplication)myapp;
            JTreeTable treeTable = (JTreeTable)cmeApp.getBrowsingTable();
            // Returns only nodes of the BOMLineNode class, so the cast in the loop is expected to
            // succeed.
            TreeTableNode allNodes[] = treeTable.getAllNodes(BOMLineNode.class);
            // Stops before lines[0] is used for the session, which would fail on an empty array.
            if(allNodes.length == 0)
                return;
            IMANComponentBOMLine lines[] = new IMANComponentBOMLine[allNodes.length];
            try
            {
                // The loop runs backward, but every index is filled once, so the array ends in the
                // same order as the nodes.
                for(int i = allNodes.length - 1; i >= 0; i--)
                    lines[i] = ((BOMLineNode)allNodes[i]).getBOMLine();

            }
            catch(ClassCastException e)
            {
                // The registry is looked up only on this error path.
                Registry registry = Registry.getRegistry("com.velnerix.iman.pse.pse");
                MessageBox.post(registry.getString("notABOMLine"), registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            try
            {
                // One operation covers all lines and runs through the session of the first line.
                UnpackOperation operation = new UnpackOperation(lines);
                lines[0].getIMANSession().performOperation(operation);
            }
            catch(Exception e)
            {
                MessageBox.post(e);
            }
            return;
        }
        catch(Exception e)
        {
            MessageBox.post(e);
        }
    }
}
