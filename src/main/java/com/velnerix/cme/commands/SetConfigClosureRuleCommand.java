package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.dialogs.SetConfigClosureRuleDialog;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;

import java.awt.Frame;

/**
 * command to set the closure rule of a configuration context based on a dialog
 */
public class SetConfigClosureRuleCommand extends AbstractAIFCommand {

	/**
	 * Running this command runs the dialog. Nothing is changed when the command is constructed.
	 */
	public SetConfigClosureRuleCommand(Frame parentFrame,
			AbstractAIFUIApplication app,
			IMANComponentConfigurationContext configContext) {
		SetConfigClosureRuleDialog op = new SetConfigClosureRuleDialog(
				parentFrame, app, configContext);
		setRunnable(op);
	}
}
