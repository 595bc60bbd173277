/*
 * Shows one product structure in a Swing tree table, with a title bar, close and split buttons,
 * and an optional tabbed side panel. The side panel holds variant, viewer, referencers, genealogy,
 * attachments, incremental change and variability views, and most of their contents are built the
 * first time each tab is shown. Opening runs as a queued session operation (BOMOpenOp): it creates
 * or loads the BOM window off the event thread, then hands the top line to setRoot on the event
 * thread through SetRoot. Saving, closing, rule changes and event handling all act on the shared
 * bomWindow field. Server read and edit state registrations are held in two integer handles
 * guarded by the panel's monitor; they are taken when a root is shown or changes appear and
 * released on save or close.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AttachmentsPanel;
import com.velnerix.cme.common.IncrementalChangePanel;
import com.velnerix.cme.common.InterfaceIncrementalChangePanel;
import com.velnerix.iman.common.architecturemodeler.CreateVariabilityPanel;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.BOMViewerManager;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.ecmanagement.dialogs.ECMAffectedToProblemDialog;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentAssemblyArrangement;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRuleType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRemoteBOMLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.tcservices.InterfaceServerRestored;
import com.velnerix.iman.kernel.tcservices.TcBOMService;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.PSEApplicationToolBar;
import com.velnerix.iman.pse.actions.SaveBOMAction;
import com.velnerix.iman.pse.gbc.InterfaceStructurePanel;
import com.velnerix.iman.pse.genealogy.GenealogyPanel;
import com.velnerix.iman.pse.operations.ExpandBelowOperation;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable2;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.search.PSESearchCriteriaPanel;
import com.velnerix.iman.pse.search.PSESearchResultListener;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.pse.variants.VariantSuperPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.productview.ProductViewDatasetHelper;
import com.velnerix.util.AbstractDelayedPanel;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.GraphicsInterceptor;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.log.Timing;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A BOMPanel shows one product structure (BOM) in a tree table, with an
 * optional tab panel beside it.  Each BOMPanel owns its BOMWindow.
 */
