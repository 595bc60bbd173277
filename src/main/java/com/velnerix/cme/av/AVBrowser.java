/*
 * Shows one BOM structure, the base view, together with any number of appearance-group views, each
 * wrapped in a ViewPane, inside a panel that swaps between a single pane and a tabbed pane as
 * views come and go. Loading starts in loadItem or loadExistingBOMLine: these set endItem,
 * endItemBOMLine and pathRoot, with the shared baseBOMWindow as the top-line source; addBaseView
 * and addViews then build and show panes. The views Vector is the source of truth:
 * getViewContainer derives the current container from its size, so each pane must be added or
 * removed before views is updated. Session component events, BOM window events and the browser's
 * own AV change events keep the views, the search widgets and the save button in step with the
 * data. Structure comparison colours lines of the selected tree table by how many matches another
 * table has.
 */
package com.velnerix.cme.av;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.AbstractCMEApplicationToolBar;
import com.velnerix.cme.common.AbstractMainPanel;
import com.velnerix.cme.common.ActiveBOMTreeTable;
import com.velnerix.cme.common.BOPTreeTable;
import com.velnerix.cme.common.CMEBOMCompare;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceIncrementalChangePanel;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.cme.common.TabPopupMenu;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.cme.common.customactions.InterfaceCustomElementSelectionStatus;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.OpenWitheMPowerUtils;
import com.velnerix.cme.pmp.PMPApplication;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentAppearanceConfigContext;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentAppearanceRoot;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRoot;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRootType;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindow;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindowType;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMECfgWindow;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.iman.pse.common.MarkupLayerTree;
import com.velnerix.iman.pse.common.MarkupLayerTreePanel;
import com.velnerix.iman.pse.gbc.InterfaceStructurePanel;
import com.velnerix.iman.pse.operations.ExpandBelowOperation;
import com.velnerix.iman.pse.search.PSESearchCriteriaPanel;
import com.velnerix.iman.pse.search.PSESearchResultDialog;
import com.velnerix.iman.pse.search.PSESearchResultListener;
import com.velnerix.iman.pse.search.PSESearchResultRetriever;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PopupTriggerAdapter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;
import com.velnerix.util.tabbedpane.iTabbedPane;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.EventListenerList;

/**
 * Swing panel that owns the base BOM window and all view panes, and listens to its own AV change
 * events, search results, AIF component events and BOM events; it also acts as the tab controller
 * for the tabbed view pane.
 */
