package com.velnerix.cme.pmp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.mpp.MPPApplicationMenuBar;

import javax.swing.JMenu;

/**
 * PMPApplicationMenuBar.java
 *
 * This class provides the Menu Bar for the PMP application and adds an option
 * for the Sequence Groups to reSequence.
 *
 */
 
public class PMPApplicationMenuBar extends MPPApplicationMenuBar {
 
    /** 
     * Constructor with the application.
     *
     * @param app AbstractAIFUIApplication
     */ 
    public PMPApplicationMenuBar(AbstractAIFUIApplication app) {
        super(app);
    }

    /**
     * Adds a menu item under the Tools menu for reSequencing Sequence Groups.
     * 
     * @param menu JMenu the menu to add the MenuItem to.
     */
    protected void addSpecificToolMenuItems(JMenu menu) {
        // Overrides the inherited hook so the Tools menu gains one extra item;
        // ExpressPMPApplicationMenuBar removes it if its action command is listed in
        // MenuBar.SUPPRESSIONS.
        addMenuItem(menu, "ReSeqGrp", "reSequenceAction");
    }
}
