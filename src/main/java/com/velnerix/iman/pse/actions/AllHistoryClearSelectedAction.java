/*
 * Clears the shown-in-tree flag on selected nodes only. run queues an anonymous operation on the
 * session, which takes the BOMLineNode selection from the application's viewable tree table. For
 * each node that the table reports as being in the all-history view, it sets the BOM line's
 * logical property bl_is_shown_in_tree to false. Other selected nodes are left alone, and
 * exceptions are posted against the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

/**
 *  Turns off all _is_shown_in_tree props for selected BOMLineNodes.
 */
public class AllHistoryClearSelectedAction extends AbstractAIFAction
{
    public AllHistoryClearSelectedAction (AbstractAIFUIApplication application,
                                          String                   commandName) 
    {
        super(application,application.getDesktop(),commandName);
    }
    
    public void run()
    {
      application.getSession().queueOperation(
         new AbstractAIFOperation() {
            public void executeOperation() {
                try {
                    // get the viewableTreeTable
                    BOMTreeTable viewableTreeTable =
                      ((AbstractBOMLineViewerApplication)application).
                          getViewableTreeTable();
                    // get the BOMLineNodes
                    BOMLineNode[] nodes= (BOMLineNode[])
                       viewableTreeTable.getSelectedNodes(BOMLineNode.class);
                    // A null selection skips the loop. An exception on one node stops the
                    // remaining nodes from being cleared.
                    if (nodes != null) {
                        for (int i=0; i < nodes.length; i++) {
                            BOMLineNode node = nodes[i];
                            // if it is in the all history, then clear it
                            if (viewableTreeTable.isNodeInAllHistory(node))
                                node.getBOMLine().setLogicalProperty(
                                   "bl_is_shown_in_tree",
                                     false);
                        }
                    }
                }
                catch(Exception exception) {
                    MessageBox.post(((AbstractAIFUIApplication)application).getDesktop(),exception);
                }
            }
         });
        return;
    }
}
