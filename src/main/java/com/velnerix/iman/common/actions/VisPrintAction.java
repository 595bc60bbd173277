/*
 * Opens a modal print command for the objects selected in the application. run reads the target
 * components and, when the array is null, posts a warning and returns; otherwise the registry
 * builds the command mapped to this action's command key from the components and the session, and
 * runs it modally. Any exception is shown in a message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class VisPrintAction extends AbstractAIFAction {
	public Frame theParent = null;
	IMANSession session = null;

	public VisPrintAction(AbstractAIFUIApplication application, String actionName) {
		super(application, actionName);
		// The session is fetched once here and handed to every command that run builds.
		this.session = (IMANSession) application.getSession();
	}

	public void run() {
		try {
			String commandKey = getCommandKey();
			AbstractAIFCommand theCommand = null;

			InterfaceAIFComponent[] theComponents = null;

			theComponents = this.application.getTargetComponents();
			
			if (theComponents == null) {
				MessageBox.post(this.parent,this.registry.getString("noObjectsSelected"),
						this.registry.getString("printNoSelection.TITLE"), MessageBox.WARNING);
			return;

			}

			theCommand = (AbstractAIFCommand) this.registry.newInstanceForEx(commandKey, new Object[] {
					theComponents, this.session });
			theCommand.executeModal();

		} catch (Exception ex) {
			MessageBox.post(this.parent, ex);
		}
	}
}
