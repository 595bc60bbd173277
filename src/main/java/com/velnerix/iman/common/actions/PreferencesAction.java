package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

/**
 * Shows the Preferences window
 */
public class PreferencesAction extends AbstractAIFAction {
	/**
	 * This field shadows the inherited application with the UI-typed instance that the command
	 * receives.
	 */
	private AbstractAIFUIApplication application = null;
	
	/**
	 *  Constructor for making an action. <br>
	 *
	 *@param  app application to which this command applies.
	 *@param  actionName name of action.
	 */
	public PreferencesAction(AbstractAIFUIApplication app, String actionName) {
		super(app, actionName);
		application = app;
	}

	/**
	 * Performs the action.
	 */
	public void run() {
		AbstractAIFCommand openCommand = null;

		try {
            String commandKey = getCommandKey();
            // The arguments are the application, then the parent frame.
            openCommand = (AbstractAIFCommand) registry.newInstanceFor(commandKey,
                    new Object[] { application, parent });

		    openCommand.executeModal();
		} catch (Exception e) {
            MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);
		}
	}
}
