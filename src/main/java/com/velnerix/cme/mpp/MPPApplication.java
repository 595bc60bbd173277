/*
 * Application object that checks licensing when it is built and passes almost every other request
 * on to its MPPApplicationPanel. The constructor calls checkLicense. If neither the named user
 * license nor the numbered authoring license is granted, checkLicense clears the menu bar and
 * posts an error. Otherwise it fetches the application panel and initializes it. The delegating
 * methods rely on appPanel, which is set only by that licensed branch or by setApplicationPanel.
 * Authoring checks share the cached flag licensedForAuthoring, which keeps a granted license once
 * it has been found.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.gbc.InterfaceStructurePanel;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JTable;

public class MPPApplication extends AbstractCMEApplication
{
	// Application panel for this class.
	private MPPApplicationPanel appPanel;
	
	/**
	 * Once true, it stays true and the license is not queried again; while false, every check
	 * queries the license.
	 */
	private boolean licensedForAuthoring;
	
	/**
	 * License number passed to getApplicationLicense(int) for the authoring check.
	 */
	private static final int MPP_USER_LICENSE_NO = 667;
	
	/**
	 * License name passed to getApplicationLicense(String); holding either this license or the
	 * authoring license lets the application panel open.
	 */
	private static final String MSV_USER_LICENSE_NAME = "iman_p3r_acc_user";
	
	/**
	 * Class constructor.
	 */
	public MPPApplication(AIFDesktop desk) throws Exception
	{
		super(desk);
		checkLicense (desk);
	}

	public void checkLicense(AIFDesktop desk)
	{
		// Because && short-circuits, the authoring license is queried only when the named user
		// license is missing.
		if (!getApplicationLicense (MSV_USER_LICENSE_NAME) && 
				! isLicensedForAuthoring () )
		{
			( ( MPPApplicationMenuBar ) getApplicationMenuBar() ).clear();
		    Registry appReg = Registry.getRegistry(this);
			MessageBox.post(desk, appReg.getString("noLicense.MESSAGE"),
							appReg.getString("noLicense.TITLE"), MessageBox.ERROR);
		}
		else {	    
		// initPanel runs only in this licensed branch, before the application panel is used by the
		// delegating methods.
		appPanel = (MPPApplicationPanel) getApplicationPanel();
		appPanel.initPanel();
		}
	}
    
	public AIFComponentContext getRoot(String key)
	{
		return appPanel.getRoot(key);
	}
	/**
	 * Return tree table this application.
	 * @return TreeTable
	 */
	public IMANTreeTable getTreeTable()
	{
		return (appPanel.getTreeTable());
	}
	
    public JTable getMainTable (String key)
	{
		return appPanel.getMainTable (key);
	}

	public IMANComponentBOMWindow getMainBOMWindow (String key)
	{
		return appPanel.getMainBOMWindow (key);		
	}
	public JTable getVisibleMainTable ()
	{
		return appPanel.getVisibleMainTable ();
	}

	public JTable getBrowsingTable( )
	{
		return appPanel.getBrowsingTable();
	}

	public com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable getAbstractViewableTreeTable( )
	{
		// Returns the browsing table only if it is an AbstractViewableTreeTable; any other table,
		// or null, gives null.
		JTable table = appPanel.getBrowsingTable();
		if ( table instanceof com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable )
			return (com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable) table ;
		else
			return null;	
	}
	
	public CMETabbedPane getMainTabbedPane (String key)
	{
		return appPanel.getMainTabbedPane (key);		
	}
	
	public IMANComponentBOMWindow getActiveBOMWindow()
	{
        // Returns null when the application panel has no BOM tree panel.
        InterfaceCMEBOMTreePanel panel = appPanel.getInterfaceCMEBOMTreePanel();
        if ( panel != null )
        {
         return panel.getActiveBOMWindow();
        }
        return null;
	}
	
	public BOMTreeTable getViewableTreeTable()
	{
        BOMTreeTable originalTable = null;
        // Only StructureMainPanel and AssignModeProcessPanel supply a table; any other comparable,
        // or none, gives null.
        InterfaceComparable panel = getActiveComparable();
        if (panel != null)
        {
            if (panel instanceof StructureMainPanel)
                originalTable = ((StructureMainPanel)panel).getBOMTreeTable();
            else if (panel instanceof AssignModeProcessPanel)
                originalTable = ((AssignModeProcessPanel)panel).getBOMTreeTable();
        }
        return originalTable;
	}
	
	public AbstractViewableTreeTable[] getViewableTreeTables()
	{
		InterfaceStructurePanel[] panels = appPanel.getCurrentMainPanel().getBrowserPanels();
		// Has one entry per browser panel of the current main panel, in the same order.
		AbstractViewableTreeTable[] originalTables = new AbstractViewableTreeTable[panels.length];
		for ( int i = 0; i < panels.length; i++ )
			originalTables[i] = panels[i].getStructureTable();
		return originalTables;
	}
    /**
     * Load the given revisions into the two browser panels of the current main panel.
     * @param aRoot IMANComponentItemRevision[] revisions to load
     * @param gdlg GBCApplicationDialog listening to the loaded children
     * @throws Exception
     */
    public void resetRootBOMWindows(IMANComponentItemRevision[] aRoot, GBCApplicationDialog gdlg) throws Exception
    {
		 // Needs at least two browser panels of type AVBrowser and at least two revisions: panel 0
		 // loads aRoot[0] and panel 1 loads aRoot[1]. The dialog is registered as a listener on
		 // both models before the loads, so it receives the loaded-children events they produce.
		 InterfaceStructurePanel[] tablePanels = appPanel.getCurrentMainPanel().getBrowserPanels();
		TreeTableModel model =  (TreeTableModel)tablePanels[0].getStructureTable().getModel();
		model.addLoadedChildrenListener(gdlg);
		TreeTableModel model1 =  (TreeTableModel)tablePanels[1].getStructureTable().getModel();
		model1.addLoadedChildrenListener(gdlg);
		gdlg.setTablesModel(model, model1);
		AVBrowser aBotH = (AVBrowser)tablePanels[0];	 
		AVBrowser aBotR = (AVBrowser)tablePanels[1];	 
		aBotH.loadItem( aRoot[0] );
		aBotH.addViews(true);//expand the top node.
		aBotR.loadItem( aRoot[1] );
		aBotR.addViews(true);//expand the top node.
    }
    
    /**
     * Same as getActiveBOMWindow.
     */
    public IMANComponentBOMWindow getBOMWindow()
    {
        return getActiveBOMWindow();   	    
    }
    /**
     * Return tree table for this application.
     * @return BOMTreeTable
     */
    public BOMTreeTable getBOMTreeTable(String key)
    {
    	// A null key falls back to the no-argument overload instead of passing null to the panel.
    	if ( key == null )
        	return getBOMTreeTable( );
   	return (appPanel.getBOMTreeTable(key));
    }
    public InterfaceConfigurable getCurrentConfigurable()
    {
    return    appPanel.getInterfaceCMEBOMTreePanel();    	
    }
    
    /**
     * Return current revision rule.
     * @return IMANComponentRevisionRule
     */
    public IMANComponentRevisionRule getCurrentRevisionRule()
    {
        InterfaceCMEBOMTreePanel panel = appPanel.getInterfaceCMEBOMTreePanel();
        if ( panel != null )
        {
         return panel.getRevisionRule();
        }
        return null;   	
    }
    
    /**
     * Set current revision rule.
     * @param theRevisionRule IMANComponentRevisionRule
     */
    public void setRevisionRule(IMANComponentRevisionRule theRevisionRule)
    {
        InterfaceCMEBOMTreePanel panel = appPanel.getInterfaceCMEBOMTreePanel();
        if ( panel != null )
        {
         // Does nothing when there is no BOM tree panel.
         panel.setRevisionRule(theRevisionRule);;
        }
    }
	/**
	 * Initialize the application.
	 */
	public void initialize(InterfaceAIFComponent targets)
	{
		// A null target is skipped here, while open passes null on to the panel.
		if (null != targets)
			appPanel.open(targets);
	}

	/**
	 * Open the given component.
	 * @param targets InterfaceAIFComponent which to open with the application.
	 * @return Always true.
	 */
	public boolean open(InterfaceAIFComponent targets)
	{
		// Returns true no matter what the panel does with the target.
		appPanel.open(targets);
		return true;
	}

    /**
     * Performs action in application.
     * @param action String with action to perform
     */
    public void performAction(String action)
    {
    	// The action strings must match exactly; any other action is handled by the base class.
    	if (action.equals ("expandDataPane"))
    	    appPanel.expandOrRestoreDataPane ();
    	else if (action.equals ("expandTreePane"))
    	    appPanel.expandOrRestoreTreePane ();
    	else 
    	    super.performAction(action);
    	
    }
    /**
     * Returns the components of the main selection for the given key.
     */
	public InterfaceAIFComponent[] getMainSelection(String key)
	{
		return appPanel.getMainSelection(key);
	}
    /**
     * Returns current assign mode status
     */
	public boolean getAssignMode()
	{
		return appPanel.getAssignMode();
	}
	
	public void addRootComponentEventListener(InterfaceRootComponentEventListener lis)
	{
	 appPanel.addRootComponentEventListener(lis);	
	}
	
	public void removeRootComponentEventListener(InterfaceRootComponentEventListener lis)
	{
	 appPanel.removeRootComponentEventListener(lis);	
	}
    public void setRoot(IMANComponent aRoot,String key)
    {
    	appPanel.setRoot(aRoot,key);
    }
	public void setCurrentCC( IMANComponentCCObject cc ) 
    {
    	appPanel.setCurrentCC(cc);
    }
    /**
     * Returns the current Change Context.
     */
    public IMANComponentCCObject getCurrentCC()
    {
		return appPanel.getCurrentCC();
    }
    /**
     * Set status of second main structure panel.
     * @param status boolean
     */
    public void setSecondStructurePanelStatus (boolean status)
    {
        // The base class is updated first, then the application panel, so both hold the same
        // status.
        super.setSecondStructurePanelStatus(status);
        appPanel.setSecondStructurePanelStatus(status);
    	
    }
    
    public boolean getSecondStructurePanelStatus()
    {
        return appPanel.getSecondStructurePanelStatus();  	
    }
    /**
     * Set whether the second main structure is selected.
     * @param status boolean
     */
    public void setSecondStructureSelected (boolean status)
    {
        appPanel.setSecondStructureSelected(status);   	
    }
    
    public void setSecondStructureData( String viewname, boolean loadBottomBrowser)
    {
        appPanel.setSecondStructureData(viewname, loadBottomBrowser);    	
    }
    public boolean getSecondStructureSelected(String key)
    {
        return appPanel.getSecondStructureSelected(key);    	
    }

    public InterfaceTabController getAssemblyViewTabController()
    {
    return    appPanel.getAssemblyViewTabController();    	
    }
    public InterfaceTabController getAssemblyViewTabController(String key)
    {
    return    appPanel.getAssemblyViewTabController(key);    	
    }
	public GBCResultInterface getBOMCompareResult( )
	{
		// Always returns null.
		return null;
	}
	
	/**
	 * @param appPanel The appPanel to set.
	 */
	public void setApplicationPanel(MPPApplicationPanel appPanel) 
	{
		this.appPanel = appPanel;
	}
	
    public boolean checkAuthoringLicensed() 
    {
        // Posts an error message when the authoring license is missing; callers use the returned
        // value to decide whether to go on.
        if ( isLicensedForAuthoring () )    
            return true;
        else {
		    Registry appReg = Registry.getRegistry(this);
			MessageBox.post(getDesktop(), 
							appReg.getString("noAuthoringLicense.MESSAGE"),
							appReg.getString("noAuthoringLicense.TITLE"), MessageBox.ERROR);
			return false;
		}
        
    }
    /**
     * @return Returns the licensedForAuthoring.
     */
    private boolean isLicensedForAuthoring ()
    {
        // The license is queried only while the cached flag is false, and only a granted result is
        // stored.
        if (licensedForAuthoring == false && getApplicationLicense(MPP_USER_LICENSE_NO))
            licensedForAuthoring = true;
        return licensedForAuthoring;
    }
    public boolean isRefreshNotifyEnabled()
    {
    	// Always true.
    	return true;
    }
}
