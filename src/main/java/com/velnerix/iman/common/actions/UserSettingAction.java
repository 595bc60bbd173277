/*
 * Runs the user setting command, built from the parent frame and the application's session, in a
 * modal way. It returns quietly when there is no command key, and it skips execution when the
 * registry yields null. Exceptions are shown in a modal error box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class UserSettingAction extends AbstractAIFAction
{
    public UserSettingAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public UserSettingAction(AbstractAIFUIApplication app, String a)
    {
        super(app,a);
    }

    public void run()
    {
        AbstractAIFCommand command = null;

        try
        {
            String commandKey = getCommandKey();
            if ( commandKey == null )   // no command configured for this action
                return;
            // The session is passed as returned, without the IMANSession cast that other actions
            // apply.
            command = (AbstractAIFCommand)registry.newInstanceFor ( commandKey,
				new Object[]{
					parent,
					application.getSession()
				});
			// A null result from the registry ends run with no message, so nothing happens on
			// screen in that case.
			if ( command != null )
				command.executeModal ();
        }
        catch ( Exception e )
        {
            MessageBox mb = new MessageBox(parent, e);
            mb.setModal(true);
            mb.setVisible(true);
        }

    }

}
