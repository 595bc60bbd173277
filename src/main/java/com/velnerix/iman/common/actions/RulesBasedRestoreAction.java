/*
 * Runs the rules based restore command set up for this action. The command is built from the
 * registry using the action's command key, with the parent frame and the application's session,
 * and executed modally. No selection is read, so the command gets no targets from the action. Any
 * exception from building or running the command is caught and shown in a modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class RulesBasedRestoreAction extends AbstractAIFAction
{
	public RulesBasedRestoreAction(AbstractAIFApplication aifapplication, Frame frame, String actionName)
    {
        super(aifapplication, frame, actionName);
    }
    public RulesBasedRestoreAction(AbstractAIFUIApplication aifuiapplication, String actionName)
    {
        super(aifuiapplication, actionName);
    }
    /** Invokes the rules based restore command. */
    public void run()
    {
    	try
    	{
			AbstractAIFCommand aifcmd = null;
			String commandKey = getCommandKey();
			// Like the archive action, this passes the session instead of targets, so the restore
			// command works without a selection.
			aifcmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
										   parent, application.getSession()
										   });
			aifcmd.executeModal();
        }
        catch(Exception ex)
        {
            // Errors are shown to the user rather than rethrown, so the caller of run never sees
            // them.
            MessageBox mb = new MessageBox(parent, ex);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }
}
