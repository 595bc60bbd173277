/*
 * Builds the command for this action's command key from the parent frame, the current target
 * array, the application and the action name, then runs it modally. The action name is the fourth
 * argument, so the command receives the name of the action that started it. Exceptions are
 * reported in a modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/*
 *  Action to subscribe to all objects that are selected
 *  (or just to the object if single).
 *  The action name is passed on to the command.
 */

 
public class SubscribeRefreshNotifyAction extends AbstractAIFAction
{

	/**
	 * These are public key strings for the action and its command, but run looks up its command
	 * through getCommandKey and does not read them.
	 */
	public final static String 
		SUBSCRIBE_NOTIFY_ACTION = "subscribeRefreshNotifyAction",
		SUBSCRIBE_NOTIFY_COMMAND = "subscribeRefreshNotifyCommand";
	
    public SubscribeRefreshNotifyAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public SubscribeRefreshNotifyAction(AbstractAIFUIApplication app, String a)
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
			// The selection is not checked first, so a null or empty target array goes to the
			// command as is.
			command = (AbstractAIFCommand)registry.newInstanceFor ( commandKey,
				new Object[]{
					parent,
					arr,
					application,
					actionName
				});
			command.executeModal();
        }
        catch ( Exception e )
        {
            MessageBox mb = new MessageBox(parent, e);
            mb.setModal(true);
            mb.setVisible(true);
        }

    }
}
