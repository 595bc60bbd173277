/*
 * Runs the save-as command on the current selection. The registry builds it from the action's
 * command key with the parent frame, the selected components and Boolean.TRUE, and runs it
 * modally. A null or empty selection posts a warning and stops. A null command key or a null
 * command ends the action silently, and exceptions are posted to an error dialog.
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
* An action class for saving the object under a different name.
  * <p>registry keys<br>
* <ul>
* <li>saveAsNoSelection.TITLE=string (dialog title for no object selected)
* <li>noObjectsSelected=string (error message for no object selected)
* </ul>
* 
*/

public class SaveAsAction extends AbstractAIFAction
{

    public SaveAsAction(AbstractAIFUIApplication aifuiapplication, String actionName)
    {
        super(aifuiapplication, actionName);
    }

    public SaveAsAction(AbstractAIFApplication aifapplication, Frame frame, String actionName)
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
                // The warning uses the saveAsNoSelection.TITLE key as its title; the action stops
                // here without creating a command.
                MessageBox.post(parent, registry.getString("noObjectsSelected"), registry.getString("saveAsNoSelection.TITLE"), MessageBox.WARNING);
                return;
            }
            String commandKey = getCommandKey();
			if ( commandKey == null )
				return;
				// The argument list differs from SaveAction's only by the trailing Boolean.TRUE,
				// and the whole selection array is passed.
				aifcommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
										   parent, targets, Boolean.TRUE
										   });
				if(aifcommand != null)
					aifcommand.executeModal();
        }
        catch(Exception ex)
        {
            MessageBox.post(parent, ex);
        }
    }
}
