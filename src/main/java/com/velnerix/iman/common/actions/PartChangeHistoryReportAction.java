package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * The Class PartChangeHistoryReportAction.
 */
public class PartChangeHistoryReportAction extends AbstractAIFAction {

	/** The session. */
	private IMANSession session = null;

	/**
	 * Instantiates a new part change history report action.
	 *
	 * @param app the app
	 * @param actionName the action name
	 */
	public PartChangeHistoryReportAction(AbstractAIFUIApplication app, String actionName) {
		super(app, actionName);
		// The session is captured once at construction and is passed to every report command built
		// later.
		session = (IMANSession) app.getSession();
	}

	/**
	 * Instantiates a new part change history report action.
	 *
	 * @param app the app
	 * @param parent the parent
	 * @param actionName the action name
	 */
	public PartChangeHistoryReportAction(AbstractAIFApplication app, Frame parent, String actionName) {
		super(app, parent, actionName);
		session = (IMANSession) app.getSession();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		AbstractAIFCommand openCommand = null;

		try {

			String commandKey = getCommandKey();
			// When the command key is null, run does nothing.
			if (commandKey != null) {
				if (openCommand == null) {
					InterfaceAIFComponent target[] = null;
					target = application.getTargetComponents();

					// Null and empty selections both stop with a notice; raw targets are passed on
					// without being swapped for their underlying components.
					if ((target == null) || (target.length == 0)) {
						MessageBox msg = new MessageBox(parent, registry.getString("noObjectsSelected"),
								registry.getString("exportObjectsNoSelection.TITLE"), MessageBox.WARNING);
						msg.setModal(true);
						msg.setVisible(true);
						return;
					}
					// The constructor arguments are the parent, the targets and the session, in
					// that order.
					openCommand = (AbstractAIFCommand) registry.newInstanceFor(commandKey,
							new Object[] { parent, target, session });
				}

				if (openCommand != null) {
					openCommand.executeModal();
				}

			}
		}

		catch (Exception e) {
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);
		}

	}
}
