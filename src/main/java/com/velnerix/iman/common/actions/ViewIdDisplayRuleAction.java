package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class is the action which corresponds to the view action object.
 */

public class ViewIdDisplayRuleAction extends AbstractAIFAction {
    /**
     * Constructor that passes arguments.
     */
    public ViewIdDisplayRuleAction(AbstractAIFApplication application, Frame aparentFrame,
                          String actionCommandKey) {
        super(application, aparentFrame, actionCommandKey);
    }

    /**
     * Constructor that passes arguments.
     */
    public ViewIdDisplayRuleAction(AbstractAIFUIApplication application, String actionCommandKey) {
        super(application, actionCommandKey);
    }

    /**
     * This functions is invoked when the action needs to be carried out.
     */
    public void run() {
		try {
			
			String commandKey = getCommandKey();

			// The command class is looked up in the registry by this action's command key. It is
			// built with the parent, the application and the fixed name "ViewAction".
			AbstractAIFCommand theCommand = (AbstractAIFCommand) registry.newInstanceFor(commandKey, new Object[] { parent, application, "ViewAction" });
				
			theCommand.executeModal();
		
		} catch (Exception e) {
			// Lookup, cast and execution failures are shown in a message box rather than thrown.
			MessageBox.post(parent, e);
		}
    }
}
