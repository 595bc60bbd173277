package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.MessageBox;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

/**
 * <code>ShowSuppressedOccsAction</code> is an implementation
 * of the <code>AbstractAIFAction<code>, Used for
 * functionality to flip on / off display of suppressed occurrences.
 **/
public class ShowSuppressedOccsAction extends AbstractAIFAction {
    private PSEApplication pseApp;
    private PSEApplicationPanel appPanel;
    /**
     * ShowSuppressedOccsAction constructor
     * @param application the Application that this action
     * belongs to
     * @param name the action name
     **/
    public ShowSuppressedOccsAction(AbstractAIFUIApplication application, String name) {
        super(application, application.getDesktop(), name);
        pseApp = (PSEApplication)application;
        appPanel = (PSEApplicationPanel)pseApp.getApplicationPanel();
    }

    /** Toggles the suppressed occurrences preference and
     * updates all BOM windows.
     **/
    public void run() {
        // Reading and writing both pass 0 as the first argument, so the stored value is the one
        // read back on the next run.
        try {
            IMANPreferenceService service = ((IMANSession)pseApp.getSession()).getPreferenceService();
            // The stored preference decides the new value, not the widget state. The menu item and
            // button are then set from it.
            boolean onOff = !service.isTrue(IMANPreferenceService.IMAN_preference_all,
                    "PSEShowSuppressedOccsPref"); //Inclusion of '!' will toggle the current setting.
			
			//Collect toggle-item widgets...
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)pseApp.getMenuItem("showSuppressedOccsAction");
            JToggleButton button = (JToggleButton)pseApp.getToolBarItem("showSuppressedOccsAction");

			//Flip 'em...
            item.setState(onOff);//So the button and the menuItem are consistent.
            // The toolbar button may be absent, so only the menu item is updated unconditionally.
            if (button != null)
                button.setSelected(onOff);
			
			//Record the state for next time...
            service.setString(IMANPreferenceService.IMAN_preference_all,
                        "PSEShowSuppressedOccsPref", (onOff ? "1" : "0"));
            
			//Updated visible panels...
            IMANComponentBOMWindow bomWindows[] = appPanel.getAllBOMWindows();
	    // Every BOM window in the panel is updated, not just the current one, and fireChangeEvent
	    // notifies its listeners.
	    for(int i = 0, n = bomWindows.length; i < n; i++) {
                bomWindows[i].showSuppressedOccs(onOff);
                bomWindows[i].fireChangeEvent();
	    }

        } catch (Exception exp) {
            // Widgets and preference change before the windows, so an exception in the loop is
            // posted after the new setting is already recorded.
            MessageBox.post(exp);
        }
    }
}
