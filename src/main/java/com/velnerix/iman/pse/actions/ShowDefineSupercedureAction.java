package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;

import javax.swing.JCheckBoxMenuItem;

/**
 * <code>ShowDefineSupercedureAction</code> default definition
 **/
public class ShowDefineSupercedureAction extends AbstractAIFAction {
    private PSEApplication pseApp;
    private PSEApplicationPanel appPanel;
    /**
     * ShowDefineSupercedureAction constructor
     * @param aaifuiapplication the Application that this action
     * belongs to
     * @param name the action name
     **/
    public ShowDefineSupercedureAction(AbstractAIFUIApplication aaifuiapplication,
            String name) {
        super(aaifuiapplication, aaifuiapplication.getDesktop(), name);
        pseApp = (PSEApplication)aaifuiapplication;
        // The application panel is looked up once here, so run always uses the panel that existed
        // at construction.
        appPanel = (PSEApplicationPanel)pseApp.getApplicationPanel();
    }
    /** Sets the EC flag of the current BOM window from the
     * state of the supercedure toggle menu item.
     **/
    public void run() {
        BOMPanel panel = appPanel.getCurrentBOMPanel();
        // With no current BOM panel the action does nothing.
        if (panel != null) {
            IMANComponentBOMWindow bomWin = panel.getBOMWindow();
            // The EC flag follows the check state of the supercedureToggle menu item rather than
            // inverting the window's flag.
            JCheckBoxMenuItem ecToggle = (JCheckBoxMenuItem)pseApp.getMenuItem("supercedureToggle");
            try {
                // An IMANException here is ignored with no message, and the menu item is not
                // reset.
                bomWin.setECFlag(ecToggle.getState());
            }
            catch (IMANException exp) {
            }
        }
    }
}
