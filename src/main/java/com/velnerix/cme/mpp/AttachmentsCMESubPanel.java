package com.velnerix.cme.mpp;

import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;

import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;

/**
 * Attachments sub panel that registers itself with the CME application.
 */
public class AttachmentsCMESubPanel extends AttachmentsSubPanel {
	private AbstractCMEApplication app;
	/*
	 * Constructor for AttachmentsCMESubPanel.
	 */
	public AttachmentsCMESubPanel(AbstractCMEApplication app, JTable descTable,
								  String subPanName, 
								  IMANComponentBOMWindow mpwin) {
		// descTable is not used; this builds the same panel as the three-argument constructor.
		this(app, subPanName, mpwin);
										
	}
	
	public AttachmentsCMESubPanel(AbstractCMEApplication app,
								  String subPanName, 
								  IMANComponentBOMWindow mpwin) {
		super(app, subPanName, mpwin);
		this.app = app;										
	}

	public IMANTreeTable getTreeTable() {
		return null;
	}
	
	/*
	 * Returns the status of the actions that can be performed by this sub panel
	 * Return either ENABLED or DISABLED based on the action
	 */
	public int getActionStatus(String methodName) {
		// organizationAction reports 1 only while this panel is the application panel's selected
		// component. Every other case is left to the superclass.
		if (((AbstractCMEApplicationPanel)
			  theApp.getApplicationPanel()).getSelectedComponent() == this &&
			  methodName.equals("organizationAction")) {
				return 1;
		}
		
		return super.getActionStatus(methodName);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e) {
		super.valueChanged(e);
		// After the superclass handles the selection, the menu bar and toolbar items this panel
		// contributes are updated.
		app.updateItemsAddedToMenuBarToolBar(this, true);
	}
	
	/*
	 * Register this panel as the active panel with the application.
	 */
	public void registerWithTreeTable() {
		app.registerActivePanel(this);
	}
	
	/*
	 * Deregisters and closes only when the tree table panel exists.
	 */
	public void closePanel() {
		// Without a tree table panel, close does nothing: no deregistration and no superclass
		// close.
		if (treeTablePanel != null) {
			app.deRegisterActivePanel(this);
			super.closePanel();
		}
	}
}
