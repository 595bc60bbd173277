/*
 * Detaches a viewer panel into its own window. run accepts only a managee that is a detachable
 * viewer panel, then builds the registered command from that panel and the optional window manager
 * and runs it modally. The two constructors differ only in whether a window manager is supplied.
 */
package com.velnerix.publish.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.publish.common.AbstractDetachableViewerPanel;
import com.velnerix.publish.common.InterfaceHideableDetachedWindowManager;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
* Hookup action to detach the appropriate viewer
*/

public class DetachViewerAction extends AbstractAIFAction {

    private InterfaceVisPublishCommandManagee managee;
    /**
     * Window manager handed to the command; null when the shorter constructor was used.
     */
    private InterfaceHideableDetachedWindowManager manager;

    public DetachViewerAction(AbstractAIFUIApplication application,
            Registry registry, String actionName,
            InterfaceVisPublishCommandManagee managee,
            InterfaceHideableDetachedWindowManager manager) {
        super(application, registry, actionName);
        this.managee = managee;
        this.manager = manager;
    }

    /**
     * Leaves the window manager null, and run passes that null through to the command unchanged,
     * so the command must cope without a manager.
     */
    public DetachViewerAction(AbstractAIFUIApplication application,
            Registry registry, String actionName,
            InterfaceVisPublishCommandManagee managee) {
        super(application, registry, actionName);
        this.managee = managee;
        this.manager = null;
    }

    public void run() {
        try {
            Registry registry = Registry.getRegistry(this);

            // Any other kind of managee gets an error message and the command is never built.
            if (!(managee instanceof AbstractDetachableViewerPanel)) {
                MessageBox.post(registry
                        .getString("actionMustBeOnDetachablePanel.MESSAGE"),
                        registry.getString("error.TITLE"), MessageBox.ERROR);

                return;
            }

            // Arguments are the panel first and the manager second, matching the order the command
            // is looked up with.
            AbstractAIFCommand command = (AbstractAIFCommand) this.registry
                    .newInstanceFor(getCommandKey(),
                            new Object[] { managee, manager });
            command.executeModal();
        } catch (Exception ex) {
            MessageBox.post(ex);
        }
    }
}
