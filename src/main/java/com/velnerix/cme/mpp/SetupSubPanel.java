package com.velnerix.cme.mpp;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.CMEAppGrpLineNode;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.FilteredActiveBOMTreeTable;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceCMEViewerContainer;
import com.velnerix.cme.common.InterfaceIncrementalChangePanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOSWindow;
import com.velnerix.iman.kernel.IMANComponentBOSWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentOccTypeType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Sub panel of MPP showing the setup structure in its own BOS window.
 * In closePanel it closes the BOS window. A data panel can be toggled beside the tree.
 * 
 */
public class SetupSubPanel extends AbstractSubPanel implements TreeSelectionListener, InterfaceCMEActivePanel,
    InterfaceCMEBrowsingPanel, InterfaceCMEBOMTreePanel, InterfaceCMEViewerContainer,
    InterfaceAIFComponentEventListener, InterfaceIncrementalChangePanel {

  private Registry appReg;
  private MPPApplication app;
  boolean filterByOccType;
  private String occTypeString;
  private FilteredActiveBOMTreeTable setupTree = null;
  private IMANComponentBOSWindow bomWindow;
  private IMANComponentRevisionRule currentRevisionRule; // the open revision rule
  private RevisionRuleManager ruleManager;
  // these flags are copied from the main panel BOM window
  private boolean showUnconfiguredVariants = true;
  private boolean showUnconfiguredChanges = true;
  private IMANComponentItemRevision bomWindowItemRevision = null;
  private CMETabbedPane dataPane; // panel containing all the subviews of setup
  private JScrollPane treePane; // scroll pane for tree
  private boolean activeStatus = false; // active panel
  private IMANComponentBOSWindowType bwt = null; // default BOSWindow type
  private boolean dataPanelStatus = false; // data panel is not shown initially

  // we use this objects to switch between panels
  private JComponent normalPane; // the component currently shown: tree panel or split pane with data panel
  private JPanel treeTablePanel; // this is the component which holds tree

  /**
   * This is the constructor
   * @param app - expects to receive the MPP application
   * @param panelContext - the occurrence type of the panel context
   * @param _bomWindow - this is the associated BOMWindow
   *
   */
  public SetupSubPanel(MPPApplication app, String panelContext, IMANComponentBOMWindow _bomWindow) {
    super(app, panelContext, _bomWindow);
    appReg = Registry.getRegistry(this);
    this.app = app;
    this.occTypeString = panelContext;
    IMANSession session = (IMANSession) this.app.getSession();
    // If any step here throws, the later steps are skipped. bomWindow may then stay null, and the
    // listener registrations may be missing.
    try {
      bwt = (IMANComponentBOSWindowType) session.getTypeComponent("BOSWindow");
      // The BOS window is created with the main panel's current revision rule, so both windows
      // start out configured the same way.
      currentRevisionRule = (IMANComponentRevisionRule) mainPanelBomWindow.getIMANProperty("revision_rule")
          .getReferenceValue();
      bomWindow = bwt.createBOSWindow(currentRevisionRule);
      // Set flag to show unconfigured variants
      showUnconfiguredVariants = mainPanelBomWindow.getIMANProperty("show_unconfigured_variants").getLogicalValue();
      bomWindow.getIMANProperty("show_unconfigured_variants").setLogicalValue(showUnconfiguredVariants);
      showUnconfiguredChanges = mainPanelBomWindow.getIMANProperty("show_unconfigured_changes").getLogicalValue();
      bomWindow.getIMANProperty("show_unconfigured_changes").setLogicalValue(showUnconfiguredChanges);
      session.addAIFComponentEventListener(this);
      if(this.app.getEffectivityChangeControl()!=null)this.app.getEffectivityChangeControl().registerIncrementalChangePanel(this);
    } catch (Exception e) {
      MessageBox.post(app.getDesktop(), e);
    }

    /*
     * Filter by the panel context if it is a valid occurrence type.
     * Otherwise blank the window and report an error.
     */
    filterByOccType = false;
    // The "Setup" context shows the structure unfiltered. Any other context must be a valid
    // occurrence type. Otherwise filterByOccType stays false, the panel shows only an error label,
    // and a message is posted.
    if (!occTypeString.equals("Setup")) {
      try {
        IMANComponentOccTypeType occTypeType = (IMANComponentOccTypeType) session
            .getTypeComponent("PSOccurrenceType");
        if (occTypeType.isValidOccurrence(occTypeString)) {
          filterByOccType = true;
        }
      } catch (IMANException e) {
        // the occurrence type is treated as invalid
      }

      if (!filterByOccType) {
        String message = appReg.getString("illegalOccurrenceType.MESSAGE") + " " + panelContext;
        this.add(new JLabel(message), BorderLayout.CENTER);
        MessageBox.post(app.getDesktop(), message, appReg.getString("illegalOccurrenceType.TITLE"), MessageBox.WARNING);
      }
    }

  }

  /**
   * Gets the TC context of the selected object(s)
   * @return
   */
  public AIFComponentContext[] getTargetContexts() {
    if (treeTablePanel != null) {
      AIFComponentContext[] targetContexts = null;
      IMANComponentBOMLine[] selectedComponents = setupTree.getSelectedBOMLines();

      // With no selection this returns null rather than an empty array. It also returns null
      // before the panel has been built.
      if ((selectedComponents != null) && (selectedComponents.length > 0)) {
        targetContexts = new AIFComponentContext[selectedComponents.length];
        for (int i = 0; i < selectedComponents.length; i++) {
          IMANComponentBOMLine line;
          try {
            // If the parent cannot be read, the context is built with a null parent line.
            line = selectedComponents[i].parent();
          } catch (IMANException e) {
            line = null;
          }

          // With an occurrence-type filter, the context names the type to paste as. Otherwise the
          // generic "BOM Line" context is used.
          if (filterByOccType) {
            targetContexts[i] = new AIFComponentContext(line, selectedComponents[i], "Paste=" + occTypeString);
          } else {
            targetContexts[i] = new AIFComponentContext(line, selectedComponents[i], "BOM Line");
          }
        }
      }
      return targetContexts;
    }
    return null;
  }

  /**
   * This panel offers no tree table.
   * @return
   */
  public IMANTreeTable getTreeTable() {
    // Browsing uses getBrowsingTable instead. This panel exposes no IMANTreeTable.
    return null;
  }

  /**
   * Refreshes the BOS window.
   * 
   */
  public void refresh() {
    try {
      bomWindow.refresh();
    } catch (Exception e) {
      MessageBox.post(e);
    }
  }

  /**
   * Expands all nodes under all selected nodes
   * 
   */
  public void expandBelow() {
    // A null selection expands nothing.
    TreeTableNode[] nodes = setupTree.getSelectedNodes();
    if (nodes != null) {
      for (int i = 0; i < nodes.length; i++)
        setupTree.expandBelow(nodes[i]);
    }
  }

  /**
   * Returns component that needs to listen to mouse click events (the tree scroll pane)
   * @return
   */
  public JComponent getComponentToListenTo() {
    return treePane;
  }

  /**
   * Gets the menu bar elements  for the MPP
   * 
   * @return
   */
  public CustomMenuElement[] getCustomMenuBarElements() {
    return new CustomMenuElement[] { new CustomMenuElement("fileMenu", "ProcessActionGrp", "newProcessAction"),

    new CustomMenuElement("fileMenu", "SaveActionGrp", "reviseAction"),

    new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteMPPAction"),

    new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteAlternateAction"),

    new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteAsAction"),

    new CustomMenuElement("editMenu", "DeleteRemoveGrp", "removeAction"),

    new CustomMenuElement("editMenu", "CutCopyPasteGrp", "substituteFromClipboardAction"),

    new CustomMenuElement("editMenu", "CutCopyPasteGrp", "substituteAction"),

    new CustomMenuElement("editMenu", "VariantGrp", "varConditionAction"),

    new CustomMenuElement("editMenu", "VariantGrp", "togglePreciseAction"),

    new CustomMenuElement("viewMenu", "RefreshExpandGrp", "refreshWindowAction"),

    new CustomMenuElement("viewMenu", "RefreshExpandGrp", "expandBelowAction"),

    // Compaction Menu
    new CustomMenuElement("viewMenu", "PackGrp", "packAction"),

    new CustomMenuElement("viewMenu", "PackGrp", "packAllAction"),

    new CustomMenuElement("viewMenu", "PackGrp", "unpackAction"),

    new CustomMenuElement("viewMenu", "PackGrp", "unpackAllAction"),

    new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"),

    new CustomMenuElement("toolsMenu", "AssignGrp", "AssignResourceAction"),

    };
  }

  /**
   * Configures the MPP tool bars
   * @return
   */
  public CustomToolBarElement[] getCustomToolBarElements() {
    return new CustomToolBarElement[] {

    // cutCopyPasteGroup
    new CustomToolBarElement("CutCopyPasteGrp", "pasteMPPAction", false),

    // deleteRemoveGroup
    new CustomToolBarElement("DeleteRemoveGrp", "removeAction", false),

    // variantGrp
    new CustomToolBarElement("variantGrp", "varConditionAction", false),

    new CustomToolBarElement("ConfiugrationGrp", "varRuleAction", false),

    // Compaction Bar
    new CustomToolBarElement("PackGrp", "packAction", false),

    new CustomToolBarElement("PackGrp", "unpackAction", false),

    // NotesGroup
    new CustomToolBarElement("NotesGrp", "notesAction", false),

    new CustomToolBarElement("AssignResourceGrp", "AssignResourceAction", false)

    };
  }

  /**
   * Gets the structure dependent panel keys from the registry
   * 
   */
  public String[] getStructureDependentPanelKeys() {
    return theApp.getRegistry().getStringArray("Setup.STRUCTURETABS");
  }

  public String getPanelContextKey() {
    return occTypeString;
  }

  /**
   * Gets the selected components
   * 
   */
  public InterfaceAIFComponent[] getSelected() {
    return setupTree.getSelectedComponents();
  }

  /**
   * Gets the browsing table
   * 
   * @return
   */

  public JTable getBrowsingTable() {
    return setupTree;
  }

  /**
   * Toggles the data panel status in different subviews
   * @param show
   */

  public void setDataPanelStatus(boolean show) {
    JComponent newPane = null;
    if (show) {
      // The tabbed data pane is created on the first show and reused on later toggles. Process and
      // operation revision tabs are excluded from it.
      if (dataPane == null) {
        dataPane = new CMETabbedPane(app, this, mainPanelBomWindow, 2);
        dataPane.setClassExcludeTabs(new String[] { "MEProcessRevision", "MEOPRevision" //$NON-NLS-1$
        });
      }
      // synchronized with the current selection
      dataPane.updateSelection(getTargetContexts());

      setupTree.addTreeSelectionListener(dataPane);

      FixedJSplitPane split = new FixedJSplitPane(JSplitPane.HORIZONTAL_SPLIT); // create split pane to hold tree/table and
      // data panel
      split.setLeftComponent(treeTablePanel);
      split.setRightComponent(dataPane);
      // The tree takes 60% of the width, and the data pane takes the rest.
      split.setDividerLocation(0.6);
      split.setOneTouchExpandable(true);
      split.setDividerSize(7);
      dataPanelStatus = true;
      newPane = split;
    } else {
      // Hiding expects an earlier show, because dataPane is only created in the show branch.
      dataPane.UpdateOnDataTabToggleChange(false);
      normalPane.remove(dataPane);
      setupTree.removeTreeSelectionListener(dataPane);
      newPane = treeTablePanel;
      dataPanelStatus = false;
    }

    // switch normalPane with whatever is appropriate by first removing the normalPanel, replacing it, and then resetting
    // the normalPane
    remove(normalPane);
    add(newPane);
    normalPane = newPane;
    validate();
    repaint();
  }

  /**
   * Gets the data panel status
   * 
   */

  public boolean getDataPanelStatus() {
    return dataPanelStatus;
  }

  /**
   * Enables or disables the panel
   * 
   */

  public void enablePanel(boolean enableStatus) {
    setupTree.setTreeSelectionStatus(enableStatus);
    setupTree.validate();
    setupTree.repaint();
  }

  public void setPanelActiveStatus(boolean newStatus) {
    activeStatus = newStatus;
  }

  public boolean getPanelActiveStatus() {
    return activeStatus;
  }

  /**
   * Handles the status of the button  in different tabs
   * Depending on the type of the selected entities some actions get status 2, all others 3
   * @param actionString
   * @return
   */

  public int getActionStatus(String actionString) {
    InterfaceAIFComponent[] targets = getSelected();
    int selectedOPs = 0;
    int selectedLines = 0;
    for (int i = 0; targets != null && i < targets.length; i++) {
      if (targets[i] instanceof IMANComponentAppGroupBOPLine) {
        selectedOPs++;
      } else if (targets[i] instanceof IMANComponentMECfgLine) {
        selectedLines++;
      }
    }

    // Line-specific actions are checked before operation-specific ones, so a mixed selection
    // enables the union of both lists. An empty selection counts neither kind, and every action
    // gets 3.
    if (selectedLines != 0) {
      if (actionString.equals("newMEProcessAction") || actionString.equals("newMEOperationAction")
          || actionString.equals("reviseAction") || actionString.equals("cutAction") || actionString.equals("openAction")
          || actionString.equals("pasteMPPAction") || actionString.equals("removeAction")
          || actionString.equals("varConditionAction") || actionString.equals("varRuleAction")
          || actionString.equals("packAction") || actionString.equals("unpackAction") || actionString.equals("notesAction")
          || actionString.equals("pasteAlternateAction") || actionString.equals("substituteFromClipboardAction")
          || actionString.equals("substituteAction") || actionString.equals("copyAction")
          || actionString.equals("togglePreciseAction")

          || actionString.equals("editBOMAction")

          || actionString.equals("newProcessAction") || actionString.equals("incrementalAddAction")
          || actionString.equals("incrementalRemoveAction") || actionString.equals("incrementalCreateAction")
          || actionString.equals("incrementalDeleteAction") || actionString.equals("removeIncrementalChangesAction"))

      {
        return 2;
      }
    }
    if (selectedOPs != 0) {
      if (actionString.equals("newProcessAction") || actionString.equals("pasteMPPAction")
          || actionString.equals("reviseAction") || actionString.equals("pasteAsAction")) {
        return 2;
      }

    }

    // Any action not listed above for the current selection gets status 3.
    return 3;
  }

  /**
   * Constructs the components of the panel. If it is there do not change it
   */
  private void constructPanel() {
    // The panel is built only once. Later calls do nothing, because treeTablePanel is then
    // non-null. Methods that use setupTree expect this to have run first.
    if (treeTablePanel == null) {
      try {
        IMANSession session = (IMANSession) theApp.getSession();

        setupTree = new FilteredActiveBOMTreeTable(session, occTypeString, occTypeString);
        if (bwt != null && setupTree != null)
          bwt.addBOMEventListener(setupTree);
        setupTree.addTreeSelectionListener(this);

        // Enable incremental change management according to the preference
        String icmActive = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management");
        // Only the exact values "true" and "True" enable incremental change management. Any other
        // spelling, such as "TRUE", turns it off.
        if (icmActive.equals("true") || icmActive.equals("True")) {
          bomWindow.setICMFlag(true);
        } else {
          bomWindow.setICMFlag(false);
        }

        // Rows pick their colours from the string value of the named BOM line property, which is
        // used as a key into these maps.
        setupTree.setFgColourMap("bl_fg_colour_int_as_str", getFgColourMap());
        setupTree.setFgColourWhenSelectedMap("bl_fg_colour_int_as_str", getFgColourWhenSelectedMap());
        setupTree.setBgColourMap("bl_bg_colour_int_as_str", getBgColourMap());
        setupTree.setBgColourWhenSelectedMap("bl_bg_colour_int_as_str", getBgColourWhenSelectedMap());

        this.setBackground(setupTree.getBackground());

      } catch (Exception x) {
        MessageBox.post(x);
      }

      // create tree pane
      treePane = new JScrollPane(setupTree);
      treePane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
      treePane.getViewport().setBackground(setupTree.getBackground());
      treePane.setBackground(setupTree.getBackground());

      // put these together in panel
      treeTablePanel = new JPanel(new BorderLayout());
      treeTablePanel.setBackground(setupTree.getBackground());

      treeTablePanel.add(treePane, BorderLayout.CENTER);

      normalPane = treeTablePanel;

      add(normalPane);
      validate();

      app.registerActivePanel(this);
      app.getSession().addAIFComponentEventListener(this);
    }
  }

  /**
   * Gets the target item revision on the panel
   * @param aComponentContext
   * @return
   */
  public IMANComponentItemRevision getTargetItemRevision(AIFComponentContext aComponentContext) {
    /*
     * if it is a revision then it is the target
     */

    Registry r = Registry.getRegistry(this);

    if (aComponentContext == null) {
      return null;
    }

    InterfaceAIFComponent theComponent = aComponentContext.getComponent();
    if (theComponent == null) {
      return null;
    }

    // Components that are not IMANComponents fail the cast here. That posts two messages and
    // returns null. Other component types fall through and return null without a message.
    try {
      IMANComponent im = (IMANComponent) theComponent;
      if (im instanceof IMANComponentItemRevision) {
        return (IMANComponentItemRevision) im;
      } else if (im instanceof IMANComponentBOMLine) {
        IMANComponent ir = ((IMANComponentBOMLine) theComponent).getItemRevision();
        if (ir == null) {
          MessageBox.post(r.getString("meProcessOPParent.MESSAGE"), r.getString("meProcessOPParent.MESSAGE"),
              MessageBox.ERROR);
          return null;
        } else if (ir.isTypeOf("MEOPRevision") || ir.isTypeOf("MEProcessRevision")) {
          return (IMANComponentItemRevision) ir;
        } else {
          MessageBox.post(r.getString("meProcessOPParent.MESSAGE"), r.getString("meProcessOPParent.MESSAGE"),
              MessageBox.ERROR);
          return null;
        }

      }
    } catch (Exception e) {
      MessageBox.post(e);
      MessageBox.post(theApp.getDesktop(), appReg.getString("invalidComponentType.MESSAGE"),
          appReg.getString("invalidComponentType.TITLE"), MessageBox.WARNING);
    }
    return null;

  }

  /**
   * Updates the panel with the current tree objects
   * @param theComponent
   * @param aComponentContext
   */
  private void updatePanel(IMANComponentItemRevision theComponent, AIFComponentContext aComponentContext) {

    // remove previous tree root from table (if any)
    IMANComponentBOMLine oldRoot = setupTree.getRoot();
    if (oldRoot != null) {
      setupTree.removeRootNode(oldRoot);
    }

    // Unsaved edits to the BOS window are saved before the top line is replaced, so the edits made
    // under the old root are kept.
    checkToSave();

    try {
      IMANComponentBOMLine topLine;
      IMANComponentItem itemRev = null;
      IMANComponent itemRevision = null;
      IMANComponent occType = null;
      IMANComponentBOMLine sourceLine = null;

      if (aComponentContext != null) {
        // A selected BOM line becomes the source of the window. Any other context, or no context
        // at all, sets the top line from the revision alone, and the other arguments stay null.
        if (aComponentContext.getComponent() instanceof IMANComponentBOMLine) { //use a selected line as the top of the window

          InterfaceAIFComponent theBOMLine = aComponentContext.getComponent();

          if (theBOMLine instanceof IMANComponentBOMLine) {
            sourceLine = (IMANComponentBOMLine) theBOMLine;
          }
          topLine = bomWindow.setSourceLine(sourceLine);
        } else {
          topLine = bomWindow.setWindowTopLine(itemRev, theComponent, itemRevision, occType);
        }
      } else {
        topLine = bomWindow.setWindowTopLine(itemRev, theComponent, itemRevision, occType);
      }

      String rootContextString;
      // The root context string matches the one used in getTargetContexts, so pasting at the root
      // and pasting at a line follow the same rule.
      if (filterByOccType) {
        rootContextString = "Paste=" + occTypeString;
      } else {
        rootContextString = "top_line";
      }

      AIFComponentContext bosContext = new AIFComponentContext(bomWindow, topLine, rootContextString);
      setRoot(setupTree, topLine, dataPane, bosContext);
    } catch (IMANException e) {
      MessageBox.post(e);
    }
  }

  /**
   * Sets the root of the tree
   * @param setupTree
   * @param topLine
   * @param dataPane
   * @param bosContext
   */
  private void setRoot(final BOMTreeTable setupTree, final IMANComponentBOMLine topLine, final CMETabbedPane dataPane,
      final AIFComponentContext bosContext) {
    try {
      Utilities.invokeNow(new Runnable() {

        public void run() {
          setupTree.setRoot(topLine);
          // The data pane receives the new root only while it is shown.
          if (dataPane != null && dataPanelStatus)
            dataPane.setRootBOMContext(bosContext);
        }
      });
    } catch (Exception e) {
      MessageBox.post(e);
    }
  }

  /**
   * Tree selection changes are not handled here.
   **/
  public void valueChanged(TreeSelectionEvent e) {
  }

  /**
   * Returns true if the BOS window has unsaved modifications.
   * for autosave
   */
  private boolean isAnythingUnsaved() {
    if (setupTree != null && bomWindow != null) {
      try {
        return bomWindow.isModified();
      } catch (IMANException e) {
        MessageBox.post(e);
        return false;
      }
    }

    return false;
  }

  /*
   * saves the BOS window if it has been modified
   */

  private void checkToSave() {
    if (isAnythingUnsaved()) {
      try {
        if (setupTree != null) {
          bomWindow.lock();
          try {
            bomWindow.save();
          } finally {
            bomWindow.unlock();
          }
        }
      } catch (IMANException e) {
        MessageBox.post(e);
      }
    }
  }

  /**
   * Closes the panel of the tree
   * 
   */
  public void closePanel() {
    try {
      if (treeTablePanel != null) {
        checkToSave();
        this.app.deRegisterActivePanel(this);

        setupTree.removeTreeSelectionListener(this);
        setupTree.removeTreeSelectionListener((TreeSelectionListener) this);

        if (dataPane != null && dataPanelStatus)
          setupTree.removeTreeSelectionListener(dataPane);

        // close up tabbed panel
        if (dataPane != null)
          dataPane.closePanel();

        if(app.getEffectivityChangeControl()!=null)app.getEffectivityChangeControl().deRegisterIncrementalChangePanel(this);
      }

      // The window is closed only after checkToSave, so modifications are saved first. This runs
      // even if the panel was never built.
      bomWindow.closeBOSWindow(); // closed after saving
      
      if(setupTree!=null)
      {
      // Every application group node in the tree closes its own dumping window as part of closing
      // the panel.
      TreeTableNode[] appgrps = setupTree.getAllNodes(CMEAppGrpLineNode.class);
      for(int i=0;i<appgrps.length;i++)
      {
          ((CMEAppGrpLineNode) appgrps[i]).closeDumpingWindow();
      }
      }

    } catch (IMANException e) {
      System.out.println("Exception in " + this.getClass().getName() + ".closePanel");
      MessageBox.post(e);
    } finally {
      ((IMANSession) app.getSession()).removeAIFComponentEventListener(this);
      // The tree was added as a BOM event listener in constructPanel and is removed here in the
      // same way.
      if (bwt != null)
        bwt.removeBOMEventListener(setupTree);

      super.closePanel();
    }
  }

  /**
   * Processes all selection changes at the main panel
   * @param panelEvent
   */
  private void checkMainSelection(AIFComponentContext[] panelEvent) {
    AIFComponentContext theContext = null;
    if ((panelEvent != null) && (panelEvent.length != 0)) {
      theContext = panelEvent[0];
    }

    IMANComponentItemRevision compRev = getTargetItemRevision(theContext);

    // This is an identity comparison on the resolved revision, not on the selected line. Two
    // different BOM lines of the same revision do not rebuild the tree. A selection that resolves
    // to null does not rebuild it either while the stored revision is still null.
    if (compRev != bomWindowItemRevision) {
      bomWindowItemRevision = compRev;
      updatePanel(compRev, theContext);
    }
  }

  /**
   * Process changes at the MPP root
   * @param panelEvent
   */
  public void processMainPanelRootChange(AIFComponentContext panelEvent) {
  }

  /**
   * Process changes at the MPP level for selection
   * @param panelEvent
   */
  public void processMainPanelSelectionChange(AIFComponentContext[] panelEvent) {
    // The tree must exist before the selection is processed, because updatePanel and
    // getTargetItemRevision rely on setupTree.
    constructPanel();
    checkMainSelection(panelEvent);
  }

  /**
   * Process the visibility changes
   * @param panelRoot
   * @param panelEvent
   * @param visible
   */
  public void updateOnVisibilityChange(AIFComponentContext panelRoot, AIFComponentContext[] panelEvent, boolean visible) {
    // A hidden panel neither builds nor follows the main selection. The data panel is still told
    // about the change in both directions.
    if (visible) {
      constructPanel();
      checkMainSelection(panelEvent);
    }
    if (dataPane != null && dataPanelStatus)
      dataPane.updateOnMainPanelVisibilityChange(visible);
  }

  public InterfaceAIFComponent getSubjectComponent(AIFComponentContext theContext) {
    return getTargetItemRevision(theContext);
  };

  public IMANComponentBOMWindow getActiveBOMWindow() {
    return bomWindow;
  }

  /*
   * RevRule handling
   */

  public IMANComponentRevisionRule getRevisionRule() {
    return currentRevisionRule;
  }

  public void setRevisionRule(IMANComponentRevisionRule ruleIn) {
    // a null rule is ignored
    if (ruleIn == null)
      return;

    if (bomWindow != null) {
      try {
        bomWindow.setRevisionRule(ruleIn);
      } catch (Exception e) {
        MessageBox.post(theApp.getDesktop(), e);
      }
    }
    currentRevisionRule = ruleIn;
  }

  /**
   * Gets the abstract viewer for the BOM
   * 
   */
  public AbstractBOMTreeViewPanel getAbstractViewer() {
    if (dataPane != null && dataPanelStatus) {
      ViewerSubPanel viewer = (ViewerSubPanel) dataPane
          .getDataPanelOfClass("com.velnerix.cme.mpp.ViewerSubPanel");
      if (viewer != null) {
        return viewer.getAbstractViewer();
      }
    }
    return null;
  }

  /**
   * Sets the selection state of the swing tree
   * 
   * @param theSelectionState
   */
  public void setSelectionState(boolean theSelectionState) {
    // The tree's editable flag is used as its selection state.
    setupTree.getTree().setEditable(theSelectionState);

    AbstractBOMTreeViewPanel swingViewer = getAbstractViewer();
    if (swingViewer != null) { // viewer is shown
      ((BOMLineViewer) getAbstractViewer()).getJtViewer().setSelectionEnabled(theSelectionState);
    }

  }

  /**
   * Clears the swing selection
   * 
   */
  public void clearSelection() {
    setupTree.getViewerSelectionModel().clearSelection();
  }

  /**
   * pastes the clipboard components to setupTree as reference components.
   */
  @SuppressWarnings("unchecked")
  public void pasteGraphics() {
    // Each clipboard entry is cast to IMANComponent, so the clipboard must hold only such
    // components.
    Vector clipboard = AIFPortal.getClipboard().toVector();

    if (clipboard != null) {
      for (Iterator i = clipboard.iterator(); i.hasNext();) {
        // grab next object off the clipboard vector
        IMANComponent clipObject = (IMANComponent) i.next();
        setupTree.addReferenceComponent(clipObject);
      }
    }
  }

  /**
   * toggle show unconfigured changes mode of the BOS window
   * @param theValue
   * 
   */
  public void showUnconfiguredChanges(boolean theValue) {
    try {
      bomWindow.showUnconfiguredChanges(theValue);
      // A change event is fired so that listeners redraw with the new mode.
      bomWindow.fireChangeEvent();
    } catch (Exception ex) {
      MessageBox.post(theApp.getDesktop(), ex);
    }
  }

  /**
   * toggle show unconfigured variants mode of the BOS window
   * @param theValue
   * 
   */
  public void showUnconfiguredVariants(boolean theValue) {
    try {
      if (theValue) {
        bomWindow.showVariants();
      } else {
        bomWindow.hideVariants();
      }
      // A change event is fired so that listeners redraw after variants are shown or hidden.
      bomWindow.fireChangeEvent();
    } catch (Exception ex) {
      MessageBox.post(theApp.getDesktop(), ex);
    }
  }

  /**
   * Follows revision rule and show-unconfigured settings of the main panel BOM window
   * and falls back to the default rule when the current rule is deleted.
   */
  public void processComponentEvents(AIFComponentEvent[] events) {
    for (int i = 0; i < events.length; i++) {
      IMANComponent affectedComponent = (IMANComponent) events[i].getComponent();
      if (events[i] instanceof AIFComponentChangeEvent) {
        // Only property changes on the main panel BOM window are followed, and the window is
        // matched by identity. Events for any other component are ignored.
        if (affectedComponent == mainPanelBomWindow) {
          String[] changedValues = events[i].getEventStrings();
          for (int j = 0; j < changedValues.length; j++) {
            try {
              // Each changed property name is handled on its own. A failure on one name is
              // printed, and the remaining names are still processed.
              if (changedValues[j].equals("revision_rule")) {
                IMANComponentRevisionRule ruleVal = (IMANComponentRevisionRule) mainPanelBomWindow.getIMANProperty(
                    "revision_rule").getReferenceValue();
                setRevisionRule(ruleVal);

              } else if (changedValues[j].equals("show_unconfigured_changes")) {

                showUnconfiguredChanges = mainPanelBomWindow.getIMANProperty("show_unconfigured_changes")
                    .getLogicalValue();
                bomWindow.getIMANProperty("show_unconfigured_changes").setLogicalValue(showUnconfiguredChanges);

              } else if (changedValues[j].equals("show_unconfigured_variants")) {
                showUnconfiguredVariants = mainPanelBomWindow.getIMANProperty("show_unconfigured_variants")
                    .getLogicalValue();
                bomWindow.getIMANProperty("show_unconfigured_variants").setLogicalValue(showUnconfiguredVariants);

              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      } else if (events[i] instanceof AIFComponentDeleteEvent) {
        if (affectedComponent instanceof IMANComponentRevisionRule) {
          // When the rule in use is deleted, the switch to the default rule is queued on the
          // session instead of being run inside the event loop.
          if (currentRevisionRule == affectedComponent) {
            AbstractAIFOperation myOp = new AbstractAIFOperation() {
              public void executeOperation() {
                try {
                  IMANComponentRevisionRule defaultRule;

                  ruleManager = RevisionRuleManager.instance(app);
                  defaultRule = ruleManager.getDefault();
                  setRevisionRule(defaultRule);
                } catch (Exception e) {
                  MessageBox.post(getCurrentDesktop(), e);
                }
              }
            };
            affectedComponent.getSession().queueOperation(myOp);
          }
        }

      }
    }
  }

  /**
   * Set foreground colour hashmap lookup table.
   **/
  private Hashtable getFgColourMap() {
    // Key "0" is a configured line drawn in the normal colour. Key "1" is an unconfigured line
    // drawn with its colour shifted by 128.
    Hashtable fgColourMap = new Hashtable(10);
    Color foreground = setupTree.getForeground();

    // configured, not modified
    fgColourMap.put(Integer.toString(0), foreground);
    // unconfigured, not modified
    fgColourMap.put(Integer.toString(1), alterColour(foreground, 128));
    return fgColourMap;
  }

  /**
   * Set foreground colour hashmap lookup table for when row is marked as selected
   **/
  private Hashtable getFgColourWhenSelectedMap() {
    Hashtable fgColourWhenSelectedMap = new Hashtable(10);
    Color selectForeground = setupTree.getSelectionForeground();

    // configured, not modified
    fgColourWhenSelectedMap.put(Integer.toString(0), selectForeground);
    // unconfigured, not modified
    fgColourWhenSelectedMap.put(Integer.toString(1), alterColour(selectForeground, 128));
    return fgColourWhenSelectedMap;
  }

  /**
   * The keys are 0, 1, 2 and 4. No colour is defined for key "3".
   */
  private Hashtable getBgColourMap() {
    Hashtable bgColourMap = new Hashtable(10);

    // no background
    bgColourMap.put(Integer.toString(0), setupTree.getBackground());
    // closure rules pass
    bgColourMap.put(Integer.toString(1), Color.green);
    // closure rules fail
    bgColourMap.put(Integer.toString(2), Color.red);
    // incremental changes
    bgColourMap.put(Integer.toString(4), Color.pink);

    return bgColourMap;
  }

  /**
   * Set background colour hashmap lookup table for when row is marked as selected
   **/
  private Hashtable getBgColourWhenSelectedMap() {
    Hashtable bgSelectColourMap = new Hashtable(10);
    Color selectedRowBg = setupTree.getSelectionBackground();

    // configured, not modified
    bgSelectColourMap.put(Integer.toString(0), selectedRowBg);
    // unconfigured, not modified
    bgSelectColourMap.put(Integer.toString(1), alterColour(selectedRowBg, 128));

    return bgSelectColourMap;
  }

  /**
   * Helper to alter an RGB colour by the specified ammount and return a new colour.
   **/
  private Color alterColour(Color argColour, int iOffset) {
    // Specify down, not up, if color sum greater than 1/2 total.
    int red = argColour.getRed();
    int green = argColour.getGreen();
    int blue = argColour.getBlue();

    // Bright colours are darkened and dark ones lightened, so the altered colour always stands
    // apart from the original. The threshold is a mean of 128 per channel. For example, white
    // (255,255,255) sums to 765, which is over 384, so it becomes (127,127,127); black sums to 0
    // and becomes (128,128,128).
    if ((red + green + blue) > (3 * 128)) {
      iOffset = -iOffset;
    }

    // clamp each component to the valid range
    return new Color(Math.max(0, Math.min(255, red + iOffset)), Math.max(0, Math.min(255, green + iOffset)),
        Math.max(0, Math.min(255, blue + iOffset)));
  }

  /**************************************************************************
   ** Incremental Change Management methods.
   **************************************************************************/

  public boolean setActiveChangeOrder(IMANComponent component) {
    // Returns false when the window refuses the change order. The error is posted as well.
    try {
      bomWindow.setIncrementalChangeRev(component);
      return true;
    } catch (IMANException e) {
      MessageBox.post(app.getDesktop(), e);
      e.printStackTrace();
    }
    return false; 
  }

  /**
   * This panel never reports pending incremental changes.
   */
  public boolean isSaveNeeded() throws IMANException {
    return false;
  }

  public void refreshIncrementalChangeIcons() {
  }

  /**
   * Always reports that changes are saved.
   */
  public boolean confirmSaved() {
    return true;
  }

}
