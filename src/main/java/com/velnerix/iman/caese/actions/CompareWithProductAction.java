/*
 * Asks the analysis BOM sub-panel to compare structures when it is the active data sub-panel, then
 * unchecks the later-revisions menu item if it is set. Otherwise it posts noAnalysisBOMTab and
 * inverts this action's own checkbox item. That inversion reverses the toggle made by the menu
 * click.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dataPanel.CAEAnalysisBOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JCheckBoxMenuItem;

public class CompareWithProductAction extends AbstractAIFAction {

	private CAESEApplication app;
	
	public CompareWithProductAction(AbstractAIFUIApplication app, String name) {
		super(app, name);
		// Construction throws ClassCastException unless the application passed in is a
		// CAESEApplication.
		this.app = (CAESEApplication)app;
	}
	
	public void run() 
	{
		Registry reg = Registry.getRegistry(this);
		// The null check must come first because the sub-panel is read from the data panel. The
		// instanceof test is also false for a null sub-panel. Unlike the attachments action, the
		// data panel status flag is not consulted.
		if(app.getActivePanel().getDataPanel() != null 
		       && app.getActivePanel().getDataPanel().getActiveDataSubPanel() instanceof CAEAnalysisBOMPanel)
		{
			((CAEAnalysisBOMPanel)app.getActivePanel().getDataPanel().getActiveDataSubPanel())
						                                  .compareStructures();
			// Only unchecks the later-revisions item when it is on; it is never switched on here.
			boolean current_state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)app.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction"))
                                                          .getState();
			if(current_state == true) 
			{
			((JCheckBoxMenuItem)((CAESEAppMenuBar)app.getApplicationMenuBar()).findMenuItem("checkforLaterRevisionsAction"))
			                                             .setState(!current_state);	
			}
			return;
                                                          	
		}
		else
		{
                      MessageBox.post(reg.getString("noAnalysisBOMTab"), 
		                      reg.getString("error.TITLE"), MessageBox.ERROR);
		      // Inverts the compareWithProductAction item so its checked state does not suggest a
		      // comparison that never ran.
		      boolean current_state = ((JCheckBoxMenuItem)((CAESEAppMenuBar)app.getApplicationMenuBar()).findMenuItem("compareWithProductAction"))
                                                                                                    .getState();
                      ((JCheckBoxMenuItem)((CAESEAppMenuBar)app.getApplicationMenuBar()).findMenuItem("compareWithProductAction"))
                                                                                                    .setState(!current_state);
		}
	}
}
