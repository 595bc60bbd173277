/*
 * Passes every current target component to a print command taken from the registry, together with
 * the session read from the application at construction, and runs it modally.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class PrintWatermarkAction extends AbstractAIFAction {
    public Frame theParent = null;
    IMANSession session = null;

    public PrintWatermarkAction(AbstractAIFUIApplication app, String actionName) {
        super (app, actionName);
        // The session is captured once here, so run always passes the session present at
        // construction; the cast throws if the application's session is not an IMANSession.
        session = (IMANSession)app.getSession();
    }

    public void run() {
        try {
            String cmdKey = getCommandKey();
            Object comp = null;
            InterfaceAIFComponent[] targets = application.getTargetComponents();
            
            // Only a null target array counts as no selection; an empty array still goes to the
            // command.
            if (targets != null) {
                // create a new commandInstance.
                AbstractAIFCommand ac =
                        (AbstractAIFCommand) registry.newInstanceForEx(
                        cmdKey, new Object[]{(Object)targets, (Object)session});
                ac.executeModal();
                
            } else {
                MessageBox.post(parent,
                        registry.getString("noObjectsSelected"),
                        registry.getString("printNoSelection.TITLE"),
                        MessageBox.WARNING);
                return;
            }
        } catch (Exception e) {
            // Errors from the registry lookup or from the command are shown in a message box
            // rather than rethrown.
            MessageBox.post(parent, e);
        }
    }
}
