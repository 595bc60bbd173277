package com.velnerix.iman.common.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Action for opening the targets.
 */
public class OpenAction extends AbstractAIFAction {
	/**
	 * A constructor for making an action with given parent. <br>
	 * The action will open a new window, perhaps modal with respect to the parent.
	 *
	 * @param app application to which this command applies.
	 * @param parent parent frame for command completion notice windows.
	 * @param actionName name of action.
	 */
	public OpenAction(AbstractAIFApplication app, Frame parent, String actionName) {
		super(app, parent, actionName);
	}

	/**
	 * A constructor for making an action. <br>
	 * The action will open a new window.
	 *
	 * @param app application to which this command applies.
	 * @param actionName name of action.
	 */
	public OpenAction(AbstractAIFUIApplication app, String actionName) {
		super(app, actionName);
	}
	
	/**
	 * Performs the action.
	 */
	public void run() {
		try {
			// Attachment lines are replaced by their underlying components first, so the open
			// command receives persistent objects.
			InterfaceAIFComponent targets[] = getPersistentTargets();

			// Null and empty selections both show this notice; the modal box blocks until it is
			// dismissed.
			if ((targets == null) || (targets.length == 0)) {
				MessageBox msg = new MessageBox(
					  parent
					, registry.getString("noObjectsSelected")
					, registry.getString("openNoSelection.TITLE")
					, MessageBox.WARNING
				);
				msg.setModal(true);
				msg.setVisible(true);	
				return;
			}

			// An entry whose underlying component could not be read is read again here, so the
			// catch below shows the error instead of opening nothing.
			for (int i = 0; i < targets.length; i++) {
				if (targets[i] == null)
					targets[i] = ((IMANComponentCfgAttachmentLine) application.getTargetComponents()[i]).getUnderlyingComponent();
			}

			AIFDesktop desktop = null;
			// Only a UI application has a desktop; without one, the open command is requested with
			// the targets alone.
			if(application instanceof AbstractAIFUIApplication)
				 desktop = ((AbstractAIFUIApplication) application).getDesktop();
			// The session comes from the first target, so all the targets are opened through that
			// one session.
			AbstractAIFSession session = targets[0].getSession();
			AbstractAIFCommand openCommand = null;
			if(desktop != null)
				openCommand = session.getOpenCommand(new Object[] { desktop, targets });
			else 
				openCommand = session.getOpenCommand(new Object[] { targets });
			openCommand.executeModal();
		}
		catch(Exception e) {
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);
		}
	}
	
	/**
	 * Retrieve persistent targets.
	 * <p>
	 * Targets that are <tt>IMANComponentCfgAttachmentLine</tt>s are replaced
	 * by their underlying components.
	 *
	 * @see com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine
	 */
	public InterfaceAIFComponent[] getPersistentTargets() {
		InterfaceAIFComponent[] targets = application.getTargetComponents();
		InterfaceAIFComponent[] targetComponents = null;
		if(targets != null) {
			// The result keeps the selection's length and order; an entry whose underlying
			// component cannot be read stays null, and only a stack trace is printed.
			targetComponents = new InterfaceAIFComponent[targets.length];
			for(int i = 0; i < targetComponents.length; i++) {
				if(targets[i] instanceof IMANComponentCfgAttachmentLine) {
					IMANComponentCfgAttachmentLine cfg = (IMANComponentCfgAttachmentLine) targets[i];
					try {
						targetComponents[i] = cfg.getUnderlyingComponent();
					}
					catch(Exception exception) {
						exception.printStackTrace();
					}
				}
				else {
					targetComponents[i] = targets[i];
				}
			}
		}
		// Null when the application reports no targets.
		return targetComponents;
	}
}