public class BOMPanel extends JPanel
    implements InterfaceAIFComponentEventListener, InterfaceSignalOnClose,
     InterfaceConfigurable2, InterfaceBOMTreeTableWindowChangeListener,
     InterfaceIncrementalChangePanel, InterfaceStructurePanel,
     InterfaceServerRestored
{

  //Constants
public final int DOUBLE_CLICK = 2;
public final int SINGLE_CLICK = 1;


//Manage pane visibility settings
public static final int VISIBLE_AT_TOP = 0;
public static final int VISIBLE_AT_BOTTOM = 1;
public static final int VISIBLE_AT_EITHER = 2;
public static final int VISIBLE_AT_CENTRE = 3;
/**
 * VISIBLE_AT_CENTRE and VISIBLE_AT_CENTER share the value 3, so either spelling compares equal.
 */
public static final int VISIBLE_AT_CENTER = 3;


/**
 * Registry for this class's strings and icons; set in the constructor and set to null by
 * closeSignaled, so no lookup works after the panel is closed.
 */
protected Registry appReg;
/**
 * Tree table showing the BOM lines; the constructor registers it as a BOM event listener on the
 * BOMWindow type, and closeSignaled removes it again.
 */
protected BOMTreeTable treeTable;
protected PSEApplication pseApp;
protected PSEApplicationPanel pseAppPan; // BOMPanel's Parent panel

/**
 * Window this panel owns; null until an open finishes and again after closeBOMWindow succeeds.
 * Many methods return early, or report the panel as not in use, while it is null.
 */
protected IMANComponentBOMWindow bomWindow = null;


/**
 * Rule shown in the title and used by the next open when no rule is passed in; at construction it
 * is taken from the current panel or from the rule manager's default.
 */
protected IMANComponentRevisionRule currentRevisionRule = null;
/**
 * Arrangement last applied through setActiveArrangementNotify or read back from the window in
 * bomWindowChanged.
 */
protected IMANComponentAssemblyArrangement activeArrangement = null;

/**
 * Underlying component of the top line's item, kept so that serverRestored can reopen the
 * application on it.
 */
protected IMANComponent rootComponent = null;

protected JScrollPane tableScroll; // scrollPane containing treeTable
protected JPanel tableSearchPanel;    // contains tableScroll in the Center of this border layout
/**
 * Created lazily by the variant tab's delayed panel and null until that tab is first shown, so
 * every use checks it for null.
 */
public VariantSuperPanel variantPanel = null;

protected GenealogyPanel genealogyPanel = null;

protected AttachmentsPanel attachmentsPanel = null;

protected IncrementalChangePanel incrementalChangePanel = null;

/**
 * browseTabShown tells whether the split holding the tab pane is in place; browseTabHasFocus is
 * set by clicks on the attachments panel and decides whether selections come from it; hasLegacy
 * tells whether the selected line's revision lists variant options.
 */
private boolean browseTabShown = false;
private boolean browseTabHasFocus = false;
private boolean hasLegacy = false;
/**
 * Tab pane built by createTabPanel on the first show of the tab panel and set to null on close.
 */
private JTabbedPane browseTab = null;
/** The component currently displayed in the centre of this BOMPanel */
private JComponent current;

/**
 * Remembered division between the tree table and the tab panel, so that
 * the split is restored at the same size when the tab panel is shown again.
 */
private int dividerLocation = -1;

/**
 * Set once a divider location has been read back; from then on the stored value is reused instead
 * of halving the width.
 */
private boolean knowDividerLocation = false;

/**
 * The same pair for the vertical split between the table and the markup tree, set on the first
 * showMarkupPanel call that shows it.
 */
private int mkDivLocation = -1;
private boolean mkKnowDivLocation = false;


/**
 * True while the shown top line is a remote BOM line; the title then shows only the name, and the
 * view type is empty.
 */
private boolean isRemoteBOMLine = false;

/**
 * name is the top line's formatted title and title is the full text of the title label built by
 * updateTitle; separator is the registry separator padded with one space on each side.
 */
private String name;
private String title;
private String currentVariantRuleName;
private String separator;

private JLabel title_label;

/**
 * The static icons and tips are loaded by the first panel constructed and shared by every later
 * one; setSplit swaps the button between them.
 */
private JButton splitView;
private static ImageIcon zoomIcon = null;
private static ImageIcon splitIcon;
private static String zoomTip;
private static String splitTip;

/**
 * Tag grouping the timing measurements taken by open and save; startTime holds the start of the
 * current open.
 */
private static String ECM_TIMING_TAG = "ECM";
private long startTime;

/**
 * Static flags shared by every panel: saveBOM sets saveBOMChanges when an affected item's BOM
 * changes are not saved at once, and sets noProbSaveBOMChanges when it asks the user about saving
 * with no problem relation.
 */
public static long BOMOpenOpStartTime = 0L;
public static boolean saveBOMChanges = false;
public static boolean noProbSaveBOMChanges = false;


/**
 * Adds mouse and container listeners across the panel's component tree, so that a click anywhere
 * inside selects this panel.
 */
private BOMPanelSelectionListener selectedPanelListener;

private SelectionListener selectionListener;

/**
 * Viewer panel built in the constructor and placed in the viewer tab when that tab is first shown.
 */
protected IMANViewerPanel viewerPanel = null;

/**
 * Created once by createTabPanel with the view type of the shown root, and given the tab pane.
 */
protected   BOMViewerManager bomViewerManager = null;

private RevisionRuleManager ruleManager;

private JButton close;

/**
 * The search and markup panels are built on first show; leftPanel is the vertical split that holds
 * the table above the markup tree.
 */
private PSESearchCriteriaPanel searchPanel = null;
private MarkupLayerTreePanel markupPanel = null;
protected JSplitPane leftPanel;


/**
 * Whether a search can run on this window; kept up to date by updateSearchAvailable.
 */
private boolean    searchAvailable;

private ReferencersPanel referencersPanel;

/**
 * Named colours accepted by getColour, which checks them in this order before trying numeric
 * decoding.
 */
private final String[] colourNames = {
  "black",     //NOI18N
  "white",     //NOI18N
  "lightGray", //NOI18N
  "gray",      //NOI18N
  "darkGray",  //NOI18N
  "red",       //NOI18N
  "pink",      //NOI18N
  "orange",    //NOI18N
  "yellow",    //NOI18N
  "green",     //NOI18N
  "magenta",   //NOI18N
  "cyan",      //NOI18N
  "blue"       //NOI18N
};

/**
 * Site preference whose value must equal GENEALOGY_PREF for the genealogy tab to be built.
 */
public static final String ECM_SET_GENEALOGY = "ECM_set_genealogy";
public static final String GENEALOGY_PREF = "ON";

// Tab indices; re-assigned for express users, who get no variant or genealogy tab
public static final int VARIANTPANEL_INDEX = 0;
/**
 * These indices are static, and the constructor lowers them for express users, which changes them
 * for every panel in the session.
 */
public static int VIEWERPANEL_INDEX = 1;
public static int REFERENCERSPANEL_INDEX = 2;
public static int GENEALOGYPANEL_INDEX = 3;
public static int ATTACHMENTSPANEL_INDEX = 4;
public static int INCREMENTALCHANGEPANEL_INDEX = 5;
public static int VARIABILITYPANEL_INDEX = 6;

// Names of the tabs as stored in the cookie, by tab index
private static String[] tabPanels = {"VariantPanel", "ViewerPanel", "ReferencersPanel", "GenealogyPanel",
                                     "AttachmentsPanel", "IncrementalChangePanel"};
/**
 * Cookie name and key under which the name of the last selected tab is stored.
 */
private static final String PSE_TAB_PANEL = "PSETabPanel";
private static final String LAST_TAB_PANEL = "LastTabPanel";

/**
 * Property names fired by setRevisionRuleInternal; the update property is fired with a null old
 * value, so listeners hear it even when the same rule is set again.
 */
public static final String REVISION_RULE_PROPERTY = "revisionRule";
public static final String REVISION_RULE_UPDATE = "revisionRuleUpdate";

/**
 * Name of the saved option set, shown in the title only when no variant rule name is set; cleared
 * whenever the window changes.
 */
private String sosName = "";
private boolean sosModified = false;

/**
 * Built in createTabPanel, and only when the top item's id is in the global option item list.
 */
private CreateVariabilityPanel variabilityPanel = null;

/**
 * Run on the event thread through invokeAndWait from BOMOpenOp, so the tree table, title and
 * search state are updated there while the background operation waits.
 */
private class SetRoot implements Runnable
{
  AIFComponentContext root;
  IMANComponentBOMWindow bomWin;

  SetRoot(AIFComponentContext r, IMANComponentBOMWindow bwin)
  {
    root = r;
    bomWin = bwin;
  }

  public void run()
  {

    try
    {
      // The window is assigned first because setRoot, updateRuleName and updateSearchAvailable all
      // read bomWindow.
      bomWindow = bomWin;
      setRoot(root);
      updateRuleName();
      updateSearchAvailable();
    }
    catch(Exception ex)
    {
      // A failure is shown to the user, but the application open event below is still fired.
      ex.printStackTrace();
      MessageBox.post(pseApp.getDesktop(), ex);
    }
    // this is the correct place to fire the event which first opens the BOM

    pseApp.fireApplicationOpen((IMANComponent) root.getComponent());
  }
}

  /**
   * Background operation for opening a BOMWindow.
   * The session's main interface will be blocked from accepting
   * input while this operation executes.
   */
  private class BOMOpenOp extends AbstractAIFOperation
  {
    /**
     * Fields for a session open (first constructor) and for a component open (second constructor);
     * executeOperation chooses its path by which of them are set.
     */
    String sessionCLIString = null;
    String sessionVariantRule = null;
    String[] occUidPaths = null;
    String[] apprUids = null;
    IMANComponent componentToOpen = null;
    IMANComponentRevisionRule   revisionRule = null;

    IMANComponent variantRule = null;

    /**
     * Session open: sessionCLIString is the file name given to open(String, ...) and is passed to
     * the viewer service together with the occurrence and appearance uids.
     */
    public BOMOpenOp(String sessionCLIString, IMANComponentRevisionRule rule, String sessionVariantRule, String[] occUidPaths, String[] apprUids)
    {
      super(appReg.getString("openString"));
      this.sessionCLIString = sessionCLIString;
      revisionRule = rule;
      this.sessionVariantRule = sessionVariantRule;
      this.occUidPaths = occUidPaths;
      this.apprUids = apprUids;
    }

    /**
     * Component open: the component may be an item, item revision, BOM line, BOM view, view
     * revision, arrangement, snapshot or product view dataset; executeOperation rejects other
     * classes.
     */
    public BOMOpenOp(IMANComponent component, IMANComponentRevisionRule rule, IMANComponent vr)
    throws Exception
    {
      super(appReg.getString("openString"));
      componentToOpen = component;
      revisionRule = rule;
      variantRule = vr;
    }

    /**
     * Classifies the target and opens a window for it on this operation's thread, then applies
     * display settings from the menu toggles. Only then does it hand the top line to SetRoot on
     * the event thread. When a component was given, every early return leaves the previous window
     * closed.
     */
    public void executeOperation()
    throws Exception
    {
      startTime = Timing.start(ECM_TIMING_TAG);
      // Reset on each open, so a previous remote open does not affect the title or the view type.
      isRemoteBOMLine = false;
      IMANComponentItem item = null;
      IMANComponentItemRevision revision = null;
      IMANComponent bomView = null;
      IMANComponent bomViewRevision = null;
      IMANComponentAssemblyArrangement arrangement = null;
      IMANComponent snapshot = null;
      IMANComponentDataset pvDataset = null;

      PSEApplicationToolBar ruleToolBar = (PSEApplicationToolBar)pseApp.getApplicationToolBar();

      // The rule is chosen in this order: the one passed in, then the panel's current rule, then
      // the rule manager's default.
      if (revisionRule == null)
      {
        revisionRule = getRevisionRule();
        if (revisionRule == null)
        {
          revisionRule = ruleManager.getDefault();
        }
      }

      // Only component opens close the current window first; a session open replaces bomWindow
      // without closing it here.
      if (componentToOpen != null)
      {
        long start = Timing.start(ECM_TIMING_TAG);
        closeBOMWindow();
        Timing.stop(start, ECM_TIMING_TAG, "BOMPanel->BOMOpenOp()->Closing BOM Window");
      }

      if (componentToOpen instanceof IMANComponentItemRevision) {
        revision =
          (IMANComponentItemRevision) componentToOpen;
      }
      else if (componentToOpen instanceof IMANComponentItem) {
        item =
          (IMANComponentItem) componentToOpen;
      }
      else if (componentToOpen instanceof IMANComponentBOMLine)
      {
        // A remote line is shown directly on the existing window without opening a new one, and
        // none of the display settings below are applied.
        if (componentToOpen instanceof IMANComponentRemoteBOMLine)
        {
          isRemoteBOMLine = true;
          AIFComponentContext root =
          new AIFComponentContext(bomWindow, componentToOpen ,"top_line");

          SwingUtilities.invokeAndWait(new SetRoot(root, bomWindow));
          return;

        }

      // A BOM line supplies its item, revision and BOM view, and the revision rule of its own
      // window replaces the rule chosen above.
      IMANComponentBOMLine sourceLine = (IMANComponentBOMLine) componentToOpen;

      revision =
      sourceLine.getItemRevision();

      item = sourceLine.getItem();
      bomView = sourceLine.getReferenceProperty("bl_bomview");
      revisionRule = (IMANComponentRevisionRule)
                                  sourceLine.window().getReferenceProperty("revision_rule");
      }
      else if ((componentToOpen != null)) {

        // Other components are told apart by server class name; if the class cannot be read, an
        // unsupported type message is posted and the open ends.
        Object imanClassObject = null;
        try {
          imanClassObject =
            componentToOpen.getIMANClass();
        } catch (IMANException imex) {
          MessageBox.post(new StringBuffer().append(pseApp.getRegistry().
                getString("unsupportedType.MESSAGE1")).
                append(" \"").append(imex.getDetailsMessage()).append("\" ").
                append(pseApp.getRegistry().
                getString("unsupportedType.MESSAGE2")).toString(),
                pseApp.getRegistry().
                getString("unsupportedType.TITLE"),
                MessageBox.ERROR);
          return;
        }

        IMANClass imanClass = (IMANClass)imanClassObject;

        if (imanClass.getClassName().equals("PSBOMView")) {
          bomView = componentToOpen;
        }
        else if (imanClass.getClassName().equals("PSBOMViewRevision")) {
          bomViewRevision = componentToOpen;
        }
        else if (imanClass.getClassName().equals("AssemblyArrangement")) {
          // Opening via an arrangement opens the window on the arrangement's
          // parent BOM view revision.
          arrangement = (IMANComponentAssemblyArrangement)componentToOpen;
          try {
            bomViewRevision = arrangement.getParentBomViewRevision();
            if (bomViewRevision == null)
            {
              MessageBox.post("Assembly arrangement has no parent BOM View Revision", "Invalid component", MessageBox.WARNING);
              return;
            }
          } catch (IMANException ex) {
            MessageBox.post(ex);
            return;
          }
        }
        else if (imanClass.getClassName().equals("Snapshot")) {
          snapshot = componentToOpen;
        }
        else if (imanClass.getClassName().equals("Dataset") &&
                    componentToOpen.getType().equals("SnapShotViewData")) {  //NOI18N
          /*PV is stored as a Dataset with type SnapShotViewData.*/
          pvDataset = (IMANComponentDataset)componentToOpen;

          // First make sure that the PVDataset is in a format we can use
          IMANComponent configLine =
                ProductViewDatasetHelper.getNamedRefComponent(pvDataset, "RootContext");
          // The dataset must name a root context line of the configuration context type; otherwise
          // a warning is shown and the open stops.
          if (configLine == null)
          {
            MessageBox.post("There is no Root Context Line", "Warning", MessageBox.WARNING);
            return;
          }
          else if ((ProductViewDatasetHelper.getRootContextLineType(configLine) !=
                    ProductViewDatasetHelper.TYPE_CONFIG_CONTEXT))
          {
            MessageBox.post("Product View Data Set is not compatible with PSE", "Warning", MessageBox.WARNING);
            return;
          }
        }
        else {
          MessageBox.post(new StringBuffer().append(pseApp.getRegistry().
                        getString("unsupportedType.MESSAGE1")).
                        append(" \"").append(imanClass.getClassName()).append("\" ").
                        append(pseApp.getRegistry().
                        getString("unsupportedType.MESSAGE2")).toString(),
                        pseApp.getRegistry().
                        getString("unsupportedType.TITLE"),
                        MessageBox.ERROR);
          return;
        }
      }

      try {

        IMANSession session =
                       (IMANSession) pseApp.getSession();

        IMANComponentBOMWindowType bwtc =
        (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");

          IMANComponentBOMWindow bomWin = null;
          IMANComponentBOMLine bl = null;

          // One of three paths creates the window: from a snapshot, from a saved session, or
          // through a service call for everything else. A product view dataset instead builds its
          // window from the rule in its root context.
          if (snapshot != null) {

            // A snapshot window carries its own revision rule, which replaces the panel's current
            // rule for the title.
            bomWin = bwtc.create(snapshot);
            bomWindow = bomWin;
            bl = bomWin.getTopBOMLine();
            currentRevisionRule = (IMANComponentRevisionRule)
                                    bomWin.getRelatedComponent("revision_rule");
            updateTitle();


          } else if (sessionCLIString != null)
          {
            try
            {
              bomWin = session.getPVViewerService().loadPSESession
                                    (sessionCLIString, revisionRule, sessionVariantRule, occUidPaths, apprUids, null);
              if (bomWin != null)
              {
                bomWindow = bomWin;
                bl = bomWin.getTopBOMLine();
                currentRevisionRule = (IMANComponentRevisionRule)
                                    bomWin.getRelatedComponent("revision_rule");
                updateTitle();
              }
            }
            catch(IMANException ex)
            {
              // A load failure is reported with the registry's session texts and ends the open.
              MessageBox.post(pseApp.getDesktop(), appReg.getString("openSession.UnableToOpen"),
                            ex.toString(), appReg.getString("openSession.TITLE"), MessageBox.ERROR);
              return;
            }
          } else {
            if (pvDataset == null) { // IF NOT A PV VIEW

              long start = Timing.start(ECM_TIMING_TAG);

              // The service returns several objects; the first BOM window among them becomes both
              // bomWin and bomWindow.
              IMANComponent[] outputObjects = TcBOMService.openBOMWindow(session, item, revision,
                                                               bomView, bomViewRevision,
                                                               revisionRule, variantRule).getReturnedObjects();

              for (int i = 0; i < outputObjects.length; i++)
              {
                if (outputObjects[i] instanceof IMANComponentBOMWindow)
                {
                  bomWin = (IMANComponentBOMWindow) outputObjects[i];
                  bomWindow = bomWin;
                  break;

                }
              }

              bl = bomWin.getTopBOMLine();
              Timing.stop(start, ECM_TIMING_TAG, "BOMPanel->BOMOpenOp()->Set Window Top Line" + bl.toString());

            } else {

              try{
                // Product view path: the window is created from the revision rule referenced by
                // the dataset's root context, the top revision comes from the dataset's top level
                // reference, and the tab panel is shown.
                bomWin = bwtc.create((IMANComponentRevisionRule)
                  ((IMANComponentConfigurationContext)
                  ProductViewDatasetHelper.getNamedRefComponent(pvDataset, "RootContext")).
                  getReferenceProperty("revision_rule"));
                bomWindow = bomWin;
                currentRevisionRule = revisionRule;
                revision =
                (IMANComponentItemRevision) ProductViewDatasetHelper.getNamedRefComponent(pvDataset, "TopLevel");

                bl = bomWin.setWindowTopLine(item,
                revision, bomView, bomViewRevision);

                setTabPanelShown(true);
              }
              catch (Exception e) {
                e.printStackTrace();
                MessageBox.post(e);
                return;
              }

            }

            // Throws an exception carrying the single error code 12345 when the window, the
            // application or the application panel is null; the catch below rethrows exactly that
            // exception, so the operation fails instead of posting a message.
            if ((bomWindow == null) ||
              (pseApp == null) || (pseAppPan == null)) {
              throw new IMANException(new int[]{12345}, new int[]{3},
              new String[]{"PSE application closed during Open operation"});
            }

            // The revision used for change tracking is the one opened directly, else the top
            // line's configured revision.
            IMANComponentItemRevision topLine  = null;
            if (revision != null)
            {
              topLine  = revision;
            }
            else
            {
              topLine  =  bl.getItemRevision();
            }

            IMANComponentEngineeringChangeType changeType = (IMANComponentEngineeringChangeType)
                                 session.getTypeComponent("EngineeringChange");


            // When BOM change tracking is on and an engineering change is associated with that
            // revision, the window is linked to the change and the split view button is shown.
            if( (topLine != null) && changeType.bomChangeTrackingEnabled() ) {
              IMANComponentEngineeringChange changeObject = changeType.findAssociatedEC(topLine);

              if( changeObject != null ) {
                bomWin.setECObject(changeObject.getIR());
                bomWin.setECFlag( true );
                ruleToolBar.getSplitViewButton().setVisible(true);
              }
            }
          }

          // The show unconfigured changes menu toggle, when it is a check box item, sets the
          // window's flag (true by default), and an open attachments tab is given the same value.
          if (bomWin != null) {
            boolean showUnconfigurations = true;
            AbstractButton tmpbutton = pseApp.getMenuButton("showUnconfiguredChangesAction"); //NOI18N
            if (tmpbutton != null
                && tmpbutton instanceof JCheckBoxMenuItem) {
              showUnconfigurations = ((JCheckBoxMenuItem)tmpbutton).getState();
            }

            bomWin.showUnconfiguredChanges(showUnconfigurations);
            // Now if the attachments panel is open, show the changes there as well
            AttachmentsPanel aPanel = getActiveTabPanel();
            if (aPanel != null) {
              aPanel.showUnconfiguredChanges(showUnconfigurations);
            }
          }

          // For an architecture top item, a cleared show part solutions toggle applies a single
          // NULL occurrence type filter and turns the filters on.
          if (bomWin != null && bomWin.getTopBOMLine() != null
              && bomWin.getTopBOMLine().getItem() instanceof IMANComponentArchitecture) {
            boolean showOccTypeFilters = true;
            AbstractButton showTemp =
                pseApp.getMenuButton("showPartSolutionsAction");  //NOI18n
            if (showTemp != null &&
                (showTemp instanceof JCheckBoxMenuItem)) {
              showOccTypeFilters =
                  ((JCheckBoxMenuItem)showTemp).getState();
            }
            if (!showOccTypeFilters) {
              bomWin.setOccTypeFilters(new String[]{"NULL"});
              bomWin.showOrHideOccTypeFilters(true);
            }
          }

          // An arrangement target is made active on the new window after the other settings.
          if (arrangement != null) {
            bomWin.setActiveArrangement(arrangement);
          }

          // With incremental change management enabled, this panel registers with the
          // application's effectivity change control.
          if (icmFlag && pseApp.getEffectivityChangeControl()!=null) {
            pseApp.getEffectivityChangeControl()
                      .registerIncrementalChangePanel(BOMPanel.this);
          }
          // A top line with no configured revision stops the open with a warning before anything
          // is shown.
          if (bl != null && bl.getItemRevision() == null) {
            MessageBox.post(pseApp.getDesktop(),
                            appReg.getString("noConfigured.MESSAGE"),
                            appReg.getString("noConfigured.TITLE"),
                            MessageBox.WARNING);
            return;
          }

          AIFComponentContext root =
          new AIFComponentContext(bomWindow, bl,"top_line");

          // invokeAndWait blocks this thread until SetRoot has run on the event thread, so the
          // product view below opens after the tree shows the root.
          SwingUtilities.invokeAndWait(new SetRoot(root, bomWin));


        if (pvDataset != null) {

          ProductViewDatasetHelper.openProductView(pseApp, pvDataset);

        }


        }
        catch (InvocationTargetException ite)
        {
          ite.printStackTrace();
        }
        catch (InterruptedException ie)
        {
          ie.printStackTrace();
        }
        catch (IMANException ex)
        {
          // The application was closed while opening; pass it on
          if ((ex.errorCodeCount == 1) && (ex.errorCodes[0] == 12345)) {
            throw ex;
          } else {
            MessageBox.post(ex);
          }
        }

    // The total open time is recorded only when the method reaches its end; the early returns skip
    // it.
    Timing.stop(startTime, ECM_TIMING_TAG, "BOMPanel->BOMOpenOp()->Opening an assembly in PSE");

    } // executeOperation() END

    }

  /**
   * Background operation for saving a BOMWindow.
   * The session's main interface will be blocked from accepting
   * input while this operation executes.
   */
  protected class BOMSaveOp extends AbstractAIFOperation
  {
    /**
     * Window captured at construction; the operation saves this one even if the panel's own field
     * changes later.
     */
    private IMANComponentBOMWindow bomWindow;
      public BOMSaveOp(String title, IMANComponentBOMWindow bw)
      {
        super(title);
        bomWindow = bw;
      }

      /**
       * A save error is posted, and the session's ready status is set afterwards in either case.
       */
      public void executeOperation()
      {
          try
          {
            bomWindow.save();
          }
          catch (IMANException ie)
          {
            ie.printStackTrace();
            MessageBox.post(ie);
          }
            bomWindow.getSession().setReadyStatus();
      }
  }

  /**
   * Returns the title label text built by updateTitle.
   */
  public String toString() {
    return title;
  }

  /**
   * Returns the top line's title, or the registry's non-loaded text before any root is shown;
   * overrides Component.getName.
   */
  public String getName() {
     return name;
  }

  /**
   * This method returns the rules name for this panel
   */
  public String getRevisionRuleName() {
   if (currentRevisionRule != null)
     return currentRevisionRule.toString();
   return "";
  }

  /**
   * Variant rule name, including any modified marker that updateRuleName appended.
   */
  public String getVariantRuleName() {
    return  currentVariantRuleName;
  }

  public Object clone() {
    throw new RuntimeException("Cannot clone a BOMPanel");
  }

  public PSEApplication getApp() {
    return pseApp;
  }

  public IMANComponentBOMWindow getBOMWindow() {
    return bomWindow;
  }


  public BOMViewerManager getBOMViewer() {
    return bomViewerManager;
  }

  /**
   * These viewer calls rely on the viewer manager, which exists only once the tab panel has been
   * created.
   */
  public void enableViewControl() {
    bomViewerManager.getViewer().enableViewControl();
  }

  /**
   *  Pass the instruction on to the viewer.
   */
   public void showPropertiesDialog() {
     bomViewerManager.getViewer().showPropertiesDialog();
   }

   /**
    * Pass get instruction to Viewer.
    */
   public Vector getLoadedViewNames() {
     return bomViewerManager.getViewer().getLoadedViewNames();
   }

   /**
    * Pass get instruction to Viewer.
    */
   public void applyView(String viewName) {
     bomViewerManager.getViewer().applyView(viewName);
   }



  /**
   * Return true if the BOMWindow in use
   */
  public boolean inUse() {
    return bomWindow == null ? false : true;
  }

  /**
   * Open the given IMANComponent in the BOMPanel.
   * The operation is queued with the session, which must then
   * process the operation.
   *
   * @param component  IMANComponent to open.
   * @see PSEApplicationPanel
   */
  public boolean open(IMANComponent component, IMANComponentRevisionRule rule,
                        IMANComponent variantRule) throws Exception {

    // If the user cancels the save prompt, nothing is queued and false is returned; otherwise the
    // open runs later on the session's operation queue, so true means queued, not opened.
    if (!confirmClose())
        return false;
    pseApp.getSession().queueOperation(new BOMOpenOp(
              component, rule, variantRule));

    return true;
  }

  public JComponent getCurrent() {
    return current;
  }


  public void open(String fileName, IMANComponentRevisionRule rule, String variantRule, String[] occUidPaths, String[] apprUids)
  {
    // A null file name posts an error instead of queuing anything.
    if (fileName != null)
    {
      pseApp.getSession().queueOperation(new BOMOpenOp(fileName, rule, variantRule, occUidPaths, apprUids));
    }
    else
    {
      MessageBox.post(pseApp.getDesktop(), appReg.getString("openSession.UnableToOpen"),
      appReg.getString("openSession.UnableToOpen.more"), appReg.getString("openSession.TITLE"), MessageBox.ERROR);
    }
  }

/**
 * View type of the shown top line, read from its bl_view_type property; empty for remote lines,
 * and passed to the viewer manager when the tab panel is built.
 */
private String viewType = null;

  public String getViewType()
  {
    return viewType;
  }

  /**
   * Shows the given top line: records the root item, view type and name, selects the first row,
   * rebuilds the title, wakes the variant panel and registers the read state once. A null context
   * is ignored.
   */
  public void setRoot(AIFComponentContext root)
  {
    if (root != null)
    {
      // Remote lines have no view type property, so an empty view type is set here and again
      // below.
      if (isRemoteBOMLine)
      {
        viewType = "";
      }

      IMANComponentBOMLine bl = (IMANComponentBOMLine)root.getComponent();

      try
      {
        if (bl != null)
        {

          IMANComponentItem item = bl.getItem();

          if (item != null)
          {
            // Kept for serverRestored, which reopens the application on this component.
            rootComponent = item.getUnderlyingComponent();
          }

          if (isRemoteBOMLine)
          {
            viewType = "";
          }
          else
          {
            viewType = bl.getStringProperty("bl_view_type");
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }



      long start = Timing.start(ECM_TIMING_TAG);
      treeTable.setRoot(bl);
      // Selecting row 0 makes the top line the selection, which drives the selection listener and
      // the info center.
      treeTable.setRowSelectionInterval(0, 0);
      Timing.stop(start, ECM_TIMING_TAG, "BOMPanel->setRoot()->TreeTable.setRoot");

      hasLegacy = anyLegacy(bl);

      try {

        if (isRemoteBOMLine)
        {
          name = bl.getProperty("rbl_object_string");
        }
        else
        {
          name = bl.getProperty("bl_formatted_title");
        }

      }
      catch (IMANException e) {
        name = "Unknown";
      }

      // An empty or unreadable title becomes Unknown, so the title always has a name before its
      // separators.
      if (name.equals("") )
      {
        name = "Unknown";
      }
      updateTitle();



      // The variant panel exists only if its tab was shown; it is woken here after closeBOMWindow
      // put it to sleep, and is given the selected line only when legacy options exist.
      if (variantPanel != null)
      {
        variantPanel.setAsleep(false);
        if (hasLegacy)
        {
          setVariantPanel();
        }
      }
      fireBOMPanelChange();
      // The read state is registered with the server once per open; closeBOMWindow resets the
      // handle to 0, so the next root registers again.
      synchronized(this) {
        if (readModeReg == 0 ) {
          readModeReg = TcStatefulnessUtil.registerState((IMANSession) pseApp
              .getSession(), this, "Read");
        }
      }
    }
  }


 /**
  * Check whether the BOMLine's item revision has legacy variant options
  * (used to decide whether the variant tab gets the legacy tooltip).
  */
  private boolean anyLegacy(IMANComponentBOMLine bl)
  {
    boolean result = false;
    IMANComponentItemRevision itemRevision = null;

    try
      {
        if (bl != null)
        {
          // GDE and remote lines are never treated as legacy; for other lines any listed variant
          // option counts, and a server error counts as none.
          if ((!(bl instanceof IMANComponentGDELine)) &&
              (!(bl instanceof IMANComponentRemoteBOMLine)))
          {
            itemRevision = bl.getItemRevision();
            ItemRevVariantData irvd = ItemRevVariantData.create(itemRevision, getBOMWindow());
            BOMVariantOption[] bvrChoices = irvd.listOptions();
            if (bvrChoices.length > 0)
            {
              result = true;
            }
          }
        }
      }
      catch (IMANException e)
      {
      }

    return result;
  }


  /**
   * Entering split view hides the tab panel first; the button then offers the opposite action and
   * shows the zoom icon while split.
   */
  public void setSplit(boolean isSplit) {
    if (isSplit) {
      if (browseTabShown)
        setTabPanelShown(false);
    }
    splitView.setIcon(isSplit ? zoomIcon : splitIcon);
    splitView.setToolTipText(isSplit ? zoomTip : splitTip);
  }

  /**
      * @return boolean, whether or not the current configuration is searchable,
      * i.e. whether the top line has an appearance uid.
      */
     public boolean checkSearchableConfiguration() {
       // An empty appearance uid on the top line means the configuration cannot be searched; the
       // rest of the method builds the error message from the revision that the current rule
       // configures.
       try {
         if (!(getBOMWindow().getTopBOMLine().getProperty("bl_appearance_uid")
             .length() == 0)) {
           return true;
         }
       } catch (IMANException ime) {
         MessageBox.post((Window)getTopLevelAncestor(), ime);
         return false;
       }

       // Stays ??? only if looking up the configured revision throws; it becomes empty when the
       // top line has no item or the rule configures no revision.
       String scURevision = "???";

       try {
      IMANComponentItem item = getBOMWindow().getTopBOMLine().getItem();
        if (item != null) {
          IMANComponentItemRevision whichRevision =
            this.getRevisionRule().configuredRevision(item).rev;
          if (whichRevision != null) {
         scURevision = whichRevision.toString();
       } else {
         scURevision = "";
       }
        } else {
          scURevision = "";
        }
       } catch (IMANException tex) {
         Debug.printStackTrace("BOMPanel,pse", tex);
       }
       String msg = appReg.getString("unsearchableConfiguration.MSG");
       MessageBox.post(new StringBuffer()
           .append(msg)
           .append("\n")
           .append(scURevision)
           .toString(),
         appReg.getString("unsearchableConfiguration.TITLE"),
         MessageBox.ERROR);
       return false;
     }

  /**
   * Toggles the display of the MarkupLayerTree.
   */
  public void showMarkupPanel(AbstractViewPanel panel, IMANComponentDataset ds, String mlPropName, boolean show) {
   // Showing puts the table and the markup tree into a vertical split, which becomes the left side
   // of the current horizontal split; hiding puts the plain table panel back there.
   if (show) { // show the markup panel

     if (markupPanel == null) {
       markupPanel = new MarkupLayerTreePanel(panel, ds, mlPropName, MarkupLayerTree.TREE_3D_TYPE);
     } else {
       markupPanel.loadMarkupTree(panel, ds, mlPropName);
     }

     if (leftPanel == null) {
       leftPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableSearchPanel, markupPanel);
     } else {
       leftPanel.setTopComponent(tableSearchPanel);
       leftPanel.setBottomComponent(markupPanel);
     }

     // The tree table initially takes the top 3/4 of the panel
     if (!mkKnowDivLocation) {
       // For example, a table panel 600 pixels high gives a divider at 450; the value is then
       // reused for every later show.
       mkDivLocation = tableSearchPanel.getHeight() * 3 / 4;
       mkKnowDivLocation = true;
     }
     leftPanel.setDividerLocation(mkDivLocation);

     // current is a split pane only while the tab panel is shown; otherwise leftPanel is built but
     // not placed. The stored horizontal divider is reapplied after the left side is swapped.
     if (current instanceof JSplitPane) {
       ((JSplitPane)current).setLeftComponent(leftPanel);
       if (knowDividerLocation) {
         ((JSplitPane)current).setDividerLocation(dividerLocation);
       }
     }

         markupPanel.setVisible(true);
         leftPanel.setVisible(true);
     tableSearchPanel.setVisible(true);

         markupPanel.repaint();
     tableSearchPanel.repaint();
     leftPanel.repaint();

   } else {
         if (markupPanel != null)
       markupPanel.setVisible(false);
     if (leftPanel != null)
       leftPanel.setVisible(false);
         if (current instanceof JSplitPane) {
       ((JSplitPane)current).setLeftComponent(tableSearchPanel);
       if (knowDividerLocation) {
         ((JSplitPane)current).setDividerLocation(dividerLocation);
       }
     }
   }

   current.repaint();
   // Change listeners are notified after either path.
   fireBOMPanelChange();
  }

  public MarkupLayerTreePanel getMarkupPanel() {
    return markupPanel;
  }

  /**
   * Toggles the display of the PSESearchCriteriaPanel.
   */
  public void showSearchPanel() {
    // Toggles according to whether the search panel is currently showing; an unsearchable
    // configuration blocks showing and posts its own error.
    boolean show = !getSearchPanelShown();
    if (show && !checkSearchableConfiguration()) return;

    // The panel is created once and added to the south of the table panel; its banner's close
    // button calls this method again, which hides it.
    if (show && searchPanel == null) { // show the search panel
      searchPanel = new PSESearchCriteriaPanel(pseApp);
      tableSearchPanel.add(searchPanel, "South");
      searchPanel.setVisible(false);
      searchPanel.setVisible(true);
      searchPanel.getBanner().setCloseListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showSearchPanel();
        }
      });

      // Hand over the listeners registered before the search panel existed
      if (pendingSearchResultListeners != null) {
        for (int i = 0; i < pendingSearchResultListeners.size(); i++) {
          searchPanel.addPSESearchResultListener((PSESearchResultListener)
            pendingSearchResultListeners.get(i));
        }
        pendingSearchResultListeners.clear();
      }
    } else if (searchPanel != null) {
      searchPanel.setVisible(show);
    }
    // Hiding the criteria also hides the application panel's search result dialog.
    if (!show) {
        pseAppPan.showSearchResultDialog(false);
      }
      fireBOMPanelChange();
  }

  /**
   * Listeners added before the search panel is created are kept here
   * until it exists.
   */
  private Vector pendingSearchResultListeners = null;
  /**
   * Before the search panel exists, listeners are queued here; showSearchPanel hands them over and
   * clears the queue when it first creates the panel.
   */
  public void addPSESearchResultListener(PSESearchResultListener psResultListener)
  {
    if (searchPanel != null)
    {
      searchPanel.addPSESearchResultListener(psResultListener);
    }
    else
    {
      if (pendingSearchResultListeners == null)
      {
        pendingSearchResultListeners = new Vector();
      }
      pendingSearchResultListeners.add(psResultListener);
    }
  }


  /**
      * @return boolean, whether or not the PSESearchCriteriaPanel
    * is shown for this BOMPanel
      */
     public boolean getSearchPanelShown()
     {
       // isShowing is false while the panel or any of its ancestors is hidden, so a search panel
       // inside a hidden container counts as not shown.
       return searchPanel != null && searchPanel.isShowing();
  }


  /**
   * The index refers to the tab pane built by createTabPanel, so this needs the tab panel to have
   * been shown once.
   */
  public void setSelectedTabPanelIndex(int tabIndex) {
      browseTab.setSelectedIndex(tabIndex);
  }

   /**
    * An empty selection returns without change; otherwise the first selected line goes to the
    * variant panel.
    */
   public void setVariantPanel() {
    IMANComponentBOMLine bomLines[] = treeTable.getSelectedBOMLines();
    if (bomLines != null && bomLines.length == 0)
      return;
    IMANComponentBOMLine bomLine = bomLines[0];
    variantPanel.setBOMLine(bomLine);
   }

  /**
   * Builds the tab pane on the first show of the tab panel. Every tab except variability wraps its
   * content in a delayed panel whose createPanel runs when that tab is first shown. Tabs are
   * inserted at their index constants, clamped to the current tab count; then the viewer manager
   * is created and the last selected tab is restored.
   */
  protected void createTabPanel() {
    // Created here and attached to the viewer, so that changes to the viewer's visibility reach
    // viewerVisibilityChanged.
    hierarchyListener = new BOMPanelHierarchyListener();

    browseTab = new JTabbedPane();
    // Each resize of the tab pane records the divider of the current split, so the size survives
    // hiding and showing the tab panel.
    browseTab.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        // remember the divider location when resized
        dividerLocation = ((JSplitPane)current).getDividerLocation();
        knowDividerLocation = true;
      }
    });

    // The tab contents are only created when the tab is first shown.

    IMANSession session = (IMANSession) pseApp.getSession();

    // The variant panel is built with the first selected line at the time the tab is first shown,
    // and the shared field is set so that other methods can reach it.
    final AbstractDelayedPanel variantPanel1 = new AbstractDelayedPanel() {
       protected JPanel getChildPanel()
       {
         return BOMPanel.this.variantPanel;
       }

       protected void createPanel() {
          // With an empty selection the panel is built without a line.
          IMANComponentBOMLine bomLines[] = treeTable.getSelectedBOMLines();
          IMANComponentBOMLine bomLine = null;

          if (bomLines.length > 0) {
              bomLine = bomLines[0];
          }

          BOMPanel.this.variantPanel = new VariantSuperPanel(pseApp);
          add(BOMPanel.this.variantPanel, BorderLayout.CENTER);


          if (bomLines.length > 0)
          {
            BOMPanel.this.variantPanel.setBOMLine(bomLine);
          }
       }
    };

    // If the preference cannot be read, the title stays null, which means no genealogy tab.
    String genealogy_title = null;

    try
    {
      genealogy_title = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, ECM_SET_GENEALOGY);
    }
    catch (IMANException e)
    {
      ;
    }

    final AbstractDelayedPanel genealogyPanel1;
    // The genealogy tab needs the site preference to equal ON and no genealogy panel to exist yet.
    if (genealogy_title != null && genealogy_title.equals(GENEALOGY_PREF) && genealogyPanel == null)
    {
      genealogyPanel1 = new AbstractDelayedPanel()
      {
        protected JPanel getChildPanel()
        {
          return genealogyPanel;
        }

        protected void createPanel() {
          genealogyPanel = new GenealogyPanel(BOMPanel.this);
          add(genealogyPanel);
        }
      };
    }
    else
    {
      genealogyPanel1 = null;
    }

    final AbstractDelayedPanel attachmentsPanel1;
    // The attachments content is built with the current window and selection, and takes the state
    // of the show unconfigured changes toggle when that item is a check box.
    if (attachmentsPanel == null)
    {
      attachmentsPanel1 = new AbstractDelayedPanel()
      {
        protected JPanel getChildPanel()
        {
          return attachmentsPanel;
        }

        protected void createPanel() {

          attachmentsPanel = new AttachmentsPanel(getApp(), bomWindow);
          attachmentsPanel.processMainPanelSelectionChange(getSelectedContexts());
          add(attachmentsPanel);
          AbstractButton tmpbtn = pseApp.getMenuButton("showUnconfiguredChangesAction"); //NOI18n
          if (tmpbtn != null && tmpbtn instanceof JCheckBoxMenuItem) {
            attachmentsPanel.showUnconfiguredChanges(
                ((JCheckBoxMenuItem)tmpbtn).getState());
          }
        }
      };
    }
    else
    {
      attachmentsPanel1 = null;
    }

    final AbstractDelayedPanel incrementalChangePanel1;
    // The incremental change tab appears only when incremental change management is enabled and no
    // such panel exists yet.
    if (icmFlag && incrementalChangePanel == null)
    {
      incrementalChangePanel1 = new AbstractDelayedPanel()
      {
        protected void createPanel() {
          incrementalChangePanel = new IncrementalChangePanel(getApp(), bomWindow);
          incrementalChangePanel.processMainPanelSelectionChange(getSelectedContexts());
          add(incrementalChangePanel);
        }

        protected JPanel getChildPanel()
        {
          return incrementalChangePanel;
        }
      };
    }
    else
    {
      incrementalChangePanel1 = null;
    }

    // viewerPanel itself is created in the constructor
    final AbstractDelayedPanel viewerPanel1 = new AbstractDelayedPanel() {

      protected JPanel getChildPanel()
      {
        return viewerPanel;
      }

      protected void createPanel() {
       this.add(viewerPanel);
      }
    };

    // Express users get no variant tab, which is why their lowered indices put the viewer at 0.
    if (!ExpressPreferenceCheck.getInstance().isExpressUser())
      browseTab.insertTab(appReg.getString("variantTab.TITLE"),
                        appReg.getImageIcon("variantTab.ICON"),
                        variantPanel1,
                        appReg.getString("variantTab.TIP"),
                        VARIANTPANEL_INDEX);

    browseTab.insertTab(appReg.getString("browseTab", "Viewer"),
                        appReg.getImageIcon("browseTab.ICON"),
               viewerPanel1,
                        appReg.getString("browseTab.TIP", null),
                        VIEWERPANEL_INDEX);


    browseTab.insertTab(
        appReg.getString("referencersTab.TITLE"),
        appReg.getImageIcon("referencersTab.ICON"),
        new DelayedReferencersPanel(),
        appReg.getString("referencersTab.TIP"),
        REFERENCERSPANEL_INDEX);

    if(!ExpressPreferenceCheck.getInstance().isExpressUser() &&
            (genealogyPanel1 != null))
    {
        browseTab.insertTab(appReg.getString("genealogyTab.TITLE"),
                            appReg.getImageIcon("genealogyTab.ICON", 16, 16),
                 genealogyPanel1,
                            appReg.getString("genealogyTab.TIP", null),
                            GENEALOGYPANEL_INDEX);
    }

    // Insertion indices are clamped to the tab count; for example, without the genealogy tab there
    // are three tabs, so attachments goes at min(4, 3) = 3 rather than past the end.
    if (attachmentsPanel1 != null)
    {
      browseTab.insertTab(appReg.getString("attachmentsTab.TITLE"),
                        appReg.getImageIcon("attachmentsTab.ICON"),
                        attachmentsPanel1,
                        appReg.getString("attachmentsTab.TIP", null),
                        Math.min(ATTACHMENTSPANEL_INDEX, browseTab.getTabCount()));
    }

    // Records whether the incremental change tab was added, so the variability tab's index can
    // allow for it.
    boolean hasEffectivity = false;

    if (incrementalChangePanel1 != null)
    {
      browseTab.insertTab(appReg.getString("incrementalChangesTab.TITLE"),
                        appReg.getImageIcon("incrementalChangesTab.ICON"),
                        incrementalChangePanel1,
                        appReg.getString("incrementalChangesTab.TIP", null),
                        Math.min(INCREMENTALCHANGEPANEL_INDEX, browseTab.getTabCount()));

      hasEffectivity = true;
    }

    // A variability tab is shown when the top item is a global option item
    boolean hasVariability = false;
    try
    {
      if (bomWindow != null && bomWindow.getTopBOMLine() != null && bomWindow.getTopBOMLine().getItemRevision() != null)
      {
        IMANComponentItem tempItem = bomWindow.getTopBOMLine().getItem();
        String item_id = tempItem.getStringProperty("item_id");

        // Without the preference array hasVariability stays false; a matching item id builds the
        // variability panel for the top revision at once, not lazily.
        if (globalOptionItemIDs != null && globalOptionItemIDs.length > 0)
        {
          for (int i = 0; i < globalOptionItemIDs.length; i++)
          {
            if (globalOptionItemIDs[i].equals(item_id))
            {
              hasVariability = true;
              IMANComponentItemRevision []irevs = {null};
              irevs[0] = bomWindow.getTopBOMLine().getItemRevision();

              variabilityPanel =
                  new CreateVariabilityPanel(session, irevs, true, tempItem);
              break;
            }

          }
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }


    // Example: variant, viewer, referencers and attachments tabs give a count of 4, and with no
    // incremental change tab the index is min(6 - 1, 4) = 4, the end of the tab pane.
    if(hasVariability)
    {
      browseTab.insertTab(appReg.getString("variabilityTab", "Variability"),
                        appReg.getImageIcon("variabilityTab.ICON"),
                        variabilityPanel,
                        appReg.getString("goiVariabilityTab.TIP", "Create Variability statements for Global Option Item"),
                        Math.min(hasEffectivity?VARIABILITYPANEL_INDEX:(VARIABILITYPANEL_INDEX-1), browseTab.getTabCount()));
    }

      // The viewer manager is created once, with the view type of the shown root and the tree
      // table as its only viewable table.
      if (bomViewerManager == null) {
        bomViewerManager = new BOMViewerManager(viewType,
                                                viewerPanel,
                                                pseApp,
                                                new AbstractViewableTreeTable[] {treeTable},
                                                browseTab);
      }

    AbstractBOMTreeViewPanel bomViewer = bomViewerManager.getViewer();
    if (bomViewer != null) {
      bomViewer.addPanelHierarchyListener(hierarchyListener);
    }

    treeTable.updateViewerVisibility();

    // Read in the last selected tab
    getBrowseTabCookie();
  }


  /**
   * Show or hide the application's graphics menu items.
   */
  public void updateAppGraphicsMenuItems(boolean showGM) {
    // Nothing changes until the viewer manager exists.
    if (bomViewerManager == null) {
      return;
    }

    if (pseApp != null) { // can be null during application shutdown
      pseApp.setGraphicsMenuVisibility(showGM);
    }
  }

  /**
   * Pass on to the listeners that the viewer's visibility changed.
   */
  Vector viewerVisibilityListeners = null;
  /**
   * State icons in the tree are shown only while the viewer is showing, and a change in visibility
   * also closes the search panel's spatial dialog. Each registered listener gets one event per
   * call.
   */
  public void viewerVisibilityChanged(boolean isShowing) {
    ((BOMTreeTableModel)getTreeTable().getTreeTableModel()).setShowsStateIcons(isShowing);
    updateAppGraphicsMenuItems(isShowing);

    closeSpatialDialogAsNeeded();

    if (viewerVisibilityListeners != null) {
      ChangeEvent changeEvent = new ChangeEvent(this);
      for (int i = 0; i < viewerVisibilityListeners.size(); i++) {
        ChangeListener viewerVisibilityListener= (ChangeListener)viewerVisibilityListeners.elementAt(i);
        viewerVisibilityListener.stateChanged(changeEvent);
      }
    }

    getTreeTable().updateViewerVisibility();
  }

  /**
   * Closes the spatial dialogs associated with this BOMPanel.
   */
  public void closeSpatialDialogAsNeeded() {
     if (searchPanel != null) {
      searchPanel.closeSpatialDialog();
     }
  }

  /**
   * Swaps the centre component between the bare table panel and a horizontal split of table and
   * tabs, and sets the toolbar toggle to match. The first show builds the tabs; later shows
   * display a viewer whose display was deferred, unless isGBCActive is set on the application.
   */
  public void setTabPanelShown(boolean isShown) {

    ((PSEApplicationToolBar)pseApp.getApplicationToolBar()).getTabToggle().
      setSelected(isShown);
    // The current centre is removed first and the new one is added at the end, so each call leaves
    // one centre component.
    remove(current);
    if (isShown) {
      if (browseTab == null) {
     createTabPanel();
      } else {
     if (bomViewerManager != null &&
               bomViewerManager.delayDisplayViewer &&
               !pseApp.isGBCActive) {
        bomViewerManager.setDisplayViewer(isShown);
        bomViewerManager.displayBomViewer(pseApp.getPanelComponent());
         bomViewerManager.delayDisplayViewer = false;

         AbstractBOMTreeViewPanel bomViewer = bomViewerManager.getViewer();
         if (bomViewer != null) {
           bomViewer.addPanelHierarchyListener(hierarchyListener);
         }
          treeTable.updateViewerVisibility();
   }
      }

      // The variant panel follows the first selected line, and hasLegacy is recomputed from that
      // line.
      if (variantPanel != null)
      {
        IMANComponentBOMLine bomLines[] = treeTable.getSelectedBOMLines();

        if (bomLines.length > 0)
        {
          variantPanel.setBOMLine(bomLines[0]);
          hasLegacy = anyLegacy(bomLines[0]);
        }
      }

      current = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                               tableSearchPanel,
                               browseTab);
      ((JSplitPane)current).setOneTouchExpandable(true);
      // The first split starts at half the table panel's width, so 800 pixels gives 400; later
      // splits reuse the remembered location.
      if (knowDividerLocation) {
        ((JSplitPane)current).setDividerLocation(dividerLocation);
      } else {
        // Start with the divider half way
        dividerLocation = tableSearchPanel.getWidth()/2;
        ((JSplitPane)current).setDividerLocation(dividerLocation);

        // The legacy tip goes on tab 0, the variant tab for non-express users, and is only set on
        // this first split.
        if ((!(ExpressPreferenceCheck.getInstance().isExpressUser())) && hasLegacy)
          browseTab.setToolTipTextAt(0, appReg.getString("legacyVariantTab.TIP"));

      }
      browseTabShown = true;
    } else {
      // Hiding reads the divider back before the split is discarded.
      if (current instanceof JSplitPane) {

        dividerLocation = ((JSplitPane)current).getDividerLocation();
        knowDividerLocation = true;
      }
      current = tableSearchPanel;
      browseTabShown = false;
    }

    // The genealogy panel resets its expand buttons when the tabs are hidden, and refreshes when
    // they are shown with its tab selected.
    if (genealogyPanel != null) {
      if (!browseTabShown) {
        // this causes the expand left/right buttons to be updated
        genealogyPanel.resetExpandButtonValues();
      } else {
        int selectedIndex = browseTab.getSelectedIndex();
        if (!ExpressPreferenceCheck.getInstance().isExpressUser() &&
          selectedIndex == GENEALOGYPANEL_INDEX) {
           genealogyPanel.refresh();
        }
      }
    }
    add(BorderLayout.CENTER, current);

    revalidate();
    pseAppPan.updateToolbar();
  }

  /**
   * @return boolean, whether or not the tab panel
   *                          is shown for this BOMPanel
   */
  public boolean getTabPanelShown()
  {
      return browseTabShown;
  }

  public void graphicalSelectAll() {
    bomViewerManager.getViewer().selectAll();
  }

  public void graphicalReverseSelection() {
    bomViewerManager.getViewer().reverseSelection();
  }

  public void blankSelected() {
    bomViewerManager.getViewer().blankSelected();
  }

  public void blankAll() {
    bomViewerManager.getViewer().blankAll();
  }

  public void unblankAll() {
    bomViewerManager.getViewer().unblankAll();
  }

  public void reverseBlankAll() {
    bomViewerManager.getViewer().reverseBlankAll();
  }

  public void unloadSelected() {
    bomViewerManager.getViewer().unloadSelected();
  }

  /**
   * Clears every viewer selection model of the table's viewer, skipping null entries.
   */
  public void clearSelection() {
    ViewerSelectionModel[] viewerSelectionModels = treeTable.getViewer().getViewerSelectionModel();

    for (int i = 0; i < viewerSelectionModels.length; i++) {
      if(viewerSelectionModels[i] != null) {
        viewerSelectionModels[i].clearSelection();
      }
    }

  }

  public void editDisplayProps() {
    bomViewerManager.getViewer().editDisplayProps();
  }

  public void drawChildren() {
    bomViewerManager.getViewer().drawChildren();
  }

  /**
   * Each clipboard entry is cast to IMANComponent and added to the table as a reference component.
   */
  public void pasteGraphics() {
    Vector clipVec = AIFPortal.getClipboard().toVector();
    if (clipVec != null) {
      for (Iterator it = clipVec.iterator(); it.hasNext(); ) {
        treeTable.addReferenceComponent((IMANComponent)it.next());
      }
    }
  }


  public void expandToSelected() {
    treeTable.expandToSelected();
  }

  /**
   * Selects every displayed node below each selected BOM line; an empty selection posts an error
   * instead.
   */
  public void selectBelowAll() {
    TreeTableNode[] sel = treeTable.getSelectedNodes(BOMLineNode.class);

    if (sel.length == 0) {
      Registry appReg = Registry.getRegistry(this);
      MessageBox.post(appReg.getString("noObjectsSelected"),
                      appReg.getString("error.TITLE"),
                      MessageBox.ERROR);
      return;
    }

    Vector vs = new Vector();
    for (int i = 0; i < sel.length; i++) {
      Iterator it = treeTable.displayedChildren(sel[i]);
      while (it.hasNext()) {
        vs.add( ((TreeTableNode)it.next()).getTreePath() );
      }
    }
    treeTable.setSelectionPaths((TreePath[])vs.toArray(new TreePath[vs.size()]));
  }

  /**
   * Selects only the displayed nodes below the selection that are leaves or collapsed, leaving out
   * each selected node itself if the iterator returns it.
   */
  public void selectBelowLeaf() {
    TreeTableNode[] sel = treeTable.getSelectedNodes(BOMLineNode.class);

    if (sel.length == 0) {
      Registry appReg = Registry.getRegistry(this);
      MessageBox.post(appReg.getString("noObjectsSelected"),
                      appReg.getString("error.TITLE"),
                      MessageBox.ERROR);
      return;
    }

    Vector vs = new Vector();
    for (int i = 0; i < sel.length; i++) {
      Iterator it = treeTable.displayedChildren(sel[i]);
      while (it.hasNext()) {
        TreeTableNode ttn = (TreeTableNode)it.next();
        if (!(ttn == sel[i]) &&
            (ttn.isLeaf() || !treeTable.isExpanded(ttn))) {
          vs.add( ttn.getTreePath() );
        }
      }
    }
    treeTable.setSelectionPaths((TreePath[])vs.toArray(new TreePath[vs.size()]));
  }



  /**
   * Validates and repaints the table, then paints the whole panel at once through its current
   * graphics.
   */
  public void refresh() {
    treeTable.validate();
    treeTable.repaint();
    this.validate();
    this.paintAll(this.getGraphics());
  }


    /**
     * Expand the selected lines one level.
     */
    public void expandBelow() {
      // Expansion runs as a queued session operation, not on the caller's thread.
      AbstractAIFOperation op = new ExpandBelowOperation(treeTable);
      pseApp.getSession().queueOperation(op);
    }


    /**
     * Expand the selected lines by the given number of levels.
     */
    public  void expandBelow(int numberOfLevelsToExpand, boolean isRecurse) {
      AbstractAIFOperation op = new ExpandBelowOperation(treeTable, numberOfLevelsToExpand, isRecurse);
      pseApp.getSession().queueOperation(op);
    }


    public  void expand() {
      AbstractAIFOperation op = new ExpandBelowOperation(treeTable, false);
      pseApp.getSession().queueOperation(op);
    }


  /**
   * Returns the contexts selected in the attachments panel when it has the
   * focus, otherwise those of the lines selected in the tree table.
   */
  public AIFComponentContext[] getSelectedContexts() {

    // Get context from attachmentspanel
    if (browseTabShown && browseTabHasFocus && browseTab.getSelectedIndex() == ATTACHMENTSPANEL_INDEX && attachmentsPanel != null) {
      // Attachments targets are used only while the shown tab panel has the attachments tab
      // selected and a click gave it focus; a null result falls back to the tree.
      AIFComponentContext[] contexts = attachmentsPanel.getTargetContexts();
      if (contexts != null)
        return contexts;
    }

    IMANComponentBOMLine[] lines = null;
    AIFComponentContext[] contexts = null;
    AIFComponentContext context = null;

    if (treeTable == null || treeTable.getSelectionModel().isSelectionEmpty()) {
      return null;
    }
    lines = treeTable.getSelectedBOMLines();
    if (lines == null || lines.length == 0) {
      return null;
    }

    // Each context pairs a line with its parent line; a server error while reading any parent
    // posts the error and returns null rather than a partial array.
    contexts = new AIFComponentContext[lines.length] ;
    try {
      for (int i = lines.length - 1; i >= 0; i--) {
        context = new AIFComponentContext(lines[i].parent(), lines[i], null);
        contexts[i] = context;
      }
    }
    catch (IMANException e) {
      MessageBox.post(e);
      return null;
    }
    return contexts;
  }


  /**
  * @return the components currently selected in this BOMPanel, or null
  * when nothing is selected
  */
  public InterfaceAIFComponent[] getSelectedComponents() {

    // Get components from attachmentspanel
    if (browseTabShown && browseTabHasFocus && browseTab.getSelectedIndex() == ATTACHMENTSPANEL_INDEX && attachmentsPanel != null) {
      // A null or empty attachments result falls through to the tree's selection.
      AIFComponentContext[] contexts = attachmentsPanel.getTargetContexts();
      if (contexts != null)
      {
        int length = contexts.length;
        if (length > 0) {
          InterfaceAIFComponent[] components = null;
          components = new InterfaceAIFComponent[length];
          for (int i = 0; i < length; i++)
            components[i] = contexts[i].getComponent();
          return components;
        }
      }
    }
    // An empty tree selection gives null, not an empty array.
    IMANComponentBOMLine[] bomLines = treeTable.getSelectedBOMLines();
    if (bomLines.length == 0)
      return null;

    return bomLines;
  }


  /**
   * @return an array of the selected bomlines.
   */
  public IMANComponentBOMLine[] getSelectedBOMLinesx() {
    return treeTable.getSelectedBOMLines();
  }

  public BOMTreeTable getTreeTable() {
    return treeTable;
  }

  /**
   * Besides answering, this registers the Edit state with the server the first time changes are
   * seen; saveBOM and closeBOMWindow release it.
   */
  public boolean isModified()
    throws IMANException
  {
    // Modified means unsaved window changes, or unsaved edits in the variant panel if it exists.
    boolean modified = structureModified()
        || (variantPanel != null && variantPanel.isModified());
    if (modified ) {
      synchronized(this) {
        if (editModeReg == 0 ) {
          editModeReg = TcStatefulnessUtil.registerState((IMANSession) pseApp
              .getSession(), this, "Edit");
        }
      }
    }

    return modified;
  }

  public boolean structureModified() throws IMANException {
    return (bomWindow == null) ? false : bomWindow.isModified();
  }


  /**
   * Saves the BOM, and the BOM changes against the associated engineering
   * change when the window has one.
   */
  public void saveBOM() throws IMANException {

    // Variant edits are saved before the window.
    if (variantPanel != null)
    {
      variantPanel.save();
    }
    try {
    if (bomWindow != null) {

    long start = Timing.start(ECM_TIMING_TAG);

    // saveStarted lets closeSignaled wait for this save; the finally block clears it and releases
    // the Edit state, even when a return below leaves early.
    saveStarted = true;
    bomWindow.save();

    // The rest applies only when the window is tied to an engineering change and the top revision
    // is one of its affected items.
    if (bomWindow.askECFlag())
    {
      IMANComponentEngineeringChange changeObject = bomWindow.askECObject();
      if (changeObject != null)
      {
        IMANComponentItemRevision modifyRev = bomWindow.getTopBOMLine().getItemRevision();
        if (changeObject.isAffectedItem ( modifyRev ) )
        {
          // With a problem relation set, BOM changes are saved at once only if the problem has no
          // structure revisions yet; otherwise the method continues.
          if (changeObject.isProblemRelnSet( modifyRev ))
          {
            IMANComponent problem = changeObject.getProblemOfAffected(modifyRev);
            try
            {
              IMANComponent[] probComp = problem.getIMANProperty("structure_revisions").getReferenceValueArray();

              if((probComp == null) || (probComp.length == 0))
              {
                long start1 = Timing.start(ECM_TIMING_TAG);
                changeObject.saveBomChanges(bomWindow, (IMANComponentBOMWindow) null);
                Timing.stop(start1, ECM_TIMING_TAG, "BOMPanel->saveBOM()->saveBomChanges : Server Call");
                return;
              }
            }
            catch(Exception ex)
            {
              MessageBox.post(ex);
            }
          }
          else
          {
            // Without a problem relation: if the change has contents under the relation named by
            // the site preference ECM_prev_structure_relation_name, the dialog relating the
            // affected item to a problem is run.
            IMANComponent[] irs;
            try {
              IMANSession imanSession = (IMANSession) pseApp.getSession();

              IMANPreferenceService prefsServicePrevious = imanSession.getPreferenceService();
              String prevRelationName = prefsServicePrevious.getString(
                                             IMANPreferenceService.IMAN_preference_site, "ECM_prev_structure_relation_name");

              irs = changeObject.getContents(prevRelationName);

              // if there is an object in the previous relation, post the problem relation dialog
              if (irs != null && irs.length > 0)
              {
                ECMAffectedToProblemDialog dp = new ECMAffectedToProblemDialog(null,changeObject, modifyRev, true);
                dp.run();
              }
            } catch (IMANException tc_e) {
              MessageBox.post(tc_e);
            }

          }
          // Checked again because the dialog above may have set the relation; if it is still unset
          // the user is asked, and No returns without saving the BOM changes.
          if (!changeObject.isProblemRelnSet( modifyRev ))
          {
            noProbSaveBOMChanges = true;

            String message = appReg.getString("NoProblemConfirm.MESSAGE1")+" "+modifyRev.toString()+appReg.getString("NoProblemConfirm.MESSAGE2");
            String title = appReg.getString("ConfDlg.TITLE");

            int askConfirm =
              JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION);

            if (askConfirm == JOptionPane.NO_OPTION)
            {
              return;
            }

            try
            {
              long start1 = Timing.start(ECM_TIMING_TAG);
              changeObject.saveBomChanges(bomWindow, (IMANComponentBOMWindow) null);
              Timing.stop(start1, ECM_TIMING_TAG, "BOMPanel->saveBOM()->saveBomChanges : Server Call");
              return;
            }
            catch(Exception ex)
            {
              MessageBox.post(ex);
            }

          }

          // Reached when the changes were not saved above, for example when the problem already
          // has structure revisions.
          saveBOMChanges = true;
        }
      }
    }


	// The total time is recorded only on this path; the returns above skip it.
	Timing.stop(start, ECM_TIMING_TAG,
		"BOMPanel->saveBOM()->Total time to save window and BOMChange objects when PSE opened from ECM Viewer");
    }

    } finally {
    saveStarted = false;
    synchronized(this) {
      if (editModeReg > 0) {
        TcStatefulnessUtil.unregister((IMANSession) pseApp.getSession(),
                editModeReg);
        editModeReg = 0;
      }
    }
    }

  }




  /**
   * Refresh the BOM.
   */
  public void refreshBOM() {

    // Delegates to the application, which refreshes its BOM display.
    pseApp.refreshBOM();


  }

  /**
   *  Ask the user whether to save unsaved changes before closing.
   *  @return false if the close should not go ahead
   */
  public boolean confirmClose() {
    // Nothing can be lost without a window or without changes, so the close goes ahead.
    if (bomWindow == null)
    {
      return true;
    }
    try {
      if (!isModified())
      {
         return true;
      }

      Registry appReg = Registry.getRegistry(this);
      int selChoice = ConfirmationDialog.post
                      (pseApp.getDesktop(),
                       appReg.getString("unsavedChangesExist"),
                       appReg.getString("saveUnsavedChangesQuestion"),
                       true);
      // YES saves through SaveBOMAction, NO discards, and any other answer cancels the close.
      if (selChoice == ConfirmationDialog.YES)
      {
        // saveStarted is raised before the save action runs, so a close that follows waits for it.
        saveStarted = true;
          (new SaveBOMAction(pseApp, "saveBOMAction")).run();

      return true;
      }
      else if (selChoice == ConfirmationDialog.NO)
      {
        discardChanges();
     return true;
      }
      else
      {
        return false;
      }
    } catch (IMANException tce) {
      // A server error clears the flag, posts the error and refuses the close.
      saveStarted = false;
      MessageBox.post(pseApp.getDesktop(), tce);
    }

    return false;
  }

