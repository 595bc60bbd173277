/*
 * Toggles whether unconfigured changes are shown in the structure views, using the stored
 * preference as the only record of the current state. Each run reads the preference, inverts it,
 * updates the menu check box and the optional toolbar button to match, and writes the new value
 * back as "1" or "0". It then applies the new state to every BOM window, firing a change event on
 * each, and to the active attachments tab of every BOM panel. Any exception is posted to the user
 * in a message box.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AttachmentsPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
 * Lets the user decide whether or not to show the changes that are not
 * currently configured. The state is toggled and stored in the preference
 * "ShowUnconfiguredByChangeEffectivity".
 *
 */
public class ShowUnconfiguredChangesAction extends AbstractAIFAction {
	/**
	 * Both fields are set once in the constructor. Passing an application that is not a
	 * PSEApplication fails with a ClassCastException at construction.
	 */
	private PSEApplication pseApp;
	private PSEApplicationPanel appPanel;

	/**
	 * Creates a new <code>ShowUnconfiguredChangesAction</code> object.
	 * 
	 * @param theApp
	 *            a parent application
	 * @param actionName
	 *            key for action command and text
	 */
	public ShowUnconfiguredChangesAction(AbstractAIFUIApplication theApp,
			String actionName) {
		super(theApp, theApp.getDesktop(), actionName);
		pseApp = (PSEApplication) theApp;
		appPanel = (PSEApplicationPanel) pseApp
				.getApplicationPanel();
	}

	/**
	 * Runs the action.
	 */
	public void run() {
		try {
			IMANPreferenceService preferenceService = ((IMANSession) pseApp
					.getSession()).getPreferenceService();
			// The new state is the opposite of the stored one. For example, a stored "1" reads as
			// true, so showChanges becomes false and "0" is written below.
			boolean showChanges = !(preferenceService.isTrue(IMANPreferenceService.IMAN_preference_all,
					"ShowUnconfiguredByChangeEffectivity"));
			// The menu item must exist and be a check box item, because it is used without a null
			// check. The toolbar button may be absent, so it is guarded.
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) pseApp
					.getMenuItem("showUnconfiguredChangesAction");

			JToggleButton toolBarButton = (JToggleButton) pseApp
					.getToolBarItem("showUnconfiguredChangesAction");

			menuItem.setState(showChanges);
			if (toolBarButton != null) {
				toolBarButton.setSelected(showChanges);
			}
			
            // The new value is persisted so that the next run reads it and inverts it again.
            // Without this write, the action would keep producing the same state.
            preferenceService.setString(IMANPreferenceService.IMAN_preference_all, "ShowUnconfiguredByChangeEffectivity", showChanges ? "1" : "0");
            
            IMANComponentBOMWindow[] bomWindows = appPanel.getAllBOMWindows();
            int size = bomWindows.length;
            for (int i = 0; i < size; i++) {
                bomWindows[i].showUnconfiguredChanges(showChanges);
                // The change event follows the flag change so that listeners of the window pick up
                // the new configuration.
                bomWindows[i].fireChangeEvent();
            }
            BOMPanel[] bomPanels = appPanel.getAllBOMPanels();
            for(BOMPanel bomPanel : bomPanels) {
              AttachmentsPanel panel = bomPanel.getActiveTabPanel();
              // A panel with no active tab returns null and is skipped.
              if(panel != null)
                panel.showUnconfiguredChanges(showChanges);
            }
		} catch (Exception ex) {
			// Steps that finished before the exception, such as the menu state or the preference
			// write, are not rolled back.
			MessageBox.post(ex);
		}
	}
}
