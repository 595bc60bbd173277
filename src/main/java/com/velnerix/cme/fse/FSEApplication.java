/*
 * Builds the FSE application on a desktop, gated by licenses: the constructor checks three license
 * numbers and, when none is granted, trims the menu bar through FSEApplicationMenuBar.clear and
 * posts an error; otherwise it fetches and initializes the application panel. The remaining
 * methods answer the framework's queries for BOM windows, tables and the configurable by
 * delegating to that panel and its BOM tree panel, returning null where the panel has nothing to
 * offer. Pane expand and restore commands are handled here before falling back to the superclass.
 */
package com.velnerix.cme.fse;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JTable;

/**
 * Application entry point for FSE.
 */
public class FSEApplication extends AbstractCMEApplication {
	

	/**
	 * Set only on the licensed branch of the constructor; the delegating methods below read it and
	 * so depend on that branch having run.
	 */
	private FSEApplicationPanel  appPanel;
	
	private static final int FSE_USER_LICENSE_NO = 664;
	private static final int MPP_USER_LICENSE_NO = 667;
	private static final int PART_MFG_PLNR_USER_NO = 683;
	
	/**
	 * Creates the application. Without any of the required licenses only
	 * the File menu is kept and a message is shown.
	 * @param desktop
	 * @throws Exception
	 */
	public FSEApplication(final AIFDesktop desktop) throws Exception {
		super(desktop);
		// Any one license is enough; the checks run in order and stop at the first granted, so
		// with only the MPP license the FSE call fails, the MPP call succeeds and the panel is
		// built.
		if(!getApplicationLicense(FSE_USER_LICENSE_NO) &&
			!getApplicationLicense(MPP_USER_LICENSE_NO) &&
				!getApplicationLicense(PART_MFG_PLNR_USER_NO)){
			FSEApplicationMenuBar menuBar = ((FSEApplicationMenuBar)getApplicationMenuBar());
			menuBar.clear();
			Registry registry = Registry.getRegistry(this); 
			MessageBox.post(desktop, registry.getString("noLicense.MESSAGE"),
					registry.getString("noLicense.TITLE"), MessageBox.ERROR);
			// Returns before the panel is fetched, leaving appPanel null.
			return;
		} else {
			appPanel =(FSEApplicationPanel)getApplicationPanel();
			appPanel.initPanel();
		}
	}
	
	
	public IMANComponentBOMWindow getActiveBOMWindow() {
        InterfaceCMEBOMTreePanel controlPanel = appPanel.getInterfaceCMEBOMTreePanel();
        if(controlPanel != null){
        	return controlPanel.getActiveBOMWindow();
        }
        return null;
	}

	
	@Override	
	public IMANComponentBOMWindow getBOMWindow() {
		return getActiveBOMWindow();
	}

	
	@Override	
	public JTable getBrowsingTable() {
        return appPanel.getBrowsingTable();
	}

	
	@Override	
	public AbstractViewableTreeTable getAbstractViewableTreeTable() {
		AbstractViewableTreeTable viewableTreeTable = null;
        JTable table = appPanel.getBrowsingTable();
        // Null unless the browsing table is a viewable tree table.
        if (table instanceof AbstractViewableTreeTable) {
        	viewableTreeTable = (AbstractViewableTreeTable) table;
        }
        return viewableTreeTable;
	}

	
	@Override	
	public BOMTreeTable getViewableTreeTable() {
		return appPanel.getActiveBOMTreeTable();
	}

	
	@Override	
	public AbstractViewableTreeTable[] getViewableTreeTables() {
		AbstractViewableTreeTable[] componentTables = null;
        BOMTreeTable tmpTable = getViewableTreeTable();
        // With no active BOM table this returns null, not an empty array; otherwise a one-element
        // array.
        if (tmpTable != null) {
            componentTables = new AbstractViewableTreeTable[1];
            componentTables[0] = tmpTable;
        }
        return componentTables;  
	}

	
	@Override	
	public void resetRootBOMWindows(IMANComponentItemRevision[] revisions, GBCApplicationDialog dialog) throws Exception {
	}

	
	@Override	
	public InterfaceConfigurable getCurrentConfigurable() {
		InterfaceCMEBOMTreePanel bomPanel = appPanel.getInterfaceCMEBOMTreePanel();
		// The BOM tree panel itself serves as the configurable.
		if(bomPanel != null){
			return bomPanel;
		}		
		return null;
	}
	
	
	/**
	 * Handles action event of expand/collapse panes.
	 */
	public void performAction(String command) {
		// Commands are matched exactly and case-sensitively; anything else goes to the superclass.
		if(command.equals("expandDataPane")){
			appPanel.expandOrRestoreDataPane();
		} else if(command.equals("expandTreePane")){
			appPanel.expandOrRestoreTreePane();
		} else {
			super.performAction(command);
		}
	}
	
	
	@Override
	public GBCResultInterface getBOMCompareResult() {
		return null;
	}
	
	
	@Override
	public boolean isRefreshNotifyEnabled(){
		return true;
	}
	
}