/**
 * Store the selected tab
 */
  private void storeBrowseTabCookie() {
    // The selected index is turned into a name through tabPanels; an index beyond that array
    // throws and the exception is ignored, so nothing is stored.
    int itemIndex = browseTab.getSelectedIndex();

    if (itemIndex > -1) {
      try {
          Cookie myCookie = Cookie.getCookie(PSE_TAB_PANEL, true);
          String out = tabPanels[browseTab.getSelectedIndex()];

        myCookie.setString(LAST_TAB_PANEL, out);
        myCookie.close();
      } catch (Exception cookiEx) {
        // Not the end of the world if we can't set a cookie
      }
    }
  }

/**
  * Select the tab that was previously selected
  */
  private void getBrowseTabCookie() {
    // Tab 0 is selected first, so a missing cookie, an unknown name or an index outside the tab
    // pane's range all leave the first tab selected.
    browseTab.setSelectedIndex(0);
    try {
      Cookie myCookie = Cookie.getCookie(PSE_TAB_PANEL, true);

      if (myCookie.isKeyDefined(LAST_TAB_PANEL)) {

          String lastTabPanel = myCookie.getString(LAST_TAB_PANEL);

          int index = 0;
           for(index = 0; index < tabPanels.length; index++) {
             if (lastTabPanel.equals(tabPanels[index])) {
                 browseTab.setSelectedIndex(index);
                 break;
             }
           }
      }
      myCookie.close();
    } catch (Exception cookiEx) {
      // Not the end of the world if we can't read a cookie
    }
  }

  /** For when the user clicks the close box */
  public void closeSignaled() {

    //Save the last selected tab
    if (browseTab != null)
    {
      storeBrowseTabCookie();
    }


    // The split view button is hidden again when the window is tied to an engineering change.
    try
    {
      if (bomWindow!=null&&bomWindow.askECFlag())
        {
          PSEApplicationToolBar ruleToolBar =
                          (PSEApplicationToolBar) pseApp.getApplicationToolBar();

                  ruleToolBar.getSplitViewButton().setVisible(false);
        }
    }
    catch(IMANException ex)
    {
      MessageBox.post(pseApp.getDesktop(), ex);
    }

    // Teardown continues in order: close dialogs, detach the viewer's mouse listener and the
    // change control registration, wait for a running save, close the window, remove the listeners
    // added to the panel tree, the BOMWindow type, the table and the session, and finally drop
    // references.
    pseAppPan.closeXFormDialog();

    if (searchPanel != null) {
      searchPanel.closeSpatialDialog();
      }

      if (browseTab != null && bomViewerManager.getMouseEnteredListener() != null) {
          browseTab.removeMouseListener(bomViewerManager.getMouseEnteredListener());
      }

      if (pseApp.getEffectivityChangeControl()!=null) {
        pseApp.getEffectivityChangeControl()
            .deRegisterIncrementalChangePanel(this);
      }

      // wait a few seconds for a running save to finish
      int counter = 0;
      // Waits at most 10 rounds of 500 ms, five seconds in all, for a save flagged by saveBOM or
      // confirmClose, then clears the flag and closes the window regardless.
      while (saveStarted && counter < 10) {
        try {
          Thread.sleep(500);
          counter++;
        } catch (Exception ex) {
        }
      }

      saveStarted = false;

      closeBOMWindow();

      if (close.isDefaultButton()) {
        getRootPane().setDefaultButton(null);
      }

      // Removes the mouse and container listeners from the whole component tree.
      selectedPanelListener.remove();

      IMANSession session =
                       (IMANSession) pseApp.getSession();

      try
      {
        IMANComponentBOMWindowType bwtc =
        (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        bwtc.removeBOMEventListener(treeTable);
        bwtc.removeBOMEventListener(bomEventHandler);
      }
      catch (IMANException ie)
      {
      }

      treeTable.removeTreeSelectionListener(selectionListener);
      pseApp.getSession().removeAIFComponentEventListener(this);

      RevisionRuleManager.instance(pseApp).closeWindow(this);

      // References are dropped last because the steps above still use them; nothing may be called
      // on the panel afterwards.
      browseTab = null;
      treeTable = null;
      appReg = null;
      pseApp = null;
      pseAppPan = null;
  }

  /**
  * @return boolean true if the arrangement is set
  */
  public boolean setActiveArrangementNotify (IMANComponentAssemblyArrangement displayArrangement)
  {
     // The arrangement is recorded and the BOM refreshed only when the window accepts it; a
     // failure posts the error and returns false.
     try {
        bomWindow.setActiveArrangement(displayArrangement);
        activeArrangement = displayArrangement;
        refreshBOM();
        return true;
     } catch (Exception e) {
        MessageBox.post(pseApp.getDesktop(), e);
        return false;
     }
  }

  public IMANComponentAssemblyArrangement getActiveArrangement() {
    return activeArrangement;
  }

  /**
  * @return boolean true if the revision rule is set
  */
  public boolean setRevisionRuleNotify(IMANComponentRevisionRule rule) {
    return setRevisionRuleInternal(rule, true);
  }

  /**
  * Sets the revision rule without asking the user for confirmation.
  * @see #setRevisionRuleNotify
  */
  public void setRevisionRule(IMANComponentRevisionRule rule) {
    setRevisionRuleInternal(rule, false);
  }

  /**
   * Applies the rule to the open window, if any, then records it, fires both property changes and
   * updates the title and toolbar. Without a window the rule is only stored, for the next open to
   * use. isNotify asks the user before unattached or history nodes are dropped.
   */
  private boolean setRevisionRuleInternal(IMANComponentRevisionRule rule,
                                          boolean isNotify) {
    if (rule == null) {
      return false;
    }

    if (bomWindow != null)
    {

      /**
       * Changing the rule drops unattached and history nodes from the
       * tree table, so ask the user first.
       */

      if (isNotify)
      {
        if (this.treeTable.hasUnattachedNodes() || this.treeTable.hasAllHistoryNodes())
        {
          if (JOptionPane.OK_OPTION !=
               JOptionPane.showConfirmDialog(null,
                                             appReg.getString("bomTreeTableNodesDeleteWarning.MSG"),
                                             appReg.getString("bomTreeTableNodesDeleteWarning.TITLE"),
                                             JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.WARNING_MESSAGE,
                                             appReg.getImageIcon("warning.ICON")))
          {
              return false;
          }
        }
      }

      try
      {
        bomWindow.setRevisionRule(rule);
      }
      catch (Exception e)
      {
        MessageBox.post(pseApp.getDesktop(), e);
        return false;
      }
    }


    IMANComponentRevisionRule oldRule = currentRevisionRule;
    currentRevisionRule = rule;

    // JComponent skips this event when old and new are equal and non-null, so reapplying the same
    // rule fires only the update property below, whose null old value always fires.
    firePropertyChange(REVISION_RULE_PROPERTY, oldRule, rule);

    firePropertyChange(REVISION_RULE_UPDATE, null, rule);

    updateTitle();
    pseAppPan.updateToolbar();

    return true;
  }


  public IMANComponentRevisionRule getRevisionRule() {
    return currentRevisionRule;
  }

 /**
 * Apply the given variant rule to the bomWindow.
 */
  public void setVariantRule(IMANComponent variantRule) {
    // The rule is applied in full to the window's variant rule; a null argument or no window skips
    // that step, but the name is refreshed either way.
    if (variantRule != null && bomWindow != null) {
      try {
        bomWindow.askVariantRule().applyFullVRule(variantRule);
      } catch (Exception ex) {
        MessageBox.post(pseApp.getDesktop(), ex);
        return;
      }
    }

    updateRuleName();
  }






  /**
   *  Fetch the name of the bomWindow's variant rule for the title of
   *  the BOMPanel.
   */
  private void updateRuleName() {
    // Reads the window's variant rule and whether it has unsaved changes; in that case a space and
    // the registry's modified marker are appended to the name before the title is rebuilt. Errors
    // are posted and the name becomes empty.
    try {
      IMANComponent variantRuleComp = null;
      BooleanHolder hasUnsavedChanges = new BooleanHolder();
      if (bomWindow != null)
    {
        variantRuleComp = bomWindow.askVariantRule().askVRule(hasUnsavedChanges);
    }
    currentVariantRuleName = (variantRuleComp != null) ? variantRuleComp.getProperty("object_name") : "";
    if (hasUnsavedChanges.value ) {
      currentVariantRuleName += " " + appReg.getString("varRule.modified");
      }
    updateTitle();
  } catch (Exception ex) {
      MessageBox.post(pseApp.getDesktop(), ex);
      currentVariantRuleName = "";
    }
  }

  /**
   * Refresh the BOMPanel when appropriate.
   */
  public void processComponentEvents(AIFComponentEvent[] events)
  {
    // Events arrive in batches, and none are handled until a window is open.
    if (bomWindow == null)
    {
      return;
    }

    boolean needBOMRefresh = false;
    // refreshWindowCheck limits window change handling to once per batch; updateVariant and
    // lastWindowUID limit the variant panel refresh to once per window within the batch.
    boolean refreshWindowCheck = true;
    boolean updateVariant = true;
    String lastWindowUID = null;

    BOMTreeTableModel bttm = (BOMTreeTableModel) treeTable.getTreeTableModel();

    for (int i = 0; i < events.length; i++)
    {
      AIFComponentEvent event = events[i];
      IMANComponent component = (IMANComponent) event.getComponent();

      // For events on other components, only a deleted current revision rule and a changed id
      // display rule are acted on.
      if (component != bomWindow &&
          (!(component instanceof IMANComponentBOMLine)))
      {
        /* If the current revision rule is deleted, switch to the default rule */
        if (event instanceof AIFComponentDeleteEvent &&
            component instanceof IMANComponentRevisionRule &&
            currentRevisionRule == component)
        {
          // The switch to the default rule is queued as a session operation and uses
          // setRevisionRule, so the user is not asked about dropped nodes.
          component.getSession().queueOperation(new AbstractAIFOperation() {
             public void executeOperation() {
               try
               {
                 IMANComponentRevisionRule defaultRevisionRule = ruleManager.getDefault();
                 setRevisionRule(defaultRevisionRule);
               }
               catch (Exception e)
               {
                 MessageBox.post(getCurrentDesktop(), e);
               }
             }
           });
        }
        else if ((component instanceof IMANComponentIdDisplayRuleType) &&
                 (event instanceof AIFComponentPropertyChangeEvent))
        {
          try
          {
            // The top line's cache is cleared and the title reread; component is then replaced by
            // the top line, so the refresh at the end of the loop targets it.
            IMANComponentBOMLine masterNode = getTreeTable().getRoot();
            masterNode.clearCache();
            name = masterNode.getProperty("bl_formatted_title");
            updateTitle();
            component = masterNode;
            refreshBOM();
            needBOMRefresh = true;
          }
          catch(Exception ex)
          {
            MessageBox.post(ex);
          }
        }
      }
      else if ((component instanceof IMANComponentBOMLine) &&
               (event instanceof AIFComponentIncrementalChangeEvent))
      {
        BOMLineNode currentNode = (BOMLineNode)bttm.getNode((IMANComponentBOMLine) component);

        if(currentNode != null)
        {
          try
          {
            // Bit 0 of the property marks an add change and bit 1 a remove change; for example, 3
            // sets both statuses and 2 sets only the remove status.
            int affectingStatus =
              currentNode.getBOMLine().getIntProperty("bl_affecting_ice_types");

            boolean hasNewAddICStatus = (affectingStatus & (1 << 0)) != 0;
            boolean hasNewRemoveICStatus = (affectingStatus & (1 << 1)) != 0;

            currentNode.setAddIncrementalChangeStatus(hasNewAddICStatus);
            currentNode.setRemoveIncrementalChangeStatus(hasNewRemoveICStatus);

            needBOMRefresh = true;
          }
          catch (Exception ee)
          {
            ee.printStackTrace();
          }
        }
      }
      else if ((component instanceof IMANComponentBOMLine) &&
               (event instanceof AIFComponentPropertyChangeEvent))
      {
          try {
            IMANComponentBOMLine changeLine = (IMANComponentBOMLine) component;
            needBOMRefresh = true;
            // When the line has alternates, its cache and the cache of each alternate are cleared.
            if (changeLine.hasAlternates()) {
              IMANComponentBOMLine altLines[] = changeLine.listAlternates();
              changeLine.clearCache();
              for (int ele = 0; ele < altLines.length; ele++) {
                altLines[ele].clearCache();
              }
            }

            String[] strs = ((AIFComponentPropertyChangeEvent)event).getChangedProperties();

            if(strs!=null && strs.length != 0 && pseAppPan != null) {
              pseAppPan.updateToolbar();
            }

            // update the variant panel once per window
            if (lastWindowUID != null && !lastWindowUID.equals(""))
            {
              if (!lastWindowUID.equals(bomWindow.getUid()) && !updateVariant )
              {
                lastWindowUID =  bomWindow.getUid();
                updateVariant = true;
              }
            }
            else
            {
              lastWindowUID = bomWindow.getUid();
            }
            // The variant panel is refreshed later on the event thread, and only while the tab
            // panel shows tab 0 and the variant panel exists.
            if(updateVariant) {
              updateVariant = false;
              if (browseTabShown && browseTab.getSelectedIndex() == 0 && variantPanel != null)
              {
                /**
                * Refresh the variant panel on the event thread, after the
                * component event processing has completed.
                */
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    try {
                      variantPanel.refresh();
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                });
              }
            }
          }
          catch (IMANException ie)
          {
            MessageBox.post(ie);
          }
      }
      else if ((component == bomWindow) &&
    (event instanceof AIFComponentChangeEvent))
      {
        // The first window change in the batch rereads the variant rule name and schedules a
        // toolbar update on the event thread.
        if (refreshWindowCheck)
        {
          refreshWindowCheck = false;
          updateRuleName();
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              try {
                if (pseAppPan != null) {
                  pseAppPan.updateToolbar(); // refresh commands based on changed window properties.
                }
              } catch (Exception e) {
              e.printStackTrace();
             }
            }
          });

        }
      }
      else if ((component instanceof IMANComponentBOMLine) &&
        (event instanceof AIFComponentChangeEvent))
      {
        // Other changes to a line refresh that line with false; property and incremental changes
        // set needBOMRefresh instead, which refreshes the line with true below.
        treeTable.refreshBOMLine((IMANComponentBOMLine) component, false);
      }

      if (needBOMRefresh)
      {
        // Cleared before the refresh, so the flag applies only to this event's component.
        needBOMRefresh = false;
        treeTable.refreshBOMLine((IMANComponentBOMLine) component, true);
      }
    }

    // After the loop the variant panel sees the whole batch, and the events are forwarded to the
    // table when the application enables refresh notification.
    if (variantPanel!=null)
    {
      variantPanel.checkComponentEvents(events);
    }

    if (pseApp!=null&&pseApp.isRefreshNotifyEnabled()) {
      treeTable.processNotifyEvents(events);
    }
   }

  /**
   * Scrolls so the row is visible, using the table's row count and the given total.
   */
  public void ensureRowIsVisible(int row, int total) {
    Utilities.ensureRowIsVisible(tableScroll, row, treeTable.getRowCount(), total);
  }

  /**
   * Turns tree editing and, when a viewer exists, viewer selection on or off together.
   */
  public void setSelectionState(boolean isActive){
    getTreeTable().getTree().setEditable(isActive);
    if (bomViewerManager.getViewer() != null){
      ((BOMLineViewer)bomViewerManager.getViewer()).getJtViewer().setSelectionEnabled(isActive);
    }
  }

  public InterfaceStructurePanel getSecondaryPanel() {
    return null;
  }

  /**
   * Handles returned by the statefulness utility; 0 means not registered. They are read and
   * changed only inside synchronized(this).
   */
  private int readModeReg;
  private int editModeReg;
  /**
   * True while a save started by saveBOM or confirmClose is running; closeSignaled waits on it.
   */
  private boolean saveStarted = false;

  /**
   * Last attachments focus state passed on, so the IC menu is updated only when it changes.
   */
  private boolean isAttachPanelSelected = false;

  /**
   * Change listeners told by fireBOMPanelChange after changes to the root, search, markup and
   * search availability.
   */
  Vector bomPanelChangeListeners = null;
  public void addBOMPanelChangeListener(ChangeListener listener) {
    if (bomPanelChangeListeners == null) {
      bomPanelChangeListeners = new Vector();
    }
    bomPanelChangeListeners.add(listener);
  }
  public void removeBOMPanelChangeListener(ChangeListener listener) {
    if (bomPanelChangeListeners!=null) {
      bomPanelChangeListeners.remove(listener);
    }
  }
  public void addViewerVisibilityListener(ChangeListener listener) {
    if (viewerVisibilityListeners == null) {
      viewerVisibilityListeners = new Vector();
    }
    viewerVisibilityListeners.add(listener);
  }
  public void removeViewerVisibilityListener(ActionListener listener) {
    if (viewerVisibilityListeners!=null) {
      viewerVisibilityListeners.remove(listener);
    }
  }

  /**
   * Builds name, rule and the rule's date, unit or intent string, then adds the variant rule name
   * or, failing that, the option set name with its modified marker. A remote line shows only its
   * name. With separator ' / ' the text reads 'Name / Rule / intent / Variant'.
   */
  private void updateTitle() {
    title = getName() + separator + getRevisionRuleName();
    if (currentRevisionRule != null) {
      try {
        // If the date, unit or intent string fails, the title falls back to name and rule alone.
        title = title + separator + pseApp.askRevisionRuleDateUnitIntentString(currentRevisionRule);
      } catch (IMANException e) {
        e.printStackTrace();
        title = getName() + separator + getRevisionRuleName();
      }
    }
    if (!getVariantRuleName().equals("")) {
      title = title + separator + getVariantRuleName();
    } else if (!getSOSName().equals("")) {
      title = title + separator + getSOSName();
      if (!sosName.equals("") && isSOSModified()) {
        title = title + " " + appReg.getString("varRule.modified");
      }
    }
    if (isRemoteBOMLine) {
      title = getName();
    }
    title_label.setText(title);
    title_label.setToolTipText(title);
  }

  /**
   * Releases both server state handles first. With a window open it then puts the variant panel to
   * sleep, passes the window to AbstractBOMLineViewerApplication.mutateClipboardContents and
   * closes it; bomWindow stays set if close throws.
   */
  private void closeBOMWindow() {
    synchronized(this) {
      if (readModeReg > 0) {
        TcStatefulnessUtil.unregister((IMANSession) pseApp.getSession(), readModeReg);
        readModeReg = 0;
      }
      if (editModeReg > 0) {
        TcStatefulnessUtil.unregister((IMANSession) pseApp.getSession(), editModeReg);
        editModeReg = 0;
      }
    }
    if (bomWindow == null) {
      return;
    }
    if (variantPanel != null) {
      variantPanel.setAsleep(true);
      variantPanel.setBOMLine(null);
    }
    AbstractBOMLineViewerApplication.mutateClipboardContents(bomWindow);
    try {
      bomWindow.close();
      bomWindow = null;
    } catch (IMANException e) {
    }
  }

  /**
   * Only variant panel edits are abandoned here; the window itself is left to closeBOMWindow.
   */
  private void discardChanges() {
    if (variantPanel != null) {
      variantPanel.abandonEdits();
    }
  }

  private void fireBOMPanelChange() {
    if(bomPanelChangeListeners != null) {
      ChangeEvent changeEvent = new ChangeEvent(this);
      for (int i = 0; i < bomPanelChangeListeners.size(); i++) {
        ChangeListener bomPanelChangeListener =
            (ChangeListener)bomPanelChangeListeners.elementAt(i);
        bomPanelChangeListener.stateChanged(changeEvent);
      }
    }
  }

  /**
   * Reapplies the colour maps on each look and feel update; each map is keyed by the string form
   * of the line's colour property, with key 0 holding the table's own colour.
   */
  public void updateUI() {
    super.updateUI();
    if (treeTable != null) {
      treeTable.updateUI();
      treeTable.setFgColourMap("bl_fg_colour_int_as_str", getFgColourMap());
      treeTable.setFgColourWhenSelectedMap("bl_fg_colour_int_as_str", getFgColourWhenSelectedMap());
      treeTable.setBgColourMap("bl_bg_colour_int_as_str", getBgColourMap());
      treeTable.setBgColourWhenSelectedMap("bl_bg_colour_int_as_str", getBgColourWhenSelectedMap());
      this.setBackground(treeTable.getBackground());
    }
  }

  /**
   * Key 1 uses the foreground shifted 128 steps by alterColour.
   */
  private Hashtable getFgColourMap() {
    Hashtable colours = new Hashtable(10);
    Color defaultColour = treeTable.getForeground();
    colours.put("0", defaultColour);
    colours.put("1", alterColour(defaultColour, 128));
    return colours;
  }

  private Hashtable getFgColourWhenSelectedMap() {
    Hashtable colours = new Hashtable(10);
    Color defaultColour = treeTable.getSelectionForeground();
    colours.put("0", defaultColour);
    colours.put("1", alterColour(defaultColour, 128));
    return colours;
  }

  /**
   * Key 0 is the table background. Keys 1, 8, 16, 32 and 64 come from the named preferences,
   * defaulting to green, yellow or the background. Keys 2, 4, 6, 10, 12 and 14 are fixed to red,
   * pink and yellow.
   */
  private Hashtable getBgColourMap() {
    Hashtable colours = new Hashtable(20);
    IMANSession session = null;
    IMANPreferenceService prefService = null;
    String preferenceString = null;

    if (pseApp!= null)
    {
      session = (IMANSession)pseApp.getSession();
    }

    // If the session or the preference service is unavailable, every preference colour is skipped,
    // leaving only key 0 and the fixed keys.
    try
    {
      if (session!= null)
      {
        prefService = session.getPreferenceService();
      }
    }
    catch (IMANException ie)
    {
      ;
    }

    colours.put("0", treeTable.getBackground());

    if (prefService != null)
    {
       try
       {
          preferenceString = prefService.getString(IMANPreferenceService.IMAN_preference_all, "PSEAdditionColorPref");

          // A preference that cannot be read, or names no colour, falls back to the default given
          // in each call.
          colours.put(Integer.toString(1),
             getColour(preferenceString, Color.green));
       }

       catch(IMANException ie)
       {
             colours.put(Integer.toString(1), Color.green);
       }

       try
       {
          preferenceString = prefService.getString(IMANPreferenceService.IMAN_preference_all, "PSEChangedColorPref");

          colours.put(Integer.toString(8),
             getColour(preferenceString, Color.yellow));
       }

       catch(IMANException ie)
       {
             colours.put(Integer.toString(8), Color.yellow);
       }

       try
       {
          preferenceString = prefService.getString(IMANPreferenceService.IMAN_preference_all, "PSEAlternateColorPref");

          colours.put(Integer.toString(16),
             getColour(preferenceString, treeTable.getBackground()));
       }

       catch(IMANException ie)
       {
             colours.put(Integer.toString(16), treeTable.getBackground());
       }

       try
       {
          preferenceString = prefService.getString(IMANPreferenceService.IMAN_preference_all, "PSEPreciseColorPref");

          colours.put(Integer.toString(32),
             getColour(preferenceString, treeTable.getBackground()));
       }

       catch(IMANException ie)
       {
             colours.put(Integer.toString(32), treeTable.getBackground());
       }


       try
       {
          preferenceString = prefService.getString(IMANPreferenceService.IMAN_preference_all, "PSEImpreciseColorPref");

          colours.put(Integer.toString(64),
             getColour(preferenceString, treeTable.getBackground()));
       }

       catch(IMANException ie)
       {
             colours.put(Integer.toString(64), treeTable.getBackground());
       }
    }

    colours.put(Integer.toString(2), Color.red);
    colours.put(Integer.toString(4), Color.pink);
    colours.put(Integer.toString(6), Color.yellow);

    colours.put(Integer.toString(10), Color.red);
    colours.put(Integer.toString(12), Color.pink);
    colours.put(Integer.toString(14), Color.yellow);

    return colours;
  }

  /**
   * Matches the names in colourNames first; any other text goes to Color.decode, which accepts
   * decimal, 0x and # forms, so '#FF8000' gives RGB 255, 128, 0. Null, empty or undecodable text
   * gives the default.
   */
  private Color getColour(String colourName, Color defaultColour) {
    Color colour = null;

    if (colourName == null || colourName.equals("")) return defaultColour;

    if (colourName.equals(colourNames[0])) {
      colour = Color.black;
    } else if (colourName.equals(colourNames[1])) {
      colour = Color.white;
    } else if (colourName.equals(colourNames[2])) {
      colour = Color.lightGray;
    } else if (colourName.equals(colourNames[3])) {
      colour = Color.gray;
    } else if (colourName.equals(colourNames[4])) {
      colour = Color.darkGray;
    } else if (colourName.equals(colourNames[5])) {
      colour = Color.red;
    } else if (colourName.equals(colourNames[6])) {
      colour = Color.pink;
    } else if (colourName.equals(colourNames[7])) {
      colour = Color.orange;
    } else if (colourName.equals(colourNames[8])) {
      colour = Color.yellow;
    } else if (colourName.equals(colourNames[9])) {
      colour = Color.green;
    } else if (colourName.equals(colourNames[10])) {
      colour = Color.magenta;
    } else if (colourName.equals(colourNames[11])) {
      colour = Color.cyan;
    } else if (colourName.equals(colourNames[12])) {
      colour = Color.blue;
    } else {
      try {
        colour = Color.decode(colourName);
      } catch (Exception e) {
        colour = defaultColour;
      }
    }

    return colour;
  }

  private Hashtable getBgColourWhenSelectedMap() {
    Hashtable colours = new Hashtable(10);
    Color defaultColour = treeTable.getSelectionBackground();
    colours.put("0", defaultColour);
    colours.put("1", alterColour(defaultColour, 128));
    return colours;
  }

  /**
   * Shifts each channel by d, reversing the direction for light colours whose channels sum to more
   * than 384, and clamps to 0..255. White (sum 765) becomes 127, 127, 127; black becomes 128, 128,
   * 128.
   */
  private Color alterColour(Color colour, int d) {
    int r = colour.getRed();
    int g = colour.getGreen();
    int b = colour.getBlue();
    if (r + g + b > 384) {
      d = -d;
    }
    return new Color(Math.max(0, Math.min(255, r + d)),
                     Math.max(0, Math.min(255, g + d)),
                     Math.max(0, Math.min(255, b + d)));
  }

  /**
   * Makes this panel the application panel's selected BOM; called on every mouse press and click
   * inside the panel.
   */
  private void select() {
      pseAppPan.selectBOM(this);
  }


  /**
   * Indicate whether the bomviewer is active (for bom/viewer synch).
   */
  public boolean canViewBOMLine() {
    // The short-circuit matters: bomViewerManager exists only after the tab panel was first shown.
    return getTabPanelShown() && bomViewerManager.getDisplayViewer();
  }

  /**
   * Returns true if the BOMWindow is open, has an appearance root and,
   * when the search panel is active, a searchable configuration.
   */
  public boolean isSearchAvailable() {
    return searchAvailable;
  }

  /**
   * Update {@link #searchAvailable} and pass the new value on to the
   * attached {@link #searchPanel}.
   */

  private void updateSearchAvailable() {
    // Starts from whether a window is open and clears the flag if the window has no appearance
    // root. With an activated search panel it also requires a searchable configuration, which
    // posts its own error. Change listeners fire only when the value changed.
    boolean sa = searchAvailable;
    searchAvailable = inUse();
    if (bomWindow == null) searchAvailable = false;
    if (searchAvailable) try {
      if (bomWindow
          .getIMANProperty("appearance_root")
          .getReferenceValue()
          == null)
      {
        searchAvailable = false;
      }
    }
    catch (IMANException ex)
    {
      // Any error code other than 82018 is posted; that one is only traced, and only when a search
      // panel exists. Either way search becomes unavailable.
      if (ex.getErrorCode () != 82018)
        MessageBox.post (ex);
      else if (searchPanel != null)
        Debug.printStackTrace(ex);
      searchAvailable = false;
    }
    if (searchPanel != null) {
      if (searchAvailable && searchPanel.isActivated()
        && !checkSearchableConfiguration()) {
        searchAvailable = false;
      }
      searchPanel.activatePanel(searchAvailable);
    }
    if (sa != searchAvailable) {
      fireBOMPanelChange();
    }
  }

  /**
   * Active flag that setBOMPanelActive passes on to the viewer; starts true.
   */
  private boolean isActive = true;

   /**
    * Forwards changes in the viewer's showing state to viewerVisibilityChanged, but only once the
    * tab pane exists.
    */
   class BOMPanelHierarchyListener implements HierarchyListener {
     public void hierarchyChanged(HierarchyEvent hierarchyEvent) {
       if ((hierarchyEvent.getChangeFlags() &
            HierarchyEvent.SHOWING_CHANGED) != 0) {
         if (browseTab != null) {
           viewerVisibilityChanged(bomViewerManager.getViewer().isShowing());
         }
       }
     }
   }

