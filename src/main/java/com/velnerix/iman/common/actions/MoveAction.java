/*
 * Turns one of four action names into a direction string and passes it, with the parent frame and
 * the current target contexts, to a command that the registry builds under this action's command
 * key; that command is then run modally. A null or empty selection produces a warning box and
 * nothing else. A null command key ends the run without any message. Any exception raised along
 * the way is shown in a modal error box built from the exception.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class MoveAction extends AbstractAIFAction {
    /**
     * Direction values handed to the command; run assigns string literals that are equal to these
     * constants rather than the constants themselves.
     */
    public static final String UP = "UP";
    public static final String DOWN = "DOWN";
    public static final String TOP = "TOP";
    public static final String BOTTOM = "BOTTOM";

    public MoveAction(AbstractAIFApplication application, Frame frame, String name) {
        super(application, frame, name);
    }

    public MoveAction(AbstractAIFUIApplication application, String name) {
        super(application, name);
    }

    public void run() {
        // Stays null when actionName matches none of the four names, and the command then receives
        // a null direction.
        String direction = null;
        try {
            if (this.actionName.equals("moveUpAction")) {
                direction = "UP";
            } else if (this.actionName.equals("moveDownAction")) {
                direction = "DOWN";
            } else if (this.actionName.equals("moveTopAction")) {
                direction = "TOP";
            } else if (this.actionName.equals("moveBottomAction")) {
                direction = "BOTTOM";
            }
            AIFComponentContext[] targetContexts = this.application.getTargetContexts();
            if ((targetContexts == null) || (targetContexts.length == 0)) {
                MessageBox box = new MessageBox(this.parent, this.registry.getString("noObjectsSelected"), this.registry.getString("moveNoSelection.TITLE"), MessageBox.WARNING);
                box.setModal(true);
                box.setVisible(true);
                return;
            }
            String commandKey = getCommandKey();
            // A missing key ends the run without any message, unlike the empty-selection case
            // above.
            if (commandKey == null) {
                return;
            }
            // Constructor arguments are the parent frame, the selection array and the direction,
            // in that order; a null result from the registry is skipped instead of run.
            AbstractAIFCommand command = (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, new Object[]{this.parent, targetContexts, direction});
            if (command != null) {
                command.executeModal();
            }
        } catch (Exception e) {
            MessageBox box = new MessageBox(this.parent, e);
            box.setModal(true);
            box.setVisible(true);
        }
    }
}
