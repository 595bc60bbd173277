/*
 * Creates an AnalysisSettingsDialog for the given parent frame and session and registers it as the
 * command's runnable, so running the command opens that dialog.
 */
package com.velnerix.iman.commands.analysissettings;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AbstractAIFSession;

import java.awt.Frame;

/**
 * <code>com.velnerix.aif.AbstractAIFCommand</code>&nbsp;-&nbsp;
 *  AnalysisSettingsCommand creates a runnable <code>com.velnerix.iman.commands.analysissettings.AnalysisSettingsDialog</code>
 */
public class AnalysisSettingsCommand extends AbstractAIFCommand {

	/**
	 * AnalysisSettingsCommand creates a runnable <code>com.velnerix.iman.commands.analysissettings.AnalysisSettingsDialog</code>
	 */
	public AnalysisSettingsCommand(Frame parent, AbstractAIFSession session) {
		setRunnable(new AnalysisSettingsDialog(parent, session));
	}
}
