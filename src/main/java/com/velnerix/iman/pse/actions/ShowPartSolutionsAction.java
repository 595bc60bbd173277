/*
 * Toggles display of part solution occurrences in every BOM window of the PSE application panel,
 * following the check state of the showPartSolutionsAction menu item. When hosted in an
 * Architecture Modeler application, the PSE application, panel and menu item are looked up from it
 * on each run; otherwise they are fixed at construction. Turning it on sets the occurrence type
 * filters to NULL and ArchPartUsages, turning it off to NULL alone.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.MessageBox;

import javax.swing.JCheckBoxMenuItem;

/**
 * <code>ShowPartSolutionsAction</code> default definition
 **/
public class ShowPartSolutionsAction extends AbstractAIFAction {
    private PSEApplication pseApp;
    private PSEApplicationPanel appPanel;
	/**
	 * Non-null only in Architecture Modeler mode; run checks it to choose where to look up the
	 * panel and menu item.
	 */
	private ArchitectureModelerApplication archApp = null;
    /**
     * ShowPartSolutionsAction constructor
     * @param aaifuiapplication the Application that this action
     * belongs to
     * @param name the action name
     **/
    public ShowPartSolutionsAction(AbstractAIFUIApplication aaifuiapplication,
            String name) {
        super(aaifuiapplication, aaifuiapplication.getDesktop(), name);

		if (aaifuiapplication instanceof ArchitectureModelerApplication) {
			this.archApp = (ArchitectureModelerApplication)aaifuiapplication;
		} else {
			pseApp = (PSEApplication)aaifuiapplication;
        	appPanel = (PSEApplicationPanel)pseApp.getApplicationPanel();
		}
    }
    /** Shows or hides part solution occurrences in all BOM windows
     * according to the state of the menu item.
     **/
    public void run() {
        boolean soluOnOff;
		JCheckBoxMenuItem item = null;
		IMANComponentBOMWindow[] bomWindows = null;
		
		if (archApp != null) {
			// Re-resolved on every run, so the PSE panel is taken as it currently is in the
			// Architecture Modeler.
			pseApp = archApp.getPSEApplication();
			appPanel = archApp.getPSEApplicationPanel();
			item = (JCheckBoxMenuItem)archApp.getMenuItem("showPartSolutionsAction");
		} else {
			item = (JCheckBoxMenuItem)pseApp.getMenuItem("showPartSolutionsAction");
		}

        soluOnOff = item.getState();
		
		// Without a showing panel the menu item is flipped back so its check mark matches the
		// unchanged windows, and an error is posted.
		if (appPanel != null && appPanel.isShowing()) {
            try {
                bomWindows = appPanel.getAllBOMWindows();
				// An exception on one window stops the loop, so later windows keep their old
				// filters.
				for(int i = 0, n = bomWindows.length; i < n; i++) {
                	if (soluOnOff) {
                    	bomWindows[i].setOccTypeFilters(new String[] {"NULL","ArchPartUsages"});
						bomWindows[i].showOrHideOccTypeFilters(true);
                	} else {
                    	bomWindows[i].setOccTypeFilters(new String[] {"NULL"});
						bomWindows[i].showOrHideOccTypeFilters(true);
					}
				}
            } catch (Exception exp) {
                MessageBox.post(exp);
            }
        } else {
        	item.setState(!soluOnOff);
            MessageBox.post(registry.getString("absOccNoTree.MESSAGE"),
            	registry.getString("absOccNoTree.TITLE"), MessageBox.ERROR);
        }
        	

    }
}
