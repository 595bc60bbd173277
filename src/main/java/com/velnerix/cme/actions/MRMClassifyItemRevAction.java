/*
 * Runs a registry-built classification command for the item at the root of the MRM application's
 * BOM tree table. run reads the root line's item and looks up the root context. It passes the
 * application, the context, the item and a fixed "ItemRev" label to the command named by this
 * action's command key, then runs that command modally. Any exception is shown in a modal message
 * box over the parent.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class MRMClassifyItemRevAction extends AbstractAIFAction {

    public MRMClassifyItemRevAction(AbstractAIFApplication app, Frame frame, String actionName) {
        super(app, frame, actionName);
    }

    public MRMClassifyItemRevAction(AbstractAIFUIApplication app, String actionName) {
        super(app, actionName);
    }

    public void run() {
        try {
            IMANComponentItem item = null;
            Object source = null;
            Object object = null;
            // The item stays null when the application has no tree table or the table has no root,
            // and the command is still created with that null.
            BOMTreeTable structuredView = ((MRMApplication) application).getBOMTreeTable();
            if (structuredView != null) {
                IMANComponentBOMLine rootBomLine = structuredView.getRoot();
                if (rootBomLine != null)
                    item = rootBomLine.getItem();
            }
            String commandKey = getCommandKey();
            MRMContext rootContext = ((MRMApplication) application).getRootContext();
            AbstractAIFCommand command = (AbstractAIFCommand)
                    application.getRegistry().newInstanceFor(commandKey, new Object[] {application, rootContext, item, "ItemRev"});
            command.executeModal();
        } catch (Exception exception) {
            MessageBox messageBox = new MessageBox(parent, exception);
            messageBox.setModal(true);
            messageBox.setVisible(true);
        }
    }
}
