/*
 * Starts a baseline command for one selected item revision. run checks that something is selected,
 * resolves the first selection to an item revision, and builds a command from the registry entry
 * for the action's command key. A selected BOM line counts through its item revision unless it is
 * a GDE line, a selected item revision is used as is, and anything else is refused with a warning.
 * The command receives the parent frame, the revision, the application's BOM window and the
 * session, and runs modally.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * ICBaselineAction class
 */
public class ICBaselineAction extends AbstractAIFAction {
    
    /**
     * Creates a new ICBaselineAction class.
     *
     * @param app Abstract AIF Application
     * @param cmd Frame
     * @param name Name
     */
    public ICBaselineAction(AbstractAIFApplication app, Frame cmd, String name) {
        super(app, cmd, name);
    }

    /**
     * Creates a new ICBaselineAction class.
     *
     * @param theApp AbstractAIFUIApplication
     * @param key String
     */
    public ICBaselineAction(AbstractAIFUIApplication theApp, String key) {
        super(theApp, key);
    }
    
    /**
     * Executes action
     */
    public void run() {
        try {
            // Only the first context is used below; further selected objects are ignored.
            AIFComponentContext[] selected = application.getTargetContexts();
            
            if ((selected == null) || (selected.length == 0)) {
                MessageBox.post(parent, registry.getString("noObjectsSelected"),
                    registry.getString("icBaselineNoSelection.TITLE"), MessageBox.WARNING);
                return;
            }
            
            // otherwise, get the correct command and execute it
            IMANComponentBOMWindow window = null;
            // The window is taken only from a BOM line viewer application; for any other
            // application it stays null and the command is built with a null window.
            if (application instanceof AbstractBOMLineViewerApplication) {
                window = ((AbstractBOMLineViewerApplication) application).getBOMWindow();
            }
            String cmdString = getCommandKey();
            InterfaceAIFComponent icComp = null;
            // GDE lines are kept out of the BOM line branch; such a line then falls through to the
            // item revision test and, failing that, to the warning.
            if (!(selected[0].getComponent() instanceof IMANComponentGDELine)
                    && selected[0].getComponent() instanceof IMANComponentBOMLine) {
                icComp = ((IMANComponentBOMLine) selected[0].getComponent()).getItemRevision();
            } else if (selected[0].getComponent() instanceof IMANComponentItemRevision) {
                icComp = selected[0].getComponent();
            } else {
                MessageBox.post(parent, registry.getString("notValidObjectForBaseline"),
                    registry.getString("icBaselineNoSelection.TITLE"), MessageBox.WARNING);
                return;
            }
            
            // The command object comes from the registry entry for cmdString, built with these
            // four arguments in this order; if the entry yields something other than an
            // AbstractAIFCommand, the cast throws and the catch below reports it.
            AbstractAIFCommand cmd =
                (AbstractAIFCommand) registry.newInstanceFor(cmdString, new Object[] {parent, icComp, window, 
                    (IMANSession) application.getSession()});
            cmd.executeModal();
        } catch (Exception e) {
            // Any failure, including a failed lookup or cast, is shown in a modal message box
            // built from the exception.
            MessageBox msgBox = new MessageBox(parent, e);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
    }
}
