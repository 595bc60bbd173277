/*
 * Runs the command configured for this action, choosing its arguments by how many components the
 * application currently targets. With no target array the command gets the parent frame, the
 * session cast to IMANSession and the application; with exactly one target it gets the frame, that
 * array and the application. Any other selection stops with a modal warning before a command is
 * built.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Action for submanagement. Doesn't make sense on
 * multiple selection for submanagement.
 *
 */

public class SubmanAction extends AbstractAIFAction
{
    public SubmanAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public SubmanAction(AbstractAIFUIApplication app, String a)
    {
        super(app,a);
    }
    public void run()
    {
        AbstractAIFCommand command = null;

        try
        {
			InterfaceAIFComponent arr[] = application.getTargetComponents();
            String commandKey = getCommandKey();
			if (arr == null)		// no selected components: pass the session instead
				command = (AbstractAIFCommand)registry.newInstanceFor ( commandKey,
					new Object[]{
						parent,
						(IMANSession)application.getSession(),
						application
					});
			else if (arr.length==1)
				command = (AbstractAIFCommand)registry.newInstanceFor ( commandKey,
					new Object[]{
						parent,
						arr,
						application
					});
			else {
				// Reached for any array length other than one, including zero, so a selection of
				// two or more objects, or an empty array, gets this warning instead of a command.
				MessageBox mb = new MessageBox(parent,registry.getString("tooManyObjects"),
					registry.getString("subscribeSelection.TITLE"),MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}
			command.executeModal();
        }
        catch ( Exception e )
        {
            // Failures in lookup, casting or execution, including a session that is not an
            // IMANSession, end here in a modal error box, and run returns without rethrowing.
            MessageBox mb = new MessageBox(parent, e);
            mb.setModal(true);
            mb.setVisible(true);
        }

    }

}
