/*
 * Handles the "showRelatedAnalysesRootAction" check box menu item, mirroring the non-root action.
 * When the active panel's data panel status is true, the data panel exists and its active
 * sub-panel is a CAECompositePanel, it loads that panel and clears the "showRelatedAnalysesAction"
 * check box, so only one of the pair stays checked. Otherwise it posts a "noCompositeTab" error
 * and inverts the state of its own root check box.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.caese.dataPanel.CAECompositePanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JCheckBoxMenuItem;

public class ShowRelatedAnalysesRootAction extends AbstractAIFAction {

	/**
	 * Typed as CAESEApplication so the active panel and menu bar can be reached.
	 */
	private CAESEApplication theApp;
	
	public ShowRelatedAnalysesRootAction(CAESEApplication app, String actionCommand) {
		super(app, actionCommand);
		theApp = app;
	}
	
	public void run() {
		Registry registry = Registry.getRegistry( this );
		// Each of the three failing checks (status false, no data panel, sub-panel not composite)
		// leads to the same error and flip of the root item.
		if (theApp.getActivePanel().getDataPanelStatus()) {
			if (theApp.getActivePanel().getDataPanel() != null) {
				AbstractDataPanelSubPanel currSubPanel = theApp.getActivePanel().getDataPanel().getActiveDataSubPanel();  
					if(currSubPanel instanceof CAECompositePanel) {
						((CAECompositePanel)currSubPanel).load();
						// Uncheck the non-root variant so only one of the two is selected
						boolean state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesAction")).getState();
						// The non-root item is touched only when checked; with state true,
						// setState(!state) clears it.
						if(state)
							((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesAction")).setState(!state);
					}
					else {
						MessageBox.post( registry.getString( "noCompositeTab" ), registry.getString( "error.TITLE" ), MessageBox.ERROR );
						// The root item's current state is read and its inverse set, so a checked
						// item becomes unchecked and an unchecked one becomes checked.
						boolean state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesRootAction")).getState();
						((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesRootAction")).setState(!state);
					}
			}
			else {
				MessageBox.post( registry.getString( "noCompositeTab" ), registry.getString( "error.TITLE" ), MessageBox.ERROR );
				boolean state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesRootAction")).getState();
				((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesRootAction")).setState(!state);
			}
		}
		else {
			MessageBox.post( registry.getString( "noCompositeTab" ), registry.getString( "error.TITLE" ), MessageBox.ERROR );
			boolean state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesRootAction")).getState();
			((JCheckBoxMenuItem)((CAESEAppMenuBar)theApp.getApplicationMenuBar()).findMenuItem("showRelatedAnalysesRootAction")).setState(!state);
		}
	}
}
