package com.velnerix.cme.pmp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;

/**
 * PMPApplicationPanel.java
 *
 * This class extends the MPPApplicationPanel.
 */
public class PMPApplicationPanel extends MPPApplicationPanel {

    /** 
     * Constructor with the application.
     *
     * @param app AbstractAIFUIApplication
     */
    public PMPApplicationPanel(AbstractAIFUIApplication app) {
        // Adds nothing, so ExpressPMPApplicationPanel's super.open and super.close calls resolve
        // to inherited code.
        super(app);
    }

}
