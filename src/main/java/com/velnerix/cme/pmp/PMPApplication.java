package com.velnerix.cme.pmp;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * PMPApplication.java
 *
 * This class extends the MPPApplication and initializes the PMPApplicationPanel if
 * the application license is available.
 */
public class PMPApplication extends MPPApplication {
    private final static int    PART_MFG_PLNR_USER_NO = 683;

    public PMPApplication(AIFDesktop desktop) throws Exception {
        super(desktop);
    }

    /**
     * With the license, the current panel is set again and initialised; without it, the menu bar
     * is cleared and a message from noLicense.MESSAGE and noLicense.TITLE is posted.
     */
    public void checkLicense(AIFDesktop desktop) {

        if (getApplicationLicense(PART_MFG_PLNR_USER_NO)) {

            PMPApplicationPanel PAPanel = (PMPApplicationPanel)getApplicationPanel();

            setApplicationPanel(PAPanel);

            PAPanel.initPanel();

        } else { // REMOVE MENU ITEMS FROM APPLICATION

            PMPApplicationMenuBar PAMenuBar = (PMPApplicationMenuBar)getApplicationMenuBar();
            PAMenuBar.clear();

            // POST LICENSE ERROR MESSAGE

            Registry registry = Registry.getRegistry(this);
            MessageBox.post(desktop, registry.getString("noLicense.MESSAGE"),
                            registry.getString("noLicense.TITLE"), MessageBox.ERROR);

        }
    }
}
