package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.StructureContextEndItemBrowser;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Frame;

/**
 * This is a class containing the action to be run for creating a new AV.
 */
public class NewAVAction extends AbstractAIFAction {

    /**
     * Construction
     *
     * @param application The AbstractAIFApplication to be associated with this
     * this command.
     * @param parent The parent frame to receive any dialogs brought up by this
     * command.
     * @param actionName The command key associated with this command.
     */
    public NewAVAction(AbstractAIFApplication application, Frame parent, String actionName) {
        // Passes the owning application, the frame for dialogs and the command key up to the base
        // action.
        super(application, parent, actionName);
    }


    /**
     * Construction
     *
     * @param application The AbstractAIFUIApplication to be associated with
     * this this command.
     * @param actionName The command key associated with this command.
     */
    public NewAVAction(AbstractAIFUIApplication application, String actionName) {
        super(application, actionName);
    }


    /**
     * This is the run method which will be called when this action is selected.
     */
    @Override
    public void run() {
        try {
            StructureContextEndItemBrowser cx = null;
            InterfaceAIFComponent comp = null;
            // Only CME applications supply target contexts and an active browsing panel; any other
            // application throws, and the catch block below shows that error.
            if (this.application instanceof AbstractCMEApplication) {
                AIFComponentContext[] cx1 = ((AbstractCMEApplication) application).getTargetContexts();
                if (cx1 != null && cx1.length != 0) {
                    // Only the first target context counts; with no targets comp stays null and
                    // the no-product message is posted instead.
                    comp = cx1[0].getComponent();
                }
                // The active panel may sit nested inside an AVBrowser, so the parent chain is
                // walked; compnt ends null when no AVBrowser encloses it.
                Component compnt = (Component) ((AbstractCMEApplication) application).getActiveInterfaceCMEBrowsingPanel();

                // walk up to the enclosing AVBrowser
                while (compnt != null && !(compnt instanceof AVBrowser)) {
                    compnt = compnt.getParent();
                }

                // for a BOM line selection, use the browser's end item BOM line instead
                if (comp instanceof IMANComponentBOMLine && !(comp instanceof IMANComponentAppGroupBOPLine)) {
                    // The browser is handed on as context only when it is also a
                    // StructureContextEndItemBrowser; otherwise cx stays null.
                    if (compnt != null && compnt instanceof StructureContextEndItemBrowser) {
                        cx = (StructureContextEndItemBrowser) compnt;
                    }
                    comp = compnt != null ? ((AVBrowser) compnt).getEndItemBOMLine() : null;
                }
            } else {
                throw new IMANException(registry.getString("unsupportedApplication.MESSAGE"));
            }
            String classKey = this.getCommandKey();
            AbstractAIFCommand createAVCommand = null;

            if (comp != null) {
                // The registered command takes (parent, component, context), with null in the
                // third slot when no structure context browser was found.
                if (cx == null) {
                    createAVCommand = (AbstractAIFCommand) (registry.newInstanceFor(classKey, new Object[]{parent, comp, null}));
                } else {
                    createAVCommand = (AbstractAIFCommand) (registry.newInstanceFor(classKey, new Object[]{parent, comp, cx}));
                }
                createAVCommand.executeModal();
            } else {
                String title = registry.getString("noProductToCreateAVError.TITLE");
                String msg = registry.getString("noProductToCreateAVError.MESSAGE");
                MessageBox.post(msg, title, MessageBox.ERROR);
            }

        } catch (Exception e) {
            // Every failure, including the unsupported-application error, is printed and then
            // shown in a modal dialog rather than rethrown.
            e.printStackTrace();
            MessageBox dlg = new MessageBox(this.parent, e);
            dlg.setModal(true);
            dlg.setVisible(true);
        }

    }

}
