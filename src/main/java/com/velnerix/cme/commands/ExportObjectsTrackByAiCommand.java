/*
 * Builds a command whose runnable is an ExportObjectsTrackByAiDialog, either directly from a BOM
 * window and session or from a selection of components. For a selection, the components are first
 * resolved to persistent targets through AccessCommand, and attachment lines among them are
 * swapped for their underlying components before the dialog is built. When the selection is null
 * or a step throws, a message box is shown and no runnable is set.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.ExportObjectsTrackByAiDialog;
import com.velnerix.iman.commands.access.AccessCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ExportObjectsTrackByAiCommand extends AbstractAIFCommand
{
    /**
     * Window form: the dialog is created right away and handed to setRunnable, with no checks on
     * the arguments.
     */
    public ExportObjectsTrackByAiCommand
    (
        Frame                       p_owningFrame,
        IMANComponentBOMWindow      p_window,
        IMANSession                 p_session
    )
    {
        setRunnable
        (
            new ExportObjectsTrackByAiDialog
            (
                p_owningFrame,
                p_window,
                p_session
            )
        );
    }

    public ExportObjectsTrackByAiCommand
    (
        Frame                       p_owningFrame,
        InterfaceAIFComponent[]          p_selection
    )
    {
        Registry reg = Registry.getRegistry(this);

        // A null selection only shows a modal warning, so the constructor ends with no runnable
        // set.
        if (p_selection == null)
		{
		   MessageBox mb = new MessageBox
		   (
		       p_owningFrame,
			   reg.getString("noObjectsSelected"),
	  		   reg.getString("exportObjectsNoSelection.TITLE"),
		       MessageBox.WARNING
		   );
		   mb.setModal(true);
		   mb.setVisible(true);
		}
		else
		{
            int                 numSelected = p_selection.length;
            InterfaceAIFComponent[]  attachResources = new InterfaceAIFComponent[numSelected];
            InterfaceAIFComponent        targets[] = null;
            try
            {
                // A failure while resolving persistent targets is posted, and the return leaves
                // the command without a dialog.
                targets = AccessCommand.getPersistentTargets(p_selection);
            }
            catch (Exception e)
            {
            	MessageBox.post(e);
                return;
            }
            //
            //Choose attached resources
            //
            IMANComponent        resource;
            try
            {
                for (int i = 0, n = targets.length; i < n; i++)
                {
                    resource = (IMANComponent)targets[i];
                    // An attachment line is unwrapped so that the dialog receives the component
                    // itself; other targets pass through unchanged.
                    if (resource instanceof IMANComponentCfgAttachmentLine)
                    {
                        resource = ((IMANComponentCfgAttachmentLine)resource).getUnderlyingComponent();
                    }
                    attachResources[i] = resource;
                }
                setRunnable(new ExportObjectsTrackByAiDialog(p_owningFrame, attachResources));
            }
            catch (IMANException e)
            {
                // A failure while unwrapping shows a modal error box and leaves no runnable set.
                MessageBox msgBox = new MessageBox (e);
                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        }
    }
}
