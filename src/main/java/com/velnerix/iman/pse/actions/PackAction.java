/*
 * Checks the lines selected in a BOM line viewer and then runs the command registered under this
 * action's command key modally on all of them. An empty selection, any GDE line, or any line with
 * a pending cut stops the action with a message before the command is created. Any exception is
 * posted on the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class PackAction extends AbstractAIFAction
{
    public PackAction(
        AbstractBOMLineViewerApplication app,
        String actionCmdKey
    ) {
        super( app, actionCmdKey );
    }

    public void run()
    {
        try
        {
            Registry rb =
                Registry.getRegistry(this);
            AbstractBOMLineViewerApplication bomopApp =
                (AbstractBOMLineViewerApplication) application;
            IMANComponentBOMLine[] selectedComponents =
                bomopApp.getViewableTreeTable().getSelectedBOMLines();

            if (selectedComponents.length == 0)
            {
                MessageBox.post( bomopApp.getDesktop(), rb.getString("noObjectsSelected"), rb.getString("error.TITLE"), MessageBox.ERROR );
                return;
            }

            // The GDE check covers the whole selection before the pending-cut check starts, so a
            // GDE line anywhere is reported ahead of a pending cut on an earlier line.
            for (int i = 0; i < selectedComponents.length; i++)
            {
                if (selectedComponents[i] instanceof IMANComponentGDELine)
                {
                    // This warning is owned by the parent frame from the base class, whereas the
                    // other messages here use the viewer's desktop.
                    MessageBox.post
                (
                        parent,
                        rb.getString("packGDELineAction.ERRORMSG"),
                        rb.getString("packGDELineAction.ERROR"),
                        MessageBox.WARNING
                    );

                    return;
                }

            }

            for (int i = 0; i < selectedComponents.length; i++)
            {
                if (selectedComponents[i].getPendingCut())
                {
                    MessageBox.post( bomopApp.getDesktop(), rb.getString("packNotAllowedOnCut"), rb.getString("error.TITLE"), MessageBox.ERROR );
                    return;
                }
            }

            // The command is created through the registry, with the whole selection array as its
            // single constructor argument.
            AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(getCommandKey(), new Object[] { selectedComponents });
            command.executeModal();
        }
        catch( Exception e )
        {
            MessageBox.post( ((AbstractBOMLineViewerApplication)application).getDesktop(), e );
        }
    }
}
