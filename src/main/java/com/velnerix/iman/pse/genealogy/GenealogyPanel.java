/*
 * Shows a graph of the supercedures of the BOM line selected in the BOM panel's tree table, with a
 * where-used panel, a toolbar and a status row, arranged in a vertical split. A tree selection, or
 * the panel becoming visible, sets comp from the first selected line and passes the selection
 * contexts to the where-used panel. It then updates the context label and, when enabled, the
 * product combo. Next, setGenealogy asks the Supercedure type for the first supercedure and the
 * pure adds and cancels, and setNode hands them to the displayer. State passes between these steps
 * through fields: rootComp, or wubvr after a where-used reload, gives the structure context; sup,
 * pureAdds and pureCancels hold the latest result; selectedComponent is the product picked in the
 * combo. Other toolbar buttons recompute inside a where-used structure, open note and variant
 * change history dialogs, show a watcher window or start a supercedure compare.
 */
package com.velnerix.iman.pse.genealogy;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.referencers.ReferencerUINode;
import com.velnerix.iman.ecmanagement.ECMReferencers;
import com.velnerix.iman.ecmanagement.dialogs.NoteChangeHistoryDialog;
import com.velnerix.iman.ecmanagement.dialogs.VariantChangeHistoryDialog;
import com.velnerix.iman.kernel.CMNoteChangeDetails;
import com.velnerix.iman.kernel.CMVariantChangeDetails;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANComponentSupercedureType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationToolBar;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.SupersedureCompareResult;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A BorderLayout panel holding a vertical split: on top are the toolbar, the displayer and the
 * context and status row, and below is the where-used panel in a scroll pane. Through
 * InterfaceSignalOnClose, closeSignaled detaches the listener this panel added to the application
 * toolbar's tab toggle.
 */
public class GenealogyPanel extends JPanel implements InterfaceSignalOnClose
{
    /**
     * Name of the preference read at site scope in the constructor; a value of exactly "NEW" turns
     * dontRepeatMode on, and any other value, or none, turns it off.
     */
    public static final String ECM_GENEALOGY_EXPANSION_RULE         = "ECM_genealogy_expansion_rule";

	private JPanel topPanelContainer = null;
	private JPanel lowerPanelContainer = null;
	/**
	 * Source of the tree table selection, the BOM window whose view revision becomes rootComp, the
	 * application and desktop, and the split pane resized by Graphical Expand.
	 */
	private BOMPanel theBomPanel = null;
	private BOMTreeTable treeTable = null;
    private 	ECMReferencers  				panelWhereUsed = null;
    private 	GenealogyDisplayer 			drawerGraph = null;
	/**
	 * BOM line taken from the first selected context; it is cast to IMANComponentBOMLine whenever
	 * supercedures are fetched.
	 */
	private 	IMANComponent 		   		comp = null;
    /**
     * Last comp seen by setNode, compared by toString to decide whether an empty result is for a
     * new line.
     */
    private 	IMANComponent           	prevComp = null;
    /**
     * View revision of the BOM panel's window, used as the structure context while wubvr is null;
     * fetched in the constructor and fetched again lazily by the selection listener if it was null
     * then.
     */
    private 	IMANComponent           	rootComp = null;
	private 	IMANSession 		   		session;
	/**
	 * Revision rule and flag are set by updateProductList and read by getWhereUsed, so
	 * getWhereUsed relies on updateProductList having run first to use the current rule.
	 */
	private 	IMANComponent 		   		revisionRule = null;
	private 	short 						revisionRuleFlag;
	private 	Registry					registry;
    private 	SplitPane  					vertPanel;

    private 	boolean              		expanded = false;
    /**
     * Proportion given to the top of vertPanel: 0.6 normally and 1 while expanded, so in expanded
     * mode the graph takes the whole split and the where-used panel is hidden.
     */
    private 	double 						numb = 0.6;
                // dividerLocation keeps a record of the divider location upon Graphical Expand.
    private 	int 						dividerLocation = -1000;

    /**
     * Pixel divider location applied to the BOM panel's split pane by Graphical Expand: 0 while
     * expanded, and the recorded dividerLocation after collapsing.
     */
    private 	int                  		numb1;
    
    private		IMANComponentSupercedureType supType = null;
    
    /**
     * Component returned by theBomPanel.getCurrent() at the last Graphical Expand click; its
     * divider is read and set only when it is a JSplitPane.
     */
    private     JComponent					current;
    
    /**
     * First supercedure found for comp; together with empty or null pureAdds and pureCancels, a
     * null here means setNode has nothing to draw.
     */
    private     IMANComponentSupercedure	sup			= null;

    /**
     * Elements 0 and 1 of the Vector returned by the Supercedure type's pure adds and cancels
     * queries, passed with sup to the displayer.
     */
    private Vector						pureAdds			= null;
    private Vector						pureCancels			= null;
   
    /**
     * Where-used view revision chosen by the reload button. While it is set, it replaces rootComp
     * as the context for setContextItem and updateProductList. Each tree selection and each
     * refresh clears it, which returns the context to the root structure.
     */
    private IMANComponentBOMViewRevision wubvr       = null;
    
    /**
     * Set once the panel has become visible with a comp; no shown code resets it. Read through
     * hasComp.
     */
    private boolean                      hasCompFlag = false;
    
    /**
     * Raised in setNode only when an empty result belongs to a comp whose string differs from
     * prevComp, and consumed at once, so the display is cleared only for a newly selected line.
     */
    private boolean                      messageFlag = false;


	/**
	 * Exists only when useProductList is true; every use of it sits behind that flag, including
	 * updateProductList and its callers.
	 */
	private JComboBox                     prodComboBox          	= null;
	/**
	 * Product item chosen in the combo, passed to setNode as the item for the first structure; it
	 * stays null when the product list is off.
	 */
	private IMANComponentItem             selectedComponent   		= null;
	/**
	 * Previous combo choice; a new choice whose toString equals it is ignored, so it does not
	 * redraw.
	 */
	private IMANComponentItem			  prevSelComponent			= null;

	/**
	 * Filled by getWhereUsed: prodVec receives the top revisions that have no further where-used
	 * parents, and trailVec receives every revision already visited in the walk.
	 */
	private Vector 						prodVec 					= null;
	private Vector 						trailVec 					= null;
	private JToggleButton automatic,moveStructure,watcher;
    private JButton graphicalviewer;
    private JLabel contextTextLabel,contextLabel;

	private        JLabel 		  			statusLabel;
	private 	   String 			  		layoutStatus,motionStatus;
    private        WatcherWindow         watcherDialog;
    /**
     * True while a watcher window is open. The watcher button, the tab toggle handler and the
     * frame-closed listener clear it when the window goes away.
     */
    private        boolean               watcherActivate = false;
	private        AIFDesktop            desktop;
	private        PSEApplication        pseApp;
	private        JToggleButton         tabsButton;
	private        IMANPreferenceService prefService = null;
	private        String                delPref = null;

    /**
     * Set from the registry flag "useProductList.FLAG", compared case-insensitively with "true";
     * it decides whether the product combo is built and kept up to date.
     */
    private boolean                      useProductList;
    /**
     * Held as a field so closeSignaled can remove the same listener instance from the shared tab
     * toggle.
     */
    private ActionListener   tabActionHandler;
    
	private SupersedureCompareResult 	supersedureCompareResult = null;
    /**
     * Static, so every panel instance writes it and the last constructed panel's preference value
     * applies to all of them.
     */
    public static boolean               dontRepeatMode;

	private IMANComponentItem contItem = null;
    private AbstractAIFOperation operation = null;
    
