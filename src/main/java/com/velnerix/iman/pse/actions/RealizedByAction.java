/*
 * Opens the registry's realized-by command modelessly on the lines selected in a BOM line viewer,
 * passing the viewer's desktop and the selected lines. A null selection ends the action silently,
 * and an empty one brings a modal error. Any exception is shown in a modal box on the desktop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class RealizedByAction extends AbstractAIFAction
{
    /**
     * Set by both constructors.
     */
    private AbstractBOMLineViewerApplication vApp;

    public RealizedByAction( AbstractBOMLineViewerApplication app,  Frame parent,  String actionCmdKey )
    {
        super( app,  parent,  actionCmdKey );
        vApp = app;
    }

    public RealizedByAction( AbstractBOMLineViewerApplication app, String actionCmdKey )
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

            // When no viewer is held, the selection stays null and run returns without any
            // message.
            if( vApp != null )
                selectedBOMLines = vApp.getViewableTreeTable().getSelectedBOMLines();

            if( selectedBOMLines == null )
                return;

            // An empty selection, unlike a null one, is reported in a modal error box on the
            // desktop.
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

            // The command key is fixed to "realizedByCommand" rather than taken from
            // getCommandKey, so the key passed to the constructor does not choose the command.
            AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor( "realizedByCommand", new Object[]{ vApp.getDesktop(), selectedBOMLines } );

            // A null command from the registry ends the action quietly.
            if( command == null )
                return;

            // The command is started modeless, unlike the modal commands run by the other actions
            // here.
            command.executeModeless();
        }
        catch (Exception ex)
        {
            // Exceptions from the lookup or launch go to a modal box owned by the viewer's
            // desktop.
            MessageBox box = new MessageBox( vApp.getDesktop(), ex );
            box.setModal( true );
            box.setVisible( true );
        }
    }
}
