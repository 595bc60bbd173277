/*
 * Builds the project admin toolbar: a Save button, cut/paste and move up/down groups split by
 * separators, and a project tree toggle button that starts selected. It listens to the
 * application's rule tree modified events to enable Save, and hides the editing groups until
 * setAMButtonVisible(true) is called. setIsPA gates Save and the editing buttons on privilege.
 */
package com.velnerix.iman.project;

import com.velnerix.aif.DefaultAIFUIApplicationToolBar;
import com.velnerix.iman.accessmanager.AMTreeModifiedEvent;
import com.velnerix.iman.accessmanager.AMTreeModifiedListener;
import com.velnerix.util.Registry;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 *  Toolbar class for ProjectAdminApplication.
 */
public class ProjectAdminApplicationToolBar
        extends DefaultAIFUIApplicationToolBar
		implements AMTreeModifiedListener {

    private JButton saveButton;
    private JButton cutButton;
    private JButton pasteButton;
    private JButton upButton;
    private JButton downButton;
    private JToggleButton projTreeButton;

    private JToolBar.Separator  separator1,
						  		separator2,
						  		separator3;
	
	/**
	 * Last modified state reported by the application; setIsPA reads it so Save comes back enabled
	 * when privilege returns with unsaved edits.
	 */
	protected boolean saveButtonEnabledFlag = false;
    
	/**
     *  Constructor.
     */
    public ProjectAdminApplicationToolBar(ProjectAdminApplication app) {
		super(app);
        
        application = app;
        Registry reg = Registry.getRegistry(this);
		saveButton = addToolBarButton("saveAMRuleTreeAction");
        // The flag is still false here, so Save starts disabled.
        saveButton.setEnabled(saveButtonEnabledFlag);
		separator1	= new JToolBar.Separator();
		add(separator1);
        cutButton = addToolBarButton("cutAction");
        pasteButton = addToolBarButton("pasteAction");
		separator2	= new JToolBar.Separator();
		add(separator2);
        upButton = addToolBarButton("moveUpAMRuleTreeAction");
        downButton = addToolBarButton("moveDownAMRuleTreeAction");
		separator3	= new JToolBar.Separator();
		add(separator3);
        // The second constructor argument makes the toggle start selected; getProjectTreeButton
        // exposes it to other classes.
        projTreeButton = new JToggleButton(reg.getImageIcon("projectTreeButton.ICON"), true);
        projTreeButton.setToolTipText(reg.getString("projectTreeButton.TIP"));
        projTreeButton.setMnemonic(reg.getString("projectTreeButton.MNEMONIC","P").charAt(0));
        projTreeButton.setMargin(new Insets(2,2,2,2));
        add(projTreeButton);
        
		app.addAMTreeModifiedListener(this);
        
		setBorderPainted(false);
        
        setAMButtonVisible(false);
	}
    
    public JToggleButton getProjectTreeButton() {
        return projTreeButton;
    }

	/**
     * @see com.velnerix.iman.accessmanager.AMTreeModifiedListener#treeModified(AMTreeModifiedEvent)
     */
	public void treeModified(AMTreeModifiedEvent e) {
		// Save follows the modified state directly, and the flag keeps that state for setIsPA.
		saveButton.setEnabled(e.isTreeModified());
        saveButtonEnabledFlag = e.isTreeModified();
	}

    /**
     * Save and separator1 stay visible; only the cut/paste and move groups and the separators
     * after them are shown or hidden.
     */
    public void setAMButtonVisible(boolean visible) {
        cutButton.setVisible(visible);
        pasteButton.setVisible(visible);
        separator2.setVisible(visible);
		upButton.setVisible(visible);
		downButton.setVisible(visible);
		separator3.setVisible(visible);
    }

    public void setIsPA(boolean isPA) {
        saveButton.setEnabled(isPA && saveButtonEnabledFlag);
        cutButton.setEnabled(isPA);
        pasteButton.setEnabled(isPA);
        upButton.setEnabled(isPA);
        downButton.setEnabled(isPA);

    }
}
