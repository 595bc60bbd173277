/*
 * Runs the registry's remove-implemented-by command modelessly on the lines selected in a BOM line
 * viewer, passing the viewer's desktop and the selected lines. A null selection ends quietly, and
 * an empty one brings a modal error. Exceptions are shown in a modal box on the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class RemoveImplementedByAction extends AbstractAIFAction
{
    /**
     * Set by both constructors.
     */
    private AbstractBOMLineViewerApplication vApp;

    public RemoveImplementedByAction( AbstractBOMLineViewerApplication app,  Frame parent,  String actionCmdKey )
    {
        super( app,  parent,  actionCmdKey );
        vApp = app;
    }

    public RemoveImplementedByAction( AbstractBOMLineViewerApplication app, String actionCmdKey )
    {
        super( app, actionCmdKey );
        vApp = app;
    }

    public void run()
    {
        try
        {
            Registry rb = Registry.getRegistry( this );
            IMANComponentBOMLine[] selectedBOMLines = null;

            // Without a viewer, the selection stays null and the check below returns without a
            // message.
            if( vApp != null )
                selectedBOMLines = vApp.getViewableTreeTable().getSelectedBOMLines();

            if( selectedBOMLines == null )
                return;

            // An empty selection shows a modal error box owned by the desktop.
            if( selectedBOMLines.length == 0 )
            {
                MessageBox box = new MessageBox( vApp.getDesktop(),
                                                 rb.getString( "noLineSelected" ),
                                                 rb.getString( "error.TITLE" ),
                                                 MessageBox.ERROR );

                box.setModal( true );
                box.setVisible( true );
                return;
            }

            // The key "removeImplementedByCommand" is fixed here, so the action key from the
            // constructor does not select the command; the arguments are the desktop, then the
            // lines.
            AbstractAIFCommand command =
                (AbstractAIFCommand) registry.newInstanceFor
                (
                    "removeImplementedByCommand",
                    new Object[]{ vApp.getDesktop(), selectedBOMLines }
                );

            // A registry that yields no command ends the action without a message.
            if( command == null )
                return;

            // Started modeless, so run returns without waiting for the command to finish.
            command.executeModeless();
        }
        catch (Exception ex)
        {
            // Any exception from the lookup or launch is shown modally on the viewer's desktop.
            MessageBox box = new MessageBox( vApp.getDesktop(), ex );
            box.setModal( true );
            box.setVisible( true );
        }
    }
}