private BOMPanelHierarchyListener hierarchyListener = null;

  public boolean isBOMPanelActive() {
    return isActive;
  }

  public void setBOMPanelActive(boolean value) {
    this.isActive = value;
    if(this.bomViewerManager != null &&
      this.bomViewerManager.getViewer() != null) {

      this.bomViewerManager.getViewer().setViewerActive(value);
    }
  }

  /**
   * Item ids from the PSM_global_option_item_ids preference; a top item with one of these ids gets
   * a variability tab.
   */
  private String[] globalOptionItemIDs = null;

  /**
   * Builds a panel whose tree table gets no view type or uid.
   */
  public BOMPanel(PSEApplicationPanel pseAppPan1) {
    this(pseAppPan1, null, null);

  }

  /**
   * Builds the table, listeners, title bar and context label, picks the starting revision rule and
   * registers for session component events. If the BOMWindow type or the default rule cannot be
   * obtained, a runtime exception is thrown and no panel is built.
   */
  public BOMPanel(PSEApplicationPanel pseAppPan1, String view_type_param, String uid) {
    super(new BorderLayout());

    // These static changes apply to every panel, not just this one, and nothing in this class
    // undoes them.
    if ( ExpressPreferenceCheck.getInstance().isExpressUser())
    {
      VIEWERPANEL_INDEX = 0;
      REFERENCERSPANEL_INDEX = 1;
      ATTACHMENTSPANEL_INDEX = 2;
      INCREMENTALCHANGEPANEL_INDEX = 3;

      tabPanels[0] = "ViewerPanel";
      tabPanels[1] = "ReferencersPanel";
      tabPanels[2] = "AttachmentsPanel";
      tabPanels[3] = "IncrementalChangePanel";
    }

    pseApp = pseAppPan1.getApplication();
    this.pseAppPan = pseAppPan1;

    // The graphics menus stay hidden until viewerVisibilityChanged shows them.
    pseApp.setGraphicsMenuVisibility(false);

    // Created while the panel has no children; its container listener then picks up each child
    // added below, including children added later to nested panels.
    selectedPanelListener = new BOMPanelSelectionListener();
    appReg = Registry.getRegistry(this);
    IMANSession session = (IMANSession)pseApp.getSession();
    treeTable = new BOMTreeTable(session,view_type_param, uid);
    treeTable.addBOMWindowChangeListener(this);
    // The tree table and the event handler both listen to BOM events on the BOMWindow type;
    // closeSignaled removes both.
    bomEventHandler = new BOMEventHandler();
    try
    {
      ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow"))
      .addBOMEventListener(treeTable);
      ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow"))
      .addBOMEventListener(bomEventHandler);

    }
    catch (IMANException ie)
    {
      throw new RuntimeException("Internal Error. Could not obtain bom window type component");
    }

    try
    {
      // A preference error is posted and leaves icmFlag at its default of false.
      icmFlag = session.getPreferenceService().isTrue(
               IMANPreferenceService.IMAN_preference_site,
               "Incremental_Change_Management");
    }
    catch(Exception e)
    {
      e.printStackTrace();
      MessageBox.post(e);
    }

    try
    {
        IMANPreferenceService prefService =session.getPreferenceService();
        if (prefService != null){
            globalOptionItemIDs = prefService.getStringArray(
                                      IMANPreferenceService.IMAN_preference_all,
                                      "PSM_global_option_item_ids");
        }
    }
    catch(IMANException e)
    {
      e.printStackTrace();
    }


    // Images drawn without an observer get a short delay before drawing
      GraphicsInterceptor bdi = new GraphicsInterceptor() {
        public boolean drawImage(Image img, int x, int y, ImageObserver io) {
          if (io == null) {
            try {
              Thread.sleep(10);
            } catch (InterruptedException ie) {
            }
          }
          return super.drawImage(img, x, y, io);
        }
      };

    bomScrollSetup(bdi);

    viewerPanel = new IMANViewerPanel(pseApp, appReg);

    // The table panel starts as the centre component; setTabPanelShown later swaps it for a split.
    tableSearchPanel = new JPanel(new BorderLayout());
    tableSearchPanel.setBackground(treeTable.getBackground());
    add(tableSearchPanel, BorderLayout.CENTER);
    tableSearchPanel.add(tableScroll, BorderLayout.CENTER);

    // Now the current component in the centre of this panel is the tableSearchPanel
    current = tableSearchPanel;

    /********** Create the title panel **********/
    GridBagLayout gbl = new GridBagLayout();
    // The title label cell in column 0 stretches; the buttons in column 1 keep their size at the
    // east.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
               new Insets(1, 1, 1, 1),5, 5);

    JPanel bomTitlePanel = new JPanel(gbl);
    JPanel titlePanel = new JPanel(new VerticalLayout()); /* for the title label */

    JPanel closeButtonPanel = new JPanel(new HorizontalLayout()); /* For the close button */

    bomTitlePanel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));

    gbl.setConstraints(titlePanel, gbc);
    bomTitlePanel.add(titlePanel);

    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbl.setConstraints(closeButtonPanel, gbc);
    bomTitlePanel.add(closeButtonPanel);

    title_label  = new JLabel("");
    title_label.setMinimumSize(new Dimension(50, 20));
    titlePanel.setMinimumSize(new Dimension(50, 20));
    bomTitlePanel.setMinimumSize(new Dimension(50, 20));
    titlePanel.add("left", title_label );

    close = new JButton(appReg.getImageIcon("closeBom.ICON", 9, 9));
    close.setToolTipText(appReg.getString("closeBom.TIP"));
    close.setMargin(new Insets(0,0,0,0));
    close.setBorderPainted(false);
    close.setFocusPainted(false);
    // The close and split buttons defer to the application panel, which closes and zooms its BOM
    // panels.
    ActionListener alist = new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        pseAppPan.closeBOMPanel(BOMPanel.this);
      }
    };
    close.addActionListener(alist);

    // Icons and tips are loaded once for all panels, on the first construction.
    if (zoomIcon == null) {
      zoomIcon = appReg.getImageIcon("zoomBom.ICON", 9, 9);
      splitIcon = appReg.getImageIcon("splitBom.ICON", 9, 9);
      zoomTip = appReg.getString("zoomBom.TIP");
      splitTip = appReg.getString("splitBom.TIP");
    }

    splitView = new JButton(zoomIcon);
    splitView.setToolTipText(zoomTip);
    splitView.setMargin(new Insets(0,0,0,0));
    splitView.setBorderPainted(false);
    splitView.setFocusPainted(false);
    alist = new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        pseAppPan.zoomBOMPanel(BOMPanel.this);
      }
    };
    splitView.addActionListener(alist);

    closeButtonPanel.add("right.nobind.center.top", close);
    closeButtonPanel.add("right.nobind.center.top", splitView);

    // Panel showing the absolute occurrence context; hidden while empty
    contextPanel = new JPanel(new HorizontalLayout());

    JLabel contextTitleLabel = new JLabel(appReg.getString("contextAbsOccLabel.TITLE"));
    JLabel contextIconLabel = new JLabel(appReg.getImageIcon("bomlineInAbsoccContext.ICON"));
    contextLabel = new JLabel();

    contextPanel.setVisible(false);
    contextPanel.add("left", contextTitleLabel);
    contextPanel.add("left", contextIconLabel);
    contextPanel.add("left", contextLabel);
    gbc.gridx = 1;
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbl.setConstraints(contextPanel, gbc);
    titlePanel.add("left",contextPanel);

    // Optionally colour the absolute occurrence context label
    if (appReg.getBoolean("enableAbsoccContextColorMode.FLAG", true)) {
      // The context label is coloured unless the registry flag is false.
      contextLabel.setBackground(
        appReg.getColor("AbsoccCurrentContextBackground.COLOR"));
      contextLabel.setForeground(
        appReg.getColor("AbsoccCurrentContextForeground.COLOR"));
      contextLabel.setOpaque(true);
    }

    this.add(BorderLayout.NORTH, bomTitlePanel);

    // Starting rule: the current BOM panel's rule when the desktop's current application is PSE,
    // else the manager's default; if that fails, construction is aborted.
    ruleManager = RevisionRuleManager.instance(pseApp);

    //Take the revision rule of the current BOMPanel, else the default one

    if (pseApp.getDesktop().getCurrentApplication() instanceof PSEApplication)
    {
      if(pseAppPan.getCurrentBOMPanel() != null)
      {
        currentRevisionRule = pseAppPan.getCurrentBOMPanel().getRevisionRule();
      }
    }

    if (null == currentRevisionRule) {

      try {

          currentRevisionRule = ruleManager.getDefault();

       } catch (Exception ex) {
          MessageBox.post(pseApp.getDesktop(), ex);
          throw new RuntimeException("PSE Fatal Error: Failed to load default revision rule");
       }
    }

    // Padded separator, so '/' becomes ' / '.
    separator = " " + appReg.getString("separator") + " ";

    name    = appReg.getString("nonLoaded");
    currentVariantRuleName = "";

    // The first title shows the registry's non-loaded name with the starting rule.
    updateTitle();

    this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    selectionListener = new SelectionListener();
    treeTable.addTreeSelectionListener(selectionListener);
    treeTable.setBOMTreeTableCellEditListener(new PSECellEditListener());

    pseApp.getSession().addAIFComponentEventListener(this);

    repaint();
    validate();
    // updateUI sets the colour maps now that the table exists.
    updateUI();
  }

  /**
   * Creates the scroll pane for the tree table, painting its viewport
   * through the given interceptor.
   */
  private void bomScrollSetup(final GraphicsInterceptor bdi) {
    // The viewport hands out the interceptor in place of its own graphics, so drawing through the
    // viewport's graphics passes the interceptor's drawImage delay.
    tableScroll = new JScrollPane();

    tableScroll.setViewport(new JViewport() {
      public Graphics getGraphics() {
        bdi.setGraphics(super.getGraphics());
        return bdi;
      }
    });

    tableScroll.setViewportView(treeTable);
    // Window blitting is requested for the viewport through a client property.
    tableScroll.getViewport().putClientProperty("EnableWindowBlit",
                                              Boolean.TRUE);
    tableScroll.getViewport().setBackground(treeTable.getBackground());
    tableScroll.setBackground(treeTable.getBackground());
  }

  private BOMEventHandler bomEventHandler;


  /**
   * Receives BOM events for every window of the BOMWindow type and acts only on this panel's
   * window, for appearance root changes, absolute occurrence context changes and line deletions.
   */
  protected class BOMEventHandler implements BOMEventListener
  {
    public void processBOMEvents(AIFComponentEvent [] bomEvents)
    {
        // Ignored before a window is open and after close has set the application references to
        // null.
        if (bomWindow == null || pseApp == null || pseAppPan == null)
        {
            return;
        }


        // Events are walked from last to first; the first appearance root change for this window
        // updates search availability and ends the walk, so earlier events are not examined.
        for (int i = bomEvents.length-1; i>=0; i--)
        {
            if (bomEvents[i] instanceof BOMEvent.BOMAppearanceRootChangeEvent)
            {
                Object changedComp =
                    ((BOMEvent.BOMAppearanceRootChangeEvent)bomEvents[i]).getComponent();
                if (changedComp == bomWindow)
                {
                    updateSearchAvailable();
                    return;
                }
            }
            else if (bomEvents[i] instanceof BOMEvent.BOMAbsOccCtxtChanged) {
              processBomContextChangedForAbsocc(
                  (BOMEvent.BOMAbsOccCtxtChanged)bomEvents[i]);
            } else if (bomEvents[i] instanceof AIFComponentDeleteEvent) {
              processDeleteEventForAbsocc(
                  (AIFComponentDeleteEvent)bomEvents[i]);
            }
        }
    }

    /**
     * When the absolute occurrence context changes, update the buttons,
     * the context label and the tree table icons of this BOMPanel.
     */
    private void processBomContextChangedForAbsocc(BOMEvent.BOMAbsOccCtxtChanged bctxEvent) {
      InterfaceAIFComponent tmpComp = bctxEvent.getComponent();
      if (tmpComp != null &&
          (tmpComp instanceof IMANComponentBOMWindow)) {
        IMANComponentBOMWindow tmpBomwindow =
            (IMANComponentBOMWindow)tmpComp;

        if (doesEventAffectThisPanel(tmpBomwindow)) {
          refreshWindowAbsoccProperties(tmpBomwindow);
          updateAbsoccButtons(tmpBomwindow);
          updateAbsoccLabel(tmpBomwindow);
          refreshTreeTableIcons();
        }
      }
    }

    /**
     * A deleted BOMLine may invalidate the absolute occurrence context of
     * its window, so recheck it when context edit mode is on.
     */
    private void processDeleteEventForAbsocc(AIFComponentDeleteEvent deleteEvent) {
      try {
      InterfaceAIFComponent tmpComp = deleteEvent.getComponent();
      if (tmpComp != null &&
          (tmpComp instanceof IMANComponentBOMLine)) {
        IMANComponentBOMLine tmpBomLine =
            (IMANComponentBOMLine)tmpComp;
        IMANComponentBOMWindow tmpBomWindow =
          tmpBomLine.window();

        // A deleted top line, or one from another window, needs no check.
        if (tmpBomLine.parent() == null ||
            !doesEventAffectThisPanel(tmpBomWindow))
          return;

        boolean editOn = tmpBomWindow.getAbsoccEditMode();
        IMANComponentBOMLine contextLine = tmpBomWindow.getAbsoccContext();
        if (editOn && contextLine != null) {
          refreshWindowAbsoccProperties(tmpBomWindow);
          updateAbsoccButtons(tmpBomWindow);
          updateAbsoccLabel(tmpBomWindow);
        }
      }
      } catch (Exception ex) {}
     }

    /**
     * @return true if the window is the one shown in this BOMPanel
     */
    private boolean doesEventAffectThisPanel(IMANComponentBOMWindow theWindow) {
      if (theWindow == null) return false;

      if (getBOMWindow() != theWindow)
        return false;

      return true;
    }

    /**
     * Clears the window's absolute occurrence context when it is no longer
     * valid, and tells the user.
     */
    private void refreshWindowAbsoccProperties(IMANComponentBOMWindow theEventWin) {
      try {
        IMANComponentBOMLine contextLine = theEventWin.getAbsoccContext();
        IMANComponentBOMLine exitLine = theEventWin.getDbAbsoccContext();

        // The context is cleared, edit mode is turned off and the user is told when the window has
        // no stored context, the line is not in the tree, or the line is no longer valid for a
        // context.
        if (contextLine != null) {
          if (exitLine == null ||
              treeTable.getNode(contextLine) == null ||
              !contextLine.isValidForAbsOccCtxt()) {
            theEventWin.setAbsoccEditMode(false);
            theEventWin.setAbsoccContextBOMLine(null);

            // Tell the user what is happening
            MessageBox.post(appReg.getString("absOccContextNoLongerActive.MESSAGE"),
                            new StringBuffer().append(contextLine.toString())
                              .append("  ")
                              .append(appReg.getString("absOccContextNoLongerActive.TITLE"))
                              .toString(),
                            MessageBox.INFORMATION);
          }
        }
      } catch (Exception ex) {
        MessageBox.post(ex);
      }
    }

    /**
     * The menu item and the toolbar toggle of the same name both follow the window's edit mode,
     * when they exist.
     */
    private void updateAbsoccButtons(IMANComponentBOMWindow theEventWin) {
      boolean editOn = theEventWin.getAbsoccEditMode();
      AbstractButton mnuItem = pseApp.getMenuButton("modifyAbsOccToggle"); //NOI18N
      if (mnuItem != null)
        mnuItem.setSelected(editOn);
      AbstractButton tglItem = pseApp.getToolBarItem("modifyAbsOccToggle"); //NOI18N
      if (tglItem != null)
      tglItem.setSelected(editOn);
    }

    private void updateAbsoccLabel(IMANComponentBOMWindow theEventWin) {
      boolean editOn = theEventWin.getAbsoccEditMode();
      IMANComponentBOMLine currentCtx = theEventWin.getAbsoccContext();
      // The label stays empty unless edit mode is on with a context, and an empty label hides the
      // context panel.
      String label = "";
      if (editOn && currentCtx != null)
        label = currentCtx.toString();

      setContextLabel(label);
    }

    /**
     * Refresh the icons so that they are consistent with the new context
     */
    private void refreshTreeTableIcons() {
      // Refreshes the icon of each row that holds a BOM line with a node, revalidating and
      // repainting the table as it goes.
      BOMTreeTable ttbl = getTreeTable();
      if (ttbl == null) return;

      IMANComponent currNode;
      IMANComponentBOMLine currLine;
      int rowCount = ttbl.getRowCount();
      for (int i=0; i<rowCount; i++) {
        currNode = ttbl.getComponentForRow(i);
        if (currNode != null &&
            (currNode instanceof IMANComponentBOMLine)) {
          currLine = (IMANComponentBOMLine)currNode;

          if (currLine == null) continue;

          BOMLineNode theNode = ttbl.getNode(currLine);
          if (theNode == null) continue;

          theNode.refreshIcon();
        }

        ttbl.revalidate();
        ttbl.repaint();
      }
    }
   }

  private boolean icmFlag;
  private JPanel contextPanel = null;
  private JLabel contextLabel = null;

  /**
   * Sets the absolute occurrence context text; the context panel is hidden
   * when the text is empty.
   */
  public void setContextLabel(String title) {
    if (title == null || title.length()==0){
      contextPanel.setVisible(false);
    } else {
      contextPanel.setVisible(true);
    }
    contextLabel.setText(title);
  }

  /**
   * Updates the toolbar, the info center and the referencers panel when the
   * tree selection changes.
   */
  private class SelectionListener implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent tse)
    {
      // The toolbar updates on every selection change; only a single selected BOM line sets the
      // info center and the referencers, and any other selection clears the info center.
      TreeSelectionModel model = treeTable.getTree().getSelectionModel();
      pseAppPan.updateToolbar();

      if (model.getSelectionCount() == 1)
      {
        TreeTableNode ttn = (TreeTableNode) model.getSelectionPath().getLastPathComponent();
        if (ttn instanceof BOMLineNode)
        {
          IMANComponentBOMLine bl = ((BOMLineNode) ttn).getBOMLine();
          pseAppPan.setInfoCenterComponent(bl);

          //update the referencers panel if it exists
          try {
            if (referencersPanel != null)
            {
              // GDE lines show the referencers of their line object; other lines show those of
              // their item revision.
              if (bl instanceof IMANComponentGDELine) {
                referencersPanel.setComponent(bl.getRelatedComponent("bl_line_object"));
              } else {
                IMANComponentItemRevision rev=bl.getItemRevision();
                referencersPanel.setComponent(rev);
              }
            }
        } catch (IMANException ime) {
          Debug.printStackTrace("traceback,exception,imanexception",ime);
        }
        }
        else
        {
          pseAppPan.setInfoCenterComponent(null);
        }
      }
      else
      {
        pseAppPan.setInfoCenterComponent(null);
      }
    }
  }


  private class PSECellEditListener implements BOMTreeTable.BOMTreeTableCellEditListener {


    /**
     * Performs the given action command on the application while the
     * desktop shows busy.
     */
    public void cellEditPerformed(String actionCommand) {
      // The desktop is marked busy around the action named by the cell edit.
      PSEApplication psa = BOMPanel.this.pseApp;
      psa.getDesktop().setBusy();
      psa.performAction( actionCommand );
      psa.getDesktop().setIdle();
    }
  }


  /**
   * Attaches mouse listeners to all components in the BOMPanel, and
   * container listeners to follow added components, so that a click
   * anywhere in the BOMPanel selects it.
   * @see #select()
   */
  private class BOMPanelSelectionListener extends MouseAdapter
                                          implements ContainerListener
  {
    /**
     * Table at the time the listener is created; it is read again on each click.
     */
    BOMTreeTable btree = getTreeTable();

    public BOMPanelSelectionListener()
    {
      recursivelyAddListeners(BOMPanel.this);
    }
    public void remove () {
      recursivelyRemoveListeners(BOMPanel.this);
    }
    public void componentAdded(ContainerEvent evt)
    {
      recursivelyAddListeners(evt.getChild());
    }
    public void componentRemoved(ContainerEvent evt)
    {
      recursivelyRemoveListeners(evt.getChild());
    }

    /**
     * A click selects the panel and ends any table cell edit. While the attachments tab is shown,
     * it also moves the attachments focus: a panel that reports itself selected gains focus and is
     * enabled, otherwise it loses both.
     */
    public void mouseClicked(MouseEvent e)
    {
      boolean isAttach = false;
      select();
      btree = getTreeTable();
      if (btree.isEditing()){
        // From now on editing stops on focus loss, and this click stops it at once unless it is a
        // popup trigger.
        btree.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        if (e.getClickCount() >= 1 && !e.isPopupTrigger())
        {
          btree.getCellEditor().stopCellEditing();
        }
      }

      if  (browseTabShown) {
        if (browseTab.getSelectedIndex() == ATTACHMENTSPANEL_INDEX) {
          if (attachmentsPanel != null) {
            if (attachmentsPanel.getSelected()) {
              browseTabHasFocus = true;
              attachmentsPanel.setSelected(false);
              attachmentsPanel.enablePanel(true);
              isAttach = true;
            } else {
              browseTabHasFocus = false;
              attachmentsPanel.enablePanel(false);
              isAttach = false;
            }
          }
        }

        // The IC menu is updated only when the attachments focus flips.
        if (isAttachPanelSelected != isAttach) {
          pseApp.updateICmenu();
          isAttachPanelSelected = isAttach;
        }
      }
    }

    public void mousePressed(MouseEvent e)
    {
      select();
    }

    /**
     * Adds this listener to the component and, for containers, to its container events and to
     * every child, depth first.
     */
    private final void recursivelyAddListeners(Component c)
    {
      c.addMouseListener(this);
      if (c instanceof Container)
      {
        ((Container) c).addContainerListener(this);
        Component[] comps = ((Container) c).getComponents();
        for (int i = 0; i < comps.length; i++)
        {
          recursivelyAddListeners(comps[i]);
        }
      }
    }

    /**
     * Mirror of the add: removes the same listeners from the whole subtree.
     */
    private final void recursivelyRemoveListeners(Component c)
    {
      c.removeMouseListener(this);
      if (c instanceof Container)
      {
        ((Container) c).removeContainerListener(this);
        Component[] comps = ((Container) c).getComponents();
        for (int i = 0; i < comps.length; i++)
        {
          recursivelyRemoveListeners(comps[i]);
        }
      }
    }

  }

  /**
   * Returns the attachments panel only while it is the selected tab of a shown tab panel, and null
   * otherwise.
   */
  public AttachmentsPanel getActiveTabPanel() {
    if (browseTabShown && browseTab.getSelectedIndex() == ATTACHMENTSPANEL_INDEX && attachmentsPanel != null) {
      return attachmentsPanel;
    }
    return null;

  }

  /**
   * True only when the attachments panel is the selected tab of a shown tab panel and a click gave
   * it focus.
   */
  public boolean isTabPanelActive() {
    if (browseTabShown && browseTab.getSelectedIndex() == ATTACHMENTSPANEL_INDEX && attachmentsPanel != null)
      return browseTabHasFocus;
    else
      return false;
  }

