package com.velnerix.cme.pmp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.mpp.MPPApplicationToolBar;

/**
 * PMPApplicationToolBar.java
 *
 * This class extends the MPPApplicationToolBar. Currently does not have any additional
 * features.
 */
public class PMPApplicationToolBar extends MPPApplicationToolBar {

    /** 
     * Constructor with the application.
     *
     * @param app AbstractAIFUIApplication
     */
    public PMPApplicationToolBar(AbstractAIFUIApplication app) {
        // Pass-through; ExpressPMPApplicationToolBar runs its suppression only once this
        // constructor and the superclass one have finished.
        super(app);
    }
}
