/*
 * Shows the process structure tree of the MPP application in a panel where components selected in
 * the main structure panel are assigned or linked to process lines, and connects that tree to the
 * application's menus, toolbar, action enabling, data tabs and compare features. The constructor
 * takes the process BOM window and tree table from the application under the "Process" key,
 * registers the panel as an active panel and as a listener on the BOM window type, and sets a root
 * only if the tree has none. A right click in the first column queues a session operation that
 * builds a popup. The popup's assign and link items take their targets from the selected process
 * lines and their sources from the main panel's selection, and then run the registry's assign
 * command. An inner BOM event handler keeps the context label above the tree in step with the
 * window's absolute-occurrence context, and closePanel removes the registrations made by the
 * constructor and by setVisible.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.BOPTreeTable;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceCMEViewerContainer;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.cme.pmp.PMPApplication;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentAppearance;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.popupmenu.IMANComponentBOPLinePopupMenu;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.iman.pse.gbc.InterfaceStructurePanel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * Process structure panel used in assign mode.
 */
public class AssignModeProcessPanel extends JPanel implements InterfaceCMEActivePanel,
                        InterfaceCMEBrowsingPanel, InterfaceCMEBOMTreePanel,
			            InterfaceCMEViewerContainer, InterfaceComparable, InterfaceStructurePanel {

	/**
	 * Owning application, which supplies the window, the tree, the registry, the session and the
	 * menu bar, and takes part in deciding whether actions are enabled.
	 */
	private MPPApplication theApp;
	/**
	 * Companion panel. The popup reads its selection as the components to assign and searches its
	 * browsing table; setCompanion replaces it only with another StructureMainPanel.
	 */
	private StructureMainPanel parentMainPanel;

    /**
     * Scroll pane that setVisible passes to the tree each time the panel is shown; it is also the
     * component handed out for listening.
     */
    private JScrollPane bopTreeScrollPane;
    private BOPTreeTable bopTree = null;
	/**
	 * Added to the tree in setVisible(true), and removed in setVisible(false) and in closePanel.
	 */
	private RMBListener assignModeListener;
	/**
	 * Data tab pane, null until setDataPanelStatus(true) first fetches it from the application;
	 * uses outside setDataPanelStatus check both this field and dataPanelStatus.
	 */
	private CMETabbedPane dataPane;

	static final String LEAF_PROCESSREV_TYPE = "MEProcessRevision";

	/**
	 * Last visibility applied by setVisible; a repeated call with the same value skips the
	 * listener changes, so listeners are not added or removed twice.
	 */
	private boolean weAreVisible = false;
	private boolean activeStatus = false;
    /**
     * Process BOM window; the menu flags, revision rule, variant display and absolute-occurrence
     * label all read or change it.
     */
    private IMANComponentBOPWindow processBomWindow = null;
    /**
     * True while the split pane with the data tab is the panel's content.
     */
    private boolean dataPanelStatus = false;
    /**
     * Component currently added to this panel: either treeTablePanel alone or a split pane that
     * holds it and the data pane.
     */
    private JComponent normalPane = null;
    private JPanel treeTablePanel = null;
    /**
     * Divider position saved when the panel is hidden with the data pane shown and restored when
     * it is shown again; it starts at 0 until the first such hide.
     */
    private int dividerLoc = 0;
    private JLabel contextLabel;
	/**
	 * Added on the BOMWindow type component in the constructor and removed there again in
	 * closePanel.
	 */
	private AMPPBOMEventHandler amppBomEventHandler;


	public AssignModeProcessPanel(MPPApplication theApp,
								   StructureMainPanel parentMainPanel){
		super(new BorderLayout());

        this.theApp = theApp;
        this.parentMainPanel = parentMainPanel;

	    // Both casts rely on the application returning the process window and tree under the
	    // "Process" key with these types.
	    this.processBomWindow = (IMANComponentBOPWindow)theApp.getMainBOMWindow("Process");
		this.bopTree = (BOPTreeTable)theApp.getBOMTreeTable("Process");
		
		
		// The blit client property and the matching backgrounds are applied again in setVisible,
		// where the tree is handed the scroll pane anew.
		bopTreeScrollPane = new JScrollPane();
        bopTreeScrollPane.getViewport().putClientProperty("EnableWindowBlit",
                        Boolean.TRUE);
        bopTreeScrollPane.getViewport().setBackground( bopTree.getBackground() );
        bopTreeScrollPane.setBackground( bopTree.getBackground() );
	    treeTablePanel = new JPanel(new VerticalLayout());
		this.contextLabel = new JLabel("");
		treeTablePanel.add("top.nobind.left.center", contextLabel);
		treeTablePanel.add("unbound.bind.left.top", bopTreeScrollPane);
        treeTablePanel.setBackground( parentMainPanel.getBackground());
        
        normalPane = treeTablePanel;
        add(normalPane);

        //Register the assign mode mouse listener
        assignModeListener = new RMBListener();

        //Register this panel as an active panel with MPP application
        theApp.registerActivePanel(this);

        // assign root
        if ( this.bopTree.getRoot() == null) {
        	// Runs only when the tree has no root yet, so an existing root is kept; a failure is
        	// printed and posted but does not stop construction.
        	try {
    			setRoot(theApp.getRoot("Process"), bopTree, processBomWindow);
    		} catch (Exception e) {
    			e.printStackTrace();
    			MessageBox.post( e );
    		}
        }
        
		IMANSession session = (IMANSession) theApp.getSession();
		// add BOM Event listener
		this.amppBomEventHandler = new AMPPBOMEventHandler();
		try {
			IMANComponentBOMWindowType bomWinType2 = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");		
			// Events arrive through the type component rather than through this window, so the
			// handler compares each event's window with this panel's window before acting.
			bomWinType2.addBOMEventListener(this.amppBomEventHandler);
			// Sets the context label from the window's current edit mode and context without
			// waiting for the first event.
			amppBomEventHandler.updateAbsoccLabel(this.processBomWindow);
		}
		catch (IMANException ex ) {
			// The IMANException is not chained, so only this message reaches the caller and
			// construction ends here.
			throw new RuntimeException("Internal Error. Could not obtain bom window type component");			
		}
	}

	public void setContextLabel(String label){
		this.contextLabel.setText(label);
	};


	/**
	 * Builds one context per selected component. A BOM line is paired with its parent line, and a
	 * configuration line is paired with the component in its me_cl_parent relation. It returns
	 * null when the tree is missing or nothing is selected. An entry stays null for any other
	 * component type, or when the lookup throws; the error is then posted and the loop goes on.
	 * For example, selecting two BOM lines and one other object gives a three-element array whose
	 * last entry is null.
	 */
	public AIFComponentContext[] getTargetContexts() {

		if (bopTree == null) {
			return null;
		}

		InterfaceAIFComponent[] selComps = bopTree.getSelectedComponents();
		AIFComponentContext[] targetContexts = null;
		
		// build target context array
		if(selComps != null && selComps.length > 0) {
			targetContexts = new AIFComponentContext[selComps.length];
			for(int i=0; i<selComps.length; i++) {	
				
				InterfaceAIFComponent parentComp = null;
				try {
					if(selComps[i] instanceof IMANComponentBOMLine) {
						// get the parent
						parentComp = ((IMANComponentBOMLine)selComps[i]).parent();
						targetContexts[i] = (new AIFComponentContext(parentComp,selComps[i],"BOM Line"));
					}
					else if(selComps[i] instanceof IMANComponentMECfgLine) {
						// get the related process
						parentComp = ((IMANComponentMECfgLine)selComps[i]).getRelatedComponent("me_cl_parent");
						targetContexts[i] = (new AIFComponentContext(parentComp,selComps[i],"MEView Line"));							
					}
				}
				catch(IMANException ex) {
					MessageBox.post( ex );					
				}							
			}
		}
		
		return targetContexts;
	}



	/**
	 * @return IMANTreeTable, always null for this panel
	 */
	public IMANTreeTable getTreeTable() {
		// NOOP
		return null;
	}




	/**
	 * Refreshes the process BOM window.
	 */
	public void refresh() {
		// Errors from the refresh are posted to the user and not rethrown; with no window nothing
		// happens.
		try {
	        if (processBomWindow != null)
	        	processBomWindow.refresh();
		} catch (Exception ex) {
			MessageBox.post(ex);
		}
	}

	/**
	 * Expand selected line of BOMTreeTable.
	 */
	public void expandBelow() {
		// Each selected node is expanded on its own; nothing happens when the tree reports no
		// selection.
		TreeTableNode[] selectedNodes = this.bopTree.getSelectedNodes();
        if (selectedNodes != null) {
	        for (int i=0; i<selectedNodes.length; i++) {
		        bopTree.expandBelow(selectedNodes[i]);
			}
	    }
	}

	/*
	 * (non-Javadoc)
	 * @see com.velnerix.cme.common.InterfaceCMEActivePanel#getComponentToListenTo()
	 */
	public JComponent getComponentToListenTo() {
		// The scroll pane is handed out, not the tree, because the tree is placed into it only
		// while the panel is visible.
		return bopTreeScrollPane;
	}

	/**
	 * Create the custom menu elements to be inserted into the menu bar.
	 *
	 * @return CustomMenuElement[]
	 */
	public CustomMenuElement[] getCustomMenuBarElements() {
        // Extra properties, if they don't exist, are true.
        boolean showUnconfiguredVariants = true;
        boolean showUnconfiguredChanges = true;
        // The occurrence-filter flag defaults to false, unlike the two display flags above it.
        boolean applyOccFilter = false;

		try {
            // The properties are read only when the window has a valid uid; otherwise the defaults
            // stay. If a read throws, the error is posted, values read before the failure are
            // kept, and the menu is still built.
            if ( processBomWindow.isValidUid() ) {
                IMANProperty theProperty = processBomWindow.getIMANProperty( "show_unconfigured_variants" );
                if ( theProperty != null )
                    showUnconfiguredVariants = theProperty.getLogicalValue();

                theProperty = processBomWindow.getIMANProperty( "show_unconfigured_changes" );
                if ( theProperty != null )
                    showUnconfiguredChanges = theProperty.getLogicalValue();

                // Whether the occurrence type filter is applied on the window
                applyOccFilter = processBomWindow.getOccTypeFilterFlag();
            }
		} catch ( Exception ex ) {
			ex.printStackTrace();
			MessageBox.post( ex );
		}



		// The entries with two extra arguments receive the flags read above, so those items start
		// from the window's values. getBopMenuElement(0) contributes an entry only when
		// OpenWitheMPowerUtils.isProcessSimulateInstalled is true; otherwise the array holds null
		// at that position.
		CustomMenuElement[] customMenuBarElements = {
            new CustomMenuElement("insertMenu", "NewItemGrp",
                    "newMEProcessAction"),
            new CustomMenuElement("insertMenu", "NewItemGrp",
                    "newMEOperationAction"),
			new CustomMenuElement("insertMenu", "ProcessChangeGrp",
					"newProcessAction"),
			new CustomMenuElement("fileMenu", "SaveActionGrp",
					"reviseAction"),
			new CustomMenuElement("fileMenu", "SaveActionGrp",
					"saveAction"),
			new CustomMenuElement("fileMenu", "OpenActionGrp",
					"openAction"),
			new CustomMenuElement("fileMenu", null, "CMEsaveBookmarkAction"),
			new CustomMenuElement("fileMenu", null, "saveCCAction"),
			new CustomMenuElement("fileMenu", null, "saveAsCCAction"),
			new CustomMenuElement("editMenu", "CutCopyPasteGrp",
					"pasteMPPAction"),
			new CustomMenuElement("editMenu", "CutCopyPasteGrp",
					"pasteAsAction"),
			new CustomMenuElement("editMenu", "CutCopyPasteGrp",
					"pasteAlternateAction"),
			new CustomMenuElement("editMenu", "DeleteRemoveGrp",
					"removeAction"),
			new CustomMenuElement("editMenu", "CutCopyPasteGrp",
					"substituteFromClipboardAction"),
			new CustomMenuElement("editMenu", "CutCopyPasteGrp",
					"substituteAction"),
			new CustomMenuElement("editMenu", "AssignGrp",
					"assignModeToggle"),
			new CustomMenuElement("editMenu", "InContext",
					"modifyAbsOccToggle"),
			new CustomMenuElement("editMenu", "editCommonGrp",
					"userSettingAction"),
			new CustomMenuElement("editMenu", "editCommonGrp",
					"preferencesAction"),
			new CustomMenuElement("viewMenu", "RefreshExpandGrp",
					"refreshWindowAction"),
			new CustomMenuElement("viewMenu", "RefreshExpandGrp",
					"expandBelowAction"),
			new CustomMenuElement("viewMenu", "RefreshExpandGrp",
					"collapseAction"),
			new CustomMenuElement("viewMenu", "PackGrp",
					"packAction"),
			new CustomMenuElement("viewMenu", "PackGrp",
					"packAllAction"),
			new CustomMenuElement("viewMenu", "PackGrp",
					"unpackAction"),
			new CustomMenuElement("viewMenu", "PackGrp",
					"unpackAllAction"),
			new CustomMenuElement("viewMenu", "ViewAuditGrp",
					"notesAction"),
			new CustomMenuElement("viewMenu", "ViewAuditGrp",
					"propertiesAction"),
			new CustomMenuElement("viewMenu", "dataPanelToggleGrp",
					"secondStructurePanelToggle"),
			new CustomMenuElement("editMenu", "VariantGrp",
					"varConditionAction"),
			new CustomMenuElement("editMenu", "VariantGrp",
					"togglePreciseAction"),
			new CustomMenuElement("viewMenu", "VariantGrp",
					"showUnconfiguredItemsAction", true, showUnconfiguredVariants),
			new CustomMenuElement("viewMenu", "VariantGrp",
					"showUnconfiguredChangesAction", true, showUnconfiguredChanges),
			new CustomMenuElement("variantsMenu", "VariantGrp",
					"onlyConfigureRootAction", true, theApp.isVariantConfigAtRootOnly()),
			new CustomMenuElement("variantsMenu", "VariantGrp",
					"searchVIAction"),
			new CustomMenuElement("variantsMenu", "VariantGrp",
					"countModulesAction"),
			new CustomMenuElement("variantsMenu", "VariantGrp",
					"unlinkViAction"),
			new CustomMenuElement("variantsMenu", "VariantGrp",
					"updateViAction"),
			new CustomMenuElement("revRuleMenu", "revisionRule",
					"viewSetRevRuleAction"),
			new CustomMenuElement("revRuleMenu", "revisionRule",
					"setMiscFieldsAction"),
			new CustomMenuElement("revRuleMenu", "revisionRule",
					"endItemEffectAction"),
			new CustomMenuElement("revRuleMenu", "revisionRule",
					"setOverrideAction"),
			new CustomMenuElement("revRuleMenu", "revisionRule",
					"modifyRevRuleAction"),
			new CustomMenuElement("revRuleMenu", "revisionRule",
					"createRevRuleAction"),
			new CustomMenuElement("toolsMenu", "VariantGrp",
					"varRuleAction"),
			new CustomMenuElement("toolsMenu", "VariantGrp",
					"configProcAction"),
			new CustomMenuElement("toolsMenu", "CheckPublishGrp",
					"cicoMenu", 1),
			new CustomMenuElement("cicoMenu", null, "checkOutAction"),
			new CustomMenuElement("cicoMenu", null, "checkInAction"),
			new CustomMenuElement("cicoMenu", null,
					"transferCheckOutAction"),
			new CustomMenuElement("cicoMenu", null, "notifyListAction"),
			new CustomMenuElement("cicoMenu", null,
					"checkOutHistoryAction"),
			new CustomMenuElement("importMenu", "importExportGrp",
					"importObjectsAction"),
			new CustomMenuElement("importMenu", "importExportGrp",
					"importRemoteAction"),
			new CustomMenuElement("exportMenu", "importExportGrp",
					"exportObjectsAction"),
			new CustomMenuElement("viewMenu", "OccTypeGrp",
								  "applyOccFilterAction", true, applyOccFilter),
			new CustomMenuElement("viewMenu", "OccTypeGrp",
								  "occurrenceFilterAction"),
			new CustomMenuElement("toolsMenu", "ReSeqGrp",
					"reSequenceAction"),
			new CustomMenuElement("toolsMenu", "createAssmTree",
					"createAssemblyTreeAction"),
			new CustomMenuElement("toolsMenu", "creatAssmTree",
					"updateAssemblyTreeAction"),
			new CustomMenuElement("toolsMenu", null,
					"IntermediateDataCaptureAction"),
			new CustomMenuElement("toolsMenu", null,
					"generatePortfolioAction"),
			getBopMenuElement(0),
			new CustomMenuElement("toolsMenu", "ReSeqGrp",
					"reSequenceAction"),
			new CustomMenuElement("toolsMenu", "CreateApprPathGrp",
								"createAppearancePathAction"),
			new CustomMenuElement("bomCompareMenu","bomCompareGrp","CMEbomCompareAction"),
			new CustomMenuElement("bomCompareMenu","bomCompareGrp","CMEbomCompareBatchAction"),
			new CustomMenuElement("bomCompareMenu","bomCompareGrp","CMEbomCompareClearAction"),
			new CustomMenuElement("bomCompareMenu", "bomCompareGrpSetup", "AcctabilityCheckAction"),
			new CustomMenuElement("incrementalChangeMenu", null, "icSplitAction"),
			new CustomMenuElement("icIconDisplayMenu", null, "icNoIconsAction"),
			new CustomMenuElement("icIconDisplayMenu", null, "icCurrentIcIconsAction"),
			new CustomMenuElement("icIconDisplayMenu", null, "icAllIcIconsAction"),
			new CustomMenuElement("icIconDisplayMenu", null, "icHideRemoveIconsAction"),
			new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "viewIdDisplayRuleAction"),
			new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "modifyIdDisplayRuleAction"),
			new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "createIdDisplayRuleAction"),
			new CustomMenuElement("projectAction", null, "assignToProjectAction"),
			new CustomMenuElement("projectAction", null, "removeFromProjectAction")
                     };

		return customMenuBarElements;
	}

	/**
	 * Index 0 is the only case handled. It gives the open-with tools entry when the installation
	 * check passes and null otherwise, and every other index also gives null.
	 */
	private CustomMenuElement getBopMenuElement(int i){
		switch(i) {
		case 0:
		    if(OpenWitheMPowerUtils.isProcessSimulateInstalled(theApp))
		        return new CustomMenuElement("toolsMenu", null, "openWithProcessSimulateAction");
		    return null;
		default:
			return null;
		}
	}

	/**
	 * Create the CustomToolBarElements to be inserted into the tool bar.
	 *
	 * @return CustomToolBarElement[]
	 */
	public CustomToolBarElement[] getCustomToolBarElements() {

		// A fixed list that, unlike the menu bar elements, does not depend on the window's state;
		// each entry passes false as its third argument.
		CustomToolBarElement[] customToolBarElements = {
			new CustomToolBarElement("NewItemGrp", "newMEProcessAction",
							false),
            new CustomToolBarElement("NewItemGrp", "newMEOperationAction",
                            false),
			new CustomToolBarElement("CutCopyPasteGrp", "pasteMPPAction",
							false),
			new CustomToolBarElement("DeleteRemoveGrp", "removeAction",
							false),
			new CustomToolBarElement("PackGrp", "packAction",	false),
			new CustomToolBarElement("PackGrp", "unpackAction", false),
			new CustomToolBarElement("NotesGrp", "notesAction", false),
			new CustomToolBarElement("variantGrp",
							"varConditionAction", false),
			new CustomToolBarElement("dataPanelToggleGrp",
							"secondStructurePanelToggle", false),
			new CustomToolBarElement("assignToggle", "assignModeToggle",
							false),
			new CustomToolBarElement("ConfigurationGrp",
							"varRuleAction", false)
		};

		return customToolBarElements;
	}


	/**
	 * Enable/disable control of the panel specifically to the tree table part
	 */
	public void enablePanel(boolean enable) {
        // Selection is switched on the tree itself, and the tree is then validated and repainted
        // so the change shows at once.
        bopTree.setTreeSelectionStatus(enable);
		bopTree.validate();
		bopTree.repaint();
		// On enable, the two show-unconfigured menu items are set to match the window's
		// properties. A menu item that is not found, or a property that is absent, leaves that
		// item unchanged, and a failure is printed and posted.
		if ( enable ) {
            try {
                AbstractButton menuButton = ((AbstractCMEApplicationMenuBar)theApp.getApplicationMenuBar()).findMPPMenuItem("showUnconfiguredItemsAction");
                if ( menuButton != null ) {
                    IMANProperty theProperty = processBomWindow.getIMANProperty( "show_unconfigured_variants" );
                    if ( theProperty != null )
                        menuButton.setSelected( theProperty.getLogicalValue() );
                }
                menuButton = ((AbstractCMEApplicationMenuBar)theApp.getApplicationMenuBar()).findMPPMenuItem("showUnconfiguredChangesAction");
                if ( menuButton != null ) {
                    IMANProperty theProperty = processBomWindow.getIMANProperty( "show_unconfigured_changes" );
                    if ( theProperty != null )
                        menuButton.setSelected( theProperty.getLogicalValue() );
                }
            } catch ( Exception ex ) {
                ex.printStackTrace();
                MessageBox.post( ex );
            }
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.velnerix.cme.common.InterfaceCMEActivePanel#setPanelActiveStatus(boolean)
	 */
	public void setPanelActiveStatus(boolean activeStatus) {
		this.activeStatus = activeStatus;
	}

	public boolean getPanelActiveStatus() {
		return activeStatus;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velnerix.cme.common.InterfaceCMEActivePanel#getActionStatus(java.lang.String)
	 */
	public int getActionStatus(String actionName) {
		// The rules are checked in a fixed order and the first match returns, so earlier rules
		// win. The existing comments treat 1 as available and 2 as not available, and 3 is
		// returned when no rule decides. selPanel is the panel the application panel reports as
		// selected, and several rules apply only when it is this panel or an assign-mode panel.
		InterfaceCMEActivePanel selPanel = ((AbstractCMEApplicationPanel)
				theApp.getApplicationPanel()).getSelectedComponent();

		// create/update assembly tree actions are not available in PMP

		if (theApp instanceof PMPApplication) {
			// In a PMP application the two assembly-tree actions are blocked before any other
			// rule, including the target-dependent ones below.
			if(actionName.equals("createAssemblyTreeAction") || actionName.equals("updateAssemblyTreeAction")) {
				return 2;
			}
		}
		//compare and accountability check actions are always allowed from the assign mode panel
		if (actionName.equals("CMEbomCompareAction") || actionName.equals("AcctabilityCheckAction") || actionName.equals("CMEbomCompareBatchAction")) {
			return 1;
		}

		//revision rule actions when this tree is the selected panel

		if (selPanel == this) {
			if ((actionName.equals("viewSetRevRuleAction")
			  || actionName.equals("setMiscFieldsAction")
			  || actionName.equals("modifyRevRuleAction")
			  || actionName.equals("createRevRuleAction"))) {
				return 1;
			}
		}

		// Get the target component.
		InterfaceAIFComponent clipboardComp = theApp.getTargetComponent();

		// New process/operation actions depend on the target component,
		// or on an empty selection when there is no target
		if (actionName.equals("newMEProcessAction")
				|| actionName.equals("newMEOperationAction")) {

			// With a target, this rule applies only when no panel is selected or the selected one
			// is an assign-mode panel; a target under any other panel falls through to later
			// rules. A process line gives 1, an appearance group or operation line gives 2, and
			// any other item or a failed item lookup falls through.
			if (clipboardComp != null
				&& (selPanel == null || selPanel instanceof AssignModeProcessPanel)) {

				if (clipboardComp instanceof IMANComponentBOMLine) {
					try {
						boolean isAppGroup1 = (clipboardComp instanceof IMANComponentAppGroupBOPLine);

						// no new process/operation under appearance groups
						if (isAppGroup1) {
							return 2;
						}

						IMANComponentItem item = ((IMANComponentBOMLine)clipboardComp).getItem();

						if (item instanceof IMANComponentMEProcess) {
							return 1;
						}

						if (item instanceof IMANComponentMEOP) {
							return 2;
						}

					} catch (IMANException iex) {}
				}

			} else if(clipboardComp == null) {
				// Without a target, the two new actions are allowed only when nothing is selected
				// in the process tree; with a selection they go on to the later rules.
				InterfaceAIFComponent[] selectedComps = getSelected();
				if(selectedComps == null || (selectedComps != null && selectedComps.length == 0)) {
					return 1;
				}
			}
		}

		// A configuration-line target blocks editing, packing, variant and incremental-change
		// actions; any other action continues to the rules below.
		if (clipboardComp instanceof IMANComponentMECfgLine) {
			if ((actionName.equals("newMEProcessAction")
				 || actionName.equals("newMEOperationAction")
				 || actionName.equals("reviseAction")
				 || actionName.equals("cutAction")
				 || actionName.equals("openAction")
				 || actionName.equals("pasteMPPAction")
				 || actionName.equals("pasteAsAction")
				 || actionName.equals("removeAction")
				 || actionName.equals("varConditionAction")
				 || actionName.equals("varRuleAction")
				 || actionName.equals("packAction")
				 || actionName.equals("unpackAction")
				 || actionName.equals("notesAction")
				 || actionName.equals("pasteAlternateAction")
				 || actionName.equals("substituteFromClipboardAction")
				 || actionName.equals("substituteAction")
				 || actionName.equals("copyAction")
				 || actionName.equals("togglePreciseAction")
				 || actionName.equals("editBOMAction")
				)) {
				return 2;
			}

			// incremental change actions
			else if (actionName.equals("incrementalAddAction")
					  || actionName.equals("incrementalRemoveAction")
					  || actionName.equals("incrementalCreateAction")
					  || actionName.equals("incrementalDeleteAction")
					  || actionName.equals("removeIncrementalChangesAction")

				)	 {
				 return 2;
			 }
		}


		// New process, paste, revise and paste as are not available on appearance groups.

		if (clipboardComp instanceof IMANComponentAppGroupBOPLine) {
			if ((actionName.equals("newMEProcessAction")
				 || actionName.equals("pasteMPPAction")
				 || actionName.equals("reviseAction")
				 || actionName.equals("pasteAsAction")
				)) {
				 return 2;
			 }
		}



		//check to see if re-sequence action should be enabled
		if (actionName.equals("reSequenceAction") 
			&& !(clipboardComp == null)  
			&& (clipboardComp instanceof IMANComponentBOPLine)) {
			// reSequenceAction on a BOP-line target is blocked unless the line's item is a
			// process; if the item lookup throws, this rule is skipped.
			try {
				if(!(((IMANComponentBOMLine)clipboardComp).getItem() instanceof IMANComponentMEProcess)) {
					return 2;
				}
			}
			catch(IMANException ex) {
			}
		}

	 //occurrence filter actions apply only to BOP lines
	 if ( clipboardComp != null && (actionName.equals("occurrenceFilterAction")||
								actionName.equals("applyOccFilterAction"))) {
		 // These two actions give 1 for a BOP-line target and 2 for any other target. With no
		 // target they skip this rule, and the chain ends at the final else, which returns 3.
		 if ( clipboardComp instanceof IMANComponentBOPLine) {
		 return 1;}
		 else  {
		 return 2;}
		 }

		 // If variants are configured at the root only, this action is enabled
		 // only when the root line alone is selected; otherwise it is enabled
		 // only when the root line is not the single selection.
	     else if (actionName.equals("updateViAction") && theApp != null) {
	    	 // The cast assumes the application implements InterfaceBOMEditingApplication. Worked
	    	 // cases: configuring at the root only with just the top line selected gives 1.
	    	 // Configuring below the root with anything but the single top line selected,
	    	 // including no selection, also gives 1. Configuring at the root only with another
	    	 // selection, or below the root with only the top line selected, gives 2.
	    	 InterfaceBOMEditingApplication bomEditingApp = (InterfaceBOMEditingApplication)theApp;
		     boolean isAtRootOnly = bomEditingApp.isVariantConfigAtRootOnly();

		     IMANComponentBOMLine []theLines = bomEditingApp.getSelectedBOMLines();

		     boolean rootIsSelected = false;
		     // The top line is matched by reference, and only a selection of exactly one line
		     // counts as the root being selected.
		     if (theLines != null && theLines.length == 1 && ((theLines[0] == bomEditingApp.getTopBOMLine()))) {
		         rootIsSelected = true;
		     }

		     if (isAtRootOnly && rootIsSelected) {
				 return 1;
			 } else if (!isAtRootOnly && !rootIsSelected) {
				 return 1;
		     }
		     else {
			 return 2;
		     }
	     }
	     else {
			// Every action not decided by an earlier rule ends here.
			return 3;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
        // Listeners and the tree's placement change only when visibility really flips, so each add
        // is paired with one later remove.
        if (visible != weAreVisible) {
	        weAreVisible = visible;
	        if (visible) {
                // After the tree is handed the scroll pane again, the viewport's blit property and
                // backgrounds are set again, as in the constructor.
                bopTree.addTo(bopTreeScrollPane);

                /* Enable window blit. */
                bopTreeScrollPane.getViewport().putClientProperty("EnableWindowBlit",
                                Boolean.TRUE);
                bopTreeScrollPane.getViewport().setBackground( bopTree.getBackground() );
                bopTreeScrollPane.setBackground( bopTree.getBackground() );

                // With the data pane on, the split pane gets it back on the right side at the
                // divider position saved on the last hide, and the data pane follows tree
                // selection again.
                if ( dataPane != null && dataPanelStatus) {
                	if(normalPane instanceof JSplitPane) {
                    	((JSplitPane)normalPane).setRightComponent(dataPane);
                    	((JSplitPane)normalPane).setDividerLocation(dividerLoc);
                	}
                	bopTree.addTreeSelectionListener(dataPane);
                }
                bopTree.addMouseListener(assignModeListener);

                // Brings the data pane up to date with the selection, which may have changed while
                // the panel was hidden.
                if ( dataPane != null && dataPanelStatus)
                	dataPane.updateSelection( getTargetContexts() );
			} else {
                // The hide branch reverses the show branch: it removes the mouse listener, saves
                // the divider position and removes the data pane's selection listener.
                bopTree.removeMouseListener(assignModeListener);
                if ( dataPane != null && dataPanelStatus) {
                	if(normalPane instanceof JSplitPane)
                    	dividerLoc = ((JSplitPane)normalPane).getDividerLocation();
                	bopTree.removeTreeSelectionListener(dataPane);
                }
			}
		}

        // This notification runs on every call, even when visibility did not change.
        if (dataPane != null && dataPanelStatus)
        	dataPane.updateOnMainPanelVisibilityChange(visible);

	}

	/**
	 * Uses this panel's own tree and process window.
	 */
	public void setRoot(AIFComponentContext rootContext) {
		setRoot(rootContext, bopTree, processBomWindow);
	}

	public void closePanel() {
		// Nothing is undone when there is no tree. Otherwise it removes the active-panel
		// registration, the mouse listener, the data pane's selection listener if that pane is
		// shown, and the BOM event listener; a failure to get the type component is only printed.
		if (bopTree != null) {
			theApp.deRegisterActivePanel(this);
			bopTree.removeMouseListener(assignModeListener);
			if ( dataPane != null && dataPanelStatus ) {
				bopTree.removeTreeSelectionListener(dataPane);
			}
			try {
				IMANComponentBOMWindowType bomWinType = (IMANComponentBOMWindowType) ((IMANSession) theApp.getSession()).getTypeComponent("BOMWindow");
				bomWinType.removeBOMEventListener(this.amppBomEventHandler);
			} catch (IMANException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Replaces the tree's root with a top line built for the context's component, unless that
	 * component is the same object as the item revision of the window's current top line. Because
	 * the check is by identity, passing an item, rather than the revision, always rebuilds. A null
	 * context with an existing top line clears the old root and adds no new one. A failure while
	 * reading the current top line counts as there being no top line.
	 */
	private void setRoot( final AIFComponentContext rootContext, final BOMTreeTable bomTree, final IMANComponentBOMWindow bomWindow ) {
		
		final InterfaceAIFComponent rootObj;
		
		if ( rootContext != null) {
			rootObj = rootContext.getComponent();
		} else {
			rootObj =  null;
		}
		
		/*
		 * item revision of the current top line of the window
		 */
		IMANComponentItemRevision itemRev = null;
		try {
			IMANComponentBOMLine bomLine = bomWindow.getTopBOMLine();
			if(bomLine != null) {
				itemRev = bomLine.getItemRevision();
			}
		}
		catch(Exception exp) {
			
		}
		
		if ( rootObj != itemRev ) {
			try {
				// The removal and the new root run together inside one Runnable given to
				// Utilities.invokeNow. Errors inside it are posted at the step that failed, and
				// errors from the call itself are posted here.
				Utilities.invokeNow( new Runnable() {
					public void run() {
						// Check if there is an existing root. If so, clear it
						IMANComponentBOMLine oldRoot = bomTree.getRoot();
						
						if ( oldRoot != null) {
							bomTree.removeRootNode(oldRoot);
						}
						
						// Add the new root
						if ( rootObj != null) {
							try {
								IMANComponentBOMLine lRoot = createTopLine(bomWindow, rootObj);
								bomTree.setRoot(lRoot);
								// Selects row 0, the new root, so the panel starts with a
								// selection.
								bomTree.addSelectionPath(bomTree.getPathForRow(0));
								bomTree.revalidate();
								bomTree.repaint();
							} catch (Exception e) {
								MessageBox.post(e);
							} 
						}
					} 
				});
			} catch (Exception e) {
				MessageBox.post(e);
			}
		} 
	}

	/**
	 * Picks the setWindowTopLine argument slot from the component's type: item, item revision or
	 * BOM view revision. For any other type no top line is set and null is returned to setRoot.
	 */
	private IMANComponentBOMLine createTopLine( IMANComponentBOMWindow bomWindow, final InterfaceAIFComponent component) throws IMANException {
		if(component instanceof IMANComponentItem) {
        	return bomWindow.setWindowTopLine((IMANComponentItem)component,
 						                      null, null, null );
		}
		else if(component instanceof IMANComponentItemRevision) {
			return bomWindow.setWindowTopLine(null,
											  (IMANComponentItemRevision)component,
											  null, null );
		}
		else if( component instanceof IMANComponentBOMViewRevision) {
			return bomWindow.setWindowTopLine(null, null, null,
											  (IMANComponentBOMViewRevision)component);
		}
		return null;
	}

	/*
	 * Return a IMANComponentItemRevision matching the component.
	 */
	public IMANComponent getTargetItemRevision(InterfaceAIFComponent component) {
		if (component == null)
			return null;

		// Narrow the target down to an item revision
		try {
			// Maps each supported type to a revision-like object. BOM lines give their item
			// revision, and revisions are returned as they are. Appearances give the latest
			// revision of their item. Appearance group lines give the me_cl_source component when
			// it is an appearance group and otherwise the line's item revision. Appearance lines
			// give their me_apprl_appr component. Any other type gives null, and a component that
			// is not an IMANComponent fails this cast and goes to the catch block.
			IMANComponent targetRev =  (IMANComponent) component;

			if (targetRev instanceof IMANComponentBOMLine)
				return ((IMANComponentBOMLine)targetRev).getItemRevision();
			else if (targetRev instanceof IMANComponentItemRevision)
				return targetRev;
			else if (targetRev instanceof IMANComponentAppearance) {
				IMANComponentItem   item		  = ((IMANComponentAppearance)targetRev).askAppearanceItem();
				IMANComponentItemRevision itemrev = item.getLatestItemRevision();
				return itemrev;
			} else if (targetRev instanceof IMANComponentMEAppearanceGroupLine) {
				IMANComponentMEAppearanceGroupLine targetURL = (IMANComponentMEAppearanceGroupLine)targetRev;

				IMANComponent urroot = targetURL.getRelatedComponent("me_cl_source");
				if (urroot instanceof IMANComponentAppearanceGroup) {
					return urroot;
				}
				// Any other source is handled as a BOM line; an invalid type is reported below
				return ((IMANComponentBOMLine)targetRev).getItemRevision();
			} else if (targetRev instanceof IMANComponentMEAppearanceLine) {
				return ((IMANComponentMEAppearanceLine)targetRev).getRelatedComponent("me_apprl_appr");
			} else
				return null;

		} catch (Exception e) {
			// Each failure is posted twice, first as the exception itself and then as a warning
			// built from the registry's invalidComponentType strings; the caller gets null.
			MessageBox.post(e);

			Registry registry = theApp.getRegistry();
			MessageBox.post( theApp.getDesktop(),
					registry.getString("invalidComponentType.MESSAGE"),
					registry.getString("invalidComponentType.TITLE"),
					MessageBox.WARNING);

			return null;
		}
	}


	/**
	 * Get keys to retrieve structure dependent panels.
	 * @return String[]
	 */
	public String[] getStructureDependentPanelKeys() {
		// The tab keys come from the application's registry under the Process prefix rather than
		// from this panel.
		return theApp.getRegistry().getStringArray("Process.STRUCTURETABS");
	}


	/**
	 * Get the context key of this panel.
	 * @return String
	 */
	public String getPanelContextKey() {
		return "Assign";
	}

	/**
	 * @return the components selected in the process tree
	 */
	public InterfaceAIFComponent[] getSelected(){
		if(bopTree != null) {
			return bopTree.getSelectedComponents();
		}
		return null;
	}

	public JTable getBrowsingTable() {
		return bopTree;
	}

    public void setDataPanelStatus( boolean status ) {

    	// Update non-structure leaf panes
    	JComponent newPane = null;

    	// Switching on replaces the bare tree panel with a split pane, the tree on the left and
    	// the data pane on the right, and switching off restores the bare panel. The off branch
    	// uses dataPane directly, so it expects an earlier call with true.
    	if ( status ) {
    		if ( dataPane == null ) {
    			// Created lazily so the data tab and its sub-panels
    			// are only constructed when needed.
    			dataPane = theApp.getMainTabbedPane("Process");
    		}
            // The data pane is first brought up to date with the current selection and then
            // subscribed to later selection changes.
            dataPane.updateSelection( getTargetContexts() );
            bopTree.addTreeSelectionListener(dataPane);

            FixedJSplitPane jsp = new FixedJSplitPane(
                            JSplitPane.HORIZONTAL_SPLIT );
            jsp.setLeftComponent( treeTablePanel );
            jsp.setRightComponent( dataPane );
            // A double here asks for the divider at a third of the width, leaving the rest to the
            // data pane; a new split pane is built on each switch-on, so its divider starts from
            // this ratio.
            jsp.setDividerLocation( 0.333 );
            jsp.setOneTouchExpandable( true );
            jsp.setDividerSize( 7 );

            newPane = jsp;
            dataPanelStatus = true;
    	} else {
    		// The data pane is told about the toggle before it is detached from the split pane and
    		// from tree selection.
    		dataPane.UpdateOnDataTabToggleChange(false);
    		normalPane.remove(dataPane);
    		bopTree.removeTreeSelectionListener(dataPane);
    		newPane = treeTablePanel;
    		dataPanelStatus = false;
    	}

		// Both branches swap the content the same way, and the panel is then revalidated and
		// repainted so the new pane is laid out.
		remove( normalPane );
		add( newPane );
		normalPane = newPane;
		validate();
		repaint();
    }

	public boolean getDataPanelStatus() {
		return dataPanelStatus;
	}

    /**
     * Returns the process BOM Window.
     */
    public IMANComponentBOMWindow getActiveBOMWindow() {
    	return (IMANComponentBOMWindow)processBomWindow;
    }

	public BOMTreeTable getBOMTreeTable() {
		return bopTree;
    }

    /**
     * This method obtains the Revision Rule associated with the
     * BOM Window.
     *
     * @return The active revision rule.
     */
    public IMANComponentRevisionRule getRevisionRule( ) {
        try {
            // Reads the window's revision_rule reference; on any failure the error is posted and
            // null is returned.
            return (IMANComponentRevisionRule)processBomWindow.getReferenceProperty("revision_rule");
        } catch (Exception exception) {
            MessageBox.post( theApp.getDesktop(), exception );
        }
        return null;
    }

    /**
     * This method sets the Revision Rule and refresh the panel.
     * @param newRule
     */
    public void setRevisionRule( IMANComponentRevisionRule newRule) {
    	// A null rule is ignored. The window is changed first, and the data pane is told only when
    	// it is shown.
    	if ( newRule == null )
    		return;

        try {
            if ( processBomWindow != null ) {
                processBomWindow.setRevisionRule( newRule);
                if ( dataPane != null && dataPanelStatus )
                	dataPane.updateOnMainPanelRevisionRuleChange( newRule );
            }
        } catch (Exception exception) {
            MessageBox.post( theApp.getDesktop(), exception );
        }
    }


    /**
     *
     * @param showChanges
     */
    public void showUnconfiguredChanges( boolean showChanges ) {
        try {
            // fireChangeEvent after the change lets the window's listeners refresh, and the data
            // pane then gets the same setting so both views agree.
            processBomWindow.showUnconfiguredChanges( showChanges );
            processBomWindow.fireChangeEvent();
            if ( dataPane != null && dataPanelStatus ) {
            	dataPane.updateOnMainPanelShowUnconfigureChanges( showChanges );
            }
        } catch (Exception exception) {
            MessageBox.post( theApp.getDesktop(), exception );
        }
    }

    /**
     *
     * @param showVariants
     */
    public void showUnconfiguredVariants( boolean showVariants ) {
        try {
            // showVariants and hideVariants take no flag, so the boolean picks one of the two; a
            // change event and the data pane update follow as for changes.
            if ( showVariants  )
                processBomWindow.showVariants( );
            else
                processBomWindow.hideVariants();
            processBomWindow.fireChangeEvent();
            if ( dataPane != null && dataPanelStatus ) {
            	dataPane.updateOnMainPanelShowUnconfigureVariants( showVariants );
            }
        } catch (Exception exception) {
            MessageBox.post( theApp.getDesktop(), exception );
        }
    }


    public AbstractBOMTreeViewPanel getAbstractViewer() {
        // Only viewable tree tables have a viewer; any other browsing table gives null.
        if ( getBrowsingTable() instanceof AbstractViewableTreeTable ) {
            return ((AbstractViewableTreeTable)getBrowsingTable()).getViewer();
        } else
            return null;
    }


    public void setSelectionState( boolean selectable ) {
        // Tree editing and the viewer's selection are switched together, and the viewer is cast to
        // BOMLineViewer.
        if ( getBrowsingTable() instanceof BOMTreeTable ) {
            ((BOMTreeTable)getBrowsingTable()).getTree().setEditable( selectable );
            if ( getAbstractViewer() != null ) {
                ((BOMLineViewer)getAbstractViewer()).getJtViewer().setSelectionEnabled( selectable );
            }
        }

    }

    public void clearSelection() {
        if ( getBrowsingTable() instanceof AbstractViewableTreeTable ) {
            ((AbstractViewableTreeTable)getBrowsingTable()).getViewerSelectionModel().clearSelection();
        }
    }

    public void pasteGraphics() {
        // Each object on the portal clipboard is cast to IMANComponent and added to the browsing
        // table as a reference component; a null vector adds nothing.
        Vector copiedObjs = AIFPortal.getClipboard().toVector();

        if ( copiedObjs != null ) {
            Iterator copiedIterator = copiedObjs.iterator();
            while ( copiedIterator.hasNext() ) {
                if ( getBrowsingTable() instanceof BOMTreeTable ) {
                    ((BOMTreeTable)getBrowsingTable()).addReferenceComponent( (IMANComponent)copiedIterator.next() );
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.velnerix.cme.common.InterfaceCMEBOMTreePanel#find()
     */
    public void find() {
        // No search results are collected, so the "no match" message is always shown
        Vector matches = null;
        InterfaceComparable theComparable = getCompanion();
        if ( theComparable != null && theComparable.getCompareTreeTable() != null ) {
        }

        if ( matches != null && matches.size() != 0 ) {
            if ( theComparable instanceof InterfaceCMEActivePanel) {
            }
        } else {
            Registry registry = Registry.getRegistry( this );
            MessageBox.post(
                    registry.getString("noMatchFound.NAME"),
                    registry.getString("searchFailed.NAME"),
                    MessageBox.INFORMATION);
        }
    }


    /* (non-Javadoc)
     * @see com.velnerix.cme.common.InterfaceCMEBOMTreePanel#compareStructures()
     */
    public void compareStructures() {
        // Runs only when there is a companion and both compare tables exist. The companion's table
        // runs the accountability check, with this panel's table as the argument.
        InterfaceComparable theComparable = getCompanion();
        if ( theComparable == null )
            return;

        AbstractViewableTreeTable companionTreeTable = getCompareTreeTable();
        if ( companionTreeTable == null  )
            return;

        AbstractViewableTreeTable bopTreeTable = theComparable.getCompareTreeTable();
        if ( bopTreeTable == null )
            return;

        bopTreeTable.acctabilityCheck( companionTreeTable );

    }


    public String getRole() {
        return "Process";
    }

    public void setRole( String newRole ) {
        // NOOP - tree not meant to change role.
    }

    public InterfaceAIFComponent [] getSelectedComponents() {
        return getSelected();
    }

    public InterfaceComparable getCompanion( ) {
        if ( parentMainPanel != null ) {
            return parentMainPanel;
        } else {
            return null;
        }
    }

    public void setCompanion( InterfaceComparable newCompanion) {
        // Any other value, null included, leaves the current companion in place.
        if ( newCompanion instanceof StructureMainPanel)
            parentMainPanel = (StructureMainPanel)newCompanion;
    }

    public AbstractViewableTreeTable getCompareTreeTable() {
        return (AbstractViewableTreeTable)getBrowsingTable();
    }


    /*
     * Right mouse button listener posting the assign mode popup menu.
     */
    class RMBListener extends MouseAdapter {
		public void mousePressed(MouseEvent event) {
            // The modifiers must equal BUTTON3_MASK exactly, so a right click with Shift or Ctrl
            // held is ignored.
            if ( event.getModifiers() == InputEvent.BUTTON3_MASK) {
            	// Only post the popup when the click is in the first column
            	TableColumnModel tcm = bopTree.getColumnModel();
            	// Only a click in the first column position of the column model posts the menu; a
            	// point outside every column gives -1 and nothing happens.
            	int columnNum = tcm.getColumnIndexAtX(event.getX());

            	if ( columnNum == 0 ) {
            		Point eventPoint = event.getPoint();
            		try {
            			// The menu is built in a queued session operation rather than in the mouse
            			// handler; if queueing throws, nothing is shown and nothing is reported.
            			PostPopupMenuOperation job = new PostPopupMenuOperation
            			(bopTree, eventPoint);
            			((IMANSession)theApp.getSession()).queueOperation(job);
            		} catch(Exception ex) {
            			;
            		}
            	}
            }
		}





        /*
         * This class implements the popup menu operation that gets the
         * component clicked under the mouse and creates the popup menu.
         */
        private class PostPopupMenuOperation extends AbstractAIFOperation {
		    private final Component invoker;
            private final Point location;
            private AbstractIMANComponentPopupMenu popupMenu;
            private InterfaceAIFComponent[] componentsToAssign;

            /**
             * The assign sources are taken from the main panel's selection when the click happens,
             * not when the operation later runs.
             */
            public PostPopupMenuOperation(Component invoker, Point location) {
                this.invoker = invoker;
                this.location = location;
    			// Assign Mode - get components to assign from main panel.
    			componentsToAssign = parentMainPanel.getSelected();
            }

            public void executeOperation()
            {
            	try {
            		if ( bopTree == null)
            			return;

            		IMANComponentBOMLine[] selectedComps = bopTree.getSelectedBOMLines();

            		// The row under the click decides the targets: if its line is already selected
            		// the whole selection is used, otherwise only that line. When the row's node
            		// is not a BOMLineNode, the current selection is used unchanged.
            		int row = bopTree.rowAtPoint(location);
            		TreeTableNode node = bopTree.getNodeForRow( row );

            		if(node instanceof BOMLineNode) {
            			IMANComponentBOMLine comp = (IMANComponentBOMLine)(((BOMLineNode)node).getComponent());
            			
            			boolean isNodeSelected = false;

            			if( selectedComps != null ) {
            				for( int i=0; i<selectedComps.length; i++ ) {
            					// Identity comparison: the clicked line counts as selected only if
            					// it is the same object as one of the selected lines.
            					if( selectedComps[i] == comp )
            						isNodeSelected = true;
            				}
            			}

            			// If this component is not part of the current selected components
            			// show the popup menu only for this one
            			if(isNodeSelected == false) {
            				selectedComps = new IMANComponentBOMLine[1];
            				selectedComps[0] = comp;
            			}
            		}

            		// Building the menu can throw; the catch at the end swallows any exception,
            		// and then no menu appears.
            		popupMenu = new AssignModeBOMLinePopupMenu(selectedComps,
            																   componentsToAssign);

            		
            		AIFComponentContext[] selComps = null;
            		
            		// build target context array
            		if(selectedComps != null && selectedComps.length > 0) {
            			// These contexts carry no parent, unlike getTargetContexts, which looks up
            			// each line's parent.
            			selComps = new AIFComponentContext[selectedComps.length];
            			for(int i=0; i<selectedComps.length; i++) {	
            				selComps[i] = (new AIFComponentContext(null,(InterfaceAIFComponent)selectedComps[i],"BOM Line"));
            			}
            		}
            		
            		popupMenu
            		.setComponents(selComps);
            		
            		// Show the popup menu on the event dispatch thread
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            // The show runs later on the event thread, and any menu path still
                            // open is cleared first.
                            MenuSelectionManager.defaultManager().clearSelectedPath();
                            popupMenu.show( invoker, location.x, location.y );
                    } } );

            	} catch(Exception e) {}
            }
        }


		/**
		 * This class gets and posts the popup menu for the assign mode
		 * tree table.
		 */
        class AssignModeBOMLinePopupMenu extends IMANComponentBOPLinePopupMenu {
        	private InterfaceAIFComponent[] componentsToAssign;
        	
        	private ActionListener searchActionListener = null;
        	
        	
        	// constructor
    		public AssignModeBOMLinePopupMenu(IMANComponentBOMLine[] selectedComps,
    				   InterfaceAIFComponent[] components) throws Exception {
    			
    			// The components are kept for RMBActionListener, which wraps each one as an Assign
    			// Components context.
    			componentsToAssign = components;

    			// Add Where setup component from action                       	
    			addSearchMenu(selectedComps);
    			
    			// Add Find Connected_to action for a single selected element
    			if ( selectedComps != null && selectedComps.length == 1) {
    				addFindConnectedToMenu(selectedComps[0]);
    			}
    			
    			// Only the first selected line's revision decides which assign and link items are
    			// offered.
    			IMANComponent targetRevComp = null;
    			if(selectedComps != null && selectedComps.length > 0) {
    				targetRevComp = getTargetItemRevision(selectedComps[0]);
    			}
    			
    			boolean isValidProcess = false;
    			String occType;

    			// Nothing beyond the search items is added when the main panel has no selection.
    			// For a process or operation target, one assign item is added per occurrence type
    			// from preferences; a non-IMANComponent source or a missing preference returns
    			// before any link item. For other targets, source and target revisions of
    			// different items also return early, and revisions of the same item enable
    			// linkToOnlyAction.
    			if (components != null && components.length > 0) {
    				if (targetRevComp instanceof IMANComponentMEOPRevision
    					|| targetRevComp instanceof IMANComponentMEProcessRevision) {
						// Only IMANComponents can be assigned
						if( !(components[0] instanceof IMANComponent )) {    						
							return;
						}

						String[] menuTexts = getOccTypesFromPrefs(targetRevComp, 
                                                                  (IMANComponent)components[0] );
						if (menuTexts == null)
							return;

    					addSeparator();
    					
    					JMenuItem menu = null;
    					for(int i = 0 ; i < menuTexts.length; i++) {
    						occType = menuTexts[i];
    						// Each preference value X becomes the action key assignXAction, and
    						// RMBActionListener cuts X back out of the command string.
    						menu = addMenuItem(this, "assign" + occType + "Action");
    						menu.addActionListener(new RMBActionListener());
    						add(menu);
    					}
    				} else {
    					IMANComponent sourceComp = getTargetItemRevision(components[0]);
    					if (sourceComp instanceof IMANComponentItemRevision
    						&& targetRevComp instanceof IMANComponentItemRevision) {
    						
    						IMANComponentItem sourceItem = ((IMANComponentItemRevision)targetRevComp).getItem();
							IMANComponentItem targetItem = ((IMANComponentItemRevision)sourceComp).getItem();
	    						
							// Only the identity of the two items is checked, so the order of the
							// two getItem calls does not affect the result.
							if(sourceItem != targetItem) {
	    						return;
	    					}
							isValidProcess = true;
    					}
    				}

    				if (getTargetItemRevision(components[0]) != null) {
    					// waOrProductString gives WorkArea or Product, which picks
    					// linkToWorkAreaAction or linkToProductAction.
    					String tstring = waOrProductString((IMANComponent)components[0]);
    					JMenuItem menu = addMenuItem(this, "linkTo" + tstring + "Action");
    					menu.addActionListener( new RMBActionListener());
    					add(menu);

    					// linkToRequiredAction is added only for a Product source on an operation
    					// revision target. linkToOnlyAction is added only when the else branch
    					// above found both revisions on the same item, so never for process or
    					// operation targets.
    					if ((tstring.equals("Product")
    						  && targetRevComp instanceof IMANComponentMEOPRevision)) {
    						menu = addMenuItem(this, "linkToRequiredAction");
    						menu.addActionListener( new RMBActionListener());
    						add(menu);
    					}

    					if (isValidProcess) {
    						menu = addMenuItem(this, "linkToOnlyAction");
    						menu.addActionListener( new RMBActionListener());
    						add(menu);
    					}
    				}
    			}
    		}
    		
    		
   
	    	
	    	private void addSearchMenu(IMANComponentBOMLine[] selectedComps) {
	    		if(selectedComps == null) return;
	    		
	    		// The search item is left out when any selected line maps to a process or
	    		// operation revision; with no selection array nothing is added.
	    		boolean showSearch = true;
	    		
	    		IMANComponent targetRevComp = null;
	    		for(int i=0; i<selectedComps.length; i++) {
	    			targetRevComp = getTargetItemRevision(selectedComps[i]);
	    			if( targetRevComp instanceof IMANComponentMEProcessRevision ||
	    					targetRevComp instanceof IMANComponentMEOPRevision ) {
	    				showSearch = false;
	    				break;
	    			}
	    		}

    			if(showSearch == false) return;
    			
    			String setupComponentsPrompt = "whereSetupComponentFromAction";
    			                    			
    			JMenuItem menu = null; 

    			menu = addMenuItem(this, setupComponentsPrompt);
    			// The listener comes from getSearchActionListener, so every menu item built by
    			// this popup shares one instance.
    			menu.addActionListener(getSearchActionListener());

    			this.add(menu);
    		}
	    	

	    	// Add Find Connected_to Menu Item 
	    	private void addFindConnectedToMenu(final IMANComponentBOMLine theLine) {
	    	
	    		if (theLine == null )
	    			return;

	    		JMenuItem menu = null;         

	    		// The label is a literal rather than a registry key, and the action calls the tree
	    		// directly from the Swing action callback.
	    		menu = new JMenuItem("Find Connected_to");
	    		menu.addActionListener(new ActionListener(){
	    			public void actionPerformed(ActionEvent e){
	    				bopTree.findConnectedTo(theLine);
	    			}
	    		});  

	    		this.add(menu);      
	    	}
	    	
	    	
	    	private ActionListener getSearchActionListener() {
	    		// Built on the first request and reused afterwards; the operation and its listener
	    		// are created together.
	    		if(searchActionListener == null) {
	    				    			
	    			AbstractAIFOperation rightClickOp = new AbstractAIFOperation() {
	    				public void executeOperation() {
	    					searchSetupComponents();
	    				}
	    			};
	    			
	    			
	    			searchActionListener = new ActionListener() {
	    				public void actionPerformed(ActionEvent e) {
	    					// Queue an operation to be executed after returning
	    					// from the popup menu selection.
	    					bopTree.getSession().queueOperationLater(rightClickOp);
	    				}
	    			};
	    		}
	    		
	    		return searchActionListener;
	    	}
    		
		    	
	    	private void searchSetupComponents() {
	    		
	    		// Works on the process tree's selection at the time it runs, not on the lines the
	    		// menu was built for; a null selection stops here.
	    		IMANComponentBOMLine[] selectedComp = bopTree.getSelectedBOMLines();
	    		if(selectedComp == null)
	    			return;
				AbstractViewableTreeTable treeTable = getMainTree(); 
				if(treeTable == null) return;

	    		// Clear previous selections on the main panel
				ViewerSelectionModel selModel = treeTable.getViewerSelectionModel();
				if ( selModel != null )
					selModel.clearSelection();

	    		// Direct matches are summed over all selected lines. Only when none is found is
	    		// the parent-hierarchy fallback tried, and the user is told when the fallback
	    		// finds something. For example, two lines with 0 and 3 direct matches give 3, and
	    		// no fallback runs.
	    		int totalDispatched = 0;
	    		for( int i=0; i<selectedComp.length; i++) {
	    			totalDispatched += whereSetupComponentFrom( selectedComp[i] );
	    		}

                if ( totalDispatched == 0 ) {
                	//attempt to fallback on parent
                	for( int i=0; i<selectedComp.length; i++) {
                		totalDispatched += FallbackWhereSetupComponentFrom( selectedComp[i] );
                	}
                	if ( totalDispatched > 0 ) {
                		Registry registry = Registry.getRegistry(this);
			            String messageStr = registry.getString("showInSourceFallBack.MESSAGE"); 
			            String titleStr = registry.getString("showInSourceFallBack.TITLE");
			            MessageBox.post( (Frame)null, 
			                             messageStr,
			                             titleStr,
			                             MessageBox.INFORMATION,
			                             "MPP.AssignModePanel.showInSourceFallBack");
			    	} 
                }
	
		    	// Zero after both passes reports that nothing was found; otherwise the main panel
		    	// becomes the active panel.
		    	if ( totalDispatched == 0 ) {
					Registry registry = Registry.getRegistry(this);
			        MessageBox.post(
					registry.getString("noMatchFound.NAME"),
					registry.getString("searchFailed.NAME"),
					MessageBox.INFORMATION);
		    	} else {
		    		setMainTreeActive();
		    	}
		    	
			}
	    	
	    	private void setMainTreeActive() {
	    		// Walks up the Swing parents from the main tree to the first
	    		// InterfaceCMEActivePanel and makes it the application's active component; nothing
	    		// happens if none is found.
	    		Component comp = getMainTree();
	    		while (comp != null) {
	    			if(comp instanceof InterfaceCMEActivePanel){
	    				break;
	    			}
	    			comp = comp.getParent();
	    		}
	    		if (comp instanceof InterfaceCMEActivePanel){
		    		((MPPApplicationPanel)theApp.getApplicationPanel()).setActiveComponent((InterfaceCMEActivePanel)comp);
	    		}
	    	}
			    	
			    	/**
					 * Returns the appearances linked to the given BOP line, or the underlying
					 * component for appearance group lines.
					 * 
					 * @param theBOMLine
					 */
					private IMANComponent[] GetAPNs(IMANComponentBOMLine theBOMLine) 
					{
						IMANComponent[] modelNodes = null;	
						IMANComponentBOMLine bomLine = theBOMLine;

						// A null line or a line that is not a BOP line gives null, as does a
						// lookup error, after it is printed.
						if (bomLine == null || !(bomLine instanceof IMANComponentBOPLine) )
							return modelNodes;

						IMANComponentBOPLine faLine  = (IMANComponentBOPLine)bomLine;

						try {
				        // for appearance group lines use the underlying component
				        if (faLine instanceof IMANComponentAppGroupBOPLine) {
				        	IMANComponent urline = ((IMANComponentAppGroupBOPLine)faLine).getUnderlyingComponent();
				        	IMANComponent theComponent[] = new IMANComponent[] {urline};
				        	modelNodes = theComponent;
				        } else {
				        	modelNodes = faLine.askLinkedAppearances(false);
				        }
				        
						} catch (IMANException ex) {
							ex.printStackTrace();
							modelNodes = null;
						}
				
						return modelNodes;
					}
			    	
			    	
					/**
					 * Finds the appearances of the given BOP line in the main tree.
					 * 
					 * @param theBOMLine
					 * @return number of matches found
					 */
					protected int whereSetupComponentFrom( IMANComponentBOMLine theBOMLine) 
					{	
						int totalDispatched = 0;

						IMANComponent modelNodes[] = GetAPNs(theBOMLine);

						if (modelNodes == null || (modelNodes != null && modelNodes.length == 0))
							return totalDispatched;
						
		                AbstractViewableTreeTable mainTree = getMainTree();
		                if(mainTree == null) return totalDispatched;
						// Each appearance is looked up in the main tree and the match counts are
						// added; a missing main tree gives 0.
						for(int i=0; i<modelNodes.length; i++) {
							totalDispatched += mainTree.findAppearanceInTreeTable(modelNodes[i], 
																				  null, 
																				  true);
						}

						return totalDispatched;
					}



					/**
					 * When no direct match is found, tries the parent hierarchy of the
					 * appearance path nodes until the first match.
					 */
					protected int FallbackWhereSetupComponentFrom(IMANComponentBOMLine theBOMLine) {

						int totalDispatched = 0;

						IMANComponent modelNodes[] = GetAPNs(theBOMLine);

						if (modelNodes == null || (modelNodes != null && modelNodes.length == 0))
							return totalDispatched;
	
						AbstractViewableTreeTable mainTree = getMainTree();
		                if(mainTree == null) return totalDispatched;
						for (int i = 0; i < modelNodes.length; i++) {
							// Only appearance path nodes are tried, and only until the first
							// match: the outer test skips later nodes once a match exists, and the
							// inner loop stops at the first parent in primaryForks that matches.
							// If getParentHierarchyInfo throws, the error is printed and whatever
							// it already put into primaryForks is still searched.
							if (modelNodes[i] instanceof IMANComponentMEAppearancePathNode && totalDispatched == 0) {
								IMANComponentMEAppearancePathNode apn = (IMANComponentMEAppearancePathNode)modelNodes[i];
								Vector ppDisplay = new Vector();
								Vector primaryForks = new Vector();
								try {
									apn.getParentHierarchyInfo(primaryForks, ppDisplay);
								} catch (IMANException e) {
									e.printStackTrace();
								}
								Object[] retModel = primaryForks.toArray();
								for(int counter = 0; counter < retModel.length && totalDispatched == 0; counter++){
									if(retModel[counter] instanceof IMANComponentMEAppearancePathNode){	
										totalDispatched += mainTree.findAppearanceInTreeTable(((IMANComponent)retModel[counter]), null, true);
									}
									if(totalDispatched != 0) break;
								}
							}
						}

						return totalDispatched;
					}



					private AbstractViewableTreeTable getMainTree() {
						// Gives null when the main panel's browsing table is not a viewable tree
						// table, which the callers treat as nothing found.
						JTable mainTree = parentMainPanel.getBrowsingTable();
						if(mainTree instanceof AbstractViewableTreeTable)
							return (AbstractViewableTreeTable)mainTree;
						return null;
					}
					
					String[] getOccTypesFromPrefs( IMANComponent targetRev, 										 
													 IMANComponent sourceComp )
					{
						try {
							String targetRevType, sourceRole, prefName;
							String sourceRoleName[] = null;

							// Example: an operation revision target with a source whose window top
							// is not a work area gives the preference name
							// MEAssignProductToMEOPOccTypes.
							if (targetRev instanceof IMANComponentMEOPRevision)
								targetRevType = "MEOP";
							else if (targetRev instanceof IMANComponentMEProcessRevision)
								targetRevType = "MEProcess";
							else
								return null;

							sourceRole = waOrProductString(sourceComp);
							prefName = "MEAssign" + sourceRole + "To" + targetRevType +"OccTypes";

							IMANSession  session = (IMANSession)theApp.getSession();
							// Read with IMAN_preference_all scope. A missing or empty value, a
							// target that is neither an operation nor a process revision, or an
							// exception gives null, and the popup then stops before its link
							// items.
							sourceRoleName = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, prefName);
							if (sourceRoleName == null || sourceRoleName.length == 0)
								return null;

							return sourceRoleName;

						} catch (IMANException e) {
							;
						} 
						return null;
					}
			    	
			    	
		    	
			    	String waOrProductString( final IMANComponent sourceComp ) {
			    		
			        IMANComponentBOMWindow bomWin = null;
			        try {
			            // A configuration line is resolved through its window's
			            // me_assy_source_bom_win reference, and any other source is cast to a BOM
			            // line and its own window used; the top line's revision then decides. Any
			            // failure, including a source of another type, gives Product.
			            if (sourceComp instanceof IMANComponentMECfgLine)
			                bomWin = (IMANComponentBOMWindow)((IMANComponentMECfgLine)sourceComp).window().getReferenceProperty("me_assy_source_bom_win");
			            else
			                bomWin = ((IMANComponentBOMLine)sourceComp).window();

			            IMANComponentBOMLine topLine = bomWin.getTopBOMLine();
			            IMANComponent topItemRevision = getTargetItemRevision(topLine);
			            if (topItemRevision instanceof IMANComponentMEWorkareaRevision) {
			                return "WorkArea";
			            } else {
			                return "Product";
			            }
			        } catch (Exception ex) {
			            ;
			        }
			        return "Product";
			    }

		    	
		    	class RMBActionListener implements ActionListener {

					public void actionPerformed(ActionEvent e) {

		    			// Get Occurrence type Name.
						String occType = null;
						String ltype = null;
						
						String menuItem = e.getActionCommand();
						// Assign commands fill occType and link commands fill ltype; the other one
						// stays null. Because "assign" and "Action" both have six characters,
						// substring(6, length - 6) keeps the middle: assignXYZAction has 15
						// characters and gives substring(6, 9), which is XYZ.
						if (menuItem.startsWith("assign")) {
				  			int min = "assign".length();
		                    int max  = menuItem.length() - min;
				  			occType = menuItem.substring(min, max);
		                }
		                else if (menuItem.equals("linkToProductAction")) {
		                    ltype = "IMAN_METarget";
		                }
		                else if (menuItem.equals("linkToWorkAreaAction")) {
		                    ltype = "IMAN_MEWorkArea";
		                }
		                else if (menuItem.equals("linkToRequiredAction")) {
		                    ltype = "IMAN_MERequiredAppr";
		                }
		                else if (menuItem.equals("linkToOnlyAction")) {
		                    ltype = "IMAN_MEAppearance";
		                }
		    			
		    			// The targets again come from the tree's selection at click time, and
		    			// without a selection nothing runs.
		    			IMANComponentBOMLine[] selectedComps = bopTree.getSelectedBOMLines();
		    			
		    			// build target context array
		        		if(selectedComps != null && selectedComps.length > 0) {
		        			InterfaceAIFComponent parentComp = null;
		        			AIFComponentContext[] selContexts = new AIFComponentContext[selectedComps.length];
		        			for(int i=0; i<selectedComps.length; i++) {	
		        				selContexts[i] = new AIFComponentContext(parentComp,(InterfaceAIFComponent)selectedComps[i],"BOM Line");
		        			}
		        			
		        			// The sources captured when the menu was built become Assign
		        			// Components contexts; both arrays carry no parent. The command class
		        			// is created through the registry under assignCommand with the
		        			// application, sources, targets, occurrence type and link type, and is
		        			// run modeless.
		        			AIFComponentContext targetContexts[] = new AIFComponentContext[componentsToAssign.length];
		        			
		        			for(int i=0; i<componentsToAssign.length; i++) {
		        				targetContexts[i] = new AIFComponentContext(parentComp,componentsToAssign[i],"Assign Components"); 		        				
		        			}		        			
		        			
		    				((AbstractAIFCommand)theApp.getRegistry().newInstanceFor("assignCommand",
		    						new Object[] {theApp, targetContexts, selContexts, occType,
		                                          ltype})).executeModeless();
		    			}			
		    		}		    
				}
    	    }    
        }
    
    public void addSearchResult(IMANComponentAppearanceGroup appGroup) {
    }

	public void setCompareMode(boolean inCompareMode) {
		// The mode is read before it is changed, so differences are cleared only on a switch from
		// compare mode to normal mode; the clearing goes through the MEAppearancePathNode type for
		// the root line's window.
		boolean needToClearDiffs = false;
		//if no longer in compare mode, clear all difference indications
		if (bopTree.inMBOMCompareMode() && !inCompareMode) {
			needToClearDiffs = true;
		}
		bopTree.setMBOMCompareMode(inCompareMode);
		if (needToClearDiffs) {
			try {
				IMANComponentBOMLine rootLine = bopTree.getRoot();
				if (rootLine != null) {
					IMANComponentBOMWindow theWindow = rootLine.window();
					if (theWindow != null) {
						IMANComponent[] windowAsArray = new IMANComponent[] {theWindow};
						IMANSession  session = (IMANSession)theWindow.getSession();
						IMANComponentMEAppearancePathNodeType apNodeType = (IMANComponentMEAppearancePathNodeType)session.getTypeComponent("MEAppearancePathNode");
						apNodeType.clearAcctabilityCheck(windowAsArray);
					}
				}
			} catch (IMANException ex) {
				ex.printStackTrace();
				MessageBox.post(ex);
			}
		}
	}


	public void clearCompare() {
		//clear difference display for all panels in compare mode
		setCompareMode(false);
		// This local variable hides the field. It holds this panel's compare table and then the
		// companion's, and each is repainted after its compare mode is turned off.
		AbstractViewableTreeTable bopTree = getCompareTreeTable();
		if (bopTree != null) {
			bopTree.repaint();
		}
		InterfaceComparable companion = getCompanion();
		if (companion != null) {
			companion.setCompareMode(false);
			bopTree = companion.getCompareTreeTable();
			if (bopTree != null) {
				bopTree.repaint();
			}
		}		
	}

	public BOMTreeTable getStructureTable() {
		return getBOMTreeTable();
	}

	public IMANComponentBOMWindow getStructureWindow() {
		return getActiveBOMWindow();
	}

	public InterfaceStructurePanel getSecondaryPanel() {
		// Casts the companion to InterfaceStructurePanel; a null companion gives null.
		return (InterfaceStructurePanel)getCompanion();		
	}
	
	/**
	 * This class handles Absoc context changes
	 */
	private class AMPPBOMEventHandler implements BOMEventListener{

		/**
		 * Set when the handler is created in the constructor, after theApp has been assigned.
		 */
		Registry registry = theApp.getRegistry();
		
		/**
		* Handles the BOM events as they come in and processes the absolute
		* occurrence context changes.
		*
		* @param events
		*            The list of BOM events.
		*/
		public void processBOMEvents( final AIFComponentEvent[] events) {
			// Events are handled from last to first, and only absolute-occurrence context changes
			// are processed.
			for ( int ii = events.length-1; ii >= 0; ii--) {
		        if (events[ii] instanceof BOMEvent.BOMAbsOccCtxtChanged) {
		            processBomContextChangedForAbsocc((BOMEvent.BOMAbsOccCtxtChanged)events[ii]);
		        }
			}
		}



		/**
		 * This method handles a BOMAbsOccCtxtChanged event when it is received.
		 *
		 * @param theEvent
		 */
		private void processBomContextChangedForAbsocc(
		                BOMEvent.BOMAbsOccCtxtChanged theEvent) {

		    InterfaceAIFComponent theComponent = theEvent.getComponent();

		    if (theComponent != null) {

		        if (theComponent instanceof IMANComponentBOMWindow) {

		            // process only events for this panel's window
		            IMANComponentBOMWindow bomWindow = (IMANComponentBOMWindow)theComponent;

		            // Only an event whose window is this panel's own window, matched by identity,
		            // refreshes the properties and then the label.
		            if (doesEventAffectThisPanel( bomWindow ) ) {
		            	refreshWindowAbsoccProperties(bomWindow);
		                updateAbsoccLabel(bomWindow);
		            }
		        }
		    }
		}

		private boolean doesEventAffectThisPanel(IMANComponentBOMWindow bomWin) {
			if (bomWin == null) {
				return false;
			}

			IMANComponentBOMWindow thisWin = getActiveBOMWindow();

			return (thisWin == bomWin);
		}

		/**
		 * @param bomWindow
		 */
		private void refreshWindowAbsoccProperties( IMANComponentBOMWindow bomWindow ) {
		    // Failures here are reported to the user.
		    try
		    {
				IMANComponentBOMLine oldAbsoccContext = bomWindow.getAbsoccContext();
				IMANComponentBOMLine dbAbsoccContext = bomWindow.getDbAbsoccContext();

				// The old context is dropped, with edit mode turned off, when getDbAbsoccContext
				// gives null, when the line is no longer a node of this tree, or when it is no
				// longer valid as a context. The user is then told, and the title starts with the
				// line's text.
				if ( oldAbsoccContext != null && ( dbAbsoccContext == null || 
						bopTree.getNode(oldAbsoccContext) == null || 
							!oldAbsoccContext.isValidForAbsOccCtxt()))
				{
					bomWindow.setAbsoccEditMode(false);
					bomWindow.setAbsoccContextBOMLine(null);
				    IMANComponentBOMLine oldBOM = oldAbsoccContext;
				    String oldABsocContextSaved = registry.getString(
				                    "absOccContextNoLongerActive.MESSAGE" );
				    String title = oldBOM.toString() + "  " + registry.getString(
				                    "absOccContextNoLongerActive.TITLE");

				    MessageBox.post( oldABsocContextSaved, title, MessageBox.INFORMATION );
				}
			}
		    catch (Exception e)
		    {
		    	MessageBox.post(e);
		    }
		}


		private void updateAbsoccLabel(IMANComponentBOMWindow bomWindow) {
			// The label is empty unless edit mode is on and a context line exists; it then reads
			// the registry title followed by a space and the line's text.
			boolean absoccEditMode = bomWindow.getAbsoccEditMode();
			IMANComponentBOMLine absoccContext = bomWindow.getAbsoccContext();
			String label = "";
			if (absoccEditMode && absoccContext != null){
				String ctxtLabel = registry.getString("contextAbsOccLabel.TITLE");
				String occUID = absoccContext.toString();
				label = ctxtLabel + " " + occUID;
			}
			setContextLabel(label);
		}

	}

}
