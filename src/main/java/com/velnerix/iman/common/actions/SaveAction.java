/*
 * Saves the current selection. It builds the registry command for this action with the parent
 * frame and the selected components, then runs it modally. A null or empty selection shows a modal
 * warning and stops. A null command key or a null command ends the action without a message, and
 * exceptions are shown in a modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
* An action dialog class for saving the data to a TC datastore.
* <p>registry keys<br>
* <ul>
* <li>noObjectsSelected=string (no object has been selected)
* <li>saveNoSelection.TITLE=string (title for no object selected dialog)
* </ul>
* 
*/

public class SaveAction extends AbstractAIFAction
{

    public SaveAction(AbstractAIFUIApplication aifuiapplication, String actionName)
    {
        super(aifuiapplication, actionName);
    }

    public SaveAction(AbstractAIFApplication aifapplication, Frame frame, String actionName)
    {
        super(aifapplication, frame, actionName);
    }

    public void run()
    {
        AbstractAIFCommand aifcommand = null;
        try
        {
            InterfaceAIFComponent targets[] = application.getTargetComponents();
            if(targets == null || targets.length == 0)
            {
                // The no-selection warning uses the saveNoSelection.TITLE key; no command is
                // created on this path.
                MessageBox messagebox = new MessageBox(parent, registry.getString("noObjectsSelected"), registry.getString("saveNoSelection.TITLE"), MessageBox.WARNING);
                messagebox.setModal(true);
                messagebox.setVisible(true);
                return;
            }
            String commandKey = getCommandKey();
			// The key is checked before any instance is created, so a missing key ends the action
			// silently.
			if ( commandKey == null )
				return;
				// The whole targets array is passed, so a multi-selection is saved through one
				// command.
				aifcommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
										   parent, targets
										   });
				if(aifcommand != null)
					aifcommand.executeModal();
        }
        catch(Exception ex)
        {
            MessageBox mb = new MessageBox(parent, ex);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }
}
