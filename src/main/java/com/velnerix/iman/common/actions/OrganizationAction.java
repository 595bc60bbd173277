package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Shows the Organization window
 */
public class OrganizationAction extends AbstractAIFAction {

    /**
	 *  Constructor for making an action with given parent. <br>
	 *
	 *@param  app   application to which this command applies.
	 *@param  parent parent frame for command completion notice windows.
	 *@param  actionName name of action.
	 */
	public OrganizationAction(AbstractAIFApplication app, Frame parent, String actionName) {
		super(app, parent, actionName);
	}

    /**
	 *  Constructor for making an action. <br>
	 *
	 *@param  app application to which this command applies.
	 *@param  actionName name of action.
	 */
	public OrganizationAction(AbstractAIFUIApplication app, String actionName) {
		super(app, actionName);
	}

    /**
	 * Performs the action.
	 */
	public void run() {
		AbstractAIFCommand openCommand = null;

		try {
            String commandKey = getCommandKey();
            // The registry entry for this action's command key is built from the session, cast to
            // IMANSession, and the parent frame, in that order.
            openCommand = (AbstractAIFCommand) registry.newInstanceFor(commandKey,
                    new Object[] { (IMANSession)application.getSession(), parent });

		    openCommand.executeModal();
		} catch (Exception e) {
            // Errors from the lookup, the cast or the execution all end in a modal message box.
            MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);
		}
	}
}
