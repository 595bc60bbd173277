/*
 * Queues a save of a configuration on the session when the command executes, built either from a
 * context viewer or from a BOM window together with its configuration context. Each constructor
 * fills only the fields for its own case, and executeCommand picks the operation from whichever
 * fields are set.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.cme.operations.SaveConfigurationOperation;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class SaveConfigurationCommand extends AbstractAIFCommand {

	Frame parent;
	AbstractAIFApplication application;
	InterfaceConfigurationContextViewer contextViewer;
	IMANComponentBOMWindow bomWindow;
	IMANComponentConfigurationContext configContext;

	public SaveConfigurationCommand(Frame parent,
			AbstractAIFApplication application,
			InterfaceConfigurationContextViewer contextViewer) {
		this.parent = parent;
		this.application = application;
		this.contextViewer = contextViewer;

	}

	public SaveConfigurationCommand(Frame parent,
			AbstractAIFApplication application, IMANComponentBOMWindow bomWindow,
			IMANComponentConfigurationContext configContext) {
		this.parent = parent;
		this.application = application;
		this.bomWindow = bomWindow;
		this.configContext = configContext;

	}

	/**
	 * queues the save operation for the context viewer or the bom window
	 */
	protected void executeCommand() throws Exception {
		// With no application there is no session to queue on, so the command does nothing.
		if (application != null) {
			try {
				AIFDesktop desktop = null;
				// desktop stays null when the parent frame is not an AIFDesktop, and that null is
				// passed on to the operation.
				if (parent instanceof AIFDesktop) {
					desktop = (AIFDesktop) parent;
				}
				IMANSession session = (IMANSession) application.getSession();
				SaveConfigurationOperation op = null;
				// The viewer case wins whenever it is set; the BOM case needs both bomWindow and
				// configContext, and if neither case applies nothing is queued.
				if (contextViewer != null) {
					op = new SaveConfigurationOperation(desktop, application,
							contextViewer);
				} else if (bomWindow != null && configContext != null) {
					op = new SaveConfigurationOperation(desktop, application,
							bomWindow, configContext);
				}
				if (op != null) {
					session.queueOperation(op);
				}
			} catch (Exception e) {
				// Failures are shown in a message box rather than thrown to the caller.
				MessageBox.post(e);
			}
		}

	}
}
