/*
 * Toggles whether BOM lines with unconfigured occurrences are shown, storing the state in the
 * "PSEShowUnconfigdEffPref" preference. The constructor chooses which application drives the
 * action: a PSE application, a CME application, or an architecture modeler application, which is
 * replaced by its embedded PSE application. Each run inverts the stored flag, syncs the menu check
 * box and the optional toolbar button, and writes "1" or "0". In the PSE path, each panel's window
 * is reached through the root BOM line of its tree table. In the CME path, the application's
 * single BOM window is used. Each window gets the new flag and a change event.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Lets the user decide whether or not to show the BOM lines that are not
 * currently configured. The state is toggled and stored in the preference
 * "PSEShowUnconfigdEffPref".
 *
 */
public class ShowUnconfiguredOccsAction extends AbstractAIFAction {
	/**
	 * The application whose session, menus and toolbar are used. For an architecture modeler it
	 * holds that application's PSE application, not the modeler itself.
	 */
	private AbstractAIFUIApplication theApp;

	/**
	 * Creates a new <code>ShowUnconfiguredOccsAction</code> object.
	 * 
	 * @param theApp
	 *            - A parent application
	 * @param theName
	 *            - A String
	 */
	public ShowUnconfiguredOccsAction(AbstractAIFUIApplication theApp,
			String theName) {
		super(theApp, theApp.getDesktop(), theName);
		// The PSE path uses getAppPanel, while the modeler path uses getApplicationPanel on its
		// PSE application.
		if (theApp instanceof PSEApplication) {
			this.theApp = theApp;
			appPanel = ((PSEApplication) this.theApp).getAppPanel();
		} else if (theApp instanceof AbstractCMEApplication) {
			this.theApp = theApp;
		} else if (theApp instanceof ArchitectureModelerApplication) {
			// After this assignment theApp is a PSEApplication, so the first test of run's branch
			// condition is the one that matches in the modeler case.
			this.theApp = ((ArchitectureModelerApplication) theApp)
					.getPSEApplication();
			appPanel = ((PSEApplication) this.theApp).getApplicationPanel();
		}
	}

	/**
	 * Runs the action.
	 */
	public void run() {
		// The registry supplies the warning text shown when a panel root is not a BOM line.
		Registry registry = Registry.getRegistry(this);
		try {
			IMANPreferenceService preferenceService = ((IMANSession) theApp
					.getSession()).getPreferenceService();
			// The stored flag is inverted. For example, a stored "1" makes showChanges false, and
			// "0" is then stored.
			boolean showChanges = !(preferenceService.isTrue(IMANPreferenceService.IMAN_preference_all,
					"PSEShowUnconfigdEffPref"));

			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) theApp
					.getMenuItem("showUnconfiguredOccsAction");
			JToggleButton toolBarButton = (JToggleButton) theApp
					.getToolBarItem("showUnconfiguredOccsAction");

			// The menu item must exist and be a check box item. The toolbar button is optional.
			menuItem.setState(showChanges);
			if (toolBarButton != null) {
				toolBarButton.setSelected(showChanges);
			}

			// Storing the new value lets the next run invert it again.
			if (showChanges) {
				preferenceService.setString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdEffPref", "1");
			} else {
				preferenceService.setString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdEffPref", "0");
			}

			if ((theApp instanceof PSEApplication)
					|| (theApp instanceof ArchitectureModelerApplication)) {

				// This cast relies on appPanel having been set by the PSE or modeler path of the
				// constructor.
				BOMPanel[] allPanels = ((PSEApplicationPanel) appPanel)
						.getAllBOMPanels();

				int size = allPanels.length;
				// The array is filled one panel at a time and is used only within this loop.
				IMANComponentBOMWindow[] bomWindows = new IMANComponentBOMWindow[size];
				for (int i = 0; i < size; i++) {
					Object root = allPanels[i].getTreeTable().getRoot();
					// A non-BOM-line root stops the whole run with a warning. Windows of earlier
					// panels, the menu state and the preference already hold the new value.
					if (!(root instanceof IMANComponentBOMLine)) {
						MessageBox
								.post(registry.getString("incorrectCompType"),
										"Warning", MessageBox.WARNING);
						return;
					}
					IMANComponentBOMLine targetItem = (IMANComponentBOMLine) root;
					// The window is read from the root line's "bl_window" related component and
					// cast to a BOM window.
					bomWindows[i] = (IMANComponentBOMWindow) targetItem
							.getRelatedComponent("bl_window");
					bomWindows[i].showUnconfiguredOccs(showChanges);
					bomWindows[i].fireChangeEvent();

				}
			} else if (theApp instanceof AbstractCMEApplication) {
				// The CME application exposes a single BOM window, so only that one is updated.
				IMANComponentBOMWindow bomWindow = ((AbstractCMEApplication) theApp)
						.getBOMWindow();
				bomWindow.showUnconfiguredOccs(showChanges);
				bomWindow.fireChangeEvent();
			}
		} catch (Exception ex) {
			// Any exception, including a missing menu item or a failed cast, is posted to the
			// user.
			MessageBox.post(ex);
		}
	}

	/**
	 * This field stays null for a CME application.
	 */
	private JPanel appPanel;
}
