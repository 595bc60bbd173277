/*
 * Runs the command registered under the action key modally on every BOM line node of the PSE tree
 * table, whether selected or not. Nodes are converted to lines before the command is created, so a
 * failure there stops the action.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class PackAllAction extends AbstractAIFAction
{
    /**
     * Kept by the constructor as a PSEApplication so that run can reach getBOMPanel.
     */
    PSEApplication myapp = null;

    public PackAllAction( PSEApplication app, String action )
    {
        super( app, action );
        myapp = app;
    }

    /**
     * The action method.
     */
    public void run()
    {
        try
        {
            TreeTableNode nodes[] = myapp.getBOMPanel().getTreeTable().getAllNodes( BOMLineNode.class );
            // With no nodes the action returns without a message.
            if (nodes.length == 0) return;

            IMANComponentBOMLine[] selectedBOMLines = new IMANComponentBOMLine[nodes.length];

            try
            {
                // Walks the nodes from last to first but writes each line at the same index, so
                // the array keeps the tree table's order.
                for (int i = nodes.length - 1; i >= 0; i--)
                {
                    selectedBOMLines[i] =
                        ((BOMLineNode) nodes[i]).getBOMLine();
                }
            }
            catch (ClassCastException e)
            {
                // A node that is not a BOMLineNode fails the cast and aborts the whole action with
                // an error, so no partial list reaches the command.
                Registry rb = Registry.getRegistry( this );
                MessageBox.post
                (
                    rb.getString("notABOMLine"),
                    rb.getString("error.TITLE"),
                    MessageBox.ERROR
                );

                return;
            }
            AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor( getCommandKey(), new Object[] {selectedBOMLines} );
            command.executeModal();
        }
        catch( Exception e )
        {
            // Other exceptions are posted with no parent window.
            MessageBox.post( e );
        }
    }
}
