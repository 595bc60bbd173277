/*
 * Opens a modal print-as command for the current selection. run takes the application's target
 * components, posts a warning and returns when that array is null, and otherwise asks the registry
 * for the command registered under this action's command key, constructed from the components and
 * the IMAN session. The command runs modally, and any exception is reported in a message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class VisPrintAsAction extends AbstractAIFAction {
	public Frame theParent = null;
	IMANSession session = null;

	public VisPrintAsAction(AbstractAIFUIApplication application, String actionName) {
		super(application, actionName);
		this.session = (IMANSession) application.getSession();
	}

	public void run() {
		String commandKey = null;
		AbstractAIFCommand theCommand = null;

		InterfaceAIFComponent[] theComponents = null;

		try {
			commandKey = getCommandKey();

			theComponents = this.application.getTargetComponents();
			
			if (theComponents == null) {
				MessageBox.post(this.parent, this.registry.getString("noObjectsSelected"),
						this.registry.getString("printNoSelection.TITLE"), MessageBox.WARNING);
			return;

			}

			// The argument order, components then session, has to match a constructor of the
			// registered command class.
			theCommand = (AbstractAIFCommand) this.registry.newInstanceForEx(commandKey, new Object[] {
					theComponents, this.session });
			theCommand.executeModal();

		} catch (Exception ex) {
			MessageBox.post(this.parent, ex);
		}
	}
}
