/*
 * A Swing panel that shows a structure tree table over a BOM window, or over a BOP window when
 * useBOPWindow is set, and can add a tabbed data pane, a second structure or a markup layer panel
 * beside it. The constructor reads the site's Incremental_Change_Management preference, then
 * startBOM creates the window, tree table, colour maps and listeners and builds treeTablePanel,
 * which becomes the first normalPane. Layout toggles replace normalPane with either the bare tree
 * panel or a horizontal split pane, placed inside assignModePane when assign mode is on. Two
 * structures share the same fields (bw, bomTree, topLine, currentRevisionRule, treePane,
 * treeTablePanel), and the inner Structures class saves the current set and loads the other on a
 * swap, so every method that uses these fields acts on the current structure. closePanel saves and
 * closes both structures' windows and removes the listeners startBOM registered.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAssemblyWindowType;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.MarkupLayerTree;
import com.velnerix.iman.pse.common.MarkupLayerTreePanel;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public abstract class AbstractMainPanel 
	extends JPanel 
	implements 
	InterfaceCMEActivePanel,
	InterfaceCMEBrowsingPanel,
	InterfaceCMEBOMTreePanel,
	InterfaceAIFComponentEventListener,
	InterfaceCMEViewerContainer,
    InterfaceIncrementalChangePanel {
	
	/**
	 * Scroll pane holding the current structure's tree table; Structures swaps it together with
	 * the other per-structure fields.
	 */
	protected JScrollPane treePane;
	/**
	 * Created lazily by createTabbedPane the first time the data panel is shown, so it is null
	 * until then.
	 */
	protected CMETabbedPane dataPane=null;
	/**
	 * Root last passed through setRoot; setRoot compares against it by identity and skips
	 * re-rooting when the same component arrives again.
	 */
	protected InterfaceAIFComponent rootComponent = null;
    protected AbstractCMEApplication theApp;
	/**
	 * Window of the current structure; it is a BOP window when useBOPWindow is set, and structure
	 * swaps replace it.
	 */
	protected IMANComponentBOMWindow bw;
	protected IMANComponent topLine;
	protected JTreeTable bomTree;
	protected Color defaultSelectionForeground;
	protected Color defaultSelectionBackground;
	protected boolean activeStatus = true;
	/**
	 * The component currently shown as main content: either treeTablePanel or a split pane.
	 * addNormalPane keeps it updated so the next layout change removes the right component.
	 */
	protected JComponent normalPane;
	protected JPanel treeTablePanel;
	protected IMANComponentRevisionRule currentRevisionRule;
	protected RevisionRuleManager ruleManager;
	protected IMANSession session;
	/**
	 * When assignModeOn is true, normalPane sits as this split pane's top component instead of
	 * being a direct child of the panel.
	 */
	protected JSplitPane assignModePane;
	protected boolean assignModeOn = false;
	protected boolean dataPanelStatus = false;
	/**
	 * Last split pane built for the data pane or the second structure; its divider position is
	 * read back so a rebuilt split keeps the user's layout.
	 */
	JSplitPane splitPane = null;	
	protected boolean secondStructurePanelStatus = false;
	protected boolean useBOPWindow;
	protected Structures structures;
	/**
	 * Raw site preference value. "true" or "True" turns the window's ICM flag on, and "false" or
	 * "False" disables showUnconfiguredChangesAction. Any other value, including null after a
	 * failed read, leaves the flag off and the action not blocked by that check.
	 */
	private String icmFlag;
    protected JSplitPane mkSplitPanel = null; 
    /**
     * Set once the markup split divider has been computed, so later shows reuse mkDivLocation
     * instead of recomputing it.
     */
    protected boolean mkKnowDivLocation = false;
    protected int mkDivLocation;
    protected boolean isMarkupPanelVisible = false;
	protected MarkupLayerTreePanel markupPanel = null;
 

	/**
	 * constructor
	 * @param app
	 * @param useBOPWindow
	 */
	public AbstractMainPanel(AbstractCMEApplication app, boolean useBOPWindow) {
		// BorderLayout with a single child makes the main content fill the panel.
		super(new BorderLayout());
		theApp = app;
		this.useBOPWindow = useBOPWindow; // before startBOM() call
		session = (IMANSession) theApp.getSession();
        try {
            // A failed read is posted to the user and leaves icmFlag null, which startBOM treats
            // like false.
            icmFlag = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management");
        } catch (Exception e) {
            MessageBox.post(e);
        }
        // startBOM must run before the next lines: it creates treeTablePanel, which becomes
        // normalPane, and the Structures constructor snapshots the fields it has just filled into
        // slot 0.
        startBOM(useBOPWindow); //last to get current statuses
		structures = new Structures();
		normalPane = treeTablePanel;		
		add(normalPane);
	}
	
	/**
	 * Create the BOM window and the tree table.
	 * 
	 * @param useBOPWindow create a BOP window instead of a BOM window
	 */
	public void startBOM(boolean useBOPWindow) {
		// tree starts as the current bomTree, which is null on the first call and after switching
		// to an empty second slot, so an exception before the tree table is created makes the
		// method return at the null check below.
		ActiveBOMTreeTable tree = (ActiveBOMTreeTable)bomTree;

		try {
			IMANComponentBOMWindowType type = (IMANComponentBOMWindowType)
				session.getTypeComponent("BOMWindow");
	        // Each new window is created with the rule manager's default revision rule, which also
	        // becomes currentRevisionRule for this structure.
	        ruleManager =
	                RevisionRuleManager.instance(theApp);
	            currentRevisionRule =
	                ruleManager.getDefault();
			if(useBOPWindow) {
				IMANComponentBOPWindowType bopWindowType = (IMANComponentBOPWindowType)
					session.getTypeComponent("BOPWindow");
				bw = bopWindowType.createBOPWindow(currentRevisionRule);
			} else {
				// create BOM window with default rev rule
				bw = type.create(currentRevisionRule);
			}  
            // Subclasses must return an ActiveBOMTreeTable; when useBOPWindow is set it must also
            // be a BOPTreeTable, because the ME listener registration below casts it.
            bomTree = createTreeTable(session);
            tree = (ActiveBOMTreeTable)bomTree;
            
            if ("true".equals(icmFlag) || "True".equals(icmFlag)) {
            	bw.setICMFlag(true);
            } else {
                bw.setICMFlag(false);
            }
            // The maps are keyed by string values of the named line properties; the getters at the
            // end of the class build them from the tree's current colours, so the tree table must
            // exist before this point.
            tree.setFgColourMap("bl_fg_colour_int_as_str", getFgColourMap());
            tree.setFgColourWhenSelectedMap("bl_fg_colour_int_as_str", getFgColourWhenSelectedMap());
            tree.setBgColourMap("bl_bg_colour_int_as_str", getBgColourMap());
            tree.setBgColourWhenSelectedMap("bl_bg_colour_int_as_str", getBgColourWhenSelectedMap());
			
			// The tree listens on the BOMWindow type, not on this window; closeStructure removes
			// the same listener.
			type.addBOMEventListener(tree);
			if(useBOPWindow) {
				IMANComponentMEAssemblyWindowType assType =
					(IMANComponentMEAssemblyWindowType)
					session.getTypeComponent("MEAssemblyWindow");
				assType.addMEEventListener((BOPTreeTable)tree);
			}
		} catch (Exception e) {
			MessageBox.post(e);
		}
		if (tree == null) {
			return;
		}
		
	    this.treePane = new JScrollPane();
	    tree.addTo(this.treePane);

		// Turns on blit scrolling for the viewport, and the backgrounds below match the tree so
		// empty space has the tree's colour.
		this.treePane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);		
		this.treePane.getViewport().setBackground(tree.getBackground());
		this.treePane.setBackground(tree.getBackground());
		
		//      register as active panel
		theApp.registerActivePanel(this);
		theApp.getSession().addAIFComponentEventListener(this);
				
		// Kept so setSecondStructureSelected can draw the selected structure's border in the
		// tree's selection colour.
		defaultSelectionBackground = tree.getSelectionBackground();
		defaultSelectionForeground = tree.getSelectionForeground();
		
		treePane.setBackground(tree.getBackground());
		// A new panel is built on each call, so the second structure gets its own treeTablePanel,
		// which Structures stores in slot 1.
		treeTablePanel = new JPanel(new BorderLayout());
		treeTablePanel.setBackground(tree.getBackground());
		treeTablePanel.add(treePane, BorderLayout.CENTER);		
		
		// needed to control display of Incremental Change Commands
        if (!(theApp.getEffectivityChangeControl() == null)) {
            theApp.getEffectivityChangeControl()
                .registerIncrementalChangePanel(
                this);
        }

        // Edits made in tree cells become application actions, with the desktop marked busy while
        // the action runs.
        tree.setBOMTreeTableCellEditListener(
            new BOMTreeTable.
                BOMTreeTableCellEditListener() {
            public void cellEditPerformed(String action) {
                theApp.getDesktop().setBusy();
                theApp.performAction(
                    action);
                theApp.getDesktop().setIdle();
            }
        });

	}
		
	/**
	 * Returns null for tree tables that are not viewable; getTargetContexts treats null like an
	 * empty selection.
	 */
	public InterfaceAIFComponent[] getSelected() {
        if ( bomTree instanceof AbstractViewableTreeTable )
            return ((AbstractViewableTreeTable)bomTree).getSelectedComponents();
        else
            return null;
	}
	
	
	public JComponent getMainSplitPane() {
		return this.normalPane;
	}
	
   	/**
   	 * Divider positions are captured before the layout is rebuilt so the new split panes keep
   	 * them; a value of 0 makes newSplitPane use its default. Showing the data pane first asks the
   	 * application to hide the second structure, refreshes the pane with the current targets, then
   	 * puts it to the right of the tree.
   	 */
   	public void setDataPanelStatus(boolean status) {
   		int assignDivider = 0;
   		if(assignModeOn) {
   			assignDivider = assignModePane.getDividerLocation();
   		}
   		int splitDivider = 0;
   		if(splitPane != null) {
   			splitDivider = splitPane.getDividerLocation();
   		}
   		
   		this.dataPanelStatus = status;  		
   		
   		if ( status && secondStructurePanelStatus ) {
   			theApp.setSecondStructurePanelStatus(false); // show only one display panel at a time
   		}
   		if(this.dataPanelStatus) {
   			if ( this.dataPane == null) {
   				createTabbedPane();
   			}   			
   			this.dataPane.updateSelection(getTargetContexts());
        	bomTree.addTreeSelectionListener(this.dataPane);
   			splitPane = newSplitPane(this.treeTablePanel, this.dataPane, splitDivider);
   			addNormalPane(splitPane, assignDivider); // handles removing tree,measurement panels
   		} else {
   		    // Hiding tells the pane, takes it out of the split, stops it following tree selection
   		    // and puts the bare tree panel back as the main content.
   		    dataPane.UpdateOnDataTabToggleChange(false);
   		    normalPane.remove(dataPane);
   		    bomTree.removeTreeSelectionListener(this.dataPane);
   			addNormalPane(this.treeTablePanel, assignDivider);
   		}
   		// The component tree changed, so layout must be redone for the new split to appear.
   		this.revalidate();
   	}
   	
   	public boolean getDataPanelStatus() {
   		return  this.dataPanelStatus;
   	}
	
   	/**
     * Sets the secondStructurePanelStatus attribute of this panel
     *
     * @param  status
     */
    public void setSecondStructurePanelStatus(boolean status) {
    	int assignDivider = 0;
   		if(assignModeOn) {
   			assignDivider = assignModePane.getDividerLocation();
   		}
   		int splitDivider = 0;
   		if(splitPane != null) {
   			splitDivider = splitPane.getDividerLocation();
   		}
        // The data pane and second structure are mutually exclusive; dividers were captured above,
        // before this rebuild, so they carry over.
        if  ( status && dataPanelStatus ) {
            setDataPanelStatus(false);                       
        }
        
        this.secondStructurePanelStatus = status;
        if(this.secondStructurePanelStatus) { 
        	if ( structures.getTreeTablePanel(1) ==  null) {
        	    setSecondStructureData(true);
	    	    startBOM(useBOPWindow);
	    	    setSecondStructureData(false);
	    	}
        	splitPane = newSplitPane(structures.getTreeTablePanel(0),
		    		structures.getTreeTablePanel(1), splitDivider);
	        
        	addNormalPane(splitPane, assignDivider);
        } else {
        	// Hiding shows the current structure's treeTablePanel alone as the main content.
        	normalPane.remove(treeTablePanel);    	
        	addNormalPane(this.treeTablePanel, assignDivider);        	
        }
        
    }

    /**
     * Gets the secondStructurePanelStatus attribute of this panel
     *
     * @return        The secondStructurePanelStatus value
     */
    public boolean getSecondStructurePanelStatus() {
        return this.secondStructurePanelStatus;
    }
   	
   	/**
   	 * Both components sit side by side; top goes left and bot goes right. Example: a divider of 0
   	 * on first display gives the default location 400, while a captured location such as 523 is
   	 * kept.
   	 */
   	protected JSplitPane newSplitPane(
			Component top, Component bot, int divider) {
		JSplitPane pane = new FixedJSplitPane( JSplitPane.HORIZONTAL_SPLIT );            
		pane.setLeftComponent(top);
		pane.setRightComponent(bot);
		pane.setOneTouchExpandable(true);
		
		if(divider < 1) {
			pane.setDividerLocation(400); // default when first added
		} else {
			pane.setDividerLocation(divider); // user divider
		}
		pane.setDividerSize(10);
        return pane;
	}
	
	/**
	 * With assign mode on, the new content becomes the top of assignModePane and its divider is
	 * restored; otherwise it replaces the panel's direct child. normalPane is updated last because
	 * both branches remove the old value first.
	 */
	protected void addNormalPane(JComponent insert, int assignDivider) {
			
   		if(assignModeOn) {
   			assignModePane.remove(this.normalPane);
   			this.remove(this.normalPane); 
			assignModePane.setTopComponent(insert);
			assignModePane.setDividerLocation(assignDivider);
		} else {
			this.remove(this.normalPane); 
			this.add(insert);
		}
		this.normalPane = insert;
	}
   	
    /**
     * Swaps only when the current slot differs from the requested one, where status true means
     * slot 1. Example: current slot 0 with status true swaps; current slot 1 with status true does
     * nothing.
     */
    public void setSecondStructureData(boolean status) {
    	if ( ((structures.currentStructure() == 1) != status) )
            swapStructureData();
    }
   	
   	protected void swapStructureData() {
   		structures.swap();			 			
   	}
  
    /**
     * Walks up the parents of the active panel until it reaches an AbstractMainPanel; the first
     * ancestor that is the split's left or right side decides which structure becomes selected. It
     * does nothing unless the second structure is shown, since only then does splitPane hold the
     * two tree panels.
     */
    public void setActiveStructurePanel(InterfaceCMEActivePanel activePanel) {
    	if(!(activePanel instanceof Container )) return;
    	if(!secondStructurePanelStatus) return;
    	// highlight the bomTreeTable of the active panel 
    	Container container = (Container)activePanel;
    	while(container != null && !(container instanceof AbstractMainPanel)) {
	    	if ( container == splitPane.getLeftComponent() ) {
	    		theApp.setSecondStructureSelected(false);
	    		break;
	    	}
	    	if ( container == splitPane.getRightComponent() ) {
	    		theApp.setSecondStructureSelected(true);
	    		break;
	    	}
	    	container = container.getParent();
        }
    }

    /**
     * Sets the secondStructureSelected attribute of this panel
     *
     * @param  value
     */
    public void setSecondStructureSelected(boolean value) {
    	// The fields switch to the chosen structure first, so currentStructure below already names
    	// the selected slot. The other panel gets a border in its own background colour, which
    	// hides the outline but keeps the same border width.
    	setSecondStructureData(value);
    	if(structures == null) return;
    	structures.getTreeTablePanel(structures.currentStructure()).setBorder(
    			BorderFactory.createLineBorder( defaultSelectionForeground));
        int otherStructure =  structures.otherStructure();
    	JPanel otherTreeTable =
    		structures.getTreeTablePanel(otherStructure);
    	if(otherTreeTable != null) {
    		otherTreeTable.setBorder(
    				BorderFactory.createLineBorder(
    						otherTreeTable.getBackground()));
    	}
    }
    
    public boolean getSecondStructureSelected() {    	    
        return ( structures.currentStructure() == 1 );
    }
    
    /**
     * This panel provides no assembly view tab controller.
     */
    public InterfaceTabController getAssemblyViewTabController() {
        return null;
    }
    
	/**
	 * Sets the new root component for the bomTree and for the panel.
	 * 
	 * @param context
	 * @param bomTreeTable
	 * @param dataTab
	 * @param bomw
	 * @param _rootComponent
	 * @return Component
	 */
    protected InterfaceAIFComponent setRoot(
		final AIFComponentContext context, 
		final JTreeTable  bomTreeTable, 
		final CMETabbedPane dataTab,
		final IMANComponentBOMWindow bomw,
		final InterfaceAIFComponent _rootComponent) {

		// The returned value is what the caller stores as the new root, even when re-rooting below
		// fails.
		final InterfaceAIFComponent rootComp = 
			context != null ? context.getComponent() : null;
			
		if (rootComp != _rootComponent) {
			try {
				// Within the runnable: the data tab's root is cleared before the old root node is
				// removed so the tab no longer points at a removed line. The new top line is then
				// installed and row 0, which holds it, is selected. With a null context the tree
				// is left unchanged, but the data tab still receives a context built from the null
				// top line.
				Utilities.invokeNow(new Runnable(){
					public void run() {
						try { 
							topLine = createTopLine(bomw, rootComp);						
							final AIFComponentContext topLineContext = 
								new AIFComponentContext(bomw, topLine,
										"top_line");
							
							if (rootComp != null) {
								IMANComponentBOMLine bomLine = null;
								if(bomTreeTable instanceof BOMTreeTable) {
									bomLine = ((BOMTreeTable)bomTreeTable).getRoot();
								}
								if(bomLine != null) {									
									if(dataTab != null && dataPanelStatus) {
										dataTab.setRootBOMContext((AIFComponentContext)null);										
									}
									if(bomTreeTable instanceof BOMTreeTable ) {
									    ((BOMTreeTable)bomTreeTable).removeRootNode(
											bomLine);
									}
								}
	
								if(bomTreeTable instanceof BOMTreeTable ) {
								    ((BOMTreeTable)bomTreeTable).setRoot(
										(IMANComponentBOMLine)topLine);
								}
								
								bomTreeTable.addSelectionPath(bomTreeTable.getPathForRow(0));
								bomTreeTable.revalidate();
								bomTreeTable.repaint();
							}
							if(dataTab != null && dataPanelStatus) {
								dataTab.setRootBOMContext(topLineContext);
							}
						} catch (Exception e) {
							// Errors while re-rooting are posted from inside the runnable; the
							// outer catch covers only failures of the invokeNow call itself.
							e.printStackTrace();
							MessageBox.post(e);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox.post(e);
			}
		}
		return rootComp;
	}
	
	
	/**
	 * Create top line (BOMLine or BOPLine)
	 * 
	 * @param bomw
	 * @param rootComp
	 * @return IMANComponentBOMLine or IMANComponentBOPLine
	 * @throws IMANException
	 */
	protected IMANComponentBOMLine createTopLine(IMANComponentBOMWindow bomw,
			InterfaceAIFComponent rootComp) throws IMANException {
		// Pending edits are saved before the top line changes; checkToSave acts on the current
		// structure's bw, not on the bomw argument. The component's type picks which
		// setWindowTopLine argument is filled, and any other type returns null without touching
		// the window.
		checkToSave();		
		if ( rootComp instanceof IMANComponentItem ) {
			return bomw.setWindowTopLine((IMANComponentItem)rootComp, null, null, null);
		} else if ( rootComp instanceof IMANComponentItemRevision ) {
			return bomw.setWindowTopLine( null, (IMANComponentItemRevision)rootComp, null, null);
		} else if ( rootComp instanceof IMANComponentBOMViewRevision ) {
			return bomw .setWindowTopLine( null, null, null, (IMANComponentBOMViewRevision)rootComp);
		}
		return null;	
	}
	
	   /**
	    * Returns null while the data pane is hidden or not yet created.
	    */
	   public JComponent preProcessAndGetVisibleDataComponent() {
			if(dataPane != null && dataPanelStatus) 
				return this.dataPane.preProcessAndGetVisibleDataComponent();
			return null;
	   }
	   
	   public JComponent getTreeComponent() {
		   return this.treePane;
	   }
    	
	   public void restoreVisibleDataComponent() {
	   	if(dataPane != null && dataPanelStatus) dataPane.restoreVisibleDataComponent();
	   }

	   /**
	    * Puts slot 0's tree panel back on the left of the current split; when no split is shown
	    * there is nothing to restore.
	    */
	   public void restoreTreeComponent() {
		   if( normalPane instanceof JSplitPane) {
	   	    ((JSplitPane)normalPane).setLeftComponent(structures.getTreeTablePanel(0));
		   }
	   }

	   public void moveComponentTo(Component source, Container target) {
			target.add(BorderLayout.CENTER,source);
	   }
   		   	
	/**
	 * Create main bom tree table.
	 * 
	 * @param _session
	 * @return ActiveBOMTreeTable
	 */
    public abstract ActiveBOMTreeTable createTreeTable(IMANSession _session);
    /**
	 * Get the array of other panels that must be set to show the correct data
	 * if this panel is displayed.  These include all panels that get their root
	 * context from this main panel.
	 *  
	 * @return String[]
	 */
    public abstract String[] getStructureDependentPanelKeys();
    /**
	 * Get the context key for this panel.  Root selection changes are only
	 * applied when their context matches this key.
	 * 
	 * @return String
	 */
    public abstract String getPanelContextKey();
	
    /**
     * Context keys decide which panels follow a root change; a panel whose key differs ignores the
     * event.
     */
    public void updateOnRootSelectionChange(AIFComponentContext con) {    	
		if(con.getContext().equals(getPanelContextKey())) {
		    // this panel updates only if it is a target
			rootComponent = setRoot(con, bomTree, dataPane,  bw,  rootComponent);
		}
	}
	
    /**
     * This overloads rather than overrides Object.equals, so only calls with an AbstractMainPanel
     * argument compare panels, and they compare by context key alone.
     */
    public boolean equals(AbstractMainPanel panel) {
    	if(panel.getPanelContextKey().equals(getPanelContextKey())) {
    		return true;
    	}
    	return false;
    }

	public JComponent getComponentToListenTo() {
		return this.treePane;
	}

	public CustomMenuElement[] getCustomMenuBarElements() {
		return null;
	}

	public CustomToolBarElement[] getCustomToolBarElements() {
		return null;
	}

    /**
     * Get the targets for this component.  Provides for extension by subclasses.
     */
    public AIFComponentContext[] getTargetContexts(){
        AIFComponentContext[] targets = null;
    	if ( bomTree != null ) {
    		InterfaceAIFComponent[] selected = getSelected();
            if ( selected != null && selected.length > 0 ) {
            	targets = new AIFComponentContext[selected.length];
            	for(int i = 0; i < selected.length; i ++ ) {
                    IMANComponent parent = null;
                    try {
                        if ( selected[i] instanceof IMANComponentBOMLine ) {
                            parent = ((IMANComponentBOMLine)selected[i]).parent();
                            targets[i] = new AIFComponentContext((InterfaceAIFComponent) parent,
                                    selected[i], "BOM Line");
                        } else if ( selected[i] instanceof IMANComponentMECfgLine ) {
                            parent = ((IMANComponentMECfgLine)selected[i]).getRelatedComponent("me_cl_parent");
                            targets[i] = new AIFComponentContext((InterfaceAIFComponent) parent,
                                    selected[i], "MEView Line");
                        } else {
                            throw new IMANException("AbstractMainPanel: line type not supported.");
                        }
                    } catch (IMANException ex) {
                        MessageBox.post(ex);
                    }
            	}
            }
    	}
    	return targets;
    }

	public IMANTreeTable getTreeTable() {
		return null;
	}	
	
	public JTable getBrowsingTable() {
		return bomTree;
	}
	
    /**
     * Only the live field changes; the Structures slot copy is updated on the next swap.
     */
    public void setBrowsingTable(JTreeTable treeTable) {
    	this.bomTree = treeTable;
    }
		
	public BOMTreeTable getBOMTreeTable() {
		if (this.bomTree instanceof BOMTreeTable) {
    		return (BOMTreeTable)this.bomTree;
    	}
		return null;
	}
    
    /**
     * Expands the full subtree under each selected node.
     */
    public void expandBelow() {
        TreeTableNode[] selected = bomTree.getSelectedNodes();
        if ( selected != null ) {
            for( int i = 0; i < selected.length; i++ ) {
                bomTree.expandBelow(selected[i]);
            }
        }
    }

	/**
	 * Refreshes the BOM window.
	 *
	 */
	public void refresh() {
	    try {
	        bw.refresh();
	    } catch (Exception ex) {
	        MessageBox.post(ex);
	    }
	}
	
	/**
	 * Tasks performed upon being made the active panel.  
	 * @param isActive
	 */
	public void enablePanel(boolean isActive) {
		// Becoming active first syncs the second-structure toggles. If a window exists, the two
		// unconfigured-display menu items are then set from the window's properties, and a missing
		// item or property leaves that item as it was.
		if(isActive) {
			displaySelectedToggles();
		}
		if(isActive && this.bw != null ) {       
	        try {	   	            
	            AbstractButton menuItem = ((AbstractCMEApplicationMenuBar)
	            		theApp.getApplicationMenuBar()).
	            	findMPPMenuItem("showUnconfiguredItemsAction");
	            if ( menuItem != null) {
		            IMANProperty prop = this.bw.getIMANProperty("show_unconfigured_variants");
		            if ( prop != null ) {
		                menuItem.setSelected(prop.getLogicalValue());
		            }
	            }
	            
	            menuItem = ((AbstractCMEApplicationMenuBar)theApp.getApplicationMenuBar()).
	            			findMPPMenuItem("showUnconfiguredChangesAction");
    			if ( menuItem != null) {
		            IMANProperty prop = this.bw.getIMANProperty("show_unconfigured_changes");
		            if ( prop != null ) {
		                menuItem.setSelected(prop.getLogicalValue());
		            }
    			}
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	            MessageBox.post(ex);
	        }
		}
	}

	/**
	 * Setup the toggles.  Do it in AWT thread if in graphics mode
	 * and the toolbar is showing.
	 */
	private void displaySelectedToggles() {
		// Off the event thread with the toolbar showing, the update is deferred to the event
		// thread; in every other case, including off-thread with the toolbar hidden, it runs at
		// once.
		if ( !SwingUtilities.isEventDispatchThread() &&
				theApp.getApplicationToolBar().isShowing() ) {
			SwingUtilities.invokeLater(
				new Runnable() {
	    			public void run() {
	    				doDisplaySelectedToggles();
	    			}
	    		});
		} else {
			doDisplaySelectedToggles();
		}
	}
	
	/**
	 * display the toggles.
	 *
	 */
	private void doDisplaySelectedToggles() {
		// Both the toolbar button and the menu item for the second structure toggle are checked to
		// match the current status when present.
		AbstractButton b = 
			((AbstractCMEApplicationToolBar)theApp.getApplicationToolBar()).getToolBarMenuItem("secondStructurePanelToggle");                        	
        if ( b != null ) {
        	b.setSelected(getSecondStructurePanelStatus());
        }
         
        b = ((AbstractCMEApplicationMenuBar)theApp.getApplicationMenuBar()).
        	findMPPMenuItem("secondStructurePanelToggle");
        if ( b != null ) {
        	b.setSelected(getSecondStructurePanelStatus());                        	
        }	
	}
	
	public boolean getShowUnconfiguredVariantState() {
    	// Defaults to true when the property is missing or cannot be read.
    	boolean state = true;
    	try {  	            
            //  get the corresponding property. 
            IMANProperty prop = this.bw.getIMANProperty("show_unconfigured_variants");
            if ( prop != null ) {
                state = prop.getLogicalValue();
            }            
        } catch (Exception ex) {
        	ex.printStackTrace();
            MessageBox.post(ex);
        }
        return state;
    }
    
	public boolean getShowUnconfiguredChangesState() {
        // Same lookup as the variants state, using the show_unconfigured_changes property with the
        // same default of true.
        boolean state = true;
        try {                	          
            IMANProperty prop = this.bw.getIMANProperty("show_unconfigured_changes");
            if ( prop != null ) {
                state = prop.getLogicalValue();
            }            
        } catch (Exception ex) {
        	ex.printStackTrace();
            MessageBox.post(ex);
        }
        return state;
    }
    
	/**
	 * Sets the active status of this panel.
	 * @param status
	 * 
	 */
	public void setPanelActiveStatus(boolean status) {
		activeStatus = status;
		if(status) {
			displaySelectedToggles();
		}
	}

	public boolean getPanelActiveStatus() {
		return activeStatus;
	}
	
	/**
	 * Returns the status of the named action for the current selection.
	 * 
	 * @param actionName
	 * @return int
	 */
	public int getActionStatus(String actionName) {
		
		// Checks run in order and the first match decides: a false ICM flag returns 2 for
		// showUnconfiguredChangesAction; actions blocked by the selected line types return 2;
		// secondStructurePanelToggle returns 1; everything else returns 3. Example: a selection
		// containing an IDC line with actionName "copyAction" returns 2.
		if(actionName.equals("showUnconfiguredChangesAction") && ("false".equals(this.icmFlag) || "False".equals(this.icmFlag))) {
			return 2;
		}
		
		boolean appGrpLineSelected = false;
		boolean mECfgLineSelected = false;
		boolean iDCLineSelected = false;
		InterfaceAIFComponent[] targets = 
			theApp.getTargetComponents();
		// Each target sets at most one flag, the first matching type in the else-if chain.
		for(int i = 0; targets != null && i < targets.length; i ++) {
			if(targets[i] instanceof IMANComponentAppGroupBOPLine) {
				appGrpLineSelected = true;
			} else if(targets[i] instanceof IMANComponentMECfgLine) {
				mECfgLineSelected = true;
			} else if(targets[i] instanceof IMANComponentIDCLine) {
			    iDCLineSelected = true;
			}
		}

		//if IDCLine is selected deactivate menu items:
		if (iDCLineSelected == true && //cut, paste MPP, paste as, copy
		        (actionName.equals("cutAction") || 
		         actionName.equals("pasteMPPAction") || 
		         actionName.equals("pasteAsAction") || 
		         actionName.equals("copyAction")
		                )) 
		{
		    return 2;			
		}
		
		//if MECfgLine is selected deactivate menu items:
		
		if (mECfgLineSelected == true && 
				(actionName.equals("newMEProcessAction") ||
				 actionName.equals("newMEOperationAction") ||
				 actionName.equals("openAction") ||
				 actionName.equals("varConditionAction") ||
    			 actionName.equals("packAction") ||
    			 actionName.equals("unpackAction") ||
    			 actionName.equals("notesAction") ||
    			 actionName.equals("pasteAlternateAction") ||
    			 actionName.equals("substituteFromClipboardAction") ||
    			 actionName.equals("substituteAction") ||
    			 actionName.equals("togglePreciseAction") ||
    			 actionName.equals("editBOMAction") ||
    			 actionName.equals("newProcessAction")
				)) {
			return 2;			
		}
		
		if(appGrpLineSelected  && 
				(  actionName.equals("newProcessAction") 
				|| actionName.equals("pasteMPPAction") 
				|| actionName.equals("pasteAsAction") )) {
			return 2;
		}
		
		if(actionName.equals("secondStructurePanelToggle")) {
			return 1;
		}
		
		return
		3;
				
	}
	
	/**
	 * Get the BOM Window for this panel
	 * @return IMANComponentBOMWindow
	 */
	public IMANComponentBOMWindow getActiveBOMWindow() {
		return this.bw;
	}
    /**
     * Gets the current RevisionRule for this panel
     */
    public IMANComponentRevisionRule getRevisionRule() {
        return this.currentRevisionRule;
    }

    /**
     * Method to set the BOMWindow RevisionRule
     *
     * @param  currentRule
     */
    public void setRevisionRule(
        IMANComponentRevisionRule currentRule) {
    	// A null rule is ignored entirely. The field is updated even when there is no window or
    	// setting the rule fails, so getRevisionRule returns the requested rule.
    	if(currentRule == null) return;    	
    	if ( this.bw != null ) {
	        try {
	            bw.setRevisionRule(currentRule);
	            if ( dataPane != null && dataPanelStatus) {
	            	dataPane.updateOnMainPanelRevisionRuleChange(currentRule);
	            }
	        } catch (Exception e) {
	             MessageBox.post(theApp.getDesktop(), e);
	        }
    	}
    	this.currentRevisionRule = currentRule;
    }

    /**
     * Method to set the BOMWindow ShowUnconfiguredChanges
     *
     * @param  showChanges
     */
    public void showUnconfiguredChanges(boolean showChanges) {
        // The change event lets listeners on the window redraw with the new setting; the data pane
        // follows only while it is shown.
        try {
            bw.showUnconfiguredChanges(showChanges);
            bw.fireChangeEvent();
            if ( dataPane != null && dataPanelStatus) {
            	dataPane.updateOnMainPanelShowUnconfigureChanges(showChanges);
            }
        } catch (Exception e) {
            MessageBox.post(theApp.getDesktop(), e);
        }
    }

    /**
     * Method to set the BOMWindow ShowUnconfiguredVariants
     *
     * @param  showVariants
     */
    public void showUnconfiguredVariants(boolean showVariants) {
        // Same pattern as showUnconfiguredChanges, with variants shown or hidden by separate
        // window calls.
        try {
            if (showVariants) {
                bw.showVariants();
            } else {
                bw.hideVariants();
            }
            bw.fireChangeEvent();
            if ( dataPane != null && dataPanelStatus) {
            	dataPane.updateOnMainPanelShowUnconfigureVariants(showVariants);
            }
        } catch (Exception e) {
            MessageBox.post(theApp.getDesktop(), e);
        }
    }
    /**
	 * Cleanup for closing.
	 *
	 */
	public void closePanel() {
		// The data pane stops following the tree and closes before any window is closed.
		if(dataPane != null && dataPanelStatus) {
			bomTree.removeTreeSelectionListener(dataPane);
		}
		if(dataPane != null) dataPane.closePanelBeforeBOM();
		
		// Each call of setSecondStructureData with the current-slot test switches to the other
		// slot: from 0 it asks for slot 1, from 1 it asks for slot 0. So the other structure is
		// closed first, the original slot is loaded again, and its window is closed last, after
		// the clipboard is updated for it. A slot whose window was never created returns at
		// closeStructure's null check.
		setSecondStructureData(structures.currentStructure() == 0);
		closeStructure();
		setSecondStructureData( structures.currentStructure() ==  0);
		
		AbstractBOMLineViewerApplication.mutateClipboardContents(bw);              
        
        closeStructure();               
        
	    if(dataPane != null) dataPane.closePanel();
	    // Undoes the registrations startBOM made with the application, the session and the
	    // effectivity change control.
	    theApp.deRegisterActivePanel(this);        
        theApp.getSession().removeAIFComponentEventListener(this);
         
        if (!(theApp.getEffectivityChangeControl() == null)) {
            theApp.getEffectivityChangeControl()
                .deRegisterIncrementalChangePanel(
                this);
        }
	}

	/** 
	 * close the structure
	 * 
	 */
	protected void closeStructure() {
		// Saves first, then removes the tree's BOM and ME listeners and closes the dumping window
		// of every app group line node before closing the window with the BOP or BOM close call.
		// Failures are only printed, so closing continues.
		if(this.bw == null) return;
		checkToSave();
		try {
			IMANSession session = (IMANSession)theApp.getSession();
			IMANComponentBOMWindowType type = (IMANComponentBOMWindowType) 
    			session.getTypeComponent("BOMWindow");
    		if ( this.bomTree instanceof BOMTreeTable) { 
    			type.removeBOMEventListener(
    					(BOMTreeTable)this.bomTree);
    		}
    		
            if(this.bomTree instanceof ActiveBOMTreeTable ) {
            	if(this.useBOPWindow) {
            		IMANComponentMEAssemblyWindowType assType =
            			(IMANComponentMEAssemblyWindowType)
    					session.getTypeComponent("MEAssemblyWindow");
    					assType.removeMEEventListener((BOPTreeTable)bomTree);
            	}
            	// cleanup the tree table - currently handles BOP window
            	TreeTableNode[] nodes =
                    bomTree.getAllNodes(CMEAppGrpLineNode.class);
                for (int i = 0; i < nodes.length; i++) {
                    ((CMEAppGrpLineNode)nodes[i]).closeDumpingWindow();
                }
                
            }
            
            if(this.bw instanceof IMANComponentBOPWindow){
            	((IMANComponentBOPWindow)bw).closeBOPWindow();
            }else{
                this.bw.close();
            }
		} catch ( Exception  ex) {
		    // just ignore
			System.out.println("Exception in " +
					this.getClass().getName() + ".closePanel");
		}
	}

	/**
	 * Check on entity status
	 * 
	 * @return boolean
	 */
	private boolean isAnythingUnsaved() {
		// Reports unsaved work only when a tree exists and the window says it is modified; a
		// failed check is posted and reported as nothing unsaved.
		if ( this.bomTree != null ) {				
			try {
				return this.bw.isModified();
			} catch (IMANException e) {
				MessageBox.post(e);
			}
		}
		return false;
	}
	
	/**
	 * If anything unsaved on bom, save
	 */
	private void checkToSave() {
		// The window is locked for the save, and the finally block releases the lock even when the
		// save throws.
		if (isAnythingUnsaved()) {
            try {
                if (this.bomTree != null) {
                    bw.lock();
                    try {
                        bw.save();
                    } finally {
                        bw.unlock();
                    }
                }
            } catch (IMANException e) {
                MessageBox.post(e);
            }
        }
	}
	
	/**
	 * Sets foreground map for items at different configuration 
	 * effectivities.
	 * 
	 * @return Hashtable
	 */
	private Hashtable getFgColourMap() {
		// Key "0" keeps the tree's foreground and key "1" uses it shifted by 128. Example: a black
		// foreground (0,0,0) has sum 0, so it brightens to (128,128,128).
		Hashtable fgMap = new Hashtable(10);
		Color fg = bomTree.getForeground();
		fgMap.put("0", fg);
		fgMap.put("1", this.alterColour(fg, 128));
		return fgMap;
	}
	
	/**
	 * Sets foreground map for items at different configuration 
	 * effectivities.
	 * 
	 * @return Hashtable
	 */
	private Hashtable getFgColourWhenSelectedMap() {
		Hashtable fgMap = new Hashtable(10);
		Color fg = bomTree.getSelectionForeground();
		fgMap.put("0", fg);
		fgMap.put("1", this.alterColour(fg, 128));
		return fgMap;
	}
	
	/**
	 * Sets background map for items at different configuration 
	 * effectivities.
	 * 
	 * @return Hashtable
	 */
	private Hashtable getBgColourMap() {
		// Keys 1, 2 and 4 get fixed colours; a property value with no key in the map has no entry
		// here.
		Hashtable bgMap = new Hashtable(10);
		bgMap.put("0", bomTree.getBackground());
		bgMap.put(Integer.toString(1), Color.green);
		bgMap.put(Integer.toString(2), Color.red);
		bgMap.put(Integer.toString(4), Color.pink);
		return bgMap;
	}
	
	/**
	 * Sets background map for items at different configuration 
	 * effectivities.
	 * 
	 * @return Hashtable
	 */
	private Hashtable getBgColourWhenSelectedMap() {
		// Same scheme as the foreground maps, built from the tree's selection background.
		Hashtable bgMap = new Hashtable(10);
		Color bg = bomTree.getSelectionBackground();
		bgMap.put("0", bg);
		bgMap.put("1", this.alterColour(bg, 128));
		return bgMap;
	}
	
	/**
	 * Shifts each colour component by delta, clamped to 0..255.
	 * 
	 * @param colour
	 * @param delta
	 * @return Color
	 */
	private Color alterColour(Color colour, int delta) {
		// Light colours, with a component sum above 384, are darkened and others are brightened,
		// so the result always moves away from the original. Example: white (255,255,255) has sum
		// 765, delta becomes -128 and the result is (127,127,127). For (200,200,10) the sum is
		// 410, so the result is (72,72,0), with blue clamped at 0.
		int red = colour.getRed();
        int green = colour.getGreen();
        int blue = colour.getBlue();
        int sum = red + green + blue;
        
        // want change to be positive 
        // either if colour is dark or sum of components is small.
        if ((sum > 384)) {
        	delta = - delta;
        }
		
		red = red + delta;
        red = Math.min(255, red);
        red = Math.max(0, red);

        green = green + delta;
        green = Math.min(255, green);
        green = Math.max(0, green);

        blue = blue + delta;
        blue = Math.min(255, blue);
        blue = Math.max(0, blue);
        
        return new Color(red, green, blue);
	}
	
	/**
	 * Returns null unless the browsing table is a viewable tree table.
	 */
	public AbstractBOMTreeViewPanel getAbstractViewer()
	{
		if (getBrowsingTable() instanceof AbstractViewableTreeTable)
			return ((AbstractViewableTreeTable) getBrowsingTable()).getViewer();
		return null;
	}

	/**
	 * Set the selection state of the structures' panels.
	 * @param selectionEnabled set to TRUE to allow selections or FALSE to disallow selections
	 */
    public void setSelectionState(boolean selectionEnabled)
    {
        // Only BOM tree tables are affected; when a viewer exists it is assumed to be a
        // BOMLineViewer.
        if ( getBrowsingTable() instanceof BOMTreeTable )
        {
            ((BOMTreeTable)getBrowsingTable()).getTree().setEditable(selectionEnabled);
            if (getAbstractViewer() != null)
            {
                ((BOMLineViewer)getAbstractViewer()).getJtViewer().setSelectionEnabled(selectionEnabled);
            }
        }
    }
    
    public void clearSelection()
    {
        if ( getBrowsingTable() instanceof AbstractViewableTreeTable )
        {
            ((AbstractViewableTreeTable)getBrowsingTable()).getViewerSelectionModel().clearSelection();
        }
        
    }    

    public void pasteGraphics()
    {
        // Each clipboard entry is cast to IMANComponent and added to the tree as a reference
        // component when the browsing table is a BOM tree table.
        Vector clipboardContent = AIFPortal.getClipboard().toVector();
        if (clipboardContent != null)
        {
            Iterator iter = clipboardContent.iterator();
            while (iter.hasNext())
            {
                Object next = iter.next();
                if (getBrowsingTable() instanceof BOMTreeTable)
                {
                    //paste graphics needs to add clipboard object as a reference component
                    ((BOMTreeTable)getBrowsingTable()).addReferenceComponent((IMANComponent)next);
                }
            }
        }
    }

    /**
     * Events are ignored while there is no window. Deleting the current revision rule queues a
     * session operation that switches to the default rule later instead of doing it inline. A
     * change to a BOM line refreshes just that line, and when refresh notify is enabled the whole
     * batch is also passed to the tree.
     */
    public void processComponentEvents(AIFComponentEvent[] events) {
        if(bw== null) return;
        if (Debug.isOn("RefreshNotify")) System.out.println("AbstractMainPanel.processComponentEvents: n_events= "
                +(events!=null ? Integer.toString(events.length) : "0"));
        BOMTreeTable bomTreePtr = getBOMTreeTable();
        for (int i = 0; i < events.length; i++) {
            AIFComponentEvent event = events[i];
            IMANComponent component = (IMANComponent) event.getComponent();         
            if (event instanceof AIFComponentDeleteEvent
                   && (component instanceof IMANComponentRevisionRule)
                   && (currentRevisionRule == component)) {
                component.getSession().queueOperation(new AbstractAIFOperation(){
                    public void executeOperation(){
                        try{
                            IMANComponentRevisionRule rule = ruleManager.getDefault();
                            setRevisionRule(rule);
                        }
                        catch(Exception e){
                            MessageBox.post(getCurrentDesktop(), e);
                        }
                    }
                }
                );
            }else if (bomTreePtr!=null && component instanceof IMANComponentBOMLine
                    && event instanceof AIFComponentChangeEvent) {
                bomTreePtr.refreshBOMLine((IMANComponentBOMLine)component,false);
            }
        }

        if (theApp!=null ? theApp.isRefreshNotifyEnabled() : false) {
            if (bomTreePtr!=null) bomTreePtr.processNotifyEvents(events);
        }
      }

    public void createTabbedPane() {
        // A zero minimum size lets the split divider move all the way over the data pane.
        this.dataPane = new CMETabbedPane(theApp, this, bw);
        this.dataPane.setMinimumSize(new Dimension(0,0));  
    }
    
    public CMETabbedPane getTabbedPane() {
        return this.dataPane;
    }

    public boolean setActiveChangeOrder(IMANComponent changeSelected) {
        // Returns false, after posting the error, when the window rejects the change revision.
        try {
            bw.setIncrementalChangeRev(changeSelected);
            return true;
        } catch ( IMANException ex ) {
            MessageBox.post(ex);
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Always reports nothing to save, and confirmSaved always reports saved.
     */
    public boolean isSaveNeeded()  throws IMANException{
        return false;
    }
    
    public boolean confirmSaved() {
        return true;
    }
    
    public void refreshIncrementalChangeIcons() {}
    
	public void showMarkupPanel(AbstractViewPanel vpp, IMANComponentDataset component, String subPath,	boolean show) 
    {
		// The first call only builds the panel for the given dataset; later calls reload the
		// markup tree only when showing. Either way the tree and markup layout is then rebuilt.
		if (markupPanel==null)
			markupPanel=new MarkupLayerTreePanel(vpp,component ,subPath, MarkupLayerTree.TREE_3D_TYPE);
		else if	(show)
			markupPanel.loadMarkupTree(vpp,component ,subPath);
		 
        splitViewPane(markupPanel,show);
                            
	}

	public MarkupLayerTreePanel getMarkupPanel() {
		return markupPanel;
	}
 
	private void splitViewPane(MarkupLayerTreePanel markupPanel, boolean showMarkupPanel)
    {
		// Showing puts the tree above the markup panel in a vertical split. The divider is
		// computed once as three quarters of the tree's height, e.g. 800 pixels gives 600, and is
		// reused afterwards. Hiding discards the split pane but keeps that position and puts the
		// tree back alone.
		if (showMarkupPanel) {
		    if (mkSplitPanel==null) {
		        mkSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT,treePane, markupPanel);
		    } else {
		        mkSplitPanel.setTopComponent(treePane);
		        mkSplitPanel.setBottomComponent(markupPanel);
		    }

		    if (!mkKnowDivLocation) {                                
		        mkDivLocation=treePane.getHeight()*3/4;
		        mkKnowDivLocation=true;
		    }

		    mkSplitPanel.setDividerLocation(mkDivLocation);   
		    treeTablePanel.remove(treePane);
		    treeTablePanel.add(mkSplitPanel, BorderLayout.CENTER); 
		    markupPanel.setVisible(true);
		    treePane.setVisible(true);
		    treeTablePanel.setVisible(true);
                                                            
		    markupPanel.repaint();
		    treePane.repaint();
		    mkSplitPanel.repaint();
		} else {
		    if (markupPanel!=null) {
		        markupPanel.setVisible(false);
		        if (mkSplitPanel!=null) mkSplitPanel.remove(markupPanel);
		    }

		    if (mkSplitPanel!=null) { 
		        mkSplitPanel.setVisible(false);
		        treeTablePanel.remove(mkSplitPanel);
		        mkSplitPanel=null;
		    }
		                
		    treeTablePanel.add(treePane, BorderLayout.CENTER);
		    treePane.repaint();
		}//else
		isMarkupPanelVisible = showMarkupPanel;
		treeTablePanel.validate();
		treeTablePanel.repaint();
		                                                                                
    }
	
    /**
     * Two slots of per-structure state. The outer panel's fields always hold the current slot's
     * live values, while the array copy of the current slot may be out of date until the next put.
     */
    class Structures {
		
		private Structure[] array;
		private int currentStructure;
		
		/**
		 * Snapshot of the six outer fields that differ between the two structures.
		 */
		protected class Structure  {
			IMANComponentBOMWindow bw = null;
			JTreeTable bomTree = null;
			IMANComponent topLine = null;
			IMANComponentRevisionRule currentRevisionRule = null;
			JScrollPane treePane = null;
			JPanel treeTablePanel = null;
			
			public Structure() {}
			
			protected void put() {
				bw = AbstractMainPanel.this.bw;
				bomTree = AbstractMainPanel.this.bomTree;
				topLine = AbstractMainPanel.this.topLine;
				currentRevisionRule = AbstractMainPanel.this.currentRevisionRule;
				treePane = AbstractMainPanel.this.treePane;
				treeTablePanel = AbstractMainPanel.this.treeTablePanel;
			}
			
			protected void get() {
				AbstractMainPanel.this.bw = bw;
				AbstractMainPanel.this.bomTree = bomTree;
				AbstractMainPanel.this.topLine = topLine;
				AbstractMainPanel.this.currentRevisionRule = currentRevisionRule;
				AbstractMainPanel.this.treePane = treePane;
				AbstractMainPanel.this.treeTablePanel = treeTablePanel;
			}
		}
		
		/**
		 * Slot 0 captures the structure startBOM built in the constructor; slot 1 stays empty
		 * until the second structure is created.
		 */
		public Structures() {	
			array = new Structure[2];
			array[0] = new Structure();
			array[1] = new Structure();
			currentStructure = 0;
			array[currentStructure].put();
			
		}
		
		/**
		 * Saves the live fields into the current slot before loading the other, so changes made
		 * since the last swap are kept.
		 */
		protected void swap() {
			array[currentStructure].put();
			currentStructure = otherStructure();
			array[currentStructure].get();
		}
		
		protected int currentStructure() {
			return currentStructure;
		}
		
		protected int otherStructure() {
			if ( currentStructure == 0 ) return 1;
			return 0;
		}
		
		/**
		 * The current slot is read from the live field because its array copy may be out of date;
		 * the other slot comes from the array. Any index other than 0 or 1 returns null, and so
		 * does slot 1 before it is built, which is how the second structure's first display is
		 * detected.
		 */
		protected JPanel getTreeTablePanel(int i) {
			if ( i == currentStructure() ) return AbstractMainPanel.this.treeTablePanel;
			if ( i == otherStructure() ) return array[i].treeTablePanel;
			return null;
		}		
	}


	
}
