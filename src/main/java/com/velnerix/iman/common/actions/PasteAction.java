package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Action for pasting non related objects into the parents.
 */
public class PasteAction extends AbstractAIFAction {

	/**
	 *  Constructor for making an action with given parent. <br>
	 *
	 *@param  app   application to which this command applies.
	 *@param  parent parent frame for command completion notice windows.
	 *@param  actionName name of action.
	 */
	public PasteAction(AbstractAIFApplication app, Frame parent, String actionName) {
		super(app, parent, actionName);
	}

	/**
	 *  Constructor for making an action. <br>
	 *
	 *@param  app application to which this command applies.
	 *@param  actionName name of action.
	 */
	public PasteAction(AbstractAIFUIApplication app, String actionName) {
    	super(app, actionName);
	}

	/**
	 *  Constructor for making an action with given registry. <br>
	 *
	 *@param  app application to which this command applies.
	 *@param  registry registry used by the action.
	 *@param  actionName name of action.
	 */
	public PasteAction(final AbstractAIFUIApplication app, Registry registry, final String actionName) {
		super(app, registry, actionName);
	}

    /**
	 * Performs the action.
	 */
	public void run() {
		InterfaceAIFComponent targets[] = null;
		AbstractAIFCommand pasteCommand = null;

		try {
			targets = application.getTargetComponents();
			// Only null counts as no selection; an empty array is passed on to the command.
			if ((targets == null)) {
				MessageBox msg =
					new MessageBox(
					    parent,
						registry.getString("noObjectsSelected"),
						registry.getString("pasteNoSelection.TITLE"),
						MessageBox.WARNING);
				msg.setModal(true);
				msg.setVisible(true);
				return;
			}

			String commandKey = getCommandKey();
			// newInstanceForEx receives the whole target array, the parent frame and
			// Boolean.FALSE, in that order.
			pasteCommand = (AbstractAIFCommand) registry.newInstanceForEx(
		            commandKey,
					new Object[] { targets, parent, Boolean.FALSE });

			pasteCommand.executeModal();
		} catch (Exception e) {
			// Any failure in the lookup, the construction or the paste is shown in a modal box,
			// and the action then ends.
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);
		}
	}
}
