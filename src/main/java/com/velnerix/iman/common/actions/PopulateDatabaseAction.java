package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class represents application PopulateDatabase command
 */
public class PopulateDatabaseAction extends AbstractAIFAction {
	/**
	 *  Constructor for making an action with given parent. <br>
	 *
	 *@param  app   application to which this command applies.
	 *@param  parent parent frame for command completion notice windows.
	 *@param  actionName name of action.
	 */
	public PopulateDatabaseAction(AbstractAIFApplication app, Frame parent, String actionName) {
		super(app, parent, actionName);
	}

	/**
	 *  Constructor for making an action. <br>
	 *
	 *@param  app application to which this command applies.
	 *@param  actionName name of action.
	 */
	public PopulateDatabaseAction(AbstractAIFUIApplication app, String actionName) {
		super(app, actionName);
	}

	/**
	 * Performs the action.
	 */
	public void run() {
		try {
			String commandKey = getCommandKey();
			// No selection is needed; the command for this action's key is built from the parent
			// frame and the application.
			AbstractAIFCommand openCommand = (AbstractAIFCommand)registry.newInstanceFor(
			    commandKey,
			    new java.lang.Object[]{parent, application});

    		openCommand.executeModal();
		} catch (Exception e) {
			// Errors are posted against the parent frame and do not propagate.
			MessageBox.post(parent, e);
		}
	}
}
