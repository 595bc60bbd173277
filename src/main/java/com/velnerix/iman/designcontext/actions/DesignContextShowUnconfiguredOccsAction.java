/*
 * Applies the design-context "show unconfigured occurrences" check box to PSE. run stores the
 * state as a session-wide preference and syncs the PSE menu item. It then takes each BOM panel
 * that has a tree table, fetches the window behind its root line, switches the occurrence display
 * and refreshes it. The constructor caches the desktop, the PSE application and its panel, and
 * sets DesignContext debug channels from the registry. Errors are caught in run and shown in an
 * error dialog whose title gets a class suffix in debug mode.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JCheckBoxMenuItem;

public class DesignContextShowUnconfiguredOccsAction extends AbstractAIFAction
        implements InterfaceDesignContext {

    private PSEApplication pseApp;
    private DesignContextApplication theApp;
    private PSEApplicationPanel appPanel;
    private boolean debug = false;
    private Registry designContextRegistry;
    /**
     * Parent for every dialog that run posts.
     */
    private AIFDesktop desktop;

    public DesignContextShowUnconfiguredOccsAction(
            DesignContextApplication app, String actionCommand) {

        super(app, app.getDesktop(), actionCommand);
        theApp = app;
        desktop = theApp.getDesktop();
        pseApp = theApp.getPSEApp();

        designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
        // Same mapping as the items action: ±1, ±2 and ±3 enable three, four or five channels, and
        // 0 or any other value enables none.
        switch (designContextRegistry.getInt("designContextDebug", 0)) {
            case -1: // fall thru
            case 1:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
                break;

            case -2: // fall thru
            case 2:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,"
                        + "DesignContext_Info");
                break;

            case -3: // fall thru
            case 3:
                Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,"
                        + "DesignContext_Info,DesignContext_Debug");
                break;

            default:
                break;
        }
        debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,"
                + "DesignContext_Info,DesignContext_Debug");

        if (pseApp != null) {
            // Fixed at construction; if PSE had no application panel then, run never reaches the
            // BOM panels.
            appPanel = (PSEApplicationPanel) pseApp.getApplicationPanel();
        }
    } /* DesignContextShowUnconfiguredOccsAction */

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {

        IMANPreferenceService prefService;

        prefService = null;
        try {
            if (pseApp != null) {
                prefService = (((IMANSession) pseApp.getSession())).getPreferenceService();
            }
            // With no preference service the method returns without writing or reporting anything.
            if (prefService == null) {
                return;
            }
            JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem) theApp.getMenuItem("designContextShowUnconfiguredOccsAction");
            boolean state = checkBoxMenuItem.getState();
            // Unlike the items action, the PSE menu item is synced once, before any panel is
            // looked at. This means it changes even when no BOM panel exists. It is set, not
            // clicked: its own action would turn it back from the preference written here.
            if (state) {
                prefService.setString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdEffPref", "1");
                if (!pseApp.getMenuItem("showUnconfiguredOccsAction").isSelected()) {
                    pseApp.getMenuItem("showUnconfiguredOccsAction").setSelected(true);
                }
            } else {
                prefService.setString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdEffPref", "0");
                if (pseApp.getMenuItem("showUnconfiguredOccsAction").isSelected()) {
                    pseApp.getMenuItem("showUnconfiguredOccsAction").setSelected(false);
                }
            }
            // Reached only after the preference and the PSE menu item have already been updated.
            if (appPanel == null) {
                return;
            }
            BOMPanel[] bomPanels = appPanel.getAllBOMPanels();
            if (bomPanels == null) {
                return;
            }
            // Slots stay null for panels that have no tree table; the array is local and is not
            // read after the loop.
            IMANComponentBOMWindow[] bomWindows = new IMANComponentBOMWindow[bomPanels.length];

            int i = 0;
            for (int count = bomPanels.length; i < count; i++) {
                // Panels without a tree table are skipped silently and leave their slot null.
                if (bomPanels[i].getTreeTable() != null) {
                    IMANComponentBOMLine rootLine = bomPanels[i].getTreeTable().getRoot();
                    // rootLine is already typed as IMANComponentBOMLine, so this test fails only
                    // when getRoot returns null. A dialog is then posted and run stops: earlier
                    // panels have already been switched and later ones are left alone. Example:
                    // with three panels and a null root in the second, only the first is updated.
                    if (!(rootLine instanceof IMANComponentBOMLine)) {
                        MessageBox.post(desktop, designContextRegistry.getString("incorrectCompType"), designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") +
                            ":" + designContextRegistry.getString("showUnConfigOccsActionLabel.TITLE") +
                            (!debug ? "" : "[" + getClass() + ".run()]"), MessageBox.ERROR);
                        return;
                    }
                    // The window is reached through the root line's "bl_window" related component,
                    // not through the panel.
                    bomWindows[i] = (IMANComponentBOMWindow) rootLine.getRelatedComponent("bl_window");
                    bomWindows[i].showUnconfiguredOccs(state);
                    bomWindows[i].fireChangeEvent();
                    // Called once for each panel processed, so two panels with tree tables start
                    // it twice.
                    theApp.startShowUnconfiguredOccsAction();
                }
            }

            return;
        } catch (Exception exc) {
            RDVUtilities.dumpObject(exc);
            // The message key is looked up in the inherited registry with a fallback text, and the
            // title parts come from designContextRegistry.
            String message = registry.getString("failedToShowUnConfiguredOccurrences", "Failed to Show Unconfigured Occurrences");
            MessageBox.post(desktop, message, designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE") +
                ":" + designContextRegistry.getString("showUnConfigOccsActionLabel.TITLE") +
                (!debug ? "" : "[" + getClass() + ".run()]"), MessageBox.ERROR);
            return;
        }
    }

}