/**
 * The table draws the incremental change icons, so a repaint shows the new status.
 */
public void refreshIncrementalChangeIcons() {
  treeTable.repaint();
}
  public BOMTreeTable getStructureTable() {
    return getTreeTable();
  }

  public IMANComponentBOMWindow getStructureWindow() {
    return getBOMWindow();
  }

  /**
   * Without a window the change order is ignored and true is still returned; a server error is
   * posted and gives false.
   */
  public boolean setActiveChangeOrder(IMANComponent changeOrder) {
    try {
      if (getBOMWindow() != null) {
        bomWindow.setIncrementalChangeRev(changeOrder);
      }
      return true;
    } catch (IMANException e) {
      MessageBox.post(pseApp.getDesktop(), e);
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Same check as isModified, including its Edit state registration.
   */
  public boolean isSaveNeeded() throws IMANException {
    return isModified();
  }

  /**
   * Brings this panel forward so the user sees which BOM is asked about, and uses the panel title
   * as the dialog title; only Yes saves, and a save error gives false.
   */
  public boolean confirmSaved() {
    if (bomWindow == null) {
      return true;
    }
    try {
      if (!isModified()) {
        return true;
      }
      if (pseAppPan != null) {
        pseAppPan.selectBOM(this);
      }
      Registry registry = Registry.getRegistry(this);
      // YES saves; any other answer returns false without saving.
      if (ConfirmationDialog.post(pseApp.getDesktop(), title,
                                  registry.getString("saveAndChangeICQuestion"), false) == ConfirmationDialog.YES) {
        saveBOM();
        return true;
      }
      return false;
    } catch (IMANException e) {
      MessageBox.post(pseApp.getDesktop(), e);
      return false;
    }
  }

  /**
   * Called by the tree table when it moves to another window: rule and arrangement are reread from
   * the new window, and the option set name and its modified flag are cleared. The title is not
   * rebuilt here.
   */
  public void bomWindowChanged(IMANComponentBOMWindow newWindow) {
    this.bomWindow = newWindow;
    try {
      currentRevisionRule = (IMANComponentRevisionRule) this.bomWindow.getRelatedComponent("revision_rule");
      activeArrangement = newWindow.askActiveArrangement();
    } catch (IMANException e) {
      MessageBox.post(e);
    }
    sosName = "";
    sosModified = false;
  }

  public String getSOSName() {
    return sosName;
  }

  /**
   * The option set name appears in the title only when no variant rule name is set.
   */
  public void setSOSName(String sosName, boolean sosModified) {
    this.sosName = sosName;
    this.sosModified = sosModified;
    updateTitle();
  }

  public boolean isSOSModified() {
    return sosModified;
  }

  /**
   * After a server restore the client state is inconsistent, so tell the
   * user and reopen the current application on the root component.
   */
  public void serverRestored() {
    // The warning comes first; then the current application is closed and reopened by class name
    // on rootComponent, and any failure is posted.
    MessageBox.post(pseApp.getDesktop(), appReg.getString("serverRestored.InconsistentServer"),
                    appReg.getString("serverRestored.InconsistentServer.more"),
                    appReg.getString("serverRestored.TITLE"), MessageBox.WARNING);
    try {
      AIFDesktop desktop = pseApp.getDesktop();
      String appName = desktop.getCurrentApplication().getClass().getName();
      desktop.closeCurrentApplication();
      desktop.postApplication(appName, rootComponent);
    } catch (Exception e) {
      MessageBox.post(e);
    }
  }

  /**
   * Referencers tab content, built on first show for the item revision of the first selected BOM
   * line, or for none when nothing is selected.
   */
  private class DelayedReferencersPanel extends AbstractDelayedPanel {
    protected JPanel getChildPanel()
    {
      return referencersPanel;
    }

    protected void createPanel() {
      referencersPanel = new ReferencersPanel(getApp(), false, false, false, false);

      TreeTableNode[] selNodes = getTreeTable().getSelectedNodes(BOMLineNode.class);
      if (selNodes.length > 0) {
        try {
          IMANComponentBOMLine bl = ((BOMLineNode)selNodes[0]).getBOMLine();
          IMANComponentItemRevision rev=bl.getItemRevision();
          referencersPanel.setComponent(rev);
        } catch (IMANException tc) {}
      } else {
        referencersPanel.setComponent(null);
      }
      // The rule passed is the panel's rule when the tab is first built; this class does not pass
      // later rule changes to the referencers panel.
      referencersPanel.setCurrentRevisionRule(getRevisionRule(), (short) 2);
      add(referencersPanel);
    }
  }
}
