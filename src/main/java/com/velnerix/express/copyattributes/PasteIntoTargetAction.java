/*
 * Starts the paste-into-target command in the same way as CopyMasterTemplateAction, minus its
 * debug output: run reads the selected target components, shows a registry-worded error and
 * returns when the result is null, and otherwise has the registry create the object mapped to this
 * action's command key from the parent frame and the targets.
 */
package com.velnerix.express.copyattributes;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class PasteIntoTargetAction extends AbstractAIFAction {
	public PasteIntoTargetAction(AbstractAIFUIApplication application, Frame newFrame, String command) {
		super(application, newFrame, command);
	}

	public PasteIntoTargetAction(AbstractAIFUIApplication application, String command) {
		super(application, command);
	}

	public void run() {
		InterfaceAIFComponent[] newTargets = application.getTargetComponents();
		if (newTargets == null) {
			Registry msgReg = Registry.getRegistry(this);

			MessageBox msgBox =
				new MessageBox(
					msgReg.getString("noWSOSelectedMessage"),
					msgReg.getString("commandErrorTitle"),
					MessageBox.ERROR);
			msgBox.setModal(true);
			msgBox.setVisible(true);
			return;
		}

		String commandKey = getCommandKey();

		registry.newInstanceFor(
			commandKey,
			new Object[] { parent, newTargets });
	}
}
