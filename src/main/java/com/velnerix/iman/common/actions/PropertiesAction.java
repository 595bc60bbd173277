/*
 * Opens a properties command from the registry for all current targets, passing them as an
 * IMANComponent array together with the parent frame. A null target list shows a modal warning
 * instead. Any exception, including a failed cast, appears in a modal error box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class PropertiesAction extends AbstractAIFAction {
    public PropertiesAction (AbstractAIFApplication app, Frame parent, String name) {
        super (app, parent, name);
    }
    
    public PropertiesAction (AbstractAIFUIApplication app, String actionName) {
        super (app, actionName);
    }
    
    /**
     * Variant that passes a caller-supplied registry to the base class.
     */
    public PropertiesAction (AbstractAIFUIApplication app, Registry registry, String actionName) {
        super (app, registry, actionName);
    }
    
    public void run () {
        MessageBox messageBox = null;
        try {
            InterfaceAIFComponent[] targets = application.getTargetComponents();
            
            // Only null counts as no selection; an empty array builds and runs the command with a
            // zero-length component array.
            if (targets == null) {
                messageBox = new MessageBox (parent, registry.getString("noObjectsSelected"),
                registry.getString("propertiesNoSelection.TITLE"), MessageBox.WARNING);
                messageBox.setModal (true);
                messageBox.setVisible (true);
            } else {
                // Each target is cast so the command receives a typed array of the same length and
                // order. A target that is not an IMANComponent throws ClassCastException, which
                // reaches the catch below before any command is built.
                IMANComponent[] components = new IMANComponent[targets.length];
                for (int i = 0; i < targets.length; i++) {
                    components[i] = (IMANComponent) targets[i];
                }
                
                String commandKey = getCommandKey();
                // Arguments go in the order components, then parent.
                AbstractAIFCommand operation = (AbstractAIFCommand)(registry.newInstanceFor(commandKey, new Object[] {components, parent}));
                operation.executeModal();
            }
        } catch(Exception e) {
            messageBox = new MessageBox (parent, e);
            messageBox.setModal (true);
            messageBox.setVisible (true);
        }
    }
}
