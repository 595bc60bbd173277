/*
 * Toggles whether unconfigured variants are shown, keeping the current state only in the
 * "PSEShowUnconfigdVarPref" preference. It works in a PSE application or in an architecture
 * modeler application, which hands over its embedded PSE application. Each run inverts the stored
 * flag, syncs the check box menu item and the optional toolbar button, and stores the new value as
 * "1" or "0". It then calls showVariants or hideVariants on every BOM window and fires a change
 * event on each.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.MessageBox;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
 * Lets the user decide whether or not to show the Variants that are not
 * currently configured. The state is toggled and stored in the preference
 * "PSEShowUnconfigdVarPref".
 *
 */
public class ShowUnconfiguredItemsAction extends AbstractAIFAction {

    /**
     * Set by the constructor to the PSE application that supplies the session, the menus and the
     * panel.
     */
    private PSEApplication pseApp;
    private PSEApplicationPanel appPanel;

    /**
     * Creates a new Show unconfigured Varaints action object.
     *
     * @param theApp a parent application
     * @param theName a key for action command and text
     */
    public ShowUnconfiguredItemsAction(AbstractAIFUIApplication theApp, String theName) {
        super(theApp, theApp.getDesktop(), theName);
        // The application must be one of these two types. Otherwise pseApp stays null and the
        // panel lookup below cannot succeed.
        if (theApp instanceof PSEApplication) {
            pseApp = (PSEApplication) theApp;
        } else if (theApp instanceof ArchitectureModelerApplication) {
            pseApp = ((ArchitectureModelerApplication) theApp)
                    .getPSEApplication();
        }
        appPanel = (PSEApplicationPanel) pseApp.getApplicationPanel();
    }

    /**
     * Runs the action.
     */
    public void run() {
        try {
            IMANPreferenceService preferenceService = ((IMANSession) pseApp
                    .getSession()).getPreferenceService();
            // The stored flag is inverted. For example, a stored "0" gives showVariants = true,
            // which is then written back as "1".
            boolean showVariants = !(preferenceService.isTrue(IMANPreferenceService.IMAN_preference_all,
                    "PSEShowUnconfigdVarPref"));

            JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) pseApp
                    .getMenuItem("showUnconfiguredItemsAction");
            JToggleButton toolBarButton = (JToggleButton) pseApp
                    .getToolBarItem("showUnconfiguredItemsAction");

            // The menu item is required and must be a check box item. The toolbar button is
            // optional and only updated when present.
            menuItem.setState(showVariants);
            if (toolBarButton != null) {
                toolBarButton.setSelected(showVariants);
            }
            // The preference is written so that the next toggle starts from this new state.
            preferenceService.setString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdVarPref", showVariants ? "1" : "0");

            IMANComponentBOMWindow[] bomWindows = appPanel.getAllBOMWindows();
            int size = bomWindows.length;
            for (int i = 0; i < size; i++) {
                // The two states map to separate window calls rather than to a single boolean
                // setter.
                if (showVariants) {
                    bomWindows[i].showVariants();
                } else {
                    bomWindows[i].hideVariants();
                }
                // Fired after each window changes so that its views refresh.
                bomWindows[i].fireChangeEvent();
            }
        } catch (Exception ex) {
            // Any failure is posted to the user. Windows that were already updated keep their new
            // state.
            MessageBox.post(ex);
        }
    }
}
