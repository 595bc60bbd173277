package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Action for opening the target using an alternate viewer.
 */
public class OpenAsAction extends AbstractAIFAction {

    /**
	 * A constructor for making an action with given parent. <br>
	 * The action will open a new window, perhaps modal with respect to the parent.
	 *
	 * @param app application to which this command applies.
	 * @param parent parent frame for command completion notice windows.
	 * @param actionName name of action.
	 */
	public OpenAsAction(AbstractAIFApplication app, Frame parent, String actionName) {
		super(app, parent, actionName);
	}

	/**
	 * Constructor for making an action. <br>
	 * The action will open a new window.
	 *
	 * @param app application to which this command applies.
	 * @param actionName name of action.
	 */
	public OpenAsAction(AbstractAIFUIApplication app, String actionName) {
		super(app, actionName);
	}
	
    /**
	 * Performs the action.
	 */
    public void run() {
        try {
            InterfaceAIFComponent targets[] = getPersistentTargets();

            // A null or empty array gets the no-selection notice; any later exception is shown by
            // the catch at the end.
            if (targets == null || targets.length == 0) {
                MessageBox msg = new MessageBox(parent,
                   registry.getString("noObjectsSelected"),
                   registry.getString("openAsNoSelection.TITLE"),
                   MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
                return;
            }

            // Open As handles a single object; a larger selection shows a notice and stops.
            if (targets.length > 1) {
                MessageBox msg = new MessageBox(parent,
                   registry.getString("tooManyObjects"),
                   registry.getString("openAsTooManySelection.TITLE"),
                   MessageBox.WARNING);
                msg.setModal(true);
                msg.setVisible(true);
                return;
            }

            if (targets[0] == null) {
                // The underlying component could not be read; reading it again here lets the catch
                // below show the error.
                targets[0] = ((IMANComponentCfgAttachmentLine) application.getTargetComponents()[0]).getUnderlyingComponent();
            }

            String commandKey = getCommandKey();
            // The command class is looked up in the registry under this action's command key and
            // is built from the single target and the parent frame, in that order.
            AbstractAIFCommand openCommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[]{targets[0], parent});
            openCommand.executeModal();

        }
        catch (Exception e) {
            // Errors from the lookup, the construction or the execution are all shown in one modal
            // box.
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

        InterfaceAIFComponent targets[] = application.getTargetComponents();

        // Initialise array of InterfaceAIFComponents for returning.
        InterfaceAIFComponent targetComponents[] = null;

        if (targets != null) {
            // Same length and order as the selection; a slot whose underlying component cannot be
            // read stays null, and only a stack trace is printed.
            targetComponents = new InterfaceAIFComponent[targets.length];

            for (int i=0; i < targetComponents.length; i++) {
                if (targets[i] instanceof IMANComponentCfgAttachmentLine) {
                    IMANComponentCfgAttachmentLine cfg = (IMANComponentCfgAttachmentLine) targets[i];
                    try {
                        targetComponents[i] = cfg.getUnderlyingComponent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    targetComponents[i] = targets[i];
                }
            }
        }

        // Null when the application reports no targets.
        return targetComponents;
    }
}