public class AVBrowser extends JPanel implements AVChangeEvent.AVChangeListener, PSESearchResultListener, InterfaceAIFComponentEventListener,
												InterfaceTabController, InterfaceStructurePanel, BOMEventListener {

	/**
	 * Non-null only while two or more panes are shown; addViewPane creates it on the step from one
	 * pane to two, and removeViewPane or clearBrowser drop it again.
	 */
	private iTabbedPane tabbedViewPane = null;
	TabPopupMenu tabPopup;
	protected AbstractBOMLineViewerApplication theApp;	
	
	private int tabPlacement;
	/**
	 * Holds the only pane while exactly one view is shown and is null otherwise; getViewContainer
	 * returns it when views has one entry.
	 */
	private ViewPane singleViewPane;    
	/**
	 * Browser-wide appearance root, written by ViewPane.setAbsOccSearchWidgets from the base
	 * window; while it is null, searchResultRetriever refuses results and the search button is
	 * disabled.
	 */
	private IMANComponentAppearanceRoot apprRoot;
    JComponent searchComp = null;
    PSESearchCriteriaPanel searchCriteria = null;
	private PSESearchResultDialog searchResultDialog = null;
	/**
	 * Mirrors the last value passed to showSearchResultDialog while a dialog exists; it is not
	 * updated when there is no dialog.
	 */
	private boolean isSearchResultDialogVisible = false;
	
	protected JPanel parentPanel = null;
	
	private AVBrowserPopupTriggerAdapter popupTriggerAdapter = null;
	
	private IMANComponentBOMWindow appGrpRefWindow = null;   
	/**
	 * Result of the latest save-enable check, read by BomSaveEnabler and by
	 * ViewPane.getActionStatus for "saveAction".
	 */
	private boolean enableBOMSave;
	/**
	 * Identity of the most recently queued save-enable operation; only that operation reads
	 * isModified, so older queued checks do not overwrite its result with a stale one.
	 */
	private AbstractAIFOperation latestBOMSaveEnableOp;	
    
	private IMANComponentBOMWindowType BOMwt;
    /**
     * Created in initializeBom and replaced by loadExistingBOMLine with the window of the given
     * line; every other load path sets its top line through setBaseBOMWindowTopLine.
     */
    private IMANComponentBOMWindow baseBOMWindow; 
    private BOMTreeTable baseBOMTreeTable;    
	private IMANComponentMEAssemblyWindowType MEAwt;
	
	protected IMANSession session;
	
	private Registry registry;
	    
	/**
	 * Panes currently shown, in the order they were added; its size decides whether nothing,
	 * singleViewPane or tabbedViewPane is on screen.
	 */
	private Vector views;
    /**
     * IMAN_MEView components related to endItem; they feed addViews and getAllTabs, decide whether
     * a new pane is browser-private, and are the old side of the comparison in addViewsOnRefresh.
     */
    private IMANComponent availableIMANMEViews[];
	private ViewPane baseViewPane;	

    private IMANComponentItem endItem = null;
    private IMANComponentMEAppearancePathRoot pathRoot;  
    private IMANComponentBOMLine endItemBOMLine;
    
    private MarkupLayerTreePanel markupPanel = null;
    
	/**
	 * Extra popup entries, menu items or separators, created on first add and appended to every
	 * tree-table popup by customizePopupMenu.
	 */
	private Vector customPopupMenuItems;
		
	protected EventListenerList avChangeListeners;
	

	/**
	 * Same as the four-argument constructor with isBop false, so the base window is a plain BOM
	 * window.
	 */
	public AVBrowser(AbstractBOMLineViewerApplication theApp, int tabPlacement, JPanel parentPanel)
	{
		super(new BorderLayout());
		this.theApp = theApp;
		this.tabPlacement = tabPlacement;
		this.parentPanel = parentPanel;
		initializeBom(false);
	}
	
	public AVBrowser(AbstractBOMLineViewerApplication theApp, int tabPlacement, JPanel parentPanel, boolean isBop)
	{
		super(new BorderLayout());
		this.theApp = theApp;
		this.tabPlacement = tabPlacement;
		this.parentPanel = parentPanel;
		initializeBom(isBop);
	}
	
	/**
	 * initialize the bom related stuff
	 */
	protected void initializeBom(boolean isBop) 
	{
		// Registry and session are fetched first because every later step and most methods of the
		// browser reach the server through session.
		registry = theApp.getRegistry();
		session = (IMANSession)theApp.getSession();
		
		try
		{
			// If any step in this block throws, the method returns early. The AIF listener is then
			// never registered, but the AV listener list and the views Vector are still created.
			BOMwt = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
			MEAwt = (IMANComponentMEAssemblyWindowType)session.getTypeComponent("MEAssemblyWindow");
			
			// isBop decides the window kind, and createBaseBOMTreeTable later checks that kind to
			// choose between a BOP tree table and an active BOM tree table, so the window must
			// exist before the base pane is built.
			if (isBop)
				baseBOMWindow = ((IMANComponentBOPWindowType)session.getTypeComponent("BOPWindow")).createBOPWindow(getDefaultRevRule(session));
			else
				baseBOMWindow = BOMwt.create( getDefaultRevRule(session) );
			
			// set the incremental change flag of the window from the preference
			String sICM = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management");
			// Only the exact strings "true" and "True" turn incremental change on; any other
			// value, such as "TRUE" or "yes", sets the flag false.
			if(sICM.equals("true") || sICM.equals("True"))
			{
				baseBOMWindow.setICMFlag(true);
			}
			else
			{
				baseBOMWindow.setICMFlag(false);
			}
			
			// Built here, after the window exists, because the base pane takes baseBOMWindow as
			// its window and its tree table kind depends on the window's type.
			createBaseViewPane();
			// Registers this browser for BOM events on every BOMWindow, which reach
			// processBOMEvents and drive the save-enable state.
			BOMwt.addBOMEventListener(this);
			
		}  catch(IMANException e)
		{
			e.printStackTrace();
			// On failure the collections are still created so later calls such as clearBrowser or
			// addViews do not meet null fields, but the browser is not added as a session listener
			// or as its own AV listener.
			avChangeListeners = new EventListenerList();
			views = new Vector();
			availableIMANMEViews = new IMANComponent[0];
			return;
		}
		
		// Session component events arrive in processComponentEvents, which tracks end item, base
		// window and BOM line changes.
		session.addAIFComponentEventListener(this);
		
	    pathRoot = null;
	    endItemBOMLine = null;
		
		avChangeListeners = new EventListenerList();	
		tabbedViewPane = null;
		singleViewPane = null;
		views = new Vector();
        availableIMANMEViews = new IMANComponent[0];
		// Registering itself makes avSelectionChanged run on selection changes, which hides the
		// search result dialog when a non-BOM table is selected.
		addAVChangeListener(this);
	}

    public IMANComponentBOMWindow getBaseBOMWindow()
    {
        return baseBOMWindow;
    }
	
	/**
	 * gets the default rev rule
	 * @param session
	 * @return
	 * @throws IMANException
	 */
	private IMANComponentRevisionRule getDefaultRevRule(IMANSession session) throws IMANException {
		// Looks up the RevisionRule type on every call and returns its default rule, used only
		// while creating the base window.
		IMANComponentRevisionRuleType revwt = (IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule");
		return revwt.getDefaultRule();
	}
	
	/**
	 * Try to load the given component
	 * 
	 * @param component
	 */
	public IMANComponent loadItem(InterfaceAIFComponent component)
	{
		// Returns the appearance group for group-derived inputs and an item revision for item,
		// revision, BOM line, appearance line and BOM view inputs; null means nothing was loaded.
		IMANComponent rootAppGroup = null;
		// A null or non-IMAN component returns at once without clearing endItem, endItemBOMLine or
		// pathRoot, so the previous load stays in place.
		if(component == null || !(component instanceof IMANComponent)) {
            System.err.println("nothing is loaded.");
			return rootAppGroup;
        }
		
		// Cleared before dispatch so that a failed or unsupported load never leaves the previous
		// item's state behind.
		endItemBOMLine = null;
		endItem = null;
		pathRoot = null;

		try
		{
			if(component instanceof IMANComponentAppearanceGroup) {
				rootAppGroup = loadAppearanceGroup((IMANComponentAppearanceGroup)component);		

			} else if(component instanceof IMANComponentMEAppearanceGroupLine) {
				// An appearance group line is resolved to its group through the "me_cl_source"
				// relation before the common group path runs.
				rootAppGroup = loadAppearanceGroup((IMANComponentAppearanceGroup)((IMANComponentMEAppearanceGroupLine)component).getRelatedComponent("me_cl_source"));

			}  else if(component instanceof IMANComponentAppGroupBOPLine) {
				// A BOP line for an appearance group reaches its group through the
				// "bl_me_appgroup" reference property.
				rootAppGroup = loadAppearanceGroup((IMANComponentAppearanceGroup)((IMANComponentAppGroupBOPLine)component).getReferenceProperty("bl_me_appgroup"));

			} else if(component instanceof IMANComponentBOMLine) {
				rootAppGroup = loadBOMLine((IMANComponentBOMLine)component);
				
			} else if(component instanceof IMANComponentItem) {
			    rootAppGroup = loadIMANComponentItem((IMANComponentItem)component);
			    
			} else if(component instanceof IMANComponentItemRevision) {
			    rootAppGroup = loadIMANComponentItemRevision((IMANComponentItemRevision)component);

			} else if(component instanceof IMANComponentMEAppearanceLine) {
				rootAppGroup = loadAppearanceLine((IMANComponentMEAppearanceLine)component);

			} else if(component instanceof IMANComponentBOMView) {
				rootAppGroup = loadIMANComponentBOMView((IMANComponentBOMView)component);
					
			} else if(component instanceof IMANComponentBOMViewRevision) {
				rootAppGroup = loadIMANComponentBOMViewRevision((IMANComponentBOMViewRevision)component);			
				
			} else  {
				// Unable to process unsupported objects
				rootAppGroup = null;
				pathRoot = null;
				endItem = null;
				endItemBOMLine = null;
			}
	
			// availableIMANMEViews is refreshed only when an end item was found; for unsupported
			// inputs it keeps the list of the previous load.
			if(endItem != null) {
				availableIMANMEViews = getValidRoots(endItem);
			}
		} catch(Exception e)
		{
			// Any failure is shown to the user and all load state is reset, so callers see null
			// and no partial end item.
			e.printStackTrace();
            MessageBox.post(e);
			rootAppGroup = null;
			pathRoot = null;
			endItem = null;
			endItemBOMLine = null;
		}
		return rootAppGroup;
	}
    
	/**
	 * Loads an existing BOM line and uses its window as the base BOM window.
	 * @param bomLine
	 */
	public void loadExistingBOMLine(IMANComponentBOMLine bomLine) {

		// Unlike loadItem, this adopts the line's own window as baseBOMWindow instead of setting a
		// new top line in the existing one.
		endItemBOMLine = bomLine;
		endItem = null;

        try	    
        {
			endItem = bomLine.getItemRevision().getItem();            
			
			baseBOMWindow = bomLine.window();
			// Reads the window's revision rule and sets it back on the same window, then fires an
			// AV change event with code 3, the code also fired after every other revision rule
			// change in this class.
			IMANComponentRevisionRule revRule = (IMANComponentRevisionRule)baseBOMWindow.getReferenceProperty("revision_rule");
			baseBOMWindow.setRevisionRule(revRule);
			AVChangeEvent.fireAVChangeEvent(new AVChangeEvent(baseViewPane, 3), avChangeListeners);
			
			if(endItem != null) {
				// Reads the IMAN_MEView relation directly rather than through getValidRoots.
				availableIMANMEViews = endItem.getRelatedComponents("IMAN_MEView");
			}
        
		} catch(Exception e)
		{
			e.printStackTrace();
            MessageBox.post(e);
			pathRoot = null;
			endItem = null;
			endItemBOMLine = null;
		}
	}
	
	/**
	 * Loads the item revision
	 * @param rev
	 * @throws IMANException
	 */
	public IMANComponentItemRevision loadIMANComponentItemRevision(IMANComponentItemRevision rev) throws IMANException {

        // The revision's item becomes endItem and the revision becomes the base window's top line;
        // pathRoot is found only when that top line has a "bl_bomview" component.
        endItem = rev.getItem();
		endItemBOMLine = setBaseBOMWindowTopLine(rev);
		
		// When there is no BOM view, pathRoot is left as it was; through loadItem it was already
		// nulled, but a direct call keeps the previous value.
		IMANComponent bomView = endItemBOMLine.getRelatedComponent("bl_bomview");
		
		if(endItem != null && bomView != null) {
			pathRoot = ((IMANComponentMEAppearancePathRootType)session.getTypeComponent("MEAppearancePathRoot")).getMEAppearancePathRoot(endItem, bomView);
		}
		
		return rev;
	}
	
	/**
	 * Loads a context for the BOM View
	 * @param view
	 * @throws IMANException
	 */
	protected IMANComponentItemRevision loadIMANComponentBOMView(IMANComponentBOMView view) throws IMANException {
		
		// A failure to read "parent_item" is reported but not rethrown, so loading goes on with
		// whatever endItem held before.
		try {
			endItem = (IMANComponentItem)view.getRelatedComponent("parent_item");
		} catch(Exception e) {
		    MessageBox.post(e);			
		}
		endItemBOMLine = setBaseBOMWindowTopLine(view);
		
		IMANComponentRevisionRule revRule = (IMANComponentRevisionRule)baseBOMWindow.getReferenceProperty("revision_rule");
		// The returned revision is the one the base window's revision rule configures, not a fixed
		// one; with no end item it is null.
		IMANComponentItemRevision rev = (endItem != null) ? endItem.getConfiguredItemRevision(revRule) : null;
		
		if(endItem != null && view != null) {
			pathRoot = ((IMANComponentMEAppearancePathRootType)session.getTypeComponent("MEAppearancePathRoot")).getMEAppearancePathRoot(endItem, view);
		}
		
		return rev;
	}

	/**
	 * Loads the BOM view revision
	 * @param viewRev
	 * @throws IMANException
	 */
	protected IMANComponentItemRevision loadIMANComponentBOMViewRevision(IMANComponentBOMViewRevision viewRev) throws IMANException {
		
	    IMANComponent bomView = null;
	     
		// If either lookup fails, the error is posted and bomView may stay null, in which case
		// pathRoot is not resolved below.
		try {
			bomView = (IMANComponentBOMView)viewRev.getRelatedComponent("bom_view");
			endItem = (IMANComponentItem)bomView.getRelatedComponent("parent_item");
		} catch(Exception e) {
		    MessageBox.post(e);
		}
		endItemBOMLine = setBaseBOMWindowTopLine(viewRev);
		// The returned revision comes from the new top line rather than from the view revision
		// itself.
		IMANComponentItemRevision rev = endItemBOMLine.getItemRevision();
		
		if(endItem != null && bomView != null) {
			pathRoot = ((IMANComponentMEAppearancePathRootType)session.getTypeComponent("MEAppearancePathRoot")).getMEAppearancePathRoot(endItem, bomView);
		}
		
		return rev;
	}
	
	protected IMANComponentItemRevision loadIMANComponentItem(IMANComponentItem item) throws IMANException {
	    
	    endItem = item;
	    // Uses the item's latest revision, not the one the revision rule would configure, as the
	    // top line.
	    IMANComponentItemRevision rev = item.getLatestItemRevision();
	    endItemBOMLine = setBaseBOMWindowTopLine(rev);
	    IMANComponent bomView = endItemBOMLine.getRelatedComponent("bl_bomview");
	    if(endItem != null && bomView != null) {
	        pathRoot = ((IMANComponentMEAppearancePathRootType)session.getTypeComponent("MEAppearancePathRoot")).getMEAppearancePathRoot(endItem, bomView);
	    }
	    return rev;
	}
	
	protected IMANComponentItemRevision loadBOMLine(IMANComponentBOMLine bomLine) throws IMANException {
		
		IMANComponentItemRevision rev = null;

		// Reuses the item revision path to set the top line, endItem and pathRoot; the endItem
		// check below only covers a revision with no item.
		rev = loadIMANComponentItemRevision(bomLine.getItemRevision());
		
		if(endItem == null) {
			endItem = rev.getItem();
		}
		// The line's own window supplies the revision rule, which is copied onto the base window
		// so both configure the structure the same way, then the code 3 AV event is fired.
		IMANComponentRevisionRule revRule = (IMANComponentRevisionRule)bomLine.window().getReferenceProperty("revision_rule");
		baseBOMWindow.setRevisionRule(revRule);
		AVChangeEvent.fireAVChangeEvent(new AVChangeEvent(baseViewPane, 3), avChangeListeners);

		return rev;
	}
	
	protected IMANComponentItemRevision loadAppearanceLine(IMANComponentMEAppearanceLine apprLine) throws IMANException {
		
		IMANComponentItemRevision rev = null;
		// The appearance line gives both the appearance root, through "me_apprl_appr", and the
		// item revision to load, through "me_vl_item_rev".
		IMANComponent appRoot =  apprLine.getRelatedComponent("me_apprl_appr");
		
		rev = (IMANComponentItemRevision)apprLine.getRelatedComponent("me_vl_item_rev");
		loadIMANComponentItemRevision(rev);
		
		if(endItem == null) {
			endItem = rev.getItem();
		}
		// The local apprRoot only serves to reach the config context; the field of the same name
		// is not changed here.
		IMANComponentAppearanceRoot apprRoot = (IMANComponentAppearanceRoot)appRoot.getReferenceProperty("appearance_root");
		IMANComponentAppearanceConfigContext configContext = (IMANComponentAppearanceConfigContext)apprRoot.getReferenceProperty("config_context");
		// The revision rule is read from the appearance root's config context and set on the base
		// window, so the base view is configured like the appearance data.
		IMANComponentRevisionRule revRule = (IMANComponentRevisionRule)configContext.getReferenceProperty("revision_rule");
		baseBOMWindow.setRevisionRule(revRule);
		AVChangeEvent.fireAVChangeEvent(new AVChangeEvent(baseViewPane, 3), avChangeListeners);

		return rev;
	}
	
	protected IMANComponentAppearanceGroup loadAppearanceGroup(IMANComponentAppearanceGroup appGroup) throws IMANException {
		
		// All state is derived from the group: its path root, the item that root tracks, and a
		// base window top line set from that item.
		pathRoot = (IMANComponentMEAppearancePathRoot)appGroup.getRelatedComponent("app_path_root");
		endItem = (IMANComponentItem)pathRoot.getRelatedComponent("tracked_item");
		endItemBOMLine = setBaseBOMWindowTopLine(endItem);
	
		return appGroup;
	}
	
	
	/**
	 * Replaces the root line of the base tree table; a null rootBOMLine only clears the tree.
	 */
	private void setRootOfBaseBOMTreeTable(final IMANComponentBOMLine rootBOMLine)
	{
		try
		{
			final IMANComponentBOMLine oldRootBOMLine = baseBOMTreeTable.getRoot(); 
            if(oldRootBOMLine != null) {
            	// Any unsaved change in the base window is saved before its old root leaves the
            	// tree, and the tree edits run through Utilities.invokeNow.
            	checkToSaveBaseBOMWindow();
            	Utilities.invokeNow(new Runnable() {
            		public void run() 
            		{
            			baseBOMTreeTable.removeRootNode(oldRootBOMLine);//remove the old root,put in invokeNow
            		}
            	});
                
            }

            if(rootBOMLine != null) 
            {
            	Utilities.invokeNow(new Runnable(){
            		public void run() 
            		{
            			baseBOMTreeTable.setRoot(rootBOMLine);//set the new root
                        // Row 0 is the new root, so selecting it leaves the freshly loaded top
                        // line selected.
                        baseBOMTreeTable.addSelectionPath(baseBOMTreeTable.getPathForRow(0));//set the new root selected
                        baseBOMTreeTable.revalidate();//refresh and revalidate the treetable
            		}
            	});
			}

		} catch(Exception e) {
			e.printStackTrace();
            MessageBox.post(e); 
		}
	}

	/**
	 * save base bom window if it's modified
	 *
	 */
	private void checkToSaveBaseBOMWindow()
	{
		try {
			// The lock is taken only when there is something to save, and the finally block
			// releases it even when save throws.
			if (baseBOMWindow.isModified() ) {
				baseBOMWindow.lock();
				try {
					baseBOMWindow.save();
				} finally {
					baseBOMWindow.unlock();
				}
			}
		} catch (IMANException e) {
			e.printStackTrace();
            MessageBox.post(e); 
		}
	}
	
	/**
	 * Set the view pane whose apprgroup is the given group
	 * to be active.
	 * @param apprGroup
	 * @return true if a view pane with the given group was found
	 */
	public boolean selectView(IMANComponentAppearanceGroup apprGroup) {
	
		// Selection by group is only possible with tabs; with a single pane, or none, it returns
		// false even if the single pane holds the group.
		if(tabbedViewPane == null) return false;	
		if(getViewContainer() != tabbedViewPane) return false;
		
		int n = tabbedViewPane.getTabCount();
		ViewPane viewPane;
		for(int i=0; i < n; i++) {
			viewPane = (ViewPane)tabbedViewPane.getComponentAt(i);
			// Groups are compared by identity, so only the same component object matches.
			if( viewPane != null && viewPane.getAppGroup() == apprGroup ) {
				tabbedViewPane.setSelectedComponent(viewPane);
				return true;
			}
		}
		return false;
	}
	
	protected boolean selectViewPane(ViewPane viewPane) {
		
		boolean viewSwitched = false;
		
		// Returns true only when a tabbed pane is shown and the given pane was not already
		// selected; in single-pane mode nothing changes.
		if(getViewContainer() == tabbedViewPane && tabbedViewPane != null 
				&& viewPane != getSelectedViewPane()) {
			tabbedViewPane.setSelectedComponent(viewPane);
			viewSwitched = true;
		}
		return viewSwitched;
	}
	
	/**
	 * Clear the views of the browser, keeping only the base view if it was shown
	 */
	public void clearBrowser()
	{	
		// Search teardown comes first: the dialog is hidden, the criteria panel leaves the base
		// pane, and the search button is disabled until a new search panel is created.
		if (searchCriteria != null) {
			showSearchResultDialog(false);
			if (baseViewPane != null) {
				baseViewPane.removeSearchCriteriaPanel();
			}
			searchCriteria.removePSESearchResultListener(this);					
			searchCriteria = null;
			searchResultDialog = null;
			
			if (searchComp != null)
				searchComp.setEnabled(false);							
		}
				
		// Records whether the base view was shown so it can survive the clear, and the tree below
		// depends on this value.
		boolean clearUp = views.contains(baseViewPane);
		JComponent viewContainer = getViewContainer();
	    if (viewContainer == null) {
	        clearUp = false;				    
	    } else if(viewContainer == singleViewPane) {
			// With a single pane shown, a non-base pane is closed and removed, while a base pane
			// is left on screen untouched.
			if(singleViewPane != baseViewPane) {
			    singleViewPane.closeViewWindow();
			    singleViewPane.quitTreeTableEventListening();
				remove(singleViewPane);	
				AVChangeEvent.fireAVChangeEvent(new AVChangeEvent(singleViewPane, 2), avChangeListeners);
				singleViewPane = null;
			}
	    } else {
	        // Every non-base tab is closed and announced with code 2, the tabbed pane is dropped,
	        // and the base pane, if it was shown, is put back alone with an empty tree. For views
	        // [base, A, B] this closes A and B and leaves views holding only base.
	        int nViews = tabbedViewPane.getTabCount();
	        for (int i = 0; i < nViews; ++i) {
	            ViewPane viewPane = (ViewPane)tabbedViewPane.getComponentAt(i);
	            if(viewPane != baseViewPane) {
	                viewPane.closeViewWindow();
	                viewPane.quitTreeTableEventListening();
	                AVChangeEvent.fireAVChangeEvent(new AVChangeEvent(viewPane, 2), avChangeListeners);
	            }
	        }
	        remove(tabbedViewPane);
	        tabbedViewPane = null;
	        
	        if(clearUp && baseViewPane != null) {
	        	setRootOfBaseBOMTreeTable(null); //clear view for treetable
	        	singleViewPane = baseViewPane;
	        	add(singleViewPane);            
	        }
	    }
	    // views is rebuilt to match what stays on screen, so getViewContainer stays consistent
	    // with the panel's children.
	    views.clear();
	    if(clearUp && baseViewPane != null) {
	        views.add(baseViewPane);
	    }
	}

	
	public void setAppGroupReferenceWindow(IMANComponentBOMWindow bomWin)
	{
		appGrpRefWindow = bomWin;
	}
	
	
	/**
	 * Clear up the AVBrowser as a whole.
	 */
	public void cleanBrowser()
	{
		// Clears the views first, then forgets the loaded end item and path root, so a later
		// addViews returns early until something is loaded again.
		clearBrowser();

	    pathRoot = null;
	    endItem = null;
	    endItemBOMLine = null;		

	}

	protected boolean createBaseViewPane()
	{
		baseBOMTreeTable = createBaseBOMTreeTable();//get the base BOMTREETABLE created 		

		// Cell edits in the base tree run the named application action while the desktop shows as
		// busy.
		baseBOMTreeTable.setBOMTreeTableCellEditListener(new BOMTreeTable.BOMTreeTableCellEditListener() {
				public void cellEditPerformed(String actionName) {
					theApp.getDesktop().setBusy();
					theApp.performAction(actionName);
					theApp.getDesktop().setIdle();
				}
		});

		Registry reg = Registry.getRegistry(this);
		// The base view's tab label comes from this class's registry, not from an object name as
		// group views do.
		String baseViewName = reg.getString("baseView.NAME");
		baseViewPane = new ViewPane(baseBOMTreeTable, baseViewName, baseBOMWindow);		
		
		// The base pane starts active, so its getActionStatus does not answer 3 before the
		// application first activates a pane.
		baseViewPane.setPanelActiveStatus(true);
				
		return true;
	}
	
	public ViewPane getBaseViewPane() {

		return baseViewPane;
	}
	
	public boolean addBaseView() {
		
		// The tree root is always reset to endItemBOMLine, even when the base pane is already
		// shown; only the first add returns true.
		setRootOfBaseBOMTreeTable(endItemBOMLine);
		if(!views.contains(baseViewPane)) {
			addViewPane(baseViewPane);
			views.add(baseViewPane);
			return true;
		}
		return false;
	}
	
	public boolean removeBaseView() {
		
		// Detaches the base pane without closing its window, so it can be shown again;
		// refreshViews calls it only when the pane is in views.
		if(baseViewPane != null) {
			removeViewPane(baseViewPane);
			views.remove(baseViewPane);
			return true;
		}
		return false;
	}
	
	/**
	 * Builds and shows a pane for a group; a null group is ignored and doInvalidCheck skips a
	 * group that already has a pane.
	 */
	private void addView(IMANComponentAppearanceGroup appGrp, boolean checkRoot, boolean doInvalidCheck) {

		if(appGrp == null) return;
		
		if(doInvalidCheck && isAppearanceGroupInViews(appGrp)) return;
		
        try {
            
            // With checkRoot, the group is shown only when its "app_path_root" is the very object
            // returned by getPathRoot, so views of another structure are refused.
            if(checkRoot && getPathRoot() !=  (IMANComponentMEAppearancePathRoot)appGrp.getRelatedComponent("app_path_root")) return;
        
            ViewPane viewPane = new ViewPane(appGrp);
            // The pane is added before views grows because addViewPane reads the current view
            // count to decide whether to create a single pane, convert to tabs or add a tab.
            addViewPane(viewPane);
            views.add(viewPane);

        } catch(Exception e) {
            e.printStackTrace();
            MessageBox.post(e);
        }
	}
	
	public void addView(IMANComponentAppearanceGroup appGrp, boolean checkRoot) {
		addView(appGrp, checkRoot, true);
	}
	
	public void addView(IMANComponentAppearanceGroup appGrp) {
		addView(appGrp, false, true);
	}
	
	protected boolean removeView(ViewPane viewPane) {

		// The base pane can never be removed here; event listening stops before the window closes,
		// so the closing window's events do not reach this pane.
		if(viewPane == baseViewPane) return false;
		
        viewPane.quitTreeTableEventListening();
		viewPane.closeViewWindow();
		removeViewPane(viewPane);
		views.remove(viewPane);
		return true;
	}

	public Vector getViews() {
		return views;
	}
	
    private iTabbedPane createTabbedViewPane(int tabPlacement) {

        // Each new tabbed pane gets a fresh MyTabPopupMenu, stored in tabPopup.
        iTabbedPane viewTabbedPane =  new iTabbedPane(tabPlacement);
        viewTabbedPane.setMinimumSize(new Dimension(1, 1));
        tabPopup = createTabPopup(viewTabbedPane);
        return viewTabbedPane;
    }

    public TabPopupMenu createTabPopup(iTabbedPane viewTabbedPane) {
        return new MyTabPopupMenu(viewTabbedPane, this);
    }

    public Object[] getAllTabs() {
        // The tab chooser offers the item's available views, not the panes currently shown.
        return availableIMANMEViews;
    }

    public void addTab(Object tabId) {
        if(tabId instanceof IMANComponentAppearanceGroup) {
            addView((IMANComponentAppearanceGroup)tabId);
        }
    }

    public void removeTab(Object tabId) {
        if(tabId instanceof IMANComponentAppearanceGroup) {
            Iterator it = views.iterator();
            while(it.hasNext()) {
                ViewPane viewPane = (ViewPane)it.next();
                // Panes are matched by group identity and only the first match is handled; the
                // base pane is never removed, and the only remaining view is kept with a warning.
                if(viewPane.getAppGroup() == (IMANComponentAppearanceGroup)tabId) {
                    if(viewPane != baseViewPane) {
                        if(views.size() == 1) {
                        	Registry reg = Registry.getRegistry(this);
                            String msg = reg.getString("deletingLastTab.MESSAGE");
                            String title = reg.getString("deletingLastTab.TITLE");
                            MessageBox.post(msg, title, MessageBox.WARNING);
                        } else
                            removeView(viewPane);
                    }
                    break;
                }
            }
        }
    }

    public int indexForTab(Object tabId) {
        // Returns -1 when nothing matches, and 0 when the single shown pane holds the group.
        int tabIndex = -1;
        if(tabId instanceof IMANComponentAppearanceGroup) {
            IMANComponentAppearanceGroup appGrp = (IMANComponentAppearanceGroup)tabId;
            if(tabbedViewPane != null) {
                int n = tabbedViewPane.getTabCount();
                for(int i=0; i < n; i++) {
                    ViewPane viewPane = (ViewPane)tabbedViewPane.getComponentAt(i);
                    if(viewPane.getAppGroup() == appGrp) {
                        tabIndex = i;
                        break;
                    }
                }
            } else if(singleViewPane != null && singleViewPane.getAppGroup() == appGrp) 
                tabIndex = 0;
        }
        return tabIndex;
    }

    public Object tabAtIndex(int tabIndex) {
        Object tabId = null;
        // Returns null when no tabbed pane exists or the index is past the last tab.
        if(tabbedViewPane != null && tabIndex < tabbedViewPane.getTabCount()) {
            tabId = ((ViewPane)tabbedViewPane.getComponentAt(tabIndex)).getAppGroup();
        }
        return tabId;
    }


	
	public void addAVChangeListener(AVChangeEvent.AVChangeListener listener) {
		
	    avChangeListeners.add(AVChangeEvent.AVChangeListener.class, listener);
	}
	
	public void removeAVChangeListener(AVChangeEvent.AVChangeListener listener) {

	    avChangeListeners.remove(AVChangeEvent.AVChangeListener.class, listener);
	}

	public void structCompareOnBrowser(AbstractViewableTreeTable inputVtt, boolean expandBOMOnly) {
		
		// Compares the input table against the currently selected tree table, doing nothing if
		// either is missing.
		if(inputVtt == null) return;
		AbstractViewableTreeTable compareVtt = getSelectedTreeTable();
		if(compareVtt == null) return;
		
		TreeTableNode[] selectedNodes = inputVtt.getSelectedNodes(AbstractViewableNode.class);
		// With no selection the root node of the input table is compared, using the BOM or AV root
		// as the table type allows.
		if(selectedNodes == null || selectedNodes.length == 0) {
			
			AbstractViewableNode rootNode = null;
			if(inputVtt instanceof BOMTreeTable) {
				rootNode = ((BOMTreeTable)inputVtt).getRootBOMLineNode();
			} else if(inputVtt instanceof AVTreeTable) {
				rootNode = ((AVTreeTable)inputVtt).getRootAVLineNode();
			}
			selectedNodes = new TreeTableNode[]{rootNode};
		}
		
		// For each selected node, each displayed child is looked up in the compared table and
		// coloured by the result; appearance group lines are skipped.
		for(int i = 0; i < selectedNodes.length; i++) {
		    
		    AbstractViewableNode compareNode = (AbstractViewableNode)selectedNodes[i];
            if(compareNode != null) {
                 
				Iterator childrenIt = inputVtt.displayedChildren(compareNode);
				while(childrenIt.hasNext()) {
					
					Object nextNode = childrenIt.next();
					if(!(nextNode instanceof AbstractViewableNode)) continue;
					
					AbstractViewableNode node = (AbstractViewableNode)nextNode;
					
					IMANComponent comp = node.getComponent();
					if(comp instanceof IMANComponentMEAppearanceGroupLine)
					    continue;
					    
					//skip expanded nodes
					if(expandBOMOnly && inputVtt.isExpanded(node) && node.getChildCount() > 0) continue;
					
					Vector vecFound = new Vector();
					// Selection in the compared table is kept, so matches from every child add up
					// there.
					int numFound = loadLineToTreeTable(node.getComponent(), compareVtt, vecFound, false);//true will clear the selection first
					colorCompareResult(node.getComponent(), vecFound, numFound);
				}
            }
		}
	}
	
	private void colorCompareResult(IMANComponent inputNode, Vector matchedLines, int numMatchedLines) {
	    
		// No match gives the input line the no-match colour; otherwise the colour depends on the
		// match count and on whether any match has a different item revision.
		if(0 == numMatchedLines) {
			setLineBackgroundColor(inputNode, CMEBOMCompare.getNoMatchColor());
			
		} else {
		    
			boolean alterRev = false;
			IMANComponent inputItemRev = getLineItemRevision(inputNode);
			
			for(int i=0; i < matchedLines.size(); i++) {
				// One matched line with a revision other than the input's is enough to choose a
				// different-revision colour.
				if(inputItemRev != getLineItemRevision((IMANComponent)matchedLines.elementAt(i))) {
					alterRev = true;
					break;
				}
			}
			// For example, two matches where one has another revision choose the multiple-match
			// different-revision colour, which then goes on the input line and on both matches.
			Color matchColor;
			if(!alterRev) {
				if(1 == numMatchedLines) {
					matchColor = CMEBOMCompare.getSingleMatchColor();
				} else {
					matchColor = CMEBOMCompare.getMultipleMatchColor();
				}
			} else {
				if(1 == numMatchedLines) {
					matchColor = CMEBOMCompare.getSingleMatchDiffRevColor();
				} else {
					matchColor = CMEBOMCompare.getMultipleMatchDiffRevColor();
				}
			}
			setLineBackgroundColor(inputNode, matchColor);
			
			for(int i=0; i < matchedLines.size(); i++) {
				setLineBackgroundColor((IMANComponent)matchedLines.elementAt(i), matchColor);
			}
		} 
	}

	private IMANComponent getLineItemRevision(IMANComponent line) {
		
		// BOM lines give their underlying component and configured lines their "me_vl_item_rev";
		// other line types, or a failed lookup, give null.
		IMANComponent itemRev = null;
		try{
			if(line instanceof IMANComponentBOMLine) {
				itemRev = ((IMANComponentBOMLine)line).getUnderlyingComponent();
			} else if(line instanceof IMANComponentMECfgLine) {
				itemRev = ((IMANComponentMECfgLine)line).getRelatedComponent("me_vl_item_rev"); 
			} 
		}catch(IMANException e) {
			e.printStackTrace();
		}
		return itemRev;
	}
	
	private void setLineBackgroundColor(IMANComponent line, Color color) {
		
		// Only BOM lines and configured lines can be coloured; other components are ignored.
		if(line instanceof IMANComponentBOMLine) {
			((IMANComponentBOMLine)line).setDefaultBackgroundColor(color);
		} else if(line instanceof IMANComponentMECfgLine) {
			((IMANComponentMECfgLine)line).setDefaultBackgroundColor(color);
		} 
		
	}

	
	/**
	 * Clears the selected table's selection and selects every match of the given components,
	 * returning the total match count, or 0 when no pane is shown.
	 */
	public int matchLinesOnBrowser(InterfaceAIFComponent[] components) {
    
		int numFound = 0;
		
		AbstractViewableTreeTable tt = getSelectedTreeTable();
		
		if(tt != null) {
		    numFound = loadLinesToTreeTable(components, tt, null, true);
		}
    
		return numFound;
	}
	
	/**
	 * load the selected lines to a give treetable.
	 */
	private int loadLinesToTreeTable(InterfaceAIFComponent[] components, AbstractViewableTreeTable tt, Vector founds, boolean clearSelection) {
		    
		// Selection is cleared once for the whole batch, so matches of all components stay
		// selected together.
		if (clearSelection) {
		    ViewerSelectionModel  viewerSelectionModel = tt.getViewerSelectionModel();
		    if (viewerSelectionModel != null) {
		        viewerSelectionModel.clearSelection();
		    }
		}
		
		int numFound = 0;
		
		for (int i = 0; i < components.length; ++i) {
			numFound += loadLineToTreeTable(components[i], tt, founds, clearSelection);
		}
		return numFound;
	}
	
	/**
	 * Turns one component into the objects to search for and returns how many matches the tree
	 * table found.
	 */
	private int loadLineToTreeTable(InterfaceAIFComponent component, AbstractViewableTreeTable tt, Vector founds, boolean clearSelection) {
		
		int numFound = 0;
		
		try {
		    IMANComponent selectedLine = null;
			// Checks run in order and the first matching type wins; path nodes and groups are
			// searched as they are, while configured and BOM lines are replaced by their component
			// identifier in context.
			if (component instanceof IMANComponentMEAppearancePathNode) {
				selectedLine = (IMANComponentMEAppearancePathNode)component;
			} else if (component instanceof IMANComponentAppearanceGroup) {
				selectedLine = (IMANComponentAppearanceGroup)component;
			} else if (component instanceof IMANComponentMECfgLine) {
			    selectedLine = ((IMANComponentMECfgLine) component).getComponentIdentifierInContext();
			} else if (component instanceof IMANComponentBOMLine) {
				selectedLine = ((IMANComponentBOMLine) component).getComponentIdentifierInContext();
			}
			
		    IMANComponent[] components = null;
			if (selectedLine != null) {
				components = new IMANComponent[] {selectedLine};
			} else if(component instanceof IMANComponentAppGroupBOPLine) {
				
				IMANComponent apg = ((IMANComponentAppGroupBOPLine)component).getUnderlyingComponent();
				components = new IMANComponent[]{apg};
				
			} else if (component instanceof IMANComponentBOPLine) {
				
				IMANComponentBOPLine bopLine = (IMANComponentBOPLine)component;
				components = bopLine.askLinkedAppearances(false);
			}

			if(components != null) {
			    
				for (int i = 0; i < components.length; i++) {
					
					numFound += tt.findAppearanceInTreeTable(components[i], founds, clearSelection);
				}
			}
		} catch (IMANException e) {
			// A server error is printed and the count found so far is returned, so one bad line
			// does not stop a batch.
			e.printStackTrace();
		}
		
		return numFound;
	}

	/**
	 * Sets the top line of the base bom window from the given component.
	 * @param component an item, item revision, BOM view or BOM view revision
	 * @return the top bom line of the base bom window.
	 * @throws IMANException
	 */
	IMANComponentBOMLine setBaseBOMWindowTopLine(InterfaceAIFComponent component) throws IMANException {
		
		// Exactly one of the four top-line arguments is passed, chosen by the component's type;
		// any other type throws.
		if(baseBOMWindow == null)
			throw new IMANException("null baseBOMWindow");
		
		IMANComponentBOMLine topLine = null;

		if(component instanceof IMANComponentItem) {
			topLine = baseBOMWindow.setWindowTopLine(  (IMANComponentItem)component,
																 null, null, null);
	    } else if(component instanceof IMANComponentItemRevision) {
	        topLine = baseBOMWindow.setWindowTopLine(null, (IMANComponentItemRevision)component, null, null);
	        
	    } else if(component instanceof IMANComponentBOMViewRevision) {
	        topLine = baseBOMWindow.setWindowTopLine(null, null, null, (IMANComponentBOMViewRevision)component);
	        
	    } else if(component instanceof IMANComponentBOMView) {
	        topLine = baseBOMWindow.setWindowTopLine(null, null, (IMANComponentBOMView)component, null); 
	        
	    } else 
	        throw new IMANException("failed in setBaseBOMWindowTopLine()");

		return topLine;
	}

	protected BOMTreeTable createBaseBOMTreeTable()
	{	
	    BOMTreeTable btt = null;
	    // A BOP base window gets a BOP tree table that also listens to session and ME events;
	    // otherwise an active BOM tree table is created, with the parent panel's context when
	    // there is one.
	    if(baseBOMWindow instanceof IMANComponentBOPWindow) {
	        btt = new BOPTreeTable(session);
	        session.addAIFComponentEventListener((BOPTreeTable)btt);
        	MEAwt.addMEEventListener((BOPTreeTable)btt);
	        
	    } else if (getBrowserContext()!= null)
	    	btt = new ActiveBOMTreeTable(session, getBrowserContext());
	    else
	    	btt = new ActiveBOMTreeTable(session);
	    	
		// Every base table listens for BOM events; ViewPane.quitTreeTableEventListening undoes
		// this registration.
		BOMwt.addBOMEventListener(btt);
		
		// One popup adapter is created lazily and shared by the base table and every view table.
		if(popupTriggerAdapter == null) {
            popupTriggerAdapter = createPopupTriggerAdapter();
		}
		btt.addMouseListener(popupTriggerAdapter);

		// Colour maps are keyed by the string value of the "bl_fg_colour_int_as_str" or
		// "bl_bg_colour_int_as_str" line property.
		btt.setFgColourMap("bl_fg_colour_int_as_str", getFgColourMap(btt));
		btt.setFgColourWhenSelectedMap("bl_fg_colour_int_as_str", getFgColourWhenSelectedMap(btt));
		btt.setBgColourMap("bl_bg_colour_int_as_str", getBgColourMap(btt));
		
		btt.setBgColourWhenSelectedMap("bl_bg_colour_int_as_str", 
		                               getBgColourWhenSelectedMap(btt));
				
		return btt;
	}
	
	private Hashtable getFgColourMap(AbstractViewableTreeTable tt) {

		Hashtable<String, Color> fgColourMap = new Hashtable<String, Color>(10);
		
		Color fgColour = tt.getForeground();
		// Value "0" keeps the table's own colour, while "1" gets the same colour moved 128 steps
		// by alterColour.
		fgColourMap.put("0", fgColour);
		fgColourMap.put("1", alterColour(fgColour, 128));
		return fgColourMap;
	}
	
	private Hashtable getFgColourWhenSelectedMap(AbstractViewableTreeTable tt) {
		
		Hashtable<String, Color> fgColourMap = new Hashtable<String, Color>(10);
		
		Color fgColour = tt.getSelectionForeground();
		fgColourMap.put("0", fgColour);
		fgColourMap.put("1", alterColour(fgColour, 128));
		return fgColourMap;
	}

	private Hashtable getBgColourMap(AbstractViewableTreeTable tt) {
		
	    return CMEBOMCompare.getLineBgColorMap(tt);
	}
	
	private Hashtable getBgColourWhenSelectedMap(AbstractViewableTreeTable tt) {
		
		Hashtable<String, Color> bgColourMap = new Hashtable<String, Color>(10);
		
		Color fgColour = tt.getSelectionBackground();
		bgColourMap.put("0", fgColour);
		bgColourMap.put("1", alterColour(fgColour, 128));
		return bgColourMap;
	}
	
	/**
	 * Moves each channel by the given amount, darkening bright colours and lightening dark ones,
	 * then clamps the result into 0..255.
	 */
	private Color alterColour(Color colour, int alteration) {
		
		int jump = alteration;
		int r = colour.getRed();
		int g = colour.getGreen();
		int b = colour.getBlue();
		
		// A channel sum above 384 counts as bright: white (255,255,255) sums to 765, so the jump
		// becomes -128 and gives (127,127,127), while black sums to 0 and gives (128,128,128).
		if(r+g+b > 384) jump = -jump;
		
		int rn = Math.max(0, Math.min(255, r+jump));
		int gn = Math.max(0, Math.min(255, g+jump));
		int bn = Math.max(0, Math.min(255, b+jump));
		
		return new Color(rn, gn, bn);
		
	}

	/**
	 * Creates a new AVTreeTable object 
	 * @return
	 */
	AVTreeTable createViewAVTreeTable()
	{
	    // View tables listen for ME events, share the popup adapter and get only the background
	    // colour map, not the foreground maps of the base table.
	    AVTreeTable vtt = new AVTreeTable(session);
		MEAwt.addMEEventListener(vtt);
		
		if(popupTriggerAdapter == null) {
            popupTriggerAdapter = createPopupTriggerAdapter();
		}
		vtt.addMouseListener(popupTriggerAdapter);
		
		vtt.setBgColourMap(getBgColourMap(vtt));
		
		return vtt;	
	}
	
	/**
	 * Returns the BOMtreetable
	 * @return
	 */
	public BOMTreeTable getBaseBOMTreeTable()
	{
		return baseBOMTreeTable;
	}
	
	protected AVBrowserPopupTriggerAdapter createPopupTriggerAdapter()
	{
		return new AVBrowserPopupTriggerAdapter(this);
	}
	
	protected void customizePopupMenu(JPopupMenu popup) {
		
		// Clears any open menu selection, then appends the custom items after the table's own
		// entries, skipping anything that is neither a menu item nor a separator.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		
		Vector popupMenuItems = getCustomPopupMenuItems();
		if(popupMenuItems != null && popupMenuItems.size() > 0) {
			for(int i=0; i < popupMenuItems.size(); i++) {
				Object menuItem = popupMenuItems.elementAt(i);
				if(menuItem instanceof JMenuItem || menuItem instanceof JSeparator) {
					popup.add((JComponent)menuItem);
				}
			}
		}
	}
	
	public IMANComponentBOMLine getEndItemBOMLine() {
		
		return endItemBOMLine;
	}
	
	public IMANComponentItem getEndItem() {
		
		return endItem;
	}
	
	/**
	 * Compares groups by identity, like selectView and removeTab.
	 */
	private boolean isAppearanceGroupInViews(IMANComponentAppearanceGroup appGrp) {
		
		int num = views.size();
		ViewPane viewPane;
		for(int i=0; i< num; i++) {
			viewPane = (ViewPane)views.elementAt(i);
			if(viewPane.getAppGroup() == appGrp) return true;
		}
		return false;
	}

	/**
	 * Get the available BOMLines, ViewableLines if they have.
	 */
	public InterfaceAIFComponent[] getSelectedViewableLines()
	{	
		// Returns null when no pane is shown; otherwise the selected pane's table selection.
		ViewPane viewPane = getSelectedViewPane();
		InterfaceAIFComponent[] components = null;
		
		if(viewPane != null) {
		    AbstractViewableTreeTable vtt = viewPane.getViewableTreeTable();
			components = vtt.getSelectedComponents();
		}
		return components;
	}

	public void addViews(boolean resetBaseView) {
		
		// Needs a loaded end item; with resetBaseView the base pane is added first, and each
		// available view follows in order.
		if(endItem == null) return;
		if(resetBaseView) addBaseView();

		int numAppGrps = availableIMANMEViews.length;
		for(int i=0; i<numAppGrps; i++) {

			// Each related IMAN_MEView component must be an appearance group, since it is cast
			// without a check; groups that already have a pane are skipped.
			addView((IMANComponentAppearanceGroup)availableIMANMEViews[i]);
		}
		
	}
	
	public IMANComponentMEAppearancePathRoot getPathRoot() {
		
		// Computed lazily from endItemBOMLine's item and BOM view and cached; a server failure
		// leaves it null so the next call tries again.
		if(pathRoot == null) {
			try {
			    IMANComponentItem item = endItemBOMLine.getItem();
			    IMANComponent view = endItemBOMLine.getRelatedComponent("bl_bomview");
			    if(item != null && view != null) {
			    	pathRoot = ((IMANComponentMEAppearancePathRootType)session.getTypeComponent("MEAppearancePathRoot")).getMEAppearancePathRoot(item, view);
			    }
			} catch(IMANException e) {
			    e.printStackTrace();
			    pathRoot = null;
			}
		}
		
		return pathRoot;
	}
	
	public void close() {

		// Every shown pane, the base pane included, is announced with code 2, but only non-base
		// panes are closed inside the loop.
		Iterator it = views.iterator();
		while(it.hasNext()) {
			ViewPane viewPane = (ViewPane)it.next();
			//notify the listeners that the view is closed.
			AVChangeEvent event = new AVChangeEvent(viewPane, 2);
			AVChangeEvent.fireAVChangeEvent(event, avChangeListeners);
			
			if(viewPane == baseViewPane) continue;
            
			viewPane.quitTreeTableEventListening();
			viewPane.closeViewWindow();
		}
		// The base pane is closed last, after the browser stops listening for BOM events; its
		// closeViewWindow saves the base window if modified.
		BOMwt.removeBOMEventListener(this);
		baseViewPane.quitTreeTableEventListening();
		baseViewPane.closeViewWindow();
		
		session.removeAIFComponentEventListener(this);
	}

    public AIFComponentContext[] getTargetContexts() {

        AIFComponentContext[] targetContexts = null;

        // Builds one context per selected line, with the line's parent from parent() or
        // "me_cl_parent"; an entry whose lookup fails stays null in the array.
        InterfaceAIFComponent[] selectedComponents = getSelectedViewableLines();
        
        if(selectedComponents != null && selectedComponents.length > 0) {
            IMANComponent parent = null;
            targetContexts = new AIFComponentContext[selectedComponents.length];
            
            for(int i = 0; i < selectedComponents.length; i++) {
                parent = null;
                try {
                    if(selectedComponents[i] instanceof IMANComponentBOMLine) {
                        parent = ((IMANComponentBOMLine)selectedComponents[i]).parent();
                        
                    } else if(selectedComponents[i] instanceof IMANComponentMECfgLine) {
                        parent = ((IMANComponentMECfgLine)selectedComponents[i]).getRelatedComponent("me_cl_parent");
                    }
                    targetContexts[i] = new AIFComponentContext(parent, selectedComponents[i], "MEView Line");
                } catch(IMANException e) {
                    MessageBox.post(e);
                }
            }
        }
        
        return targetContexts;
    }
	
	protected Vector getCustomPopupMenuItems() {
		
		return customPopupMenuItems;
	}
	
	public void addCustomPopupMenuItem(JMenuItem menuItem)
	{   
		if(customPopupMenuItems == null) 
			customPopupMenuItems = new Vector();
		
		customPopupMenuItems.add(menuItem);
	}

	public void addCustomPopupMenuItems(Vector  menuItems)
	{   
		if(customPopupMenuItems == null) 
			customPopupMenuItems = new Vector();

		// addAll and removeAll keep any duplicates; removeAll takes out every equal entry.
		customPopupMenuItems.addAll(menuItems); 
	}
	
	public void removeCustomPopupMenuItems(Vector  menuItems)
	{   
		if(customPopupMenuItems != null)
			customPopupMenuItems.removeAll(menuItems); 
	}
	

	public void addCustomPopupMenuSeparator()
	{
		if(customPopupMenuItems == null)
			customPopupMenuItems = new Vector();
		
		customPopupMenuItems.add(new JSeparator(JSeparator.HORIZONTAL));
	}
	
	
	private void addViewPane(ViewPane viewPane) {

        // Handles three cases from the current view count: with none the pane is shown alone; with
        // one the existing pane and the new one move into a tabbed pane, the old pane first; with
        // more the new pane only becomes another tab.
        JComponent viewContainer = getViewContainer();
		if(viewContainer == null) {
			singleViewPane = viewPane;
			this.add(singleViewPane);
        } else if(viewContainer == singleViewPane) {
			
			if(tabbedViewPane == null) {
				tabbedViewPane = createTabbedViewPane(tabPlacement);
			}
			// For example, with only the base shown, adding group view A gives tabs [base, A] and
			// clears singleViewPane.
			tabbedViewPane.addTab(singleViewPane.viewLabel, singleViewPane.icon, singleViewPane);
			tabbedViewPane.addTab(viewPane.viewLabel, viewPane.icon, viewPane);
			remove(singleViewPane);	
			this.add(tabbedViewPane);
			singleViewPane = null;
			this.revalidate();
			
        } else {
            tabbedViewPane.addTab(viewPane.viewLabel, viewPane.icon, viewPane);
        }
	    
	    // Code 1 is fired for every added pane; the browser's own listener ignores it.
	    AVChangeEvent.fireAVChangeEvent(new AVChangeEvent(viewPane, 1), avChangeListeners);        
	}

	private void removeViewPane(ViewPane viewPane) {
	    
	    JComponent viewContainer = getViewContainer();
	    // With nothing shown the pane is not removed and no event is fired.
	    if (viewContainer == null) {
	        return;
	    } else if (viewContainer == singleViewPane) {
		    remove(singleViewPane);
		    singleViewPane = null;
	    } else {
			int nV = views.size();
			if (nV == 2) {
				// note: vector has not yet been updated to remove the viewPane being removed
				remove(tabbedViewPane);
				tabbedViewPane.remove(viewPane);
				// there will only be one tab left in tabbedViewPane
				singleViewPane = (ViewPane)tabbedViewPane.getComponentAt(0);
				tabbedViewPane = null;
				this.add(singleViewPane);
			} else if (nV > 2) {
			    tabbedViewPane.remove(viewPane);                
			}
	    } 
	    // Code 2 is fired for the removed pane, as in clearBrowser and close.
	    AVChangeEvent.fireAVChangeEvent(new AVChangeEvent(viewPane, 2), avChangeListeners);        

	}

	private JComponent getViewContainer() {

		// Zero views means no container, one means the single pane, and two or more mean the
		// tabbed pane.
		int nV = views.size();
		if (nV < 1) 
		    return null;
		else if (nV == 1)
			return singleViewPane;
		else 
			return tabbedViewPane;
	}

	public ViewPane getSelectedViewPane() {

	    JComponent viewContainer = getViewContainer();
	    if(viewContainer == null)
	        return null;
	    else 
		    return (viewContainer == singleViewPane) ? singleViewPane : (ViewPane)tabbedViewPane.getSelectedComponent();
	}
	

	public AbstractViewableTreeTable getSelectedTreeTable() {
		
		ViewPane viewPane = getSelectedViewPane();
		if(viewPane == null) return null;
		else return viewPane.getViewableTreeTable();
	}
	
	/**
	 * Creates an assembly window configured by the base window's revision rule, with a null rule
	 * when there is no base window, and returns null after posting any failure.
	 */
	private IMANComponentMEAssemblyWindow createMEAssemblyWinodwByRevisionRule() {
		
		IMANComponentMEAssemblyWindow assyWindow = null;
		
		try {
			IMANComponentRevisionRule rule = null;
			IMANProperty prop;
			if(baseBOMWindow != null) {
				rule = (IMANComponentRevisionRule)baseBOMWindow.getReferenceProperty("revision_rule");
			}
			assyWindow = MEAwt.createMEAssemblyWindow(rule, baseBOMWindow);

            // set the incremental change mode of the window from the preference
			String sICM = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management");
			prop = assyWindow.getIMANProperty("me_cfg_icm_mode");
			// The same preference test as for the base window sets the "me_cfg_icm_mode" property:
			// only "true" or "True" enable it.
			if(sICM.equals("true") || sICM.equals("True"))
			{
				prop.setLogicalValue(true);
			}
			else
			{
				prop.setLogicalValue(false);
			}
			
		} catch(Exception e) {
            e.printStackTrace();
            MessageBox.post(e);
			assyWindow = null;
		}
		
		return assyWindow;
	}
	

	
	public void searchResultRetriever(PSESearchResultRetriever resultRetriever) {

		boolean newSearch = false;
		// Results are refused without an appearance root, with an error posted to the user.
		if (apprRoot == null) {
			String msg = registry.getString("noAppearanceRoot");
			MessageBox.post(registry.getString("searchFailed.NAME"), msg, MessageBox.ERROR);
			return;
		}

		// The dialog is created once and reused; it is packed and centred only the first time, and
		// shown only when hidden.
		if (searchResultDialog == null) {
			searchResultDialog = new PSESearchResultDialog(theApp);
			newSearch = true;
		}

		searchResultDialog.searchResultRetriever(resultRetriever);
		if (!searchResultDialog.isVisible()) {
			if (newSearch) {
				searchResultDialog.pack();
				searchResultDialog.centerToScreen();
			}
			showSearchResultDialog(true);
		}
	}

	public void showSearchResultDialog(boolean show) {    	

		// Without a dialog nothing happens, and the visibility flag keeps its old value.
		if (searchResultDialog != null) {
			searchResultDialog.setVisible(show);
			isSearchResultDialogVisible = show;
		}
	}

	public boolean getSearchResultPanelShown() {
		
		return isSearchResultDialogVisible;
	}
	
	public boolean isSearchResultAvailable() {

		return searchResultDialog != null;
	}	
	
	public void avSelectionChanged(AVChangeEvent event) {
		
    	AbstractViewableTreeTable aTT = event.getViewableTreeTable();
		// Selection in a BOM tree table keeps the dialog; selecting in any other table, or an
		// event with no table, hides it.
		if (aTT != null && aTT instanceof BOMTreeTable) {
			return;
		}
    		
		showSearchResultDialog(false);
	}
	
	public void avViewAdded(AVChangeEvent event) {		
	}
	
	public void avViewRemoved(AVChangeEvent event) {
	}

	public void avRevisionRuleChanged(AVChangeEvent event) {
	}
    
    public void processComponentEvents(AIFComponentEvent[] events) {

    	if ( Debug.isOn("RefreshNotify") ) {
    		System.out.println("AVBrowser.processComponentEvents: n_events= " + (events != null ? Integer.toString(events.length) : "0"));
    	}

    	BOMTreeTable tt = getBaseBOMTreeTable();

    	// Each event may trigger several of the checks below, as they are not exclusive.
    	int nEvents = events.length;
    	for(int i = 0; i < nEvents; i++) {
    		AIFComponentEvent event = events[i];
            IMANComponent comp = (IMANComponent)event.getComponent();
        
            // A change on the end item can change its related views, so the view set is rebuilt.
            if(event instanceof AIFComponentChangeEvent && comp == endItem) {
            	processIMANMEViewEvent();
            }
            // An appearance-root change on the base window refreshes the base pane's search
            // widgets and apprRoot.
            if(event instanceof BOMEvent.BOMAppearanceRootChangeEvent
            		&& comp == baseBOMWindow && baseViewPane != null) {
            	baseViewPane.setAbsOccSearchWidgets();
            }
            if(event instanceof AIFComponentChangeEvent
          		  && comp == baseBOMWindow) {            
                updateBOMSaveEnable();
            }
            
            // Changed BOM lines are refreshed in the base tree table.
            if(tt != null && comp instanceof IMANComponentBOMLine && event instanceof AIFComponentChangeEvent)
            	tt.refreshBOMLine((IMANComponentBOMLine)comp, false);
        }
    	
    	// Refresh-notify handling runs only when the application enables it and a base table
    	// exists.
    	boolean posted = (theApp != null)? theApp.isRefreshNotifyEnabled() : false;
		if ( posted && tt != null) {
			tt.processNotifyEvents( events );
		}
    }
    
    public void processBOMEvents(AIFComponentEvent[] events) {

    	// Only one property change on a line of the base window is needed to recheck the save
    	// state, so the first such event found ends the scan.
    	if(baseBOMWindow == null) return;

    	// traverse events in reverse order because only the latest event info is of interest
        for(int i = events.length - 1; i >= 0; i--) {
        	try {
        		// if we find a property change event on a line of baseBOMWindow
                AIFComponentEvent event = events[i];
	            if( event instanceof AIFComponentPropertyChangeEvent &&
	                event.getComponent() instanceof IMANComponentBOMLine &&
	                ((IMANComponentBOMLine)event.getComponent()).window() == baseBOMWindow ) {
	                // then it has been modified (i.e. won't need to search any further).
	        		updateBOMSaveEnable();
	        		return;
	            }
        	} catch(IMANException e) {
                e.printStackTrace();
                MessageBox.post(e);
        	}
        }
    }
	
	
	protected void processIMANMEViewEvent() {
		
		// Whether the base view is shown is read before the UI-thread refresh, which then keeps it
		// in that state.
		final boolean addsBaseView = views.contains(baseViewPane) ? true : false;
		try {
			Utilities.invokeNow(
					new  Runnable() {
			            public void run() {
			            	refreshViews(endItem, addsBaseView);
			            }
			});
		} catch(Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}		
	}
	/**
	 * When an IMANMEView event happens on the end item:
	 * 1. keep the base BOM view as it was.
	 * 2. remove the views whose appearance groups are no longer related.
	 * 3. add views for newly related appearance groups.
	 *    
	 * @param endItem
	 * @param addsBaseView
	 */
	private void refreshViews(IMANComponentItem endItem, boolean addsBaseView)
	{
		// The parameter is the item to refresh for; a null item does nothing.
		if(endItem == null) return;
		
		boolean hasBaseView = views.contains(baseViewPane);
		
		// The base pane is first brought to the requested state, then stale views are removed and
		// new ones added.
		if(addsBaseView && !hasBaseView) {
			
			addBaseView();
		} else if(!addsBaseView && hasBaseView) {
			removeBaseView();
		}
		
		try {
			IMANComponent[] imanMEViews = getValidRoots(endItem);
            // Removal only needs the new list, while addition compares it against the old
            // availableIMANMEViews and then replaces it.
            removeViewsOnRefresh(imanMEViews);
            addViewsOnRefresh(imanMEViews);
		} catch(Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	}

	/**
	 * Overridable source of an item's views, used by loadItem and refreshViews.
	 */
	protected IMANComponent[] getValidRoots(IMANComponentItem endItem)
			throws IMANException {
		return endItem.getRelatedComponents("IMAN_MEView");
	}
	
	private void addViewsOnRefresh(IMANComponent[] newRoots) {
		
		// Finds roots not in the old list by identity; for example, old [G1, G2] and new [G2, G3]
		// give [G3], and G1 is left to removeViewsOnRefresh.
		Vector newFound = new Vector();
		int nSearched = newRoots.length;
		for(int i=0; i < nSearched; i++) {
			boolean isNew = true;
			int nKnown = availableIMANMEViews.length;
			for(int j=0; j < nKnown; j++)
				if(newRoots[i] == availableIMANMEViews[j]) {
					isNew = false;
					break;
				} 
			if(isNew)
				newFound.add(newRoots[i]);
		}

		// The list is replaced before new panes are built, so the ViewPane constructor finds their
		// groups in it and marks them as not browser-private.
		availableIMANMEViews = newRoots;
		
		int num = newFound.size();
		for(int i=0; i < num; i++) {
			addView((IMANComponentAppearanceGroup)newFound.elementAt(i), false, true);
		}
	}
	
	private void removeViewsOnRefresh(IMANComponent[] newRoots) {

		// The base pane and browser-private panes are kept; any other pane whose group is missing
		// from the new roots is collected.
		Vector lostItems = new Vector();
		Iterator it = views.iterator();
		while(it.hasNext()) {
			ViewPane viewPane = (ViewPane)it.next();
			if(viewPane == baseViewPane) continue;
			if(viewPane.isBrowserPrivateView())
				continue;
			boolean isLost = true;
			for(int j=0; j < newRoots.length; j++) {
				if(viewPane.getAppGroup() == newRoots[j]) {
					isLost = false;
					break;
				}
			}
			if(isLost) lostItems.add(viewPane);
		}
		
		// Removal happens after the scan because removeView changes views, and a Vector iterator
		// fails when its Vector changes during iteration.
		it = lostItems.iterator();
		while(it.hasNext()) {
			ViewPane viewPane = (ViewPane)it.next();
			removeView(viewPane);
		}
	}

	public void updateBOMSaveEnable() {

		// Each run first sets enableBOMSave false, and only the operation that is still
		// latestBOMSaveEnableOp reads isModified; every run with a base window then posts a
		// BomSaveEnabler to the UI thread.
		AbstractAIFOperation op = new AbstractAIFOperation() {
			public void executeOperation() {
				enableBOMSave = false;
				if(baseBOMWindow != null) {
					try {
						// only the latest queued operation checks the window
						if(latestBOMSaveEnableOp == this) {
							enableBOMSave = baseBOMWindow.isModified();
						}
					} catch(IMANException e) {
						e.printStackTrace();
						MessageBox.post(e);
					}
					SwingUtilities.invokeLater(new BomSaveEnabler());
				}
			}
		};
		latestBOMSaveEnableOp = op;
		session.queueOperation(op);
	}

	public void setMBOMCompareMode(boolean compareMode) {

		if(views == null) return;

		// Windows of tables that leave compare mode are collected before each table switches,
		// because the mode check must see the old state.
		Vector windows = new Vector();
		try {
			for(int i = 0; i < views.size(); i++) {
				AbstractViewableTreeTable vtt = ((ViewPane)views.elementAt(i)).getViewableTreeTable();
				if(vtt instanceof ActiveBOMTreeTable) {
					ActiveBOMTreeTable btt = (ActiveBOMTreeTable)vtt;
					if(btt.inMBOMCompareMode() && !compareMode) {
						IMANComponentBOMLine root = btt.getRoot();
						if(root != null) {
							windows.add(root.window());
						}
					}
				} else if(vtt instanceof AVTreeTable) {
					AVTreeTable avtt = (AVTreeTable)vtt;
					if(avtt.inMBOMCompareMode() && !compareMode) {
						IMANComponentMECfgLine root = avtt.getRoot();
						if(root != null) {
							windows.add(root.window());
						}
					}
				}
				vtt.setMBOMCompareMode(compareMode);
			}

			// Accountability check results are cleared once for all collected windows, only when
			// turning compare mode off actually ended it somewhere.
			if(!windows.isEmpty()) {
				IMANComponent[] windowComps = (IMANComponent[])windows.toArray(new IMANComponent[windows.size()]);
				((IMANComponentMEAppearancePathNodeType)session.getTypeComponent("MEAppearancePathNode")).clearAcctabilityCheck(windowComps);
			}
		} catch(IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	}

	public String getBrowserContext() {

		// Only a StructureMainPanel parent supplies a context; any other parent gives null.
		if(parentPanel != null && parentPanel instanceof StructureMainPanel) {
			return ((StructureMainPanel)parentPanel).getContext();
		}
		return null;
	}

	public void restoreBaseTreeTable() {

		// Re-adds a BOP base table to the base pane's scroll pane; other table kinds need nothing.
		if(baseBOMTreeTable instanceof BOPTreeTable) {
			((BOPTreeTable)baseBOMTreeTable).addTo(baseViewPane.scrollPane);
		}
	}

	public void showMarkupPanel(AbstractViewPanel viewPanel, IMANComponentDataset dataset, String markupName, boolean show) {

		// The first call creates the markup panel; later calls reload it only when showing, and
		// the selected pane must exist because it does the split.
		ViewPane viewPane = getSelectedViewPane();
		if(markupPanel == null) {
			markupPanel = new MarkupLayerTreePanel(viewPanel, dataset, markupName, MarkupLayerTree.TREE_3D_TYPE);
		} else if(show) {
			markupPanel.loadMarkupTree(viewPanel, dataset, markupName);
		}
		viewPane.splitViewPane(markupPanel, show);
	}

	public MarkupLayerTreePanel getMarkupPanel() {

		return markupPanel;
	}
    
    /**
     * Applies enableBOMSave to the "saveAction" menu item and toolbar button; it must run on the
     * UI thread and needs CME menu and tool bars.
     */
    private class BomSaveEnabler implements Runnable {

        public void run() {
            
            JMenuItem saveMenuItem = ((AbstractCMEApplicationMenuBar) theApp.getApplicationMenuBar()).
                                        findMPPMenuItem("saveAction");
            if ( saveMenuItem != null )
                saveMenuItem.setEnabled(enableBOMSave);
            
            AbstractButton saveButton = ((AbstractCMEApplicationToolBar) theApp.getApplicationToolBar()).
                                        findButton("saveAction");
            if ( saveButton != null )
                saveButton.setEnabled(enableBOMSave);
        } 
    }

    /**
     * Opens the popup of the currently selected tree table for the row under the mouse; BOM tables
     * also receive the clicked column.
     */
    public static class AVBrowserPopupTriggerAdapter extends PopupTriggerAdapter {
        
        private AVBrowser browser;
        public AVBrowserPopupTriggerAdapter(AVBrowser browser) {
            this.browser = browser;
        }
        
        
        protected void processPopupEvent(MouseEvent e) {

            AbstractViewableTreeTable vtt = browser.getSelectedTreeTable();
            if (vtt == null) return;
            Point pt = e.getPoint();
            TreeTableNode node = vtt.getNodeForRow(vtt.rowAtPoint(pt));	
            JPopupMenu pop = null;
            if(vtt instanceof BOMTreeTable) {
                BOMTreeTable tt = ((BOMTreeTable)vtt);
				pop = tt.getPopupMenu(node, tt.columnAtPoint(pt) );
            } else if(vtt instanceof AVTreeTable) {
                pop = ((AVTreeTable)vtt).getPopupMenu(node);
            } 
			// The popup appears only if the table supplies one, after the browser's custom items
			// are appended.
			if(pop != null) {
			    browser.customizePopupMenu(pop);
				pop.show(vtt, e.getX(), e.getY());
			}
		}
    }
    
    /**
     * One shown view: a tree table in a scroll pane under a hidden absolute-occurrence context
     * panel, tied to the base BOM window or to its own ME assembly window.
     */
    public class ViewPane extends JPanel implements InterfaceCMEActivePanel,
										  AVChangeEvent.InterfaceViewableTreeTableContainer,
										  InterfaceCMEBOMTreePanel,
            							  AncestorListener,
            							  InterfaceCMEBrowsingPanel,
            							  InterfaceIncrementalChangePanel {
    	
		
		/**
		 * Set in the constructor for the base pane, and created lazily by getViewableTreeTable for
		 * group panes.
		 */
		private AbstractViewableTreeTable vtt = null;
        private IMANComponentAppearanceGroup appGrp = null;
        /**
         * The base BOM window for the base pane; for a group pane the assembly window created
         * together with its table.
         */
        private IMANComponent window = null;
        private boolean activeStatus = false;
        /**
         * Selection colours saved at construction so enablePanel can restore them after showing
         * the greyed inactive colours.
         */
        private Color defaultSelectionForeground;
		private Color defaultSelectionBackground;
        
        
        public String viewLabel;
        JScrollPane scrollPane;

        private JSplitPane mkSplitPanel = null;
        /**
         * The divider position is worked out on the first show and reused later, so reopening the
         * markup panel keeps its split.
         */
        private boolean mkKnowDivLocation = false;
        private int mkDivLocation;
        
        private JPanel contextPanel;
        private JLabel contextLabel;
        
        private AVBOMEventHandler avBomEventHandler;
        
        private boolean browserPrivateView = false;
        private Icon icon = null;
        
        
        /**
         * Showing puts the scroll pane above the markup panel in a vertical split; hiding takes
         * the split out and puts the scroll pane back in the centre.
         */
        public void splitViewPane(MarkupLayerTreePanel markupLayerTreePanel, boolean show) {
        	
        	if (show) {
        		if (mkSplitPanel == null)
        		{
        			mkSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane, markupLayerTreePanel);
        		}
        		else
        		{
        			mkSplitPanel.setTopComponent(scrollPane);
        			mkSplitPanel.setBottomComponent(markupLayerTreePanel);	
        		}
        		
        		if (!mkKnowDivLocation)
				{
					// A 400 pixel high scroll pane, for example, puts the first divider at 300,
					// three quarters down.
					mkDivLocation = (scrollPane.getHeight() * 3 / 4);
					mkKnowDivLocation = true;
				}
            	mkSplitPanel.setDividerLocation(mkDivLocation);
                remove(scrollPane);
                add(mkSplitPanel, BorderLayout.CENTER);
                markupLayerTreePanel.setVisible(true);
				scrollPane.setVisible(true);
                setVisible(true);
                markupLayerTreePanel.repaint();
                scrollPane.repaint();
                mkSplitPanel.repaint();
            } else {
            	
            	// When hiding, the markup panel is taken out of the split before the split is
            	// dropped.
            	if (markupLayerTreePanel != null)
            	{
            		markupLayerTreePanel.setVisible(false);
					if (mkSplitPanel != null)	
						mkSplitPanel.remove(markupLayerTreePanel);
					markupLayerTreePanel = null;
            	}
				if (mkSplitPanel != null)
                {
					mkSplitPanel.setVisible(false);
					remove(mkSplitPanel);
                	mkSplitPanel = null;
				}
				add(scrollPane, BorderLayout.CENTER);
             	scrollPane.repaint();
            }
        	validate();
        	repaint();
        }
        
		/**
		 * constructor 
		 * @param BOMTreeTable
		 * @param String
		 * @param IMANComponentBOMWindow
		 */
        public ViewPane(BOMTreeTable vtt, String viewLabel, IMANComponentBOMWindow bomWin)
        {
        	// Builds the base pane around an existing table and window; there is no appearance
        	// group, so appGrp stays null.
        	super(new BorderLayout());
        	scrollPane = new JScrollPane(vtt);
        	this.add(createAbsoccContextPanel(), BorderLayout.NORTH);
            this.add(scrollPane, BorderLayout.CENTER);
            this.vtt = vtt;            
            //make sure the background remains the same 
            scrollPane.getViewport().setBackground(vtt.getBackground());
            
            this.viewLabel = viewLabel;

            defaultSelectionBackground = vtt.getSelectionBackground();
			defaultSelectionForeground = vtt.getSelectionForeground();
            addAncestorListener(this);
			this.window = bomWin;
			this.appGrp = null;
			initializeBomListener();
        }
        
        public ViewPane(IMANComponentAppearanceGroup appGrp) {
        	super(new BorderLayout());
        	// A pane counts as browser-private unless its group is in availableIMANMEViews;
        	// refresh never removes private panes.
        	this.browserPrivateView = true;
            //check if the container is browser-private view
            for(int i=0; i<availableIMANMEViews.length; i++) { 
                if(appGrp == availableIMANMEViews[i])  {
                    this.browserPrivateView = false;
                    break;
                }
            }
            this.icon = IMANTypeRenderer.getIcon(appGrp, false);
            this.appGrp = appGrp;
            try {
                String viewLabel = appGrp.getProperty("object_name");
                // Calling getViewableTreeTable here creates the AV tree table and its assembly
                // window, since appGrp was set just before.
                AbstractViewableTreeTable vtt = getViewableTreeTable();
                
                scrollPane = new JScrollPane(vtt);
                this.add(createAbsoccContextPanel(), BorderLayout.NORTH);
                this.add(scrollPane, BorderLayout.CENTER);
                scrollPane.setViewportView(vtt);
                scrollPane.getViewport().setBackground(vtt.getBackground());
                this.viewLabel = viewLabel;

                defaultSelectionBackground = vtt.getSelectionBackground();
	            defaultSelectionForeground = vtt.getSelectionForeground();
                addAncestorListener(this);
                if(this.window instanceof IMANComponentMEAssemblyWindow && appGrpRefWindow != null) {
                }
                                
            } catch(IMANException e) {
                e.printStackTrace();
                MessageBox.post(e);
            }
            
            initializeBomListener();
        }

        /**
         * The context panel stays hidden until setContextLabel receives non-empty text; the
         * label's colours come from the registry when the colour flag is on, which it is by
         * default.
         */
        private JPanel createAbsoccContextPanel() {
        	JLabel absoccLabel = new JLabel(registry.getString("contextAbsOccLabel.TITLE"));
    		JLabel reservedLabel = new JLabel(registry.getImageIcon("bomlineInAbsoccContext.ICON"));
    		
        	contextLabel = new JLabel("");
    		contextPanel = new JPanel(new HorizontalLayout());
    		contextPanel.add("left", absoccLabel);
    		contextPanel.add("left", reservedLabel);
    		contextPanel.add("left", contextLabel);
    		contextPanel.setVisible(false);
    		
    		if ( registry.getBoolean("enableAbsoccContextColorMode.FLAG", true) ) {    			
    			contextLabel.setBackground(registry.getColor("AbsoccCurrentContextBackground.COLOR"));
    			contextLabel.setForeground(registry.getColor("AbsoccCurrentContextForeground.COLOR"));
    			contextLabel.setOpaque(true);
    		}
    		
        	return contextPanel;
        }
        
        /**
         * Initialize the bomEventListener for refreshing the widgets and icons.
         */
        private void initializeBomListener() {
        	
        	// Each pane registers its own handler for BOM events; quitTreeTableEventListening
        	// removes it again.
        	IMANSession session = (IMANSession) theApp.getSession();
        	avBomEventHandler = new AVBOMEventHandler();
        	
        	try {
        		IMANComponentBOMWindowType cwt = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
        		cwt.addBOMEventListener(avBomEventHandler);
        	} catch (IMANException ex) {
        		// Failing to get the type is turned into an unchecked exception, so pane
        		// construction fails outright.
        		throw new RuntimeException("Internal Error. Could not obtain bom window type component");
        	}

        }

        public void setContextLabel(String text) {
        	
        	// Null or empty text hides the whole context panel; the label text is still set.
        	if(text == null || text.length() == 0) 
        		contextPanel.setVisible(false);
        	else
        		contextPanel.setVisible(true);
        	contextLabel.setText(text);
        }
        
        public AVBrowser theBrowser() {

            return AVBrowser.this;
        }
        
        public IMANComponent getWindow() {
            
            return window;
        }
        
        protected boolean isBrowserPrivateView() {
            
            return browserPrivateView;
        }
        
        public boolean hasAppearances() {
            
            // Reads the browser-wide appearance root, so every pane gives the same answer.
            return apprRoot != null;
        }
        
        public void setSearchButton(JComponent searchBn) {
            
            // Stores the button in the browser field that search teardown and
            // setAbsOccSearchWidgets enable or disable.
            searchComp = searchBn;
        }
        
        public void addBaseSearchCriteria() {
            
			// Only BOM tree table panes get search criteria; the criteria panel is created once,
			// shared through the browser, and its banner's close button removes it from this pane.
			if (vtt instanceof BOMTreeTable) {
				if (searchCriteria == null) {
					searchCriteria = new PSESearchCriteriaPanel(theApp);
					searchCriteria.addPSESearchResultListener((PSESearchResultListener)AVBrowser.this);
					searchCriteria.getBanner().setCloseListener(
						new ActionListener(){
							public void actionPerformed(ActionEvent e) {
								removeSearchCriteriaPanel();
							}
						}
					);
				}
				
				showSearchResultDialog(false);
                add(searchCriteria, BorderLayout.SOUTH);
                this.revalidate();
                // refresh also refreshes this pane's window on the server.
                this.refresh();
			}
        }

        public void removeSearchCriteriaPanel()
        {
            // Any exception is swallowed, so this can be called when the criteria panel was never
            // added.
            try
            {
                remove(searchCriteria);
                this.revalidate();
                this.refresh();
            }
            catch(Exception e){}
            
        }
		
		public AbstractViewableTreeTable getViewableTreeTable() {
			
			try {
				// For a group pane the table and its assembly window are created together on first
				// use; a pane that still has no table posts an error and returns null.
				if(appGrp != null && vtt == null) {
					vtt = createViewAVTreeTable();
					window = createMEAssemblyWinodwByRevisionRule();
				}

				if(vtt == null) 
					throw new Exception("null treetable in viewPane!");
			} catch(Exception e) {
				e.printStackTrace();
				MessageBox.post(e);
			}
			
			return vtt;
		}

		private void setRootOfAVTreeTable()
		{	
		    // Replaces the AV table's root with a fresh top line built from the group in this
		    // pane's assembly window; the pane must have a group and an AV table.
		    try {
		        if(appGrp == null)
		            throw new IMANException("error accessing the root appearance group of this ViewPane");
	        
		        AbstractViewableTreeTable vtt = getViewableTreeTable();
		        if(vtt == null || !(vtt instanceof AVTreeTable))
		            throw new IMANException("error accessing AVTreeTable");
				
			    final AVTreeTable theVtt = (AVTreeTable)vtt;
			    final IMANComponentMECfgLine oldRoot = theVtt.getRoot();
			    if(oldRoot != null) {
			        Utilities.invokeNow(
			                new Runnable() {
			                    public void run() {
			                        theVtt.removeRootNode(oldRoot);
			                    }
			                });
			    }
			    
				// The window field must hold an assembly window here, which getViewableTreeTable
				// provides for group panes.
				final IMANComponentMECfgLine topLine = ((IMANComponentMEAssemblyWindow)window).createTopLine(appGrp);
				if(topLine != null) {
					Utilities.invokeNow(
			                new Runnable() {
			                    public void run() {
			                        theVtt.setRoot(topLine);
			                        theVtt.addSelectionPath(theVtt.getPathForRow(0));//set the new root selected
						            theVtt.revalidate();
			                    }
			                });
				}
	
		    } catch(Exception e) {
		        e.printStackTrace();
		        MessageBox.post(e);
		    }
		}
        
		public IMANComponentAppearanceGroup getAppGroup() {
		    
		    return appGrp;
		}
		
		private void closeViewWindow() {
		    
		    // A BOM window saves the browser's base window if modified and closes this window; a
		    // configured window is closed; the field is then nulled so a second call skips
		    // closing.
		    if(window != null) {
				try {
				    
				    if(window instanceof IMANComponentBOMWindow) {
				        
				        AbstractViewableTreeTable vtt = getViewableTreeTable();
				        if(vtt instanceof BOPTreeTable) {
				        	((BOPTreeTable)vtt).closeApprGrpNodeDumpingWindows();
				        	session.removeAIFComponentEventListener((BOPTreeTable)vtt);
				        }
						checkToSaveBaseBOMWindow();
						((IMANComponentBOMWindow)window).close();
						window = null;
                        
	                } else if(window instanceof IMANComponentMECfgWindow) {
						((IMANComponentMECfgWindow)window).closeWindow();
						window = null;
					} 
					
				} catch(IMANException e) {
				    e.printStackTrace();
				}
			}
			// The ancestor listener is removed in every case, so a closed pane no longer rebuilds
			// its root when shown.
			this.removeAncestorListener(this);

		}
		
        public AIFComponentContext[] getTargetContexts() {

            // Same context building as the browser's getTargetContexts, but for this pane's own
            // table rather than the selected one.
            AbstractViewableTreeTable targetViewableTable = getViewableTreeTable();
            AIFComponentContext[] targetContexts = null;
            InterfaceAIFComponent[] selectedComponents = null;
            selectedComponents = targetViewableTable.getSelectedComponents();
            
            if(selectedComponents != null && selectedComponents.length > 0) {
                IMANComponent parent = null;
                targetContexts = new AIFComponentContext[selectedComponents.length];
                
                for(int i = 0; i < selectedComponents.length; i++) {                    
                    parent = null;
                    
                    try {
                        if(selectedComponents[i] instanceof IMANComponentBOMLine) {
                            parent = ((IMANComponentBOMLine)selectedComponents[i]).parent();
                            
                        } else if(selectedComponents[i] instanceof IMANComponentMECfgLine) {
                            parent = ((IMANComponentMECfgLine)selectedComponents[i]).getRelatedComponent("me_cl_parent");
                        }
                        targetContexts[i] = new AIFComponentContext(parent, selectedComponents[i], "MEView Line");
                    } catch(IMANException e) {
                        e.printStackTrace();
                        MessageBox.post(e);
                    }
                }
            }
            
            return targetContexts;
        }		

        public JComponent getComponentToListenTo() {
            
	        return this;
	    }
	    
	    /**
	     * Returns null without a window; a BOM window gets the full list passed through the
	     * interop menu helper, and any other window is treated as a configured window with a
	     * shorter list.
	     */
	    public CustomMenuElement[] getCustomMenuBarElements() {
	        
	        if(window == null) return null;
	        
	        if(window instanceof IMANComponentBOMWindow) {
	            IMANComponentBOMWindow window = (IMANComponentBOMWindow)this.window;
	            IMANProperty prop;
	            // Toggle states default to true when the window has no such property.
	            boolean isShowUnconfiguredItems = true;
	            boolean isShowUnconfiguredChanges = true;
	            try {
	                prop = window.getIMANProperty("show_unconfigured_variants");
	                if(prop != null) isShowUnconfiguredItems = prop.getLogicalValue();
	                prop = window.getIMANProperty("show_unconfigured_changes");
	                if(prop != null) isShowUnconfiguredChanges = (prop.getLogicalValue());
	            } catch(Exception e) {
	                e.printStackTrace();
	                MessageBox.post(e);
	            }
	            
		        // The getBopMenuElement entries can be null when the base window is not a BOP
		        // window or the application excludes them.
		        CustomMenuElement[] customMenuElements = new CustomMenuElement[] {
		                    new CustomMenuElement("fileMenu", "SaveActionGrp", "saveAction"),
		                    new CustomMenuElement("fileMenu", "SaveActionGrp", "reviseAction"),
		                    new CustomMenuElement("insertMenu", "ProcessChangeGrp", "newProcessAction"),
		                    new CustomMenuElement("fileMenu", "OpenActionGrp", "openAction"),
		                    new CustomMenuElement("fileMenu", null, "CMEsaveBookmarkAction"),
		                    new CustomMenuElement("fileMenu", null, "saveCCAction"),
		                    new CustomMenuElement("fileMenu", null, "saveAsCCAction"),
		                    new CustomMenuElement("fileSaveAsMenu", null, "saveAsItemRevisionAction"),
		                    new CustomMenuElement("fileSaveAsMenu", null, "saveAsBOMViewRevisionAction"),
		                    new CustomMenuElement("insertMenu", "NewItemGrp", "newGDEAction"),
		                    new CustomMenuElement("insertMenu", "NewItemGrp", "newGDELinkAction"),
		                    new CustomMenuElement("insertMenu", "NewItemGrp", "newPSConnectionAction"),
		                    new CustomMenuElement("insertMenu", "NewItemGrp", "newAVAction"),
                            new CustomMenuElement("editMenu", "CutCopyPasteGrp", "copyAction"),
                            new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteAlternateAction"),
                            new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteAsAction"),
                            new CustomMenuElement("editMenu", "DeleteRemoveGrp", "removeAction"),
                            new CustomMenuElement("editMenu", "CutCopyPasteGrp", "substituteFromClipboardAction"),
                            new CustomMenuElement("editMenu", "CutCopyPasteGrp", "substituteAction"),
                            new CustomMenuElement("editMenu", "AssignGrp", "assignModeToggle"),
                            new CustomMenuElement("editMenu", "InContext", "modifyAbsOccToggle"),
                            new CustomMenuElement("editMenu", "editCommonGrp", "userSettingAction"),
                            new CustomMenuElement("editMenu", "editCommonGrp", "preferencesAction"),
                            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "refreshWindowAction"),
                            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "expandBelowAction"),                            
                            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "collapseAction"),
                            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "viewTabAddRemoveAction"),
                            new CustomMenuElement("viewMenu", "PackGrp", "packAction"),
                            new CustomMenuElement("viewMenu", "PackGrp", "packAllAction"),
                            new CustomMenuElement("viewMenu", "PackGrp", "unpackAction"),
                            new CustomMenuElement("viewMenu", "PackGrp", "unpackAllAction"),
                            new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"),
                            new CustomMenuElement("viewMenu", "VariantGrp", "showUnconfiguredOccsAction"),
                            new CustomMenuElement("viewMenu", "ViewAuditGrp", "propertiesAction"),
                            new CustomMenuElement("viewMenu", "dataPanelToggleGrp", "secondStructurePanelToggle"),
                            new CustomMenuElement("editMenu", "VariantGrp", "varConditionAction"),
                            new CustomMenuElement("editMenu", "VariantGrp", "togglePreciseAction"),
                            new CustomMenuElement("viewMenu", "VariantGrp", "showUnconfiguredItemsAction", true, isShowUnconfiguredItems),
                        	new CustomMenuElement("viewMenu", "VariantGrp", "showUnconfiguredChangesAction", true, isShowUnconfiguredChanges),
                        	new CustomMenuElement("variantsMenu", "VariantGrp", "onlyConfigureRootAction", true, theApp.isVariantConfigAtRootOnly()),
                            new CustomMenuElement("variantsMenu", "VariantGrp", "searchVIAction"),
                            new CustomMenuElement("variantsMenu", "VariantGrp", "countModulesAction"),
                            new CustomMenuElement("variantsMenu", "VariantGrp", "unlinkViAction"),
                            new CustomMenuElement("variantsMenu", "VariantGrp", "updateViAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "viewSetRevRuleAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "setMiscFieldsAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "endItemEffectAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "setOverrideAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "modifyRevRuleAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "createRevRuleAction"),
                            new CustomMenuElement("toolsMenu", "SearchGrp", "avBrowserFindClipboardItemsAction"),
                            new CustomMenuElement("toolsMenu", "BaselineGrp", "BaselineAction"),
                            new CustomMenuElement("toolsMenu", "CheckPublishGrp", "cicoMenu", 1),
                            new CustomMenuElement("toolsMenu", "ConnectionGrp", "connectAction"),
                            new CustomMenuElement("toolsMenu", "ConnectionGrp", "disconnectAction"),
                            new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "viewIdDisplayRuleAction"),
                            new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "modifyIdDisplayRuleAction"),
                            new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "createIdDisplayRuleAction"),
                            new CustomMenuElement("projectAction", null, "assignToProjectAction"),
                    		new CustomMenuElement("projectAction", null, "removeFromProjectAction"),
                            new CustomMenuElement("toolsMenu", "VariantGrp", "varRuleAction"),
                            new CustomMenuElement("toolsMenu", null, "IntermediateDataCaptureAction"),
                            new CustomMenuElement("toolsMenu", null, "generatePortfolioAction"),
                            getBopMenuElement(6),
                            new CustomMenuElement("toolsMenu", "CreateApprPathGrp", "createAppearancePathAction"),
                            new CustomMenuElement("cicoMenu", null, "checkOutAction"),
                            new CustomMenuElement("cicoMenu", null, "checkInAction"),
                            new CustomMenuElement("cicoMenu", null, "transferCheckOutAction"),
                            new CustomMenuElement("cicoMenu", null, "notifyListAction"),
                            new CustomMenuElement("cicoMenu", null, "checkOutHistoryAction"),
                            new CustomMenuElement("importMenu", "importExportGrp", "importObjectsAction"),
                        	new CustomMenuElement("importMenu", "importExportGrp", "importRemoteAction"),
                            new CustomMenuElement("exportMenu", "importExportGrp", "exportObjectsAction"),
                            new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUnderUsedAction"),
    						new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUsedAction"),
    						new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectOverUsedAction"),
    						new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "CMEbomCompareClearAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "incrementalAddAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "incrementalRemoveAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "incrementalCreateAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "incrementalDeleteAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "icChangeAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "removeIncrementalChangesAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "icBaselineAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "icSplitAction"),
                            new CustomMenuElement("icIconDisplayMenu", null, "icNoIconsAction"),
                    		new CustomMenuElement("icIconDisplayMenu", null, "icCurrentIcIconsAction"),
                    		new CustomMenuElement("icIconDisplayMenu", null, "icAllIcIconsAction"),
                    		new CustomMenuElement("icIconDisplayMenu", null, "icHideRemoveIconsAction"),
                            new CustomMenuElement("effectivityMenu", null, "endItemEffectAction"),
                            new CustomMenuElement("effectivityMenu", null, "reveffAction"),
                            new CustomMenuElement("effectivityMenu", null, "effMapAction"),                            
                            new CustomMenuElement("effectivityMenu", null, "occEffectAction"),
                            new CustomMenuElement("occEffMenu", null, "occEff.viewAction"),
                            new CustomMenuElement("occEffMenu", null, "occEff.createAction"), 
                            getBopMenuElement(0),
                            getBopMenuElement(1),
                            getBopMenuElement(2),
                            getBopMenuElement(3),
                            getBopMenuElement(4),
                            getBopMenuElement(5),
	            };
	            return ((AbstractCMEApplication)theApp).getInteropMenuHelper().addCustomMenuBarElements(customMenuElements);
	            
	        } else { //IMANComponentMECfgWindow
	            
	            // Configured windows report their own incremental-change and variant display
	            // properties for the two toggle entries.
	            IMANComponentMECfgWindow window = (IMANComponentMECfgWindow)this.window;
	            IMANProperty prop;
	            boolean isShowUnconfiguredItems = true;
	            boolean isShowUnconfiguredChanges = true;
	            
	            try {
		            prop = window.getIMANProperty("me_cfg_show_ic_unconfigured");
		            if(prop != null) isShowUnconfiguredChanges = prop.getLogicalValue();

	                prop = window.getIMANProperty("me_assy_show_variant_unconfigured");
	                if(prop != null) isShowUnconfiguredItems = prop.getLogicalValue();
		        } catch(Exception e) {
		            e.printStackTrace();
		            MessageBox.post(e);
		        }
	            
		        CustomMenuElement[] customMenuElements = new CustomMenuElement[] {
		                    new CustomMenuElement("editMenu", "CutCopyPasteGrp", "copyAction"),
                            new CustomMenuElement("editMenu", "DeleteRemoveGrp", "removeAction"),
                            new CustomMenuElement("insertMenu", "NewItemGrp", "newAVAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "viewSetRevRuleAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "setMiscFieldsAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "endItemEffectAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "setOverrideAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "modifyRevRuleAction"),
                            new CustomMenuElement("revRuleMenu", "revisionRule", "createRevRuleAction"),
                            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "expandBelowAction"),
                            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "collapseAction"),
                            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "viewTabAddRemoveAction"),
                            new CustomMenuElement("viewMenu", "VariantGrp", "showUnconfiguredItemsAction", true, isShowUnconfiguredItems),
                        	new CustomMenuElement("viewMenu", "VariantGrp", "showUnconfiguredChangesAction", true, isShowUnconfiguredChanges),
                        	new CustomMenuElement("toolsMenu", "SearchGrp", "avBrowserFindClipboardItemsAction"),
                            new CustomMenuElement("toolsMenu", "CheckPublishGrp", "cicoMenu", 1),
                            new CustomMenuElement("cicoMenu", null, "checkOutAction"),
                            new CustomMenuElement("cicoMenu", null, "checkInAction"),
                            new CustomMenuElement("cicoMenu", null, "transferCheckOutAction"),
                            new CustomMenuElement("cicoMenu", null, "notifyListAction"),
                            new CustomMenuElement("cicoMenu", null, "checkOutHistoryAction"),
                            new CustomMenuElement("importMenu", "importExportGrp", "importObjectsAction"),
                            new CustomMenuElement("importMenu", "importExportGrp", "importRemoteAction"),
                            new CustomMenuElement("exportMenu", "importExportGrp", "exportObjectsAction"),
                            new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUnderUsedAction"),
    						new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUsedAction"),
    						new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectOverUsedAction"),
    						new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "CMEbomCompareClearAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "incrementalAddAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "incrementalRemoveAction"), 
                        	new CustomMenuElement("incrementalChangeMenu", null, "incrementalCreateAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "incrementalDeleteAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "icChangeAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "removeIncrementalChangesAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "icBaselineAction"),
                        	new CustomMenuElement("incrementalChangeMenu", null, "icSplitAction"),
                            new CustomMenuElement("icIconDisplayMenu", null, "icNoIconsAction"),
                    		new CustomMenuElement("icIconDisplayMenu", null, "icCurrentIcIconsAction"),
                    		new CustomMenuElement("icIconDisplayMenu", null, "icAllIcIconsAction"),
                    		new CustomMenuElement("icIconDisplayMenu", null, "icHideRemoveIconsAction"),
	            };
		        
		        return customMenuElements;
	        }
	        
	    }
	    
	    public CustomToolBarElement[] getCustomToolBarElements() {
	        
	        // Null without a window; BOM windows get their list through the interop helper, while
	        // other windows get a fixed list.
	        if(window == null) return null;

	        if(window instanceof IMANComponentBOMWindow) {
		        CustomToolBarElement[] customToolBarElements = new CustomToolBarElement[] {
		                    new CustomToolBarElement("SaveActionGrp", "saveAction", false),
		                    new CustomToolBarElement("CutCopyPasteGrp", "copyAction", false),
		                    new CustomToolBarElement("DeleteRemoveGrp", "removeAction", false),
		                    new CustomToolBarElement("variantGrp", "varConditionAction", false),
		                    new CustomToolBarElement("ConfigurationGrp", "varRuleAction", false),
		                    new CustomToolBarElement("PackGrp", "packAction", false),
		                    new CustomToolBarElement("PackGrp", "unpackAction", false),
                            new CustomToolBarElement("NotesGrp", "notesAction", false),
		                    new CustomToolBarElement("NewItemGrp", "newAVAction", false),
		                    new CustomToolBarElement("dataPanelToggleGrp", "secondStructurePanelToggle", false),
		                    new CustomToolBarElement("assignToggle", "assignModeToggle", false),
	            };
		        return ((AbstractCMEApplication)theApp).getInteropMenuHelper().addCustomToolBarElements(customToolBarElements);
	            
	        } else { //IMANComponentMECfgWindow
	            
	            CustomToolBarElement[] customToolBarElements = new CustomToolBarElement[] {
		            	new CustomToolBarElement("CutCopyPasteGrp", "copyAction", false),
	                    new CustomToolBarElement("DeleteRemoveGrp", "removeAction", false),
	                    new CustomToolBarElement("NewItemGrp", "newAVAction", false),
	                    new CustomToolBarElement("ConfigurationGrp", "varRuleAction", false),
	                    new CustomToolBarElement("dataPanelToggleGrp", "secondStructurePanelToggle", false),
	                    new CustomToolBarElement("assignToggle", "assignModeToggle", false),
	            };
	            return customToolBarElements;
	        }
	        
	    }
	    
	    private CustomMenuElement getBopMenuElement(int index) {
	        
            // Every entry is null unless the base window is a BOP window; each index then applies
            // its own application checks.
            if(!(baseBOMWindow instanceof IMANComponentBOPWindow)) return null; 
            switch(index) {
            case 0:
            {
            	// For example, index 0 in a PMPApplication or CCApplication returns null, while in
            	// other applications it returns the configProcAction entry.
            	if(theBrowser().theApp instanceof PMPApplication ||
            	   theBrowser().theApp instanceof CCApplication)
            	{
            		return null;
            	}
				return new CustomMenuElement("toolsMenu", "VariantGrp", "configProcAction");
            }
            case 1:
            {
            	if(theBrowser().theApp instanceof CCApplication)
            		return null;
            	return new CustomMenuElement("toolsMenu", "ReSeqGrp", "reSequenceAction");
            }
            case 2:
            {
            	if(theBrowser().theApp instanceof PMPApplication ||
            	   theBrowser().theApp instanceof CCApplication)
            	{
            		return null;
            	}
            	
            	return new CustomMenuElement("toolsMenu", "createAssmTree", "createAssemblyTreeAction");
            }
            case 3:
            {
            	if(theBrowser().theApp instanceof PMPApplication ||
                   theBrowser().theApp instanceof CCApplication)
                {
                    return null;
                }
                return new CustomMenuElement("toolsMenu", "creatAssmTree", "updateAssemblyTreeAction");
            }
            case 4:
            {
				// The toggle state comes from this pane's window, cast to a BOP window; any
				// failure leaves it off.
				boolean filterFlag = false;
				try {
					filterFlag = ((IMANComponentBOPWindow)window).getOccTypeFilterFlag();
				} catch(Exception e) {}
				return new CustomMenuElement("viewMenu", "OccTypeGrp", "applyOccFilterAction", true, filterFlag);
        	}
            case 5:
            {
            	return new CustomMenuElement("viewMenu", "OccTypeGrp", "occurrenceFilterAction");
            }
            case 6:
            {
            	// Offered only in MPP or CC applications where the utility reports the Process
            	// Simulate tool as installed.
            	if( ((theBrowser().theApp instanceof MPPApplication) ||
            			(theBrowser().theApp instanceof CCApplication)) &&
            		OpenWitheMPowerUtils.isProcessSimulateInstalled(theBrowser().theApp))
            	{
            		return new CustomMenuElement("toolsMenu", null, "openWithProcessSimulateAction");
            	}
            	else return null;
            }
            default:
            	return null;
            }
	    }
	    
        public void enablePanel(boolean enable) {
            
            InterfaceCMEActivePanel cmeActivePanel = null;
            // The parent panel is enabled or disabled first when it takes part in active-panel
            // handling.
            if(AVBrowser.this.parentPanel instanceof InterfaceCMEActivePanel) {
                cmeActivePanel = (InterfaceCMEActivePanel)AVBrowser.this.parentPanel;
                cmeActivePanel.enablePanel(enable);
            }
            
            AbstractViewableTreeTable tt = getViewableTreeTable();
            // Enabling restores the saved selection colours, syncs the unconfigured-item and
            // change menu toggles with the window's properties, and applies the save state at
            // once.
            if (enable) {
				tt.setSelectionBackground(defaultSelectionBackground);
				tt.setSelectionForeground(defaultSelectionForeground);
                
				try {
				    IMANProperty prop;
				    if(window instanceof IMANComponentBOMWindow) {
				        IMANComponentBOMWindow  bomWindow = (IMANComponentBOMWindow)window;
				        JMenuItem menu = ((AbstractCMEApplicationMenuBar) theApp.getApplicationMenuBar()).
				                        	findMPPMenuItem("showUnconfiguredItemsAction");
						if(menu != null) {
						    prop = bomWindow.getIMANProperty("show_unconfigured_variants");
							if(prop != null) 
							    menu.setSelected(prop.getLogicalValue());
						}
						menu = ((AbstractCMEApplicationMenuBar) theApp.getApplicationMenuBar()).
								findMPPMenuItem("showUnconfiguredChangesAction");
						if(menu != null) {
						    prop = bomWindow.getIMANProperty("show_unconfigured_changes");
							if(prop != null) 
							    menu.setSelected(prop.getLogicalValue());
						}
				        
				    } else if(window instanceof IMANComponentMECfgWindow) {
				        IMANComponentMECfgWindow  cfgWindow = (IMANComponentMECfgWindow)window;
						JMenuItem itemCubeModeItem = ((AbstractCMEApplicationMenuBar) theApp.getApplicationMenuBar()).
								findMPPMenuItem("showUnconfiguredChangesAction");
						if(itemCubeModeItem != null) {
							prop = cfgWindow.getIMANProperty("me_cfg_show_ic_unconfigured");
							if(prop != null) 
	                            itemCubeModeItem.setSelected(prop.getLogicalValue());
						}
	                    
				    }
				    
                    BomSaveEnabler enabler = new BomSaveEnabler();
					enabler.run();
                    
				} catch(Exception e) {
				    e.printStackTrace();
				    MessageBox.post(e);
				}
                
			} else {
				// Disabling shows system greys for selection, and the base pane also drops its
				// search dialog and criteria panel.
				tt.setSelectionBackground(SystemColor.control);
				tt.setSelectionForeground(SystemColor.inactiveCaption);
				if(this == baseViewPane)
				{
					showSearchResultDialog(false);
            		removeSearchCriteriaPanel();
				}
			}
			
			if (tt instanceof ActiveBOMTreeTable) {
			    ((ActiveBOMTreeTable) tt).setTreeSelectionStatus(enable);
			}
			
			repaint();                        
        }
        
        public IMANTreeTable getTreeTable() {
            
            return null;
        }
        
        /**
         * Refreshes the window of this view pane.
         */
        public void refresh() {
            
            if(window == null) return;
            try {
                window.refresh();
                
            } catch(Exception e) {
                e.printStackTrace();
                MessageBox.post(e); 
            }
        }
        
        public void expandBelow() {
            
            // Plain BOM tables expand through a queued operation when an application panel
            // ancestor supplies a session; otherwise each selected node expands directly.
            AbstractViewableTreeTable tt = getViewableTreeTable();
            if(tt == null)
                return;
            
            AbstractAIFSession session = null;
            if(tt instanceof BOMTreeTable && !(tt instanceof BOPTreeTable)) {
                Container p = this;
                // The loop goes on past the first match, so the outermost application panel
                // ancestor supplies the session.
                while(p != null) {
                    p = p.getParent();
                    if(p instanceof InterfaceBOMLineViewerApplicationPanel) {
                        session = ((InterfaceBOMLineViewerApplicationPanel)p).getBOMLineViewerApplication().getSession();
                    }
                }
            }
    
            if(session != null) {
                session.queueOperation(new ExpandBelowOperation((BOMTreeTable)tt));
                
            } else {
                TreeTableNode[] nodes = tt.getSelectedNodes();
                if(nodes != null) {
                    for(int i = 0; i < nodes.length; i++)
                        tt.expandBelow(nodes[i]);
                }
            }
        }
        
        public void setPanelActiveStatus(boolean isActive) {

        	InterfaceCMEActivePanel cmeActivePanel = null;
            // The parent panel gets the new status first; this pane's own flag drives
            // getActionStatus.
            if(AVBrowser.this.parentPanel instanceof InterfaceCMEActivePanel) {
                cmeActivePanel = (InterfaceCMEActivePanel)AVBrowser.this.parentPanel;
                cmeActivePanel.setPanelActiveStatus(isActive);
            }
			activeStatus = isActive;
        }
    	
        public boolean getPanelActiveStatus() {
    		
    		return activeStatus;
    	}
    	
        /**
    	* Returns the selection status of an action.
    	* @param	menuName	action of interest
    	* @return	integer value indicating selection status of the action
    	*/
        public int getActionStatus(String menuName) {

			// An inactive pane answers 3 for every action before any other check; after that, the
			// first matching rule decides the answer.
			if(!activeStatus) {
				return 3;
			}
			
			InterfaceCMEActivePanel selectedPanel = ((AbstractCMEApplicationPanel) theApp.getApplicationPanel()).
													getSelectedComponent();
	        
			if(theApp instanceof PMPApplication && 
			   (menuName.equals("createAssemblyTreeAction") || menuName.equals("updateAssemblyTreeAction"))) {
				return 2;
			}
			
			// When this pane is the application's selected panel, the listed revision rule,
			// session, tab and find actions answer 1 for it.
			if ( (selectedPanel == this) && 
			    (menuName.equals("viewSetRevRuleAction") ||
			     menuName.equals("setMiscFieldsAction") ||
				 menuName.equals("modifyRevRuleAction") ||
				 menuName.equals("createRevRuleAction") ||
				 menuName.equals("CMEsaveSessionAction")||
				 menuName.equals("viewTabAddRemoveAction") || 
				 menuName.equals("avBrowserFindClipboardItemsAction") ) ) {
				return 1;
			}
				
			InterfaceAIFComponent target = theApp.getTargetComponent();
			
			if (menuName.equals("newMEOperationAction") || menuName.equals("newMEProcessAction")) {
				// Target component is MEOperation disable these two.
				InterfaceAIFComponent oper = theApp.getTargetComponent();
				if (oper instanceof IMANComponentBOMLine) {
					try {
						if (((IMANComponentBOMLine) oper).getItem() instanceof IMANComponentMEOP) {
							return 2;
						}
					} catch (IMANException e) { }
				}
			}
			
			if(menuName.equals("newAppGroupAction")) {
			    
			    // newAppGroupAction answers 1 for an appearance-group target with a window;
			    // otherwise it falls through to the parent panel or the helper.
			    if(window != null && target != null && (target instanceof IMANComponentMEAppearanceGroupLine || target instanceof IMANComponentAppGroupBOPLine))
			        return 1;
			    
			} else if(menuName.equals("editBOMAction")) {
			    if(window != null && !(window instanceof IMANComponentBOMWindow)) 
			        return 2;
			    
			} else if(menuName.equals("reviseAction") && target != null) {
			    
	            if( (window != null && window instanceof IMANComponentMECfgWindow) ||
	                 target instanceof IMANComponentAppGroupBOPLine ||    
	                 target instanceof IMANComponentMEAppearanceLine)
	            	return 2;
			} else {
				// saveAction answers 1 when the last save-enable check found the base window
				// modified and 2 otherwise.
				if(menuName.equals("saveAction")) {
				    return enableBOMSave ? 1 : 2;
				}
				if ( menuName.equals("updateViAction") && theApp instanceof InterfaceBOMEditingApplication ) {
					InterfaceBOMEditingApplication saApp = (InterfaceBOMEditingApplication)theApp;
					boolean isVariantConfigRootOnly = saApp.isVariantConfigAtRootOnly();
					IMANComponentBOMLine[] topLines = saApp.getSelectedBOMLines();
					// updateViAction answers 1 when root-only configuration and a selected top
					// line agree (both true or both false) and 2 when they differ; for example,
					// root-only with a child selected gives 2.
					boolean isSelectedTopLine = (topLines != null && topLines.length == 1 && topLines[0] == saApp.getTopBOMLine());
					if ( isVariantConfigRootOnly && isSelectedTopLine ) {
						return 1;
					} else if ( ! isVariantConfigRootOnly && ! isSelectedTopLine ) {
						return 1;
					} else {
						return 2;
					}
				}
			}
			
			// Actions not decided above are answered by a parent panel that supports custom
			// elements, and otherwise by the interop helper.
			if(AVBrowser.this.parentPanel instanceof InterfaceCustomElementSelectionStatus)
			    return ((InterfaceCustomElementSelectionStatus)AVBrowser.this.parentPanel).getActionStatus(menuName);
			
			return ((AbstractCMEApplication)theApp).getInteropMenuHelper().getActionStatus(menuName);
    	}

    	public void ancestorAdded(AncestorEvent event) {
        	
        	if(event.getComponent() != this)
        		return;
        	
        	// The table is fetched at once, creating it for group panes, while the root build and
        	// the code 0 event are deferred to the UI thread.
        	final AbstractViewableTreeTable theVtt = getViewableTreeTable();
			try {
				SwingUtilities.invokeLater(
				        new Runnable() {
				            public void run() {		
								if(theVtt instanceof AVTreeTable) {
								    // The AV root is built only the first time the pane is shown,
								    // when it has no root yet.
								    if(((AVTreeTable)theVtt).getRoot() == null) 
									    setRootOfAVTreeTable();
								}
								ViewPane.this.revalidate();
								ViewPane.this.repaint();
								
								AVChangeEvent.fireAVChangeEvent(new AVChangeEvent(ViewPane.this, 0), avChangeListeners);
				            }
				        });
			} catch(Exception e) {
				e.printStackTrace();
				MessageBox.post(e);
			}

    	}

    	public void ancestorRemoved(AncestorEvent event) {
        	
        	// When the base pane leaves the screen, its search dialog and criteria panel go too.
        	if(this == baseViewPane)
        	{
        		showSearchResultDialog(false);
        		removeSearchCriteriaPanel();	
        	}
    	}
    	
    	public void ancestorMoved(AncestorEvent event) {

    	}

    	public com.velnerix.iman.kernel.IMANComponentRevisionRule getRevisionRule()
		{
			try {
				// Rule reads and writes always go through the browser's base window, whichever
				// pane is asked.
				IMANComponentBOMWindow activeWindow = AVBrowser.this.baseBOMWindow;
				if(activeWindow == null)
					return null;
				else
		            return (IMANComponentRevisionRule)activeWindow.getReferenceProperty("revision_rule");
            
			} catch(IMANException e) {
				e.printStackTrace(); 
				return null;
			}
		}
		
		public void setRevisionRule(com.velnerix.iman.kernel.IMANComponentRevisionRule revisionRule)
		{
			try {
			    IMANComponentBOMWindow activeWindow = AVBrowser.this.baseBOMWindow;
				if(activeWindow != null) { 
					activeWindow.setRevisionRule(revisionRule);
					// Listeners hear code 3 before the window refreshes with the new rule.
					AVChangeEvent.fireAVChangeEvent(new AVChangeEvent(this, 3), avChangeListeners);
					activeWindow.refresh();
				}
			} catch(IMANException e) {
				e.printStackTrace(); 
			}
		}
		
		private void setAbsOccSearchWidgets() {
			
			try {
				// apprRoot is read on the calling thread and the search widgets change later on
				// the UI thread.
				IMANProperty prop = AVBrowser.this.baseBOMWindow.getIMANProperty("appearance_root");
				AVBrowser.this.apprRoot = (IMANComponentAppearanceRoot)prop.getReferenceValue();
				SwingUtilities.invokeLater ( 
					new Runnable()
					{
						public void run() 
						{
							// no appearance root, so searching is disabled
							if (AVBrowser.this.apprRoot == null) 
							{
								if (AVBrowser.this.searchComp != null)
								{
									AVBrowser.this.searchComp.setEnabled(false);							
								}
								removeSearchCriteriaPanel();
								showSearchResultDialog(false);
							}
							else if (AVBrowser.this.searchComp != null && baseViewPane == ViewPane.this)
							{						
								// Only the base pane enables the search button, and only when the
								// application's license check allows it.
								AVBrowser.this.searchComp.setEnabled(theApp.checkRDVSearchLicense());
							}
						}
					} );
				
			} catch(IMANException e) {
				e.printStackTrace();
			}
		} 
		
		/**
		 * Returns the browser's base window and base table for any pane, including group panes.
		 */
		public IMANComponentBOMWindow getActiveBOMWindow() {
			
			// should return internal base BOM window.
			return baseBOMWindow;
		}

		public BOMTreeTable getBOMTreeTable() {

		    return baseBOMTreeTable;
		}
 
		public void showUnconfiguredChanges(boolean show) {
		    
		    try {
				// Both window kinds change the setting and fire a change event so their tables
				// refresh.
				if(window instanceof IMANComponentBOMWindow) {
					IMANComponentBOMWindow bw = (IMANComponentBOMWindow)window;
					bw.showUnconfiguredChanges(show);
					//now refresh the window by firing a property changed event
					bw.fireChangeEvent();

				} else if(window instanceof IMANComponentMECfgWindow) {
				    
				    IMANComponentMECfgWindow cw = (IMANComponentMECfgWindow)window;
					cw.showUnconfiguredChanges(show);
					cw.fireChangeEvent();
				} 
				// propagate the change to the data panel when it is shown
				CMETabbedPane tabbedPane = null; 
				// The change is passed on to the main panel's tabbed data panel only while the
				// data panel is shown.
				if(AVBrowser.this.parentPanel != null
				    && AVBrowser.this.parentPanel instanceof AbstractMainPanel)
				{
					tabbedPane = ((AbstractMainPanel)AVBrowser.this.parentPanel).getTabbedPane();
				}
				
				if (tabbedPane!= null && getDataPanelStatus() )
				{
					tabbedPane.updateOnMainPanelShowUnconfigureChanges(show);
				}
				
		    } catch(Exception e) {

		    	e.printStackTrace();
		    	MessageBox.post(AVBrowser.this.theApp.getDesktop(), e);
		    }
		}
		/**
		 * Method to control showing/hiding of variants Conditions on the GUI.
		 * 
		 * @param show(False or True)
		 */
		public void showUnconfiguredVariants(boolean show) {

		    // Variant display uses show or hide calls on BOM windows and a flag on assembly
		    // windows; any other window kind is ignored.
		    if(window instanceof IMANComponentBOMWindow) {
		        
		        IMANComponentBOMWindow bomWindow = (IMANComponentBOMWindow)window;
			    try {
				    if (show) {
				        bomWindow.showVariants();
			        } else {
			            bomWindow.hideVariants();
				    }
				    bomWindow.fireChangeEvent();
			    } catch(Exception e) {
			        e.printStackTrace();
					MessageBox.post(AVBrowser.this.theApp.getDesktop(), e);
			    }

			} else if(window instanceof IMANComponentMEAssemblyWindow) {
			        
		        IMANComponentMEAssemblyWindow cfgWindow = (IMANComponentMEAssemblyWindow)window;
		        try {
		            cfgWindow.showUnconfiguredVariants(show);
		            cfgWindow.fireChangeEvent();
		        } catch(Exception e) {
		            e.printStackTrace();
					MessageBox.post(AVBrowser.this.theApp.getDesktop(), e);
				}
		    }
		}
		
		protected void quitTreeTableEventListening() {
		    
		    // Removes this pane's handler and the table's own listeners, matching the
		    // registrations in createBaseBOMTreeTable and createViewAVTreeTable.
		    AbstractViewableTreeTable tt = getViewableTreeTable();
		    BOMwt.removeBOMEventListener(avBomEventHandler);
		    if(tt instanceof BOMTreeTable) {
		        BOMwt.removeBOMEventListener((BOMTreeTable)tt);
		        if(tt instanceof BOPTreeTable)
		            MEAwt.removeMEEventListener((BOPTreeTable)tt);
		        
            } else if(tt instanceof AVTreeTable ) {
                MEAwt.removeMEEventListener((AVTreeTable)tt);
            }
		}

		/**
		 * No panels depend on this structure.
		 */
		public String[] getStructureDependentPanelKeys() {
			
			return null;
		}
		
		/**
		 * Returns the components that are selected in the structure data.
		 * @return
		 */
		public InterfaceAIFComponent []getSelected()
		{
			return getViewableTreeTable().getSelectedComponents();
		}
		
		public JTable getBrowsingTable() {
		    
		    return getViewableTreeTable();
		}
		
		public void setDataPanelStatus(boolean panelStatus) {
		    
		    InterfaceCMEBrowsingPanel browser;
		    // Data panel status is only passed to a parent that supports browsing; without one,
		    // getDataPanelStatus answers false.
		    if(AVBrowser.this.parentPanel != null
		        && AVBrowser.this.parentPanel instanceof InterfaceCMEBrowsingPanel) {
		        
		        browser = (InterfaceCMEBrowsingPanel)AVBrowser.this.parentPanel;
		        browser.setDataPanelStatus(panelStatus);
		    }
		}
		
        public boolean getDataPanelStatus() {
		    
		    InterfaceCMEBrowsingPanel browser;
		    if(AVBrowser.this.parentPanel != null
		        && AVBrowser.this.parentPanel instanceof InterfaceCMEBrowsingPanel) {
		        
		        browser = (InterfaceCMEBrowsingPanel)AVBrowser.this.parentPanel;
		        return browser.getDataPanelStatus();
		    }
		    
		    return false;
		}

        public boolean setActiveChangeOrder(IMANComponent changeOrder) {
    	    
    	    try {
    	        // Sets the change order on whichever window kind the pane has; without a window it
    	        // still returns true, and it returns false only after a server error.
    	        if (window instanceof IMANComponentBOMWindow) {
    	           IMANComponentBOMWindow bom = (IMANComponentBOMWindow) window;
    	           bom.setIncrementalChangeRev(changeOrder);
    	                
    	        } else if (window instanceof IMANComponentMECfgWindow) {
    	    	    
                    IMANComponentMECfgWindow mecfg = (IMANComponentMECfgWindow) window;                    
                    mecfg.setReferenceProperty("me_cfg_change_order", changeOrder);
    	        }
    	        
    	        return true;
    	        
    	    } catch (IMANException e) {
    	        MessageBox.post(e);
    			e.printStackTrace();
    	    }
    	    
    	    return false;
        }

        public boolean isSaveNeeded()throws IMANException {

			return false;
		}

		public boolean confirmSaved() {

			return true;
		}

		public void refreshIncrementalChangeIcons() {

			refresh();
		}
		
		/**
		 * Listens for BOM events affecting the absolute occurrence context of this pane.
		 */
		protected class AVBOMEventHandler implements BOMEventListener {
			
			/**
			 * Handles context change and delete events, latest first.
			 */
			public void processBOMEvents(AIFComponentEvent[] events) {
				
				// Events are handled newest first, and each event is processed; there is no early
				// exit.
				for (int i = events.length - 1; i >= 0; i--) {					
					if (events[i] instanceof BOMEvent.BOMAbsOccCtxtChanged) {
						
						processBomContextChangedForAbsocc((BOMEvent.BOMAbsOccCtxtChanged) events[i]);
						
					} else if (events[i] instanceof AIFComponentDeleteEvent) {
						
						processDeleteEventForAbsocc((AIFComponentDeleteEvent) events[i]);
					}
				}			
			}

			private void processBomContextChangedForAbsocc(BOMEvent.BOMAbsOccCtxtChanged evt) {
				
				// step 1: check event represents something we are interested in                        
				InterfaceAIFComponent eventComponent = evt.getComponent();
				// Only BOM window events for this pane's own window are handled; properties are
				// checked first because that step may end the context, then buttons, label and
				// icons show the result.
				if (eventComponent == null || ! (eventComponent instanceof IMANComponentBOMWindow)) {
					return;
				}
				IMANComponentBOMWindow eventWindow = (IMANComponentBOMWindow) eventComponent;
				if ( ! doesEventAffectThisPanel(eventWindow) ) {
					return;
				}

                refreshWindowAbsoccProperties(eventWindow);
				updateAbsoccButtons(eventWindow); 			
				updateAbsoccLabel(eventWindow);
				refreshTreeTableIcons();
			}
			
			/**
			 * Checks to see if the any occurrence Deleted event may have destroyed the absoccContext
			 * If the occurrence deleted has nothing to do with the absoccContext then nothing 
			 * will be done.
			 * @param evt
			 */
            private void processDeleteEventForAbsocc(AIFComponentDeleteEvent evt) {
				
	        	try {
					// step 1: check event represents something we are interested in.
					InterfaceAIFComponent eventComponent = evt.getComponent();
					// Deletes of lines without a parent, or in other windows, are ignored, as is
					// any delete while no context is being edited; any error is swallowed.
					if (eventComponent == null || ! (eventComponent instanceof IMANComponentBOMLine)) {
						return;
					}
					IMANComponentBOMLine  eventBOMLine = (IMANComponentBOMLine)eventComponent;
	                IMANComponentBOMWindow eventWindow = eventBOMLine.window();
	                IMANComponent parent = eventBOMLine.parent();
	                
	                if(parent == null ||  ! doesEventAffectThisPanel(eventWindow)) {
	                	return;
	                }
	                
					boolean contextMode = eventWindow.getAbsoccEditMode();
					IMANComponentBOMLine oldContextLine = eventWindow.getAbsoccContext();
					
					// step 2: nothing to do unless a context is being edited
					if ( ! (contextMode && oldContextLine != null) ) {
						return; // nothing to do
					}
					
					//now just refresh the properties and that's it.
					refreshWindowAbsoccProperties(eventWindow);
					updateAbsoccButtons(eventWindow);
					updateAbsoccLabel(eventWindow);
				} catch ( Exception e) {
					return; //nothing to do then, something went wrong.
				}
	        }
	        
	        private boolean doesEventAffectThisPanel(IMANComponentBOMWindow affectedBomWin) {
	        	// Compares windows by identity; a pane without a window is never affected.
	        	if (affectedBomWin == null) {
	        		return false;
	        	}
				IMANComponent thisWin = ViewPane.this.getWindow();
				if (thisWin == null) {
				    return false;
				}

				return thisWin == affectedBomWin;
			}
			
			/**
			 * Reloads into memory the props that change along with the absocc selection
			 * @param eventWindow
			 */
			private void refreshWindowAbsoccProperties(IMANComponentBOMWindow eventWindow) {
			    try {
				    /*
				     * If the context line is no longer valid the user has
				     * a) removed it, or
				     * b) broken the transitive closure by other means,
				     * so they get informed and the window's absocc context
				     * mode is turned off.
				     */
					IMANComponentBOMLine absLine = eventWindow.getAbsoccContext();
					// The context ends when the stored context is missing, the line is not in the
					// base BOM table, or the line is no longer valid for a context; edit mode and
					// the context are then cleared and the user is told.
					IMANComponentBOMLine dbCtxLine = eventWindow.getDbAbsoccContext();
					if ( absLine != null && ( dbCtxLine == null || ( ViewPane.this.getBOMTreeTable().getNode(absLine) == null) ||  ! absLine.isValidForAbsOccCtxt())
					   )
					{
						eventWindow.setAbsoccEditMode(false);
						eventWindow.setAbsoccContextBOMLine(null);
						MessageBox.post(
							registry.getString("absOccContextNoLongerActive.MESSAGE")
							, absLine.toString() + "  " + registry.getString("absOccContextNoLongerActive.TITLE")
							, MessageBox.INFORMATION
						);
					}
			    } catch ( Exception e ) {
					MessageBox.post(e);
			    }

			}
			
			
			/**
			 * Synchronizes the absocc buttons with the edit mode of the window.
			 */
			private void updateAbsoccButtons(IMANComponentBOMWindow imanWindow) {
				// The menu check item and the toolbar button, when present, both follow the
				// window's edit mode.
				boolean contextModeSelected = imanWindow.getAbsoccEditMode();
				{	// set check menu button value
					AbstractButton cb = theApp.getMenuButton("modifyAbsOccToggle");
					if (cb != null) {
						cb.setSelected(contextModeSelected);
					}
				}
				{	// set toolbar button
					AbstractButton tb = theApp.getToolBarItem("modifyAbsOccToggle");
					if (tb != null) {
						tb.setSelected(contextModeSelected);
					}
				}
			}
			
			private void updateAbsoccLabel(IMANComponentBOMWindow eventWindow) {
				boolean contextMode = eventWindow.getAbsoccEditMode();
				IMANComponentBOMLine contextLine = eventWindow.getAbsoccContext();

				// Outside edit mode, or with no context line, the label text is empty, which hides
				// the context panel.
				String ll = "";
				if (contextMode && contextLine != null) {
					ll = contextLine.toString();
				}
		   		ViewPane.this.setContextLabel(ll);				
			}
			
			/**
			 * Refresh the icons of the BOM line nodes of the current BOMTreeTable
			 * after the window toggled its context edit mode.
			 */
            private void refreshTreeTableIcons() {
				BOMTreeTable aTT = ViewPane.this.getBOMTreeTable();
				if (aTT == null) {
				    return;
				}
				
				int rowCount = aTT.getRowCount();
				// Each row backed by a BOM line with a node gets its icon refreshed.
				for(int row = 0; row < rowCount; row++) {
				    IMANComponent c = aTT.getComponentForRow(row);
				    if(c != null && c instanceof IMANComponentBOMLine) {
						IMANComponentBOMLine rowbomLine = (IMANComponentBOMLine)c;
						if (rowbomLine == null) {
						    continue;
						}
						BOMLineNode rowNode = aTT.getNode(rowbomLine);
						if (rowNode == null) {
						    continue;
						}

						rowNode.refreshIcon();
				    }
					aTT.revalidate();
					aTT.repaint();
				}				
			}
			
		}

       
    }
    
	public class MyTabPopupMenu extends TabPopupMenu {
		
		public MyTabPopupMenu(iTabbedPane iTabbedPane, InterfaceTabController tabController) {
			super(iTabbedPane, tabController);
		}
		
		public void show(Component invoker, int x, int y) {
			
			// After the base menu shows, whichTab is set to the index of the tab that opened it,
			// or -1.
			super.show(invoker, x, y);
			
			whichTab = -1;
			for(int i=0; i < tabbedPane.getTabCount(); i++) {
				if(tabbedPane.getTabAt(i) == invoker) {
					whichTab = i;
					break;
				}
			}
			
			// Remove is disabled on the first tab while the base view is shown, which relies on
			// the base pane being the first tab.
			if(views.contains(baseViewPane) && whichTab == 0)
				removeMenuItem.setEnabled(false);  
		}
	}
	
	public BOMTreeTable getStructureTable() {

	    return baseBOMTreeTable;
	}

	public IMANComponentBOMWindow getStructureWindow() {

	    return baseBOMWindow;
	}

	/**
	 * Gets the secondary panel that shares the structure.
	 * @return always null, no secondary panel is used.
	 */
	public InterfaceStructurePanel getSecondaryPanel() {
		
		// Always null; no secondary structure panel is used.
		return null;
	}
	
}
