/*
 * Action that creates the command registered under its command key and runs it modally. run passes
 * a frame and the application's session as constructor arguments, and any failure is shown in a
 * message box.
 */
package com.velnerix.iman.accessmanager.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 *  An action that exports an Access Manager Rule Tree File
 */
public class ExportAMRuleTreeAction extends AbstractAIFAction {


	private AbstractAIFApplication app = null;
	private Frame frame = null;

	public ExportAMRuleTreeAction(AbstractAIFApplication app, Frame frame, String key) {
		super(app, frame, key);
		this.app = app;
		this.frame = frame;
	}


	public ExportAMRuleTreeAction(AbstractAIFUIApplication app, String key) {
		super(app, key);
		this.app = app;
	}


	/**
	 *  Run the command
	 */
	public void run() {
		try {
			String key = getCommandKey();
			// For a UI application the desktop replaces whatever frame the constructor stored.
			// When the second constructor is used, this is the only place frame gets a value.
			if (app instanceof AbstractAIFUIApplication)
				frame = ((AbstractAIFUIApplication) app).getDesktop();

			// The order, frame then session, must match the constructor of the class registered
			// under the key.
			Object[] args = {frame, app.getSession()};
			AbstractAIFCommand cmd = (AbstractAIFCommand)
					registry.newInstanceFor(key, args);
			cmd.executeModal();
		}
		catch (Exception e) {
			// Errors go to the inherited parent, not to the frame field set above.
			MessageBox.post(parent, e);
		}
	}
}
