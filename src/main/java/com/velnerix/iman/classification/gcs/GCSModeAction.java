/*
 * Menu action that switches the display of GCS connection points in a BOM viewer application. run
 * reads the check state of the menu item registered as GCSModeAction and passes it to the
 * application. It then stores the state as the GCSModePref preference, "1" for on and "0" for off,
 * pushes it into the BOM windows and fires a change event on each so the views refresh. In a PSE
 * application every BOM panel's window is updated; otherwise only the application's own BOM window
 * is. Any exception goes to the user in a message box.
 */
package com.velnerix.iman.classification.gcs;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;

public class GCSModeAction extends AbstractAIFAction {

	private AbstractAIFUIApplication app = null;
	private JPanel appPanel = null;
	private AbstractBOMLineViewerApplication bomApp = null;

    public GCSModeAction(AbstractAIFUIApplication app, String name)
    {
        // The panel and the BOM viewer cast are taken once here; for an application that is not a
        // BOM viewer, bomApp stays null and run returns without changing anything.
        super(app, app.getDesktop(), name);
        this.app = app;
        this.appPanel = app.getApplicationPanel(); 
        if (this.app instanceof AbstractBOMLineViewerApplication)
        {
     	   this.bomApp = (AbstractBOMLineViewerApplication)this.app;
        }
     }

    public void run()
    {
		Registry registry = Registry.getRegistry(this);
    	
		try {
			IMANPreferenceService prefService = ((IMANSession)app.getSession()).getPreferenceService();
			if (this.bomApp == null) {
				return;
			}
			// A non-checkbox item here makes the cast throw, and the error is shown in the message
			// box.
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)this.bomApp.getMenuItem("GCSModeAction");
			boolean mode = menuItem.getState();
			this.bomApp.setShowGCSConnectionPoints(mode);
			if (mode) {
				prefService.setString(
						IMANPreferenceService.IMAN_preference_all,
						"GCSModePref","1");
			}
			else {
				prefService.setString(
						IMANPreferenceService.IMAN_preference_all,
						"GCSModePref","0");
			}
			if (bomApp instanceof PSEApplication) {
				// Requires the application panel to be a PSEApplicationPanel; panels whose tree
				// has no root are skipped and leave their array slot null.
				BOMPanel[] bPanel = ((PSEApplicationPanel)this.appPanel).getAllBOMPanels();
				IMANComponentBOMWindow[] miWindow = new IMANComponentBOMWindow[bPanel.length];
				for (int i = 0; i < bPanel.length; i++) {
					IMANComponentBOMLine bLine = bPanel[i].getTreeTable().getRoot();
					if (bLine != null) {
						if (! (bLine instanceof IMANComponentBOMLine)) {
							MessageBox.post(registry.getString("incorrectCompType"), "Warning", MessageBox.WARNING);
							return;
						}
					// Each panel's window is reached through the root line's bl_window related
					// component, then switched and refreshed.
					miWindow[i] = (IMANComponentBOMWindow)bLine.getRelatedComponent("bl_window");
					miWindow[i].showGCSCPs(mode);
					miWindow[i].fireChangeEvent();
					}
				}
			}
			else {
				if (this.bomApp != null) {
					IMANComponentBOMWindow cBomWin = this.bomApp.getBOMWindow();
					if (cBomWin != null) {
						cBomWin.showGCSCPs(mode);
						cBomWin.fireChangeEvent();
					}
				}
			}
		} 
		catch (Exception e) {
			MessageBox.post(e);
		}
    }
}
