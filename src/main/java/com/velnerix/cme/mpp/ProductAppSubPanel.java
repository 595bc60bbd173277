/*
 * Side panel that shows an application-reference view for the first item selected in the main
 * panel's BOM tree. The host calls processMainPanelSelectionChange, processMainPanelRootChange and
 * updateOnVisibilityChange, and each of them passes into updateSelection, which acts only while
 * the panel is visible or is being shown. updateSelection builds the embedded AppRefPanel on first
 * use. It then decides whether the selection belongs to a work area or a product, and whether it
 * counts as a process or an operation, before handing the BOM line or item revision to AppRefPanel
 * as its root. closePanel releases that AppRefPanel before the base class cleanup.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.pmp.PMPApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.log.Debug;

public class ProductAppSubPanel extends AbstractSubPanel
{
	/**
	 * Created lazily by the first updateSelection call that gets a non-null selection; it stays
	 * null until then, which is why closePanel checks it.
	 */
	private AppRefPanel appRefPanel;  
	private Registry appReg;
	/**
	 * Kept between calls: only the MPP branch and the appearance-line branch reassign it, so for
	 * other applications a BOM-line selection passes on whatever value the previous selection
	 * left.
	 */
	private boolean isWAElement = false;
	/**
	 * Gate for the main-panel listeners; updateOnVisibilityChange sets it only after the refresh
	 * that goes with becoming visible.
	 */
	private boolean isVisible = false;

    /**
     * Every constructor passes its arguments to the base class and loads this class's Registry,
     * from which the no-license message and title are read.
     */
    public ProductAppSubPanel( AbstractCMEApplication app, String initPanelName, IMANComponentBOMWindow initMainPanelBomWindow)
    {
    	super(app, initPanelName, initMainPanelBomWindow);
        appReg = Registry.getRegistry( this);
    }    
    /**
     * The tree table argument is not stored; the root is later taken from the application itself.
     */
    public ProductAppSubPanel( AbstractCMEApplication app, 
    							BOMTreeTable treeTable, 
    							String initPanelName,
    							IMANComponentBOMWindow initMainPanelBomWindow)
    {
    	super(app, initPanelName, initMainPanelBomWindow);
        appReg = Registry.getRegistry( this);
    }
    public ProductAppSubPanel( MRMApplication app, String initPanelName, IMANComponentBOMWindow initMainPanelBomWindow)
    {
    	super(app, initPanelName, initMainPanelBomWindow);
        appReg = Registry.getRegistry( this);
    }
    public ProductAppSubPanel( MRMApplication app, 
								BOMTreeTable treeTable, 
								String initPanelName,
								IMANComponentBOMWindow initMainPanelBomWindow)
    {
    	super( app, initPanelName, initMainPanelBomWindow);
        appReg = Registry.getRegistry( this);
    }
    /**
     * Disposes of this subpanel.
     */
    public void closePanel()
    {
        if( appRefPanel != null)
        {
            SignalOnClose.close( appRefPanel);
        }
        super.closePanel();
    }
    /**
     * Refreshes the embedded panel from the first entry of selectionContexts and ignores later
     * entries. Component types other than a BOM line, or an appearance line under an item
     * revision, leave the panel as it was.
     */
    private void updateSelection( AIFComponentContext[] selectionContexts)
    {    
        // This check runs before the null check, so under a PMPApplication every call, including
        // the root-change call with null, posts the error and shows nothing.
        if (theApp instanceof PMPApplication)
        {
        	MessageBox.post(theApp.getDesktop(),
        			appReg.getString("noLicense.MESSAGE"),
        			appReg.getString("noLicense.TITLE"),
        			MessageBox.ERROR);
        		return;
        }
        if (selectionContexts == null)
        {
            return;
        }
        // Built only once and added to this container; later calls reuse it.
        if( appRefPanel == null)
        {
            appRefPanel = new AppRefPanel( theApp, false, true);
            add( appRefPanel);
        }
        try
        {
            IMANComponentBOMLine line = null;
            IMANComponent component = null;
            // Checking first selection, so we ignore selectionContexts.length > 0
            if( selectionContexts.length == 0)
            {
                return;
            }
            // For a BOM line or appearance line this is the underlying object, otherwise the
            // selected component itself; it is null if the lookup failed.
            IMANComponent subjectComponent = (IMANComponent) getSubjectComponent(selectionContexts[0]);
            component = (IMANComponent) selectionContexts[0].getComponent();
            if( component instanceof IMANComponentBOMLine)
            {
                line = (IMANComponentBOMLine) component;
                // Null when the line has no item or the lookup throws; a null item is treated as a
                // non-operation below.
                IMANComponentItem item = getItemFromBOMLine( line);
                IMANComponent rootItem = null;
                if( theApp instanceof MPPApplication)
                {
                    MPPApplication mppApp = (MPPApplication) theApp;
                    // need to get the right root: work area or product
                    if( item instanceof IMANComponentMEWorkarea)
                    {
                        // Example: in MPP, selecting a line whose item is a work area makes the
                        // root the application's WorkArea root and marks the element as a work
                        // area; any other item uses the Product root.
                        isWAElement = true;
                        rootItem = (IMANComponent) mppApp.getRoot( RootComponentEvent.ROOT_WORKAREA_CONTEXT).getComponent();
                    }
                    else
                    {
                        isWAElement = false;
                        rootItem = (IMANComponent) mppApp.getRoot( RootComponentEvent.ROOT_PRODUCT_CONTEXT).getComponent();
                    }
                }
                else
                {
                    // Outside MPP the root is the underlying object of the viewable tree table's
                    // root line, if there is one.
                    BOMTreeTable treeTable = theApp.getViewableTreeTable();
                    if( treeTable != null)
                    {
                        final IMANComponentBOMLine rootLine = treeTable.getRoot();
                        if( rootLine != null)
                        {
                            rootItem = rootLine.getUnderlyingComponent();
                        }
                    }
                }            
                if( rootItem != null)
                {
                    if( rootItem instanceof IMANComponentItemRevision)
                    {
                        ((IMANComponentItemRevision)rootItem).getItem();
                    }
                }
                // An operation puts the reference panel in process mode with the current item
                // flagged as an operation.
                if( item instanceof IMANComponentMEOP)
                {
                    appRefPanel.setCurrentMainIsProcess( true);
                    appRefPanel.setCurrentItemIsOper( true);
                }
                else
                {
                    String blOccType = ((IMANComponentBOMLine) component).getProperty("bl_occ_type");
                    appRefPanel.setCurrentItemIsOper( false);
                    appRefPanel.setViewAndRevrule( null, null);
                    // Because of the length test, any non-empty occurrence type selects process
                    // mode, not only the two named ones; an empty string selects product mode.
                    if( blOccType.equals( "MEConsumed") ||
                        blOccType.equals( "MEWorkArea") ||
                        blOccType.length() > 0)
                    {
                        appRefPanel.setCurrentMainIsProcess( true);
                    }
                    else
                    {
                        appRefPanel.setCurrentMainIsProcess( false);
                    }
                }
                appRefPanel.setCurrentItemIsWA( isWAElement);
                appRefPanel.setRoot( line, null);
            }
            else if( (subjectComponent instanceof IMANComponentItemRevision)
                     && (component instanceof IMANComponentMEAppearanceLine))    
            {
                // An appearance line whose subject is an item revision is shown as a non-work-area
                // product element rooted at that revision.
                isWAElement = false;
                appRefPanel.setViewAndRevrule( null, null);
                appRefPanel.setCurrentMainIsProcess( false);
                appRefPanel.setCurrentItemIsWA( isWAElement);
                appRefPanel.setRoot( (IMANComponentItemRevision) subjectComponent, null);
            }
        }
        catch( Exception exc)
        {
            // On any failure the error is shown and the reference panel is emptied so it does not
            // keep stale content.
            MessageBox.post( exc);
            appRefPanel.setComponent( null, null);
        }
    }
    /**
     * Passing null makes updateSelection return early, so a root change only produces the
     * no-license message under PMP and otherwise leaves the panel unchanged.
     */
    public void processMainPanelRootChange( AIFComponentContext root)
    {
        if( isVisible)
        {
            updateSelection( null);
        }
    }
    public void processMainPanelSelectionChange( AIFComponentContext[] selectionContexts)
    {
        if( isVisible)
        {
            updateSelection( selectionContexts);
        }
    }
    /**
     * The refresh runs before isVisible is updated, so it happens even though the listeners above
     * were gated off while hidden; hiding only clears the flag.
     */
    public void updateOnVisibilityChange( AIFComponentContext root, AIFComponentContext[] selectionContexts, boolean newVisibility)
    {
        if( newVisibility)
        {
            updateSelection( selectionContexts);
        }
        isVisible = newVisibility;
    }

    /**
     * Wraps getItem so a failure is logged and yields null instead of aborting updateSelection.
     */
    private IMANComponentItem getItemFromBOMLine( IMANComponentBOMLine bomLine)
    {
        IMANComponentItem item = null;
        try
        {
            item = bomLine.getItem();
        }
        catch( Exception e)
        {
            Debug.println( "exception", 
                "productAppSubPanel.updateSelection: exception caught - "
                + e.getMessage());
        }
        return item;
    }

    /**
     * Resolves a selection context to the object behind it: BOM lines and appearance lines map to
     * their underlying component, anything else is returned as is, and any exception yields null.
     */
    public InterfaceAIFComponent getSubjectComponent( AIFComponentContext aCC)
    {
        try
        {
            InterfaceAIFComponent component = aCC.getComponent();
        
            if( component instanceof IMANComponentBOMLine ||
                component instanceof IMANComponentMEAppearanceLine)
            {
                return((IMANComponent)component).getUnderlyingComponent();
            }
            else
            {
                return component;
            }
        }
        catch( Exception e)
        {
            System.out.println( "Exception in ActivitiesSubPanel::updateOnVisibilityChange");
        }
        return null;
    }
}
