/*
 * Opens the subscription manager dialog either for one selected component or for a session with no
 * selection. Each constructor that succeeds sets the dialog as the command's runnable.
 */
package com.velnerix.iman.commands.subman;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Implements the Subscribe Manager Command
 *
 */
public class SubmanCommand extends AbstractAIFCommand {

    private Frame parent = null;

    /**
     * Constructor
     */
    public SubmanCommand(Frame parent, InterfaceAIFComponent[] targets, AbstractAIFUIApplication app) {
        this.parent = parent;

        // Anything but exactly one target, including none, shows a modal warning and leaves the
        // command without a runnable.
        if (targets.length == 1) {
            //get the dialog
            SubmanDialog dialog = new SubmanDialog(this.parent, targets, app);
            //set the dialog to be run
            setRunnable(dialog);
        } else {
            Registry registry = Registry.getRegistry(this);
            MessageBox mbs = new MessageBox(parent, registry.getString("tooManyObjects"),
                    registry.getString("subscribeSelection.TITLE"), MessageBox.WARNING);
            mbs.setModal(true);
            mbs.setVisible(true);
        }
    }

    /**
     * Constructor
     */
    public SubmanCommand(Frame parent, IMANSession session, AbstractAIFUIApplication app) {
        this.parent = parent;

        // This path builds the dialog from the session alone and has no count check.
        SubmanDialog dialog = new SubmanDialog(this.parent, session, app);
        setRunnable(dialog);
    }
}
