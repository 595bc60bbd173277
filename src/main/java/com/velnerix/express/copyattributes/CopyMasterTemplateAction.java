/*
 * Launches the copy-master-template command from the current selection: run fetches the target
 * components, reports a registry-worded error when the result is null, and otherwise has the
 * registry create the object mapped to this action's command key, passing the parent frame and the
 * targets.
 */
package com.velnerix.express.copyattributes;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class CopyMasterTemplateAction extends AbstractAIFAction {
	/**
	 * Shared with CopyMasterTemplateCommand; above zero, both print the registry hierarchy before
	 * reading messages.
	 */
	public static int debug_level = 0;

	public CopyMasterTemplateAction(
			AbstractAIFUIApplication application,
			Frame newFrame,
			String command) {
		super(application, newFrame, command);
	}

	public CopyMasterTemplateAction(
			AbstractAIFUIApplication application,
			String command) {
		super(application, command);
	}

	public void run() {
		InterfaceAIFComponent[] newTargets = application.getTargetComponents();
		if (debug_level > 0) {
			registry.printRegistryHierarchy();
		}
		// Only null is caught here; an empty array goes on to the command key.
		if (newTargets == null) {
			Registry msgReg = Registry.getRegistry(this);
			if (debug_level > 0) {
				msgReg.printRegistryHierarchy();
			}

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
