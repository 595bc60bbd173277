/*
 * Builds a command whose runnable is a RemoteCheckoutDialog, either for a whole BOM window or for
 * a selection of components. For a selection, each target is checked against a fixed set of
 * accepted types before the dialog is made. Any rejected target, a null selection, or an
 * IMANException from the type check leaves the command without a runnable and shows a modal
 * message instead.
 */
package com.velnerix.iman.commands.send;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/** <B>Description: </B><I>Remote checkout of the selected objects.</I>
 */
public class RemoteCheckoutCommand extends AbstractAIFCommand
{
    /**
    * Constructor for command on a BOM window.
    * @param frame parent frame
    * @param cfgDataset BOM window whose contents are checked out
    * @param session current session
    */
    public RemoteCheckoutCommand( Frame frame, IMANComponentBOMWindow cfgDataset, IMANSession session )
    {
        // No type check is done on this path; the BOM window and session go straight to the
        // dialog.
        setRunnable( new RemoteCheckoutDialog( frame, cfgDataset, session ));
    }

    /**
    * Constructor for command.
    * @param frame parent frame
    * @param targets The ICOs on which the operation is to be performed
    */
    public RemoteCheckoutCommand( Frame frame, InterfaceAIFComponent [] targets )
    {
        Registry reg = Registry.getRegistry( this );

        if ( targets != null )
        {
            // Filled in step with the loop, and only handed to the dialog once every target has
            // passed the check.
            InterfaceAIFComponent [] castTargets = new InterfaceAIFComponent[ targets.length ];
            try
            {
                for ( int i = 0, length = targets.length; i < length; i++ )
                {
                    // Every entry is cast to IMANComponent before any type test, so each entry
                    // must be one.
                    IMANComponent comp = (IMANComponent)targets[ i ];
                    // A target passes if isTypeOf reports any of the listed type names or it is an
                    // IMANComponentCfgAttachmentLine; one failing target rejects the whole
                    // selection.
                    if ( !comp.isTypeOf( "Folder" ) &&
                         !comp.isTypeOf( "Item" ) &&
                         !comp.isTypeOf( "ItemRevision" ) &&
                         !comp.isTypeOf( "Form" ) &&
                         !comp.isTypeOf( "Dataset" ) &&
                         !comp.isTypeOf( "CCObject" ) &&
                         !comp.isTypeOf( "StructureContext" ) &&
                         !(comp instanceof IMANComponentCfgAttachmentLine) )
                    {
                        MessageBox msgBox = new MessageBox( frame, reg.getString( "errorType" ), reg.getString( "remoteExportNoSelection.TITLE" ), MessageBox.ERROR );
                        msgBox.setModal( true );
                        msgBox.setVisible( true );
                        // Returning here skips setRunnable, so the command has nothing to run. An
                        // empty array never reaches this and still gets a dialog with no targets.
                        return;
                    }
                    castTargets[ i ] = comp;
                }
                setRunnable( new RemoteCheckoutDialog( frame, castTargets ));
            }
            catch( IMANException e )
            {
                MessageBox msgBox = new MessageBox( e );
                msgBox.setModal( true );
                msgBox.setVisible( true );
            }
        }
        else
        {
            MessageBox msgBox = new MessageBox( frame, reg.getString( "noObjectsSelected" ), reg.getString( "remoteExportNoSelection.TITLE" ), MessageBox.WARNING );
            msgBox.setModal( true );
            msgBox.setVisible( true );
        }
    }
}
