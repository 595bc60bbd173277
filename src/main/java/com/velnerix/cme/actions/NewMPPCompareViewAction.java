/*
 * Captures the application's session once at construction. When run, it opens the modal command
 * registered under this action's key with that session. If no session was available, it posts an
 * error message instead.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NewMPPCompareViewAction extends AbstractAIFAction {

    /**
     * Both constructors set this and only run reads it, so it keeps whatever session the
     * application returned at construction.
     */
    IMANSession session = null;

    public NewMPPCompareViewAction(AbstractAIFApplication application,
            Frame parent,
            String actionName) {
        super(application, parent, actionName);
        session = (IMANSession) application.getSession();
    }

    public NewMPPCompareViewAction(AbstractAIFUIApplication application,
            String actionName) {
        super(application, actionName);
        session = (IMANSession) application.getSession();
    }

    public void run() {
        try {
            String cky = getCommandKey();
            // A null session shows the registry's noProductToCreateAVError strings instead of
            // building the command.
            if (session != null) {
                ((AbstractAIFCommand) (registry.newInstanceFor(cky,
                        new Object[]{parent, session}))).executeModal();
            } else {
                String title = registry.getString("noProductToCreateAVError.TITLE");
                String msg = registry.getString("noProductToCreateAVError.MESSAGE");
                MessageBox.post(msg, title, MessageBox.ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox dlg = new MessageBox(this.parent, e);
            dlg.setModal(true);
            dlg.setVisible(true);
        }

    }
}
