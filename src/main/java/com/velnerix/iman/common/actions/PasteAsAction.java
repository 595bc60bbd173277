package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Action for pasting one or more non related objects into a target.
 */
public class PasteAsAction extends AbstractAIFAction {

	/**
	 *  Constructor for making an action with given parent. <br>
	 *
	 *@param  app   application to which this command applies.
	 *@param  parent parent frame for command completion notice windows.
	 *@param  actionName name of action.
	 */
	public PasteAsAction(AbstractAIFApplication app, Frame parent, String actionName) {
		super(app, parent, actionName);
	}

	/**
	 *  Constructor for making an action. <br>
	 *
	 *@param  app application to which this command applies.
	 *@param  actionName name of action.
	 */
	public PasteAsAction(AbstractAIFUIApplication app, String actionName) {
		super(app, actionName);
	}

    /**
	 * Performs the action.
	 */
	public void run() {
		InterfaceAIFComponent targets[] = null;
		AbstractAIFCommand pasteAsCommand = null;

		try {
            targets = application.getTargetComponents();
            // Only null gets the notice; an empty array goes on to the command.
            if (targets == null) {
                MessageBox msg =
                    new MessageBox(
                        parent,
                        registry.getString("noObjectsSelected"),
                        registry.getString("pasteAsNoSelection.TITLE"),
                        MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
                return;
            }

            String commandKey = getCommandKey();

			// A single target is passed on its own and anything else as the whole array, so the
			// registered command class must accept both constructor forms; an empty array takes
			// the array form.
			if (targets.length ==1) {
                pasteAsCommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[]{targets[0], parent});
            } else {
                pasteAsCommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[]{targets, parent});
            }

            pasteAsCommand.executeModal();
        } catch (Exception e) {
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);
        }
	}
}
