/*
 * Builds the Access Manager tool bar: a save button, then cut and paste, then move-up and
 * move-down, with separators between the groups. It registers for AMTreeModifiedEvents so the save
 * button follows the modified state, and AccessManagerApplication.setApplicationToolBar later
 * finds these buttons by the same action names to apply DBA privilege.
 */
package com.velnerix.iman.accessmanager;

import com.velnerix.aif.DefaultAIFUIApplicationToolBar;

import javax.swing.JButton;

public class AccessManagerApplicationToolBar extends DefaultAIFUIApplicationToolBar implements AMTreeModifiedListener {

    AccessManagerApplication pdApp;
    JButton saveButton;

    public AccessManagerApplicationToolBar(AccessManagerApplication application) {
        super(application);

        // Set the save button state to disabled.
        saveButton = addToolBarButton("saveAMRuleTreeAction");
        saveButton.setEnabled(false);

        // Add separator and Cut, Paste, MoveUp, and MoveDown buttons.
        addSeparator();
        addToolBarButton("cutAction");
        addToolBarButton("pasteAction");
        addSeparator();
        addToolBarButton("moveUpAMRuleTreeAction");
        addToolBarButton("moveDownAMRuleTreeAction");
        
        application.addAMTreeModifiedListener(this);
    }

    public void treeModified(AMTreeModifiedEvent evt) {
        saveButton.setEnabled(evt.isTreeModified());
    }

}