    /**
     * Caches a SupersedureNodeInfo for each bom change so getSups queries the Supercedure type
     * only once per change; it is emptied before each new first-supercedure computation.
     */
    private Hashtable bomChangeToSupList = null;
    
    /**
     * Transaction id passed to the is_enabled, start and stop calls on SMService.
     */
    private int trans_id = 51;
    /**
     * True from the start call in the constructor until setNode first draws a structure; that draw
     * issues the single stop call and clears it.
     */
    private boolean SMenabled = false;
	private SystemMonitorInfo	SMInfo = new SystemMonitorInfo();
	private IMANSystemMonitorService SMService = new IMANSystemMonitorService();

	/**
	 * Construction order matters. The session and Supercedure type are set up first, the displayer
	 * is created before the toolbar that refers to it, and the tree selection listener is attached
	 * only after the UI exists.
	 */
	public GenealogyPanel(BOMPanel theBomPanel)
	{
		super(new BorderLayout());

		this.theBomPanel = theBomPanel;

 		registry = Registry.getRegistry(this);
        // Any letter case of "true" in the registry value enables the product combo.
        useProductList = "true".equals(registry.getString("useProductList.FLAG").toLowerCase());
		session = (IMANSession)this.theBomPanel.getApp().getSession();
        // A failure anywhere in this block leaves supType, prefService or delPref null; a null
        // delPref makes dontRepeatMode false.
        try
        {
    		if(session != null)
    		{
    			// Replaces the default SMService with the session's; start runs only when the
    			// transaction is enabled, and setNode issues the matching stop call.
    			SMService = session.getIMANSystemMonitorService();
    			SMenabled = SMService.is_enabled(trans_id);
    			
    				if(SMenabled)
    				{	
    						SMInfo = SMService.start(trans_id);
    				}
    			prefService = session.getPreferenceService();
    			// supType stays null when the type is missing or of another kind; setGenealogy and
    			// the reload button look it up again before using it.
    			IMANComponentType tmpTypeComp = session.getTypeComponent("Supercedure");
    			if (tmpTypeComp != null && tmpTypeComp instanceof IMANComponentSupercedureType)
    			{
    				supType = (IMANComponentSupercedureType)tmpTypeComp;
    			}
    		}
            if (prefService != null)
            {
                delPref = prefService.getString(IMANPreferenceService.IMAN_preference_site,
                		ECM_GENEALOGY_EXPANSION_RULE);
            }
        }
        catch (IMANException exc)
        {
        }
        // The constant-first equals makes a null delPref simply false.
        dontRepeatMode = "NEW".equals(delPref);
        
        desktop = this.theBomPanel.getApp().getDesktop();
        pseApp = this.theBomPanel.getApp();
        tabsButton = ((PSEApplicationToolBar)pseApp.getApplicationToolBar()).getTabToggle();
        // When the application's tab toggle is switched off, any open watcher window is disposed
        // and detached from the displayer's listener.
        tabActionHandler = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!tabsButton.isSelected())
                {
                    if (watcherDialog != null)
                    {
                        watcherDialog.dispose();
                        drawerGraph.listener.setWatcher(null);
                        watcherActivate = false;
                    }
                }
            }
        };
        tabsButton.addActionListener(tabActionHandler);

		// The initial proportion 0.6 gives 60 percent of the vertical split to the graph side.
		vertPanel = new SplitPane(1);
		vertPanel.setMinimumSize(new Dimension(0, 0));
		vertPanel.setDividerSize(2);
		vertPanel.setDividerLocation(numb);
		topPanelContainer = new JPanel(new BorderLayout());
		// The displayer gets this panel as well as the session and becomes the center of the top
		// container.
		drawerGraph = new GenealogyDisplayer(session, this);

		contextTextLabel = new JLabel(registry.getString("context.LABEL")+" " );
		contextLabel = new JLabel();
		contextLabel.setIcon(registry.getImageIcon("bomchange.ICON"));

	    // layoutStatus and motionStatus are the layout and motion parts of the status text. The
	    // initial values match the initial toggle states: automatic layout, motion inactive.
	    layoutStatus = registry.getString("layoutAutomatic.LABEL");
	    motionStatus = registry.getString("motionInactive.LABEL");
		// Status text is built as "<layout label> <layoutStatus>   <motion label> <motionStatus>",
		// the same format used by the toggles and by setNode.
		statusLabel = new JLabel(registry.getString("layout.LABEL")+" "+layoutStatus+"   "+
		                         registry.getString("motion.LABEL")+" "+motionStatus);
		statusLabel.setBorder(new LineBorder(Color.black, 1));
		statusLabel.setBackground(Color.white);

		JPanel thisPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
		thisPanel.add("left.nobind", contextTextLabel);
		thisPanel.add("left.nobind", contextLabel);
		thisPanel.add("left.nobind", statusLabel);


		topPanelContainer.add("North", toolBar());
		topPanelContainer.add("Center", drawerGraph);

		topPanelContainer.add("South", thisPanel);

		lowerPanelContainer = new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane();
		// The where-used panel starts without contexts; setWhereUsed feeds it the tree selection
		// and registers this panel with it.
		panelWhereUsed = new ECMReferencers(true, null, null, session);
		panelWhereUsed.setPreferredSize(new Dimension(100,50));
		scrollPane.getViewport().add(panelWhereUsed);
		lowerPanelContainer.add(scrollPane, "Center");

		vertPanel.setTopComponent(topPanelContainer);
		vertPanel.setBottomComponent(lowerPanelContainer);
		this.add(vertPanel, "Center");

		treeTable = theBomPanel.getTreeTable();
		// The listener reacts to each tree selection in a fixed order: where-used display,
		// clearing wubvr, context label, product list, layout reset, then genealogy. The product
		// list must be rebuilt before setGenealogy because setNode reads selectedComponent.
		treeTable.addTreeSelectionListener(
			new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent e)
				{
					// Selections made while the panel is hidden are skipped; the hierarchy
					// listener's refresh catches up when the panel is shown again.
					if (isShowing() == false)
					{
						return;
					}

					AIFComponentContext[] contexts = getTreeTableSelection();
					if (contexts == null || contexts.length == 0)
					{
						return;
					}
					// Retry for the case where the BOM window had no view revision when the panel
					// was constructed.
					if (rootComp == null)
					{
						rootComp = getRootComponent();
					}

					comp = (IMANComponent)contexts[0].getComponent();
                    setWhereUsed(comp, contexts);
                    
                    
					// A new selection drops any where-used context chosen by reload, so
					// setContextItem and updateProductList fall back to rootComp.
					if(wubvr != null)
                    {
                       wubvr = null;
                    }
                    
                    setContextItem();
                    
                    if (useProductList)
                    {
						updateProductList();
                    }
                    // In manual layout the displayer is told to lay out the new structure from
                    // scratch.
                    if (!drawerGraph.getAutomaticLayout())
                    {
						drawerGraph.setInitialLaying(true);
                    }
					setGenealogy(comp);
				}
			}
		);

        // May be null if the BOM panel has no window yet; refresh then returns early until the
        // selection listener fills it.
        rootComp = getRootComponent();
        
        // Only transitions to showing trigger the refresh; the flag test and isShowing together
        // filter out hide events and other hierarchy changes.
        this.addHierarchyListener(new HierarchyListener(){
            public void hierarchyChanged(HierarchyEvent e) 
            {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
                {
                    refresh();
                    setContextItem();
                    if(comp != null)
                    {
                        hasCompFlag = true;
                    }
                }
            }
        });
	}
    
    /**
     * Dropping the table makes getSups start with a new empty cache on its next call.
     */
    public void clearBomChangeToSupList()
    {
        if(bomChangeToSupList != null)
        {
            bomChangeToSupList.clear();
            bomChangeToSupList = null;
        }
    }

	/**
	 * Returns the add or cancel supercedures of a bom change, both fetched together on first use
	 * and cached. For example, a first call for change B with isAdd true queries both lists and
	 * stores them; a later call for B with isAdd false returns the stored cancel list with no
	 * further query. If a query fails nothing is cached, so the call returns null and the next
	 * call queries again.
	 */
	public IMANComponentSupercedure[] getSups(IMANComponentBomChange bomChange,boolean isAdd)
	{
        SupersedureNodeInfo  supNode = null;
        IMANComponentSupercedure[] sups = null;
        
        if(bomChangeToSupList == null)
            bomChangeToSupList = new Hashtable();
        // A null from either query is stored as well, so a change with no supercedures is not
        // queried again.
        if(!bomChangeToSupList.containsKey(bomChange))
        {
            try
            {
                IMANComponentSupercedure[] addSups = supType.getAddSupercedures(bomChange);
                IMANComponentSupercedure[] cancSups = supType.getCancelSupercedures(bomChange);
                supNode = new SupersedureNodeInfo(addSups,cancSups);
                bomChangeToSupList.put(bomChange,supNode);
            }
            catch (IMANException exc)
            {
                
            }
        }
        supNode = (SupersedureNodeInfo)bomChangeToSupList.get(bomChange);
        if(supNode == null)
            return sups;
        if(isAdd)
            sups = supNode.getAddSupList();
        else
            sups = supNode.getCancelSupList();
        
        return sups;
	}
    
    /**
     * Returns the view revision of the BOM panel's window, or null when there is no window or the
     * lookup fails.
     */
    public IMANComponent getRootComponent()
    {
        IMANComponentBOMWindow bomw = null;
        IMANComponentBOMViewRevision root = null;
        try
        {
            bomw = (theBomPanel.getBOMWindow());
            if (bomw != null)
            {
                root = bomw.askBvr();
            }
        }
        catch (IMANException exc)
        {
        }
        
        return (IMANComponent)root;
    }
    /**
     * Removes the handler added to the tab toggle in the constructor.
     */
    public void closeSignaled()
    {
        tabsButton.removeActionListener(tabActionHandler);
    }
    /**
     * Builds one context per selected BOM line, pairing the line with its parent line. Each
     * context keeps the index of its line, so the backward loop does not change the order. An
     * empty selection gives an empty array, and a failure gives null.
     */
    private AIFComponentContext[] getTreeTableSelection()
	{
        try
        {
      		  IMANComponentBOMLine[] bl = treeTable.getSelectedBOMLines();
		      AIFComponentContext contexts[] = new AIFComponentContext[bl.length];
			  for(int i = bl.length -1; i >= 0 ; i--)
		      {
                 IMANComponentBOMLine			bomline;
                 bomline = bl[i];
                 IMANComponentBOMLine parent = bomline.parent();
		         contexts[i] = new AIFComponentContext((InterfaceAIFComponent)parent,
                                                       (InterfaceAIFComponent)bomline, 
                                                       null);
			  }
           return contexts;
         }
         catch (IMANException exc)
         {
             exc.printStackTrace();
         }
         return null;
	}
    
    /**
     * Recomputes the display from the current selection when the panel becomes visible. Unlike the
     * selection listener, it keeps the previous comp when nothing is selected, returns while
     * rootComp is null, and leaves the layout mode alone.
     */
    public void refresh()
    {
	  AIFComponentContext[] contexts = getTreeTableSelection();
      if (contexts == null)
      {
        return;
      }
      // With an empty selection comp keeps its previous value, so the last genealogy is redrawn.
      if (contexts.length > 0)
	  {
			comp = (IMANComponent)contexts[0].getComponent();
	  }

      if ((comp == null) || (isShowing() == false) || (rootComp == null))
      {
	    return;
      }
     	
      setWhereUsed(comp,contexts);
     
      if(wubvr != null)
      {
        wubvr = null;
      }
      if (useProductList)
      {
         updateProductList();
      }
      setGenealogy(comp);
    }
    public boolean hasComp()
    {
        return hasCompFlag;
    }
    /**
     * Resolves the context item through the chain: view revision (wubvr, else rootComp), its
     * bom_view, then that view's parent_item; the item's text goes into contextLabel. If a step
     * fails, contItem keeps its earlier value and the label is left unchanged.
     */
    public void setContextItem()
    {
        IMANComponentBOMViewRevision theRev = null;
        IMANComponentBOMView theBV = null;
        Object prop = null;
        
        // Without a where-used context, a rootComp that is not a view revision leaves the label as
        // it is.
        if(wubvr == null)
        {
           if ((rootComp == null) || !(rootComp instanceof IMANComponentBOMViewRevision))
           {
                return;
           }
           theRev = (IMANComponentBOMViewRevision) rootComp;
        }
        else
            theRev = wubvr;
        try
        {
            if(theRev != null)
            {
                prop = theRev.getIMANProperty("bom_view");
                if(prop != null)
                    theBV = (IMANComponentBOMView)(((IMANProperty)prop).getReferenceValue());
            }
        }
        catch (IMANException exc)
        {
            
        }
        try
        {
            if(theBV != null)
            {
                prop = theBV.getIMANProperty("parent_item");
                if(prop != null)
                    contItem = (IMANComponentItem)(((IMANProperty)prop).getReferenceValue());
            }
   
        }
        catch (IMANException exc)
        {
            
        }
        if(contItem != null)
            contextLabel.setText(contItem.toString());
    }
	/**
	 * Rebuilds the product combo. First it finds the item revision that owns the context view
	 * revision by matching strings against each revision's structure_revisions, trying working
	 * revisions before released ones. Then getWhereUsed walks upward from that revision, and each
	 * top revision's item is added to the combo. It also sets revisionRule and revisionRuleFlag,
	 * which getWhereUsed reads.
	 */
	public void updateProductList()
	{
		IMANComponentBOMViewRevision theRev = null;
		IMANComponentItemRevision theItemRev = null;
		IMANComponent theComp = null;
		IMANComponent itemRevLatest = null;
		IMANComponentItemRevision[] workingItemRevisions  = null;
		IMANComponentItemRevision[] releasedItemRevisions = null;

		if(prodVec != null)
		{
			prodVec = null;
		}
		if(trailVec != null)
		{
			trailVec = null;
		}
        prodVec = new Vector();
        trailVec = new Vector();

        if(panelWhereUsed != null)
        {
            revisionRule = panelWhereUsed.getRevisionRule();
        }
        // The flag passed to whereUsed is 0 when the where-used panel has no revision rule and 2
        // when it has one.
        if (revisionRule == null)
        {
            revisionRuleFlag = (short)0;
        }
        else
        {
            revisionRuleFlag = (short)2;
        }
        // wubvr, when set by reload, takes precedence over rootComp as the structure whose
        // products are listed.
        if(wubvr == null)
	      {
	        if (rootComp instanceof IMANComponentBOMViewRevision)
	        {
	         theRev = (IMANComponentBOMViewRevision) rootComp;
	        }
	       }
	       else
		       theRev = wubvr;
        try
        {
			if(theRev != null)
			{
				Object prop = theRev.getIMANProperty("bom_view");
				if(prop != null)
					theComp = ((IMANProperty)prop).getReferenceValue();
			}
        }
        catch (IMANException exc)
        {

        }
        try
        {
           if(theComp != null)
           {
				Object prop = ((IMANComponentBOMView)theComp).getIMANProperty("parent_item");
				if(prop != null)
					itemRevLatest = ((IMANProperty)prop).getReferenceValue();
				if(itemRevLatest != null && itemRevLatest instanceof IMANComponentItem)
				{
					workingItemRevisions = ((IMANComponentItem)itemRevLatest).getWorkingItemRevisions();
					releasedItemRevisions = ((IMANComponentItem)itemRevLatest).getReleasedItemRevisions();
				}
			}
			// With no context or no working revisions, the method stops here; the combo keeps its
			// old entries while prodVec and trailVec are left empty.
			if(theRev == null || workingItemRevisions == null)
				return;
			// Revisions are matched by display string, so the owning revision is the first one
			// whose structure revision prints the same as the context.
			String bvrStr = theRev.toString();
			for(int i=0; i<workingItemRevisions.length;i++)
			{
				IMANComponent[] stru_revs = null;
				try
				{
				stru_revs = workingItemRevisions[i].getIMANProperty("structure_revisions").getReferenceValueArray();
				}
				catch(IMANException ex){}
				for(int j=0; stru_revs != null && j<stru_revs.length; j++)
				{
					if(theRev != null && ((IMANComponentBOMViewRevision)stru_revs[j]).toString().equals(bvrStr))
					{
						theItemRev = workingItemRevisions[i];
						break;
					}
				}
				if(theItemRev != null)
					break;
			}
			// Released revisions are searched only when no working revision matched.
			if(theItemRev == null)
			{
				for(int i=0; i<releasedItemRevisions.length;i++)
				{
					IMANComponent[] stru_revs = null;
					try
					{
							stru_revs = releasedItemRevisions[i].getIMANProperty("structure_revisions").getReferenceValueArray();
					}
					catch(IMANException ex)
					{
					}
					for(int j=0; stru_revs != null && j<stru_revs.length; j++)
					{
						if(theRev != null && ((IMANComponentBOMViewRevision)stru_revs[j]).toString().equals(bvrStr))
						{
							theItemRev = releasedItemRevisions[i];
							break;
						}
					}

					if(theItemRev != null)
						break;
				}
			}
        }
        catch (IMANException exc)
        {

        }
		// If no owning revision is found, the combo is left unchanged.
		if(theItemRev != null)
		{
			getWhereUsed(theItemRev, prodVec, trailVec);
			// Changing the combo's contents changes its selection, which runs the combo's action
			// listener and updates selectedComponent.
			if(prodComboBox.getItemCount() > 0)
			{
				prodComboBox.removeAllItems();
			}
			// Each top revision contributes its item; if getItem fails, a null entry is added,
			// which the renderer shows blank.
			for(int i = 0; i < prodVec.size(); i++)
			{
				Object child = null;
				IMANComponentItem prodItem = null;
				if(prodVec.elementAt(i) != null)
				{
					IMANComponentItemRevision itemLatest;
					itemLatest = (IMANComponentItemRevision)prodVec.elementAt(i);

				}
				IMANComponentItemRevision itemrev = (IMANComponentItemRevision)prodVec.elementAt(i);
				if(itemrev != null)
				{
				try{
						prodItem = itemrev.getItem();
				   }
				catch(IMANException exc){}

				prodComboBox.addItem(prodItem);
				}
			}
		}
	}
	/**
	 * Puts dividerLocation back to its negative sentinel unless the view is expanded, so the next
	 * Graphical Expand records the BOM panel's divider again; while expanded, the recorded
	 * location is kept for the collapse.
	 */
	public void resetExpandButtonValues()
	{
		if (!expanded)
		{
		   this.dividerLocation = -1000;
		}
		numb = 0.06;
	}

	/**
	 * Builds the toolbar row. The buttons are added left to right in a fixed order; the graphical
	 * viewer appears only at a high enough module level, and the product combo and its label are
	 * right-aligned only when the product list is on.
	 */
	private JPanel toolBar()
	{
		JPanel 	toolBar = new JPanel();
		toolBar.setLayout(new HorizontalLayout(5, 2, 2, 2, 2));
		toolBar.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		JButton graphicalExpand = new JButton(registry.getImageIcon("expand.ICON"));
		graphicalExpand.setToolTipText(registry.getString("expand.TIP"));
		graphicalExpand.setMargin(new Insets(0,0,0,0));
	    graphicalExpand.setPreferredSize( new Dimension(25, 25));

		graphicalExpand.addActionListener(
		       new ActionListener()
			    {
				  public void actionPerformed(ActionEvent evt)
				  {
				      current = theBomPanel.getCurrent();
				      // The BOM panel's divider is recorded only while dividerLocation is
				      // negative. For example, with the divider at 300 px, the first click records
				      // 300, gives the graph the whole vertical split, hides the where-used panel
				      // and moves the BOM divider to 0. The next click restores 0.6 and 300.
				      if (dividerLocation < 0)
				      {
                          if(current instanceof JSplitPane)
				              dividerLocation = ((JSplitPane) current).getDividerLocation();
				      }

					if (expanded)
					{
						numb = 0.6;
						numb1 = dividerLocation;
						expanded = false;
						panelWhereUsed.setVisible(true);
					}
					else
					{
						numb = 1;
						numb1 = 0;
						expanded = true;
						panelWhereUsed.setVisible(false);
					}
					// The double setDividerLocation on vertPanel is a proportion, while the int on
					// the BOM panel's split pane is pixels.
					vertPanel.setDividerLocation(numb);
                    if(current instanceof JSplitPane)
				        ((JSplitPane) current).setDividerLocation(numb1);
					// Paints immediately with the new sizes and then revalidates the layout.
					update(getGraphics());
					validate();

				   }
				});
		JButton reload = new JButton(registry.getImageIcon("load.IMAGE"));
		reload.setToolTipText(registry.getString("load.TIP"));
		reload.setMargin(new Insets(0,0,0,0));
	    reload.setPreferredSize( new Dimension(25, 25));

		reload.addActionListener(
		       new ActionListener()
			    {
				  public void actionPerformed(ActionEvent evt)
				  {
					// Reload handler: the first node selected in the where-used graph must be an
					// item revision. Its structure_revisions are scanned for the first view
					// revision whose bom_view has the same view_type string as the root structure.
					// That revision becomes wubvr, and sup with the pure adds and cancels are
					// recomputed for comp inside it.
					Vector 	  selection = panelWhereUsed.getSelectedNodes_On_GraphPanel();
					if(selection != null && selection.size() > 0)
                    {
                        Object[]  						whereUsedChildren = null;

                        Object 						prop = null;
                        

						// Only the first selected node is used; other node types leave
						// whereUsedChildren null and nothing is recomputed.
						Object                            theNode = ((ReferencerUINode)selection.get(0)).getIMANComponent();

						if(theNode != null)
						{
							if (theNode instanceof IMANComponentItemRevision)
							{
								IMANComponentItemRevision sourceItemReviosn = (IMANComponentItemRevision)theNode;
								try{
									whereUsedChildren  = (sourceItemReviosn.getIMANProperty("structure_revisions")).getReferenceValueArray();
								}
								catch(IMANException exc)
								{}
							}
						}
                        try
                        {
                            // The supercedure type is looked up again in case the constructor
                            // lookup did not yield one.
                            if (supType == null)
                            {
                                IMANComponentType tmpTypeComp = session.getTypeComponent("Supercedure");
                                if (tmpTypeComp != null && tmpTypeComp instanceof IMANComponentSupercedureType)
                                {            
                                    supType = (IMANComponentSupercedureType)tmpTypeComp;
                                }
                            }
                            
                            if(sup != null)
                                sup = null;
                                
                            if(whereUsedChildren != null && comp != null)
                            {
                                // The view type comparison needs rootComp to be a view revision,
                                // so the chosen structure is of the same view kind as the BOM
                                // panel's.
                                if(whereUsedChildren.length > 0 && rootComp != null && rootComp instanceof IMANComponentBOMViewRevision)
                                {
                                   IMANComponent bvTag = ((IMANComponentBOMViewRevision)rootComp).getReferenceProperty("bom_view");
                                   IMANComponent vtTag = bvTag.getReferenceProperty("view_type");
                                   for(int i=0; i<whereUsedChildren.length; i++)
                                   {
                                   		if(whereUsedChildren[i] instanceof IMANComponentBOMViewRevision)
                                     	{
                                           IMANComponent childBvTag = ((IMANComponentBOMViewRevision)whereUsedChildren[i]).getReferenceProperty("bom_view");
											if((childBvTag.getReferenceProperty("view_type")).toString().equals(vtTag.toString()) == true)
                                            {
                                                if(wubvr != null)
                                                   wubvr = null;
                                                // Setting wubvr before updateProductList and
                                                // setContextItem makes both of them use the
                                                // where-used structure instead of the root.
                                                wubvr = (IMANComponentBOMViewRevision)whereUsedChildren[i];
                                                if(useProductList)
			                                        updateProductList();

                                                clearBomChangeToSupList();
                                                // comp comes from tree table BOM lines, so it is
                                                // cast to IMANComponentBOMLine for the where-used
                                                // queries.
                                                sup = supType.getSupercedureForWU((IMANComponentBOMLine)comp,
                                                                                  (IMANComponentBOMViewRevision)whereUsedChildren[i]);
                                                Vector addCanc = supType.getPureAddsCancelsForWU((IMANComponentBOMLine)comp,
                                                                                  (IMANComponentBOMViewRevision)whereUsedChildren[i]);
                                                pureAdds = (Vector)addCanc.elementAt(0);
                                                pureCancels = (Vector)addCanc.elementAt(1);
                                                setContextItem();
                                                break;
                                            }
                                       }
                                   }
                                }
                            }
                        }
                        catch(IMANException exc)
                        {}

                        // With no supercedure and no pure adds or cancels, the graph is reset and
                        // the status row shows the no-genealogy message.
                        if(sup == null && (pureAdds == null || pureAdds.size() <=0) && (pureCancels == null || pureCancels.size() <=0))
                        {
                            clearDisplay();
                        }
                        else
                        {
                            // A fresh Vector is assigned to the displayer's static
                            // displayedSupercedures before the new structure is drawn.
                            GenealogyDisplayer.displayedSupercedures = new Vector();
						    setNode(selectedComponent);
                        }
				  }
                }
				});


		JLabel prodLabel = null;
		if (useProductList)
		{
			prodComboBox = new JComboBox();
			prodLabel = new JLabel(registry.getString("productList"));
		    prodComboBox.addActionListener(
			       new ActionListener()
				    {
					  public void actionPerformed(ActionEvent evt)
					  {
						// On the first event the choice is only recorded. After that, a choice
						// equal by string to the previous one is ignored, and a different one
						// redraws the genealogy, but only when a comp exists and the panel is
						// visible.
						if(selectedComponent == null)
						{
							selectedComponent = (IMANComponentItem)prodComboBox.getSelectedItem();
							prevSelComponent = selectedComponent;
						}
						else
						{
							selectedComponent = (IMANComponentItem)prodComboBox.getSelectedItem();
							if (selectedComponent != null && prevSelComponent != null)
							{
								// A null choice, as when the combo is emptied, skips this block
								// and leaves prevSelComponent as it was.
								if (selectedComponent.toString().equals(prevSelComponent.toString())) return;

								if(comp != null && isShowing() == true)
								{
	                                prevSelComponent = selectedComponent;
									setGenealogy(comp);
								}
							}
						}
					  }
					});
            prodComboBox.setRenderer(new LayoutCellRenderer());
		}
		// Starts selected, matching the initial "automatic" layout status.
		automatic = new JToggleButton(registry.getImageIcon("automatic.ICON"));
		automatic.setToolTipText(registry.getString("layoutAutomatic.TIP"));
		automatic.setSelected(true);
		automatic.setMargin(new java.awt.Insets(0,0,0,0));
	    automatic.setPreferredSize( new java.awt.Dimension(25, 25));
	    automatic.addActionListener(
              new ActionListener(){
			  public void actionPerformed(ActionEvent e){
				  // Automatic layout always reports motion as inactive and redraws at once. Manual
				  // layout reports single-node or structure motion according to the displayer's
				  // current mode and marks the next structure for initial laying.
				  if(automatic.isSelected())
				  {
					  automatic.setToolTipText(registry.getString("layoutAutomatic.TIP"));

					  layoutStatus = registry.getString("layoutAutomatic.LABEL");
					  motionStatus = registry.getString("motionInactive.LABEL");
					  drawerGraph.setAutomaticLayout(true);
					  drawerGraph.setInitialLaying(false);
					  drawerGraph.updateDisplay();
				  }
				  else
				  {
					  automatic.setToolTipText(registry.getString("layoutManual.TIP"));
					  layoutStatus = registry.getString("layoutManual.LABEL");
					  // The motion mode is kept in the displayer even under automatic layout, so
					  // switching to manual shows the mode last chosen with the motion button.
					  if (drawerGraph.getSingleNodeMotion())
					  {
						motionStatus = registry.getString("motionSingleNode.LABEL");
					  }
					  else
					  {
						motionStatus = registry.getString("motionStructure.LABEL");
					  }
					  drawerGraph.setAutomaticLayout(false);
					  drawerGraph.setInitialLaying(true);
				  }

				  statusLabel.setText(registry.getString("layout.LABEL")+" "+layoutStatus+"   "+
				  registry.getString("motion.LABEL")+" "+motionStatus);
			  }});

		moveStructure = new JToggleButton(registry.getImageIcon("motion.ICON"));
		moveStructure.setSelected(true);
		moveStructure.setToolTipText(registry.getString("motionSingleNode.TIP"));
		moveStructure.setMargin(new java.awt.Insets(0,0,0,0));
	    moveStructure.setPreferredSize( new java.awt.Dimension(25, 25));
	    moveStructure.addActionListener(
              new ActionListener(){
			  public void actionPerformed(ActionEvent e){
				  // The displayer's motion mode is always updated, but the status shows it only
				  // under manual layout; under automatic layout it reads inactive.
				  if(moveStructure.isSelected())
				  {
					  moveStructure.setToolTipText(registry.getString("motionSingleNode.TIP"));
					  if (drawerGraph.getAutomaticLayout())
					  {
						motionStatus = registry.getString("motionInactive.LABEL");
					  }
					  else
					  {
								motionStatus = registry.getString("motionSingleNode.LABEL");
					  }

					drawerGraph.setSingleNodeMotion(true);
				  }
				  else
				  {
					  moveStructure.setToolTipText(registry.getString("motionStructure.TIP"));
					  if (drawerGraph.getAutomaticLayout())
					  {
						motionStatus = registry.getString("motionInactive.LABEL");
					  }
					  else
					  {
						motionStatus = registry.getString("motionStructure.LABEL");
					  }

					drawerGraph.setSingleNodeMotion(false);
				  }

				  statusLabel.setText(registry.getString("layout.LABEL")+" "+layoutStatus+"   "+
				  registry.getString("motion.LABEL")+" "+motionStatus);
			  }});

		watcher = new JToggleButton (registry.getImageIcon("watchbox.ICON"));
			watcher.setSelected(false);
		watcher.setToolTipText(registry.getString("watchbox.TIP"));
		watcher.setMargin(new java.awt.Insets(0,0,0,0));
	    watcher.setPreferredSize( new java.awt.Dimension(25, 25));
	    watcher.addActionListener(
           new ActionListener(){
		  public void actionPerformed(ActionEvent e)
		  {
			  // Each activation creates a new watcher window showing the displayer's selected node
			  // and adds it to the desktop's layered pane. The InternalFrameManager resets the
			  // toggle state when that window is closed.
			  if(watcherActivate == false)
			  {
			     watcherDialog = new WatcherWindow(desktop.getIcon());
                 watcherDialog.addInternalFrameListener(new InternalFrameManager());
			     drawerGraph.listener.setWatcher(watcherDialog);
			     if(watcherDialog != null)
			     {
				    watcherDialog.setAction(drawerGraph.getSelectedNode());
			     }
                 desktop.getLayeredPane().setOpaque(true);
                 desktop.getLayeredPane().add(watcherDialog);
                 // The window is placed 25 px, the button's preferred width, to the right of the
                 // button's location.
                 Point loc = watcher.getLocation();
                 watcherDialog.setLocation(loc.x+25, loc.y);
                 watcherActivate = true;
              }
              else
              {
		         // Deactivation disposes the window and detaches it from the displayer's listener
		         // before clearing the flag.
		         watcherDialog.dispose();
                 drawerGraph.listener.setWatcher(null);
                 watcherActivate = false;
              }
	  }});

		JButton bomChangeBtn = new JButton(registry.getImageIcon("notebutton.ICON"));
		bomChangeBtn.setToolTipText(registry.getString("notebutton.TIP"));
		bomChangeBtn.setMargin(new java.awt.Insets(0,0,0,0));
		bomChangeBtn.setPreferredSize( new java.awt.Dimension(25, 25));
		bomChangeBtn.addActionListener(
		   new ActionListener()
		   {
              public void actionPerformed(ActionEvent e)
              {
                 // Note change history: needs exactly one selected BOM line other than the top
                 // line and an open BOM window. Each change record becomes one row of strings, and
                 // the dialog title is the item with its sequence number plus the parent line's
                 // BOM view.
                 InterfaceAIFComponent[]           	 bomLines = null;
                 IMANComponentBOMWindow            	 top = null;
                 IMANComponent                     	 topLine = null;
				 Vector								 vRecorddata = new Vector();
				 
                 bomLines = theBomPanel.getSelectedComponents();
                 top = theBomPanel.getBOMWindow();

                 if(bomLines != null && bomLines.length == 1 && bomLines[0] instanceof IMANComponentBOMLine && top != null)
                 {
					try
					{
						IMANComponentBOMLine theNode = (IMANComponentBOMLine)bomLines[0];
						topLine = (top.getTopBOMLine());

						// The top line is rejected with an error message.
						if(topLine.equals(theNode))
                        {
							MessageBox.post(registry.getString("topLineSelected.MESSAGE"),"",MessageBox.ERROR);
							return;
                        }
						IMANComponentBomChangeType bctype = (IMANComponentBomChangeType)session.getTypeComponent("BomChange");
						CMNoteChangeDetails[] cMNoteChangeDetails = bctype.getNoteChangeHistoryInfo(theNode);

						if(cMNoteChangeDetails == null || cMNoteChangeDetails.length < 1)
                        {
	  						MessageBox.post(registry.getString("noNoteChangeRecord.MESSAGE"),"",MessageBox.INFORMATION);
							return;
                        }
						else
						{
							// The form field names of the first record set the column count for
							// every row, so each record is assumed to carry values for at least
							// that many fields.
							String[] formFldNames = cMNoteChangeDetails[0].getFormFldNames();
							for(int j=0; j< cMNoteChangeDetails.length; j++)
							{
								// Rows have 7 fixed columns plus one per form field; with 2 form
								// fields, a row holds 9 strings, and indices 7 and 8 take that
								// record's form values.
								String[] UserData = new String[7+(formFldNames == null ? 0 : formFldNames.length)];
								UserData[0]= cMNoteChangeDetails[j].getECRevString();
		            			UserData[1]= cMNoteChangeDetails[j].getECType();
								UserData[2]= cMNoteChangeDetails[j].getAffRevString();
		            			UserData[3]= cMNoteChangeDetails[j].getProbRevString();
								UserData[4]= cMNoteChangeDetails[j].getNoteTypeName();
								UserData[5]= cMNoteChangeDetails[j].getNoteBeforeValue();
								UserData[6]= cMNoteChangeDetails[j].getNoteAfterValue();
								if(formFldNames != null)
								{
									String[] formFldValues = cMNoteChangeDetails[j].getFormFldValues();
									for(int k=0; k<formFldNames.length; k++)
									{
										UserData[7+k] = formFldValues[k];
									}
								}
								vRecorddata.addElement(UserData);
							}

                            // Label text is the item string followed by "(<sequence label>
                            // <bl_sequence_no>)".
                            String itemStr = theNode.getItem().toString()+"("+registry.getString("sequence.LABEL")+" "+theNode.getStringProperty("bl_sequence_no")+")";
                            IMANComponent vc = theNode.getReferenceProperty("bl_parent");
                            IMANComponent bvc = vc.getReferenceProperty("bl_bomview");
                            new NoteChangeHistoryDialog(desktop, bctype.getIMANSession(),itemStr, bvc.toString(), formFldNames, vRecorddata);
						}
					}
					catch (IMANException exc)
					{
						MessageBox.post(exc);
					}
                 }
                 else
                 {
                    // Display the MessageBox saying that you haven't selected BOMLine
					MessageBox.post(registry.getString("noBOMLine.MESSAGE"),"",MessageBox.WARNING);
					return;
	    		 }
              }
          });

		// Variant change history works like the note change button, but its rows have 5 fixed
		// columns: revision strings and the before and after values of the variant condition.
		JButton variantChangeBtn = new JButton(registry.getImageIcon("vchistorybutton.ICON"));
		variantChangeBtn.setToolTipText(registry.getString("vchistorybutton.TIP"));
		variantChangeBtn.setMargin(new java.awt.Insets(0,0,0,0));
	    variantChangeBtn.setPreferredSize( new java.awt.Dimension(25, 25));
	    variantChangeBtn.addActionListener(new ActionListener()
		{
              public void actionPerformed(ActionEvent e)
              {
                 InterfaceAIFComponent[]           	 bomLines = null;
                 IMANComponentBOMWindow            	 top = null;
                 IMANComponent                     	 topLine = null;
				 Vector								 vRecorddata = new Vector();

                 bomLines = theBomPanel.getSelectedComponents();
                 top = theBomPanel.getBOMWindow();
                 if(bomLines != null && bomLines.length == 1 && bomLines[0] instanceof IMANComponentBOMLine &&
                    top != null)
				{
					try
					{
						IMANComponentBOMLine theNode = (IMANComponentBOMLine)bomLines[0];
						topLine = (top.getTopBOMLine());

						if(topLine.equals(theNode))
                        {
							MessageBox.post(registry.getString("variantTopLineSelected.MESSAGE"),"",MessageBox.ERROR);
							return;
                        }

						IMANComponentBomChangeType bctype = (IMANComponentBomChangeType)session.getTypeComponent("BomChange");
						CMVariantChangeDetails[] cMVariantChangeDetails = bctype.getVariantChangeHistoryInfo(theNode);

						if(cMVariantChangeDetails == null || cMVariantChangeDetails.length < 1)
                        {
	  						MessageBox.post(registry.getString("noVariantChangeRecord.MESSAGE"),"",MessageBox.INFORMATION);
							return;
                        }
						else
						{
  			                String[] formFldNames = cMVariantChangeDetails[0].getFormFldNames();
							for(int j=0; j< cMVariantChangeDetails.length; j++)
							{
								// With 3 form fields a row holds 8 strings, and the form values go
								// to indices 5 to 7.
								String[] UserData = new String[5+(formFldNames == null ? 0 : formFldNames.length)];
								UserData[0] = cMVariantChangeDetails[j].getECRevString();
								UserData[1] = cMVariantChangeDetails[j].getAffRevString();
								UserData[2] = cMVariantChangeDetails[j].getProbRevString();
								UserData[3] = cMVariantChangeDetails[j].getVCBeforeValue();
								UserData[4] = cMVariantChangeDetails[j].getVCAfterValue();
								if(formFldNames != null)
								{
									String[] formFldValues = cMVariantChangeDetails[j].getFormFldValues();
									for(int k=0; k<formFldNames.length; k++)
									{
										UserData[5+k] = formFldValues[k];
									}
								}
								vRecorddata.addElement(UserData);
							}
                            String itemStr = theNode.getItem().toString()+"("+registry.getString("sequence.LABEL")+" "+theNode.getStringProperty("bl_sequence_no")+")";
                            IMANComponent vc = theNode.getReferenceProperty("bl_parent");
                            IMANComponent bvc = vc.getReferenceProperty("bl_bomview");

						    new VariantChangeHistoryDialog(desktop, bctype.getIMANSession(),itemStr, bvc.toString(), formFldNames, vRecorddata);
						}
					}
					catch (IMANException exc)
					{
						MessageBox.post(exc);
					}
                 }
                 else
                 {
                    // Display the MessageBox saying that you haven't selected BOMLine
					MessageBox.post(registry.getString("noBOMLine.MESSAGE"),"",MessageBox.WARNING);
					return;
                 }

              }
          });
		// The graphical viewer button is created and added only when the session reports a PV
		// module level above 2; if the lookup throws, the level stays 0 and the button is left
		// out.
		int moduleLevel = 0;

		int pvModuleLevel = 0;
		try
		{
		      pvModuleLevel = ((IMANSession) (pseApp.getSession())).getPVViewerService().getPVModuleLevel();
		}
		catch(Exception e)
		{
		  e.printStackTrace();
		}
		if(pvModuleLevel > 2)
		{
		   moduleLevel = 1;
		}

		if(moduleLevel != 0)
		{
		  graphicalviewer = new JButton (registry.getImageIcon("graphicalviewer.ICON"));
		  graphicalviewer.setToolTipText(registry.getString("graphicalviewer.TIP"));
		  graphicalviewer.setMargin(new java.awt.Insets(0,0,0,0));
		  graphicalviewer.setPreferredSize( new java.awt.Dimension(25, 25));
		  graphicalviewer.addActionListener(
               new ActionListener(){
		       public void actionPerformed(ActionEvent e)
		       {
                  // Compare handler: only a central node of the graph is accepted, and nothing
                  // starts while a GBC dialog is open. Two operations are queued. The first stores
                  // a SupersedureCompareResult in the field, and the second opens the GBC dialog
                  // from that result unless an abort was requested or the compare did not succeed.
                  SupercedureNode node = (SupercedureNode)drawerGraph.getSelectedNode();
                  if(node != null)
                  {
                      // A non-central selection gets an information message and no compare.
                      if (node.isCentral == false)
						{
							MessageBox.post(registry.getString("incorrectNode.MESSAGE"),
													  registry.getString("incorrectNode.TITLE"),
													  MessageBox.INFORMATION);
							return;
						}

						if (GBCApplicationDialog.isOpen)
						{
							MessageBox.post("Refresh capabilities not yet implemented.\n" + "Please close GBC and reopen.",
											"Refresh", MessageBox.ERROR);
							return;
						}
						session.setReadyStatus();
						desktop.setBusy();
                        
    					AbstractAIFOperation compareOperation = new AbstractAIFOperation(registry.getString("compareOperation.MESSAGE")) 
						{
        					public void executeOperation() throws Exception 
        					{
    							supersedureCompareResult = new SupersedureCompareResult(pseApp, node);
            	        	}
						};
						session.queueOperation(compareOperation);

                        // Held in the field so executeOperation can check isAbortRequested on this
                        // same operation.
                        operation = new AbstractAIFOperation(registry.getString("launchingSup.MESSAGE")) 
						{
        					public void executeOperation() throws Exception 
        					{
        						if (!operation.isAbortRequested() && 
									supersedureCompareResult != null &&
    								supersedureCompareResult.isCompareOK())
        						{
        	    					new GBCApplicationDialog(desktop, pseApp,
            	    															supersedureCompareResult);
            	        		}
                    		}
						};
						session.queueOperation(operation);
                  } 
              }
          });
        }
		// Toolbar order: expand, reload, layout, motion, watcher, note history, variant history,
		// then a spacer label and the graphical viewer when present.
		toolBar.add("left.nobind", graphicalExpand);
		toolBar.add("left.nobind", reload);
		toolBar.add("left.nobind", automatic);
		toolBar.add("left.nobind", moveStructure);
		toolBar.add("left.nobind", watcher);
		toolBar.add("left.nobind", bomChangeBtn);
		toolBar.add("left.nobind", variantChangeBtn);
		if(moduleLevel != 0)
		{
		  toolBar.add("left.nobind", new JLabel("  "));
		  toolBar.add("left.nobind", graphicalviewer);
		}
		if (useProductList)
		{
			toolBar.add("right.nobind", prodComboBox);
			toolBar.add("right.nobind", prodLabel);
		}

		return toolBar;
	}

	/**
	 * Depth-first walk up the where-used graph, adding to prodVec each revision that has no
	 * further where-used parents. For example, with A used in B and C, and both B and C used in D,
	 * the walk visits B and then D; D has no parents, so prodVec becomes [D]; C then sees D
	 * already in trailVec. The result is prodVec [D] and trailVec [B, D, C].
	 */
	public void getWhereUsed(IMANComponentItemRevision theItemRevision, Vector prodVec, Vector trailVec)
	{
		Object child = null;
		Object[] nextLevelWhereUsed = null;
		boolean   visited = false;
		try{
				nextLevelWhereUsed = theItemRevision.whereUsed(revisionRuleFlag,revisionRule);
		}
		catch(IMANException ex){}
		// A failed or null where-used lookup counts as having no parents, so that revision is
		// treated as a top product.
		if(nextLevelWhereUsed == null)
			nextLevelWhereUsed = new Object[0];
		for(int i = 0; i < nextLevelWhereUsed.length; i++)
		{
		    visited = false;
			IMANComponentItemRevision itemrev = (IMANComponentItemRevision)nextLevelWhereUsed[i];

			// Visited revisions are compared by reference, not by equals; trailVec stops a
			// revision from being walked twice and stops cycles from recursing forever.
			for(int j = 0; j < trailVec.size() && visited == false; j++)
			{
				if(itemrev == (IMANComponentItemRevision)trailVec.elementAt(j))
				{
					visited = true;
				}
			}
			if (visited == false)
            {
                trailVec.addElement(itemrev);
                getWhereUsed(itemrev, prodVec, trailVec);
			}
        }
		// The starting revision is never put in trailVec; it lands in prodVec only when nothing
		// uses it.
		if(nextLevelWhereUsed.length == 0)
            prodVec.addElement(theItemRevision);
	}

	// This method creates the first supercedure structure
	public void setGenealogy(IMANComponent comp)
	{
        // Clears the previous result first. Non-empty pureAdds and pureCancels are nulled, while
        // empty ones are left, because setNode treats null and empty the same.
        if(sup != null)
            sup = null;
        if(pureAdds != null && pureAdds.size() > 0)
            pureAdds = null;
        if(pureCancels != null && pureCancels.size() > 0)
            pureCancels = null;

        // The type is fetched again on every call, so a later call can still obtain it after
        // earlier lookups failed.
        try{
            IMANComponentType tmpTypeComp = session.getTypeComponent("Supercedure");
            if (tmpTypeComp != null && tmpTypeComp instanceof IMANComponentSupercedureType)
            {
                supType = (IMANComponentSupercedureType)tmpTypeComp;
            }

        }catch(IMANException ex){}

		// sup was just cleared, so this block always runs: the displayer selection is cleared, the
		// bom change cache is emptied, and the first supercedure and pure adds and cancels are
		// fetched for comp.
		if (sup == null)
		{
			drawerGraph.setClearSelection();
			try
			{
                clearBomChangeToSupList();
                    sup = supType.getFirstSupercedure((IMANComponentBOMLine)comp);
                    Vector addsCancels = supType.getPureAddsCancels((IMANComponentBOMLine)comp);
                    // A result with fewer than two elements leaves pureAdds and pureCancels null
                    // or empty, so only sup then decides whether anything is drawn.
                    if (addsCancels != null && addsCancels.size() > 1)
                    {
                        pureAdds = (Vector)addsCancels.elementAt(0);
                        pureCancels = (Vector)addsCancels.elementAt(1);
                    }
                    else if(Debug.isOn("bom,bomline,gdeline,supercedure"))
                    {
                        Debug.printStackTrace("supercedure is NOT supported for IMANComponent "+comp);
                    }
            }
			catch (IMANException ex)
			{
            if(Debug.isOn("exception,IMANException,traceback,supercedure"))
            {
                Debug.printStackTrace(ex);
            }
			}
		}
		// selectedComponent is the product chosen in the combo, or null when the product list is
		// off.
		setNode(selectedComponent);
	}

	/**
	 * Hands comp, sup, the product item and the pure adds and cancels to the displayer and
	 * redraws. An empty result for a comp whose string differs from prevComp clears the display
	 * instead. The first draw also issues the single stop call that ends the measurement started
	 * in the constructor.
	 */
	private void setNode(IMANComponentItem item)
	{
	    // For an empty result with the same comp as before, messageFlag stays false, so the code
	    // falls through and the displayer receives the empty data.
	    if(sup == null && (pureAdds == null || pureAdds.size() <=0) && (pureCancels == null || pureCancels.size() <=0))
	    {
	    	if(comp != null && (prevComp == null || (prevComp.toString().equals(comp.toString()) == false)))
	    	{
	    		messageFlag = true;
	    		prevComp = comp;
	    	}
	        if(messageFlag)
	        {
		    	messageFlag = false;
		        clearDisplay();
		        return;
	        }
	    }
        if(comp != null)
            prevComp = comp;

	    // Restores the layout and motion status that clearDisplay may have replaced with the
	    // no-genealogy message.
	    statusLabel.setText(registry.getString("layout.LABEL")+" "+layoutStatus+"   "+
		                    registry.getString("motion.LABEL")+" "+motionStatus);
        drawerGraph.addFirstStructure(comp,sup,item,pureAdds,pureCancels);
        drawerGraph.updateDisplay();
		// Runs at most once per panel: the first metric value is set to 0, the stop call's
		// failures are ignored, and the flag is cleared so later draws skip this.
		if(SMenabled)
		{
			SMInfo.getMetricvalues()[0].numericid32(0);
				try{
					SMService.stop(trans_id,SMInfo.getHandle(), 0, SMInfo.getInfosize(),
										 SMInfo.getMetriccount(), SMInfo.getMetrictypes(),
										 SMInfo.getString32(), SMInfo.getMetricvalues());
				 }
				catch(Exception ex){}
				SMenabled = false;
		}
	}
    /**
     * Empties the graph, repaints it and puts the no-genealogy message into the status label;
     * setNode restores the normal status text on the next draw.
     */
    private void clearDisplay()
    {
        if (drawerGraph != null)
        {
            drawerGraph.resetGraph();
		    drawerGraph.updateDisplay();
        }
		// Message format is "<information label> : <no-genealogy text>".
		statusLabel.setText(registry.getString("information")+" : "+
							registry.getString("noGenealogyMessage"));
    }

	/**
	 * Only the contexts are used; the item argument is not read. The panel registers itself with
	 * the where-used panel on every call.
	 */
	private void setWhereUsed(IMANComponent item, AIFComponentContext[] contexts)
	{
		panelWhereUsed.displayGraphPanel(contexts);
		panelWhereUsed.setGenealogyPanel(this);
	}
    /**
     * Listens to the watcher window; only the closed event is handled, the other callbacks do
     * nothing.
     */
    class InternalFrameManager implements InternalFrameListener
    {
        public InternalFrameManager()
        {
        }
        public void internalFrameActivated(InternalFrameEvent e)
        {
        }
        public void internalFrameClosing(InternalFrameEvent e)
        {
        }
        /**
         * A window closed by its own controls untoggles the watcher button and clears the flag, so
         * the next click opens a new window.
         */
        public void internalFrameClosed(InternalFrameEvent e)
        {
            drawerGraph.listener.setWatcher(null);
            watcher.setSelected(false);
            watcherActivate = false;
        }
        public void internalFrameDeactivated(InternalFrameEvent e)
        {
        }
        public void internalFrameDeiconified(InternalFrameEvent e)
        {
        }
        public void internalFrameIconified(InternalFrameEvent e)
        {
        }
        public void internalFrameOpened(InternalFrameEvent e)
        {
        }
    }
    /**
     * Renders the product combo entries as an item's text with the item icon.
     */
    class LayoutCellRenderer implements ListCellRenderer 
    {
        /**
         * One label is reused for every cell, so each call resets its text, icon and colors.
         */
        private JLabel renderer = new JLabel();
        private ImageIcon itemIcon;
    
        public LayoutCellRenderer() 
        {
            renderer.setOpaque(true);
            itemIcon = registry.getImageIcon("item.ICON");
        }
    
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
    
            // Null entries, such as those added when getItem failed, and non-item values are drawn
            // blank with no icon.
            if (value != null && value instanceof IMANComponentItem) 
            {
                String text = ((IMANComponentItem)value).toString();
                renderer.setText(text);
                renderer.setIcon(itemIcon);
            } else {
                renderer.setText("");
                renderer.setIcon(null);
            }

            renderer.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            renderer.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    
            return renderer;
        }
    }
    /**
     * Pair of add and cancel supercedure arrays for one bom change, stored per change in
     * bomChangeToSupList by getSups.
     */
    class SupersedureNodeInfo
    {
        IMANComponentSupercedure[] addSupList;
        IMANComponentSupercedure[] cancelSupList;
        
        SupersedureNodeInfo(IMANComponentSupercedure[] addSup,IMANComponentSupercedure[] cancelSup)
        {
            addSupList = addSup;
            cancelSupList = cancelSup;
        }
        public IMANComponentSupercedure[] getAddSupList()
        {
            return addSupList;
        }
        public IMANComponentSupercedure[] getCancelSupList()
        {
            return cancelSupList;
        }
        public void setAddSupList(IMANComponentSupercedure[] supList)
        {
            addSupList = supList;
        }
        public void setCancelSupList(IMANComponentSupercedure[] cancelSup)
        {
            cancelSupList = cancelSup;
        }
    }
}
