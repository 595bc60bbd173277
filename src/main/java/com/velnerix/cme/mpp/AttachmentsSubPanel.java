/*
 * Shows, inside a BOM browser, the attachments of the component selected in the main panel, using
 * a configured attachment window whose lines fill an AttachmentsTreeTable. The panel is built
 * lazily by constructPanel on the first selection or visibility change, and later main-panel
 * selections reload the tree's root only when the selected component changes. An optional split
 * view adds a tabbed data pane with a viewer, a referencers panel and, for an MPPApplication, an
 * incremental-change panel, all fed from the first selected tree line. Revision rule, change order
 * and unconfigured-change display are read from or pushed to the main BOM window and the
 * attachment window, and closePanel undoes the listener registrations and closes that window.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.cme.common.FixedJSplitPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceIncrementalChangePanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMECfgWindow;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A BOMBrowser sub panel for viewing attachments using the CfgAttachmentwindow.
 */
public class AttachmentsSubPanel extends AbstractSubPanel
    implements
      TreeSelectionListener,
      InterfaceCMEActivePanel,
      InterfaceCMEBOMTreePanel,
      InterfaceCMEBrowsingPanel,
      InterfaceIncrementalChangePanel {
        
    /**
     * Tab position of the viewer in dataPane; TabPanelListener compares the selected index with it
     * to detect when the viewer tab is chosen.
     */
    private final static int VIEWERPANEL_INDEX = 0;
    /**
     * Position passed when inserting the referencers tab and also when inserting the
     * incremental-change tab, so for an MPPApplication the later insert lands at 1 and moves
     * referencers to 2.
     */
    private final static int REFERENCERSPANEL_INDEX = 1;

    private Registry appReg;
    private AbstractBOMLineViewerApplication app;
    protected JPanel treeTablePanel;
    /**
     * Component taken from the main panel's first selection; checkMainSelection compares it by
     * reference to decide whether the tree must be rebuilt.
     */
    private IMANComponent rootComponent;
    private IMANViewerPanel viewerPanel;
    protected ReferencersPanel referencersPanel;
    /**
     * Created on the first request for the data panel and kept for later toggles, so its tabs and
     * listener are built once.
     */
    private JTabbedPane dataPane;
    protected IncrementalChangeSubPanel icPanel;
    private TabPanelListener tabListener;
    /**
     * Value stored by setPanelActiveStatus and returned by getPanelActiveStatus; nothing else in
     * the class reads it.
     */
    private boolean activeStatus = false;
    private boolean dataPanelStatus = false; // default is NOT desired
    /**
     * The component currently added to this panel: treeTablePanel alone, or the split pane holding
     * it and dataPane. setDataPanelStatus swaps it.
     */
    private JComponent normalPane;
    private IMANSession session;
    private JScrollPane treePane;
    /**
     * Looked up once in the constructor; it stays null if the lookup throws, and constructPanel
     * then fails at createAttachmentWindow and posts that error.
     */
    private IMANComponentCfgAttachmentWindowType attachWinType;
    private AttachmentsTreeTable attachmentTreeTable;
    /**
     * Selection colors captured from the freshly built tree table so enablePanel can restore them
     * after greying the selection out.
     */
    private Color defaultSelectionForeground;
    private Color defaultSelectionBackground;
    /**
     * Configured window created in constructPanel with the main BOM window's revision rule; it
     * supplies the top lines shown in the tree and is closed in closePanel.
     */
    private IMANComponentCfgAttachmentWindow attachmentWindow;
    /**
     * Kept in a field so closePanel can remove the same listener instance that constructPanel
     * added.
     */
    private IMANTreeOpenListener treeOpenListener;


    /**
     * Overload constructor for backward compatibility.
     *
     * @param table This parameter is ignored.
     */
    public AttachmentsSubPanel(AbstractBOMLineViewerApplication application,
            JTable table, String configFile, IMANComponentBOMWindow bomWindow) {
        // Delegates with the table dropped; configFile becomes the panel name passed to the base
        // class.
        this(application, configFile, bomWindow);
    }


    /**
     * Creates an AttachmentsSubPanel
     */
    public AttachmentsSubPanel(AbstractBOMLineViewerApplication app,
                               String name, IMANComponentBOMWindow bomWindow)
    {
        super(app, name, bomWindow);
        // The registry obtained for this object supplies the tab labels, icons and open rules used
        // later.
        appReg = Registry.getRegistry(this);
        this.app = app;
        // The session is cast once here and reused for the type lookup, the ICM preference and
        // open commands.
        session = (IMANSession) app.getSession();
        try {
            // A failed lookup is only printed; construction still completes with attachWinType
            // left null.
            attachWinType = (IMANComponentCfgAttachmentWindowType)
                                session.getTypeComponent("CfgAttachmentWindow");
        }
        catch (IMANException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds one context per selected attachment line, pairing it with the component in its
     * "me_cl_parent" relation and the label "MEView Line". Returns null before constructPanel has
     * created the table or when nothing is selected; if the relation lookup throws for one line, a
     * message is posted and that array slot stays null while the other slots are still filled.
     */
    public AIFComponentContext[] getTargetContexts() {
        AIFComponentContext[] contexts = null;

        if (attachmentTreeTable == null) return contexts;
        Object kluge = null;
        IMANComponentCfgAttachmentLine[] sc = 
                                    attachmentTreeTable.getSelectedIMANComponents();
        if (sc != null && sc.length > 0) {
            contexts = new AIFComponentContext[sc.length];
            for (int i = 0; i < sc.length; i++) {
                try {
                    IMANComponent parent = null;
                    if (sc[i] instanceof IMANComponentCfgAttachmentLine) {
                        parent = sc[i]
                                                .getRelatedComponent("me_cl_parent");
                    }
                    contexts[i] = new AIFComponentContext(parent, sc[i], "MEView Line");
                }
                catch (IMANException ex) {
                    MessageBox.post(ex);
                }
            }
        }
        return contexts;
    }


    /**
     * Always null; the tree shown here is an AttachmentsTreeTable, not an IMANTreeTable.
     */
    public IMANTreeTable getTreeTable() {
        //not implemented
        return null;
    }


    /**
     * Refresh method required for InterfaceCMEBOMTreePanel
     */
    public void refresh() {
        try {
            // Requires constructPanel to have created the window; any exception is printed and
            // shown to the user rather than thrown.
            attachmentWindow.refresh();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            MessageBox.post(ex);
        }
    }


    /**
     * expandBelow method required for InterfaceCMEBOMTreePanel
     */
    public void expandBelow() {
        // Each selected node is expanded on its own; a null selection does nothing. Requires the
        // table built by constructPanel.
        TreeTableNode[] selected = attachmentTreeTable.getSelectedNodes();
        if (selected != null) {
            for (int i = 0; i < selected.length; i++) {
                attachmentTreeTable.expandBelow(selected[i]);
            }
        }
    }


    /**
     * The scroll pane around the tree, created in constructPanel; null before that.
     */
    public JComponent getComponentToListenTo() {
        //required InterfaceCMEActivePanel implementation
        return (JComponent)treePane;
    }


    /**
     * Returns the menu entries this panel contributes, grouped by menu id and group name, after
     * the application's interop menu helper has been given the array to extend. The entries
     * carrying the extra argument 1 introduce cicoMenu, dimanMenu, publishMenu, unpublishMenu and
     * archiveMenu, which later entries then name as their parent with no group.
     */
    public CustomMenuElement[] getCustomMenuBarElements() {
        String MENID_EDIT = "editMenu";
        String MENID_FILE = "fileMenu";

        CustomMenuElement[] elems = new CustomMenuElement[] {

            new CustomMenuElement("insertMenu", "NewItemGrp", "newFolderAction"),
            new CustomMenuElement("insertMenu", "NewItemGrp", "newDatasetAction"),
            new CustomMenuElement("insertMenu", "NewItemGrp", "newFormAction"),
            new CustomMenuElement("insertMenu", "NewItemGrp", "newBVRAction"),
            new CustomMenuElement("insertMenu", "NewItemGrp", "newURLAction"),
            new CustomMenuElement("insertMenu", "ProcessChangeGrp", "newProcessAction"),
            new CustomMenuElement("insertMenu", "EnvelopeGrp", "newEnvelopeAction"),

            new CustomMenuElement(MENID_FILE, "OpenActionGrp", "openAction"),
            new CustomMenuElement(MENID_FILE, "OpenActionGrp", "openAsAction"),
            new CustomMenuElement(MENID_FILE, "ExitGrp", "closeAction"),
            new CustomMenuElement(MENID_FILE, "ExitGrp", "exitAction"),

            new CustomMenuElement(MENID_EDIT, "CutCopyPasteGrp", "cutAction"),
            new CustomMenuElement(MENID_EDIT, "CutCopyPasteGrp", "pasteMPPAction"),
            new CustomMenuElement(MENID_EDIT, "CutCopyPasteGrp", "pasteAsAction"),
            new CustomMenuElement(MENID_EDIT, "DeleteRemoveGrp", "deleteAction"),
            new CustomMenuElement(MENID_EDIT, "DeleteRemoveGrp", "purgeAction"),
            new CustomMenuElement(MENID_EDIT, "DeleteRemoveGrp", "latestAction"),
            new CustomMenuElement(MENID_EDIT, "SettingGrp", "changeOwnershipAction"),

            new CustomMenuElement(MENID_EDIT, "AssignGrp", "assignModeToggle"),

            new CustomMenuElement(MENID_EDIT, "editCommonGrp", "userSettingAction"),
            new CustomMenuElement(MENID_EDIT, "editCommonGrp", "preferencesAction"),

            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "refreshAction"),
            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "refreshWindowAction"),
            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "expandAction"),
            new CustomMenuElement("viewMenu", "RefreshExpandGrp", "expandBelowAction"),
            new CustomMenuElement("viewMenu", "ViewAuditGrp", "propertiesAction"),
            new CustomMenuElement("viewMenu", "ViewAuditGrp", "accessAction"),
            new CustomMenuElement("viewMenu", "ViewAuditGrp", "namedReferencesAction"),
            new CustomMenuElement("viewMenu", "OrganizationGrp", "organizationAction"),

            new CustomMenuElement("toolsMenu", "CheckPublishGrp", "cicoMenu", 1),
            new CustomMenuElement("cicoMenu", null, "checkOutAction"),
            new CustomMenuElement("cicoMenu", null, "checkInAction"),
            new CustomMenuElement("cicoMenu", null, "cancelCheckOutAction"),
            new CustomMenuElement("cicoMenu", null, "transferCheckOutAction"),
            new CustomMenuElement("cicoMenu", null, "notifyListAction"),
            new CustomMenuElement("cicoMenu", null, "checkOutHistoryAction"),
           
            new CustomMenuElement("toolsMenu", "CheckPublishGrp", "dimanMenu", 1),
            new CustomMenuElement("dimanMenu", null, "publishMenu", 1),
            new CustomMenuElement("publishMenu", null, "publishToDefaultOdsAction"),
            new CustomMenuElement("publishMenu", null, "publishToDefaultOdsDotDotDotAction"),
            new CustomMenuElement("publishMenu", null, "publishToPublicationListAction"),
            
            new CustomMenuElement("dimanMenu", null, "unpublishMenu", 1),
            new CustomMenuElement("unpublishMenu", null, "unpublishFromDefaultOdsAction"),
            new CustomMenuElement("unpublishMenu", null, "unpublishFromDefaultOdsDotDotDotAction"),
            new CustomMenuElement("unpublishMenu", null, "unpublishFromPublishedToSitesAction"),
            new CustomMenuElement("unpublishMenu", null, "unpublishFromSpecificSitesAction"),
            
            new CustomMenuElement("toolsMenu", "CheckPublishGrp", "archiveMenu", 1),
            new CustomMenuElement("archiveMenu", null, "rulesBasedMarkForArchiveAction"),
            new CustomMenuElement("archiveMenu", null, "rulesBasedMarkForRestoreAction"),
                  
            new CustomMenuElement("toolsMenu", "AddListGrp", "addressListAction"),
            new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "viewIdDisplayRuleAction"),
            new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "modifyIdDisplayRuleAction"),
            new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "createIdDisplayRuleAction"),
            new CustomMenuElement("projectAction", null, "assignToProjectAction"),
            new CustomMenuElement("projectAction", null, "removeFromProjectAction"),
            new CustomMenuElement("importMenu", "importExportGrp", "importObjectsAction"),
            new CustomMenuElement("importMenu", "importExportGrp", "importRemoteAction"),
            new CustomMenuElement("exportMenu", "importExportGrp", "exportObjectsAction"),

            // ICM Menu
            new CustomMenuElement("incrementalChangeMenu", null, "incrementalAddAction"),
            new CustomMenuElement("incrementalChangeMenu", null, "incrementalRemoveAction"),
            new CustomMenuElement("incrementalChangeMenu", null, "incrementalCreateAction"),
            new CustomMenuElement("incrementalChangeMenu", null, "incrementalDeleteAction"),
            new CustomMenuElement("incrementalChangeMenu", null, "icChangeAction"),
            new CustomMenuElement("incrementalChangeMenu", null, "removeIncrementalChangesAction"),
            new CustomMenuElement("incrementalChangeMenu", null, "icBaselineAction"),
            new CustomMenuElement("incrementalChangeMenu", null, "icSplitAction"),

            // ICM Icon Menu
            new CustomMenuElement("icIconDisplayMenu", null, "icNoIconsAction"),
            new CustomMenuElement("icIconDisplayMenu", null, "icCurrentIcIconsAction"),
            new CustomMenuElement("icIconDisplayMenu", null, "icAllIcIconsAction"),
            new CustomMenuElement("icIconDisplayMenu", null, "icHideRemoveIconsAction"),

        };
        // The cast needs the application to be an AbstractCMEApplication; the helper's result
        // replaces the local array.
        elems = ((AbstractCMEApplication)app).getInteropMenuHelper()
                        .addCustomMenuBarElements(elems);
        return elems;
    }


    public CustomToolBarElement[] getCustomToolBarElements() {
        // Five toolbar buttons, each created with false, passed through the same interop helper as
        // the menu entries.
        CustomToolBarElement[] elems = new CustomToolBarElement[] {
            new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false),
            new CustomToolBarElement("CutCopyPasteGrp", "pasteMPPAction", false),
            new CustomToolBarElement("DeleteRemoveGrp", "deleteAction", false),
            new CustomToolBarElement("FileActionGrp", "openAction", false),
            new CustomToolBarElement("assignToggle", "assignModeToggle", false)
        };
        elems = ((AbstractCMEApplication)app).getInteropMenuHelper()
                        .addCustomToolBarElements(elems);
        return elems;
    }


    /**
     * Marks whether this panel is the enabled one by swapping selection colors: the saved defaults
     * when true, the system control and inactive-caption colors when false. Needs constructPanel
     * to have run so the table and saved colors exist.
     */
    public void enablePanel(boolean visible) {
        if (visible) {
            attachmentTreeTable.setSelectionBackground(defaultSelectionBackground);
            attachmentTreeTable.setSelectionForeground(defaultSelectionForeground);
        }
        else {
            attachmentTreeTable.setSelectionBackground(SystemColor.control);
            attachmentTreeTable.setSelectionForeground(SystemColor.inactiveCaption);
        }
        repaint();
    }


    public void setPanelActiveStatus(boolean status) {
        //required InterfaceCMEActivePanel implementation
        activeStatus = status;
    }


    public boolean getPanelActiveStatus() {
        //required InterfaceCMEActivePanel implementation
        return activeStatus;
    }


    /**
     *  Required by InterfaceCMEActivePanel
     */
    public int getActionStatus(String s) {
      // Action status is delegated to the interop helper only when this panel is the application
      // panel's selected component; otherwise the constant 3 is returned without consulting the
      // helper.
      boolean enabled = ((AbstractCMEApplicationPanel)theApp
            .getApplicationPanel()).getSelectedComponent() == this;
        if (enabled) {
            return ((AbstractCMEApplication)app).getInteropMenuHelper()
                                .getActionStatus(s);
        }
        return 3;
    }


    /**
     * Switches between the tree alone and a split pane with the tree on the left and the tabbed
     * data pane on the right. Requires constructPanel to have run, and turning the data panel off
     * requires an earlier true call so dataPane exists.
     */
    public void setDataPanelStatus(boolean dataPanelDesired) {
        JComponent newPane;
        if (dataPanelDesired) {
            // The first use builds the viewer, referencers and, for an MPPApplication,
            // incremental-change tabs; later true calls reuse them.
            if (dataPane == null) {
                viewerPanel = new IMANViewerPanel(theApp);
                referencersPanel = new ReferencersPanel(theApp,
                    false, false, false, false);
                dataPane = new JTabbedPane();
                dataPane.setTabPlacement(JTabbedPane.BOTTOM);
                dataPane.insertTab(appReg.getString("CMEViewer.TABLABEL"),
                                appReg.getImageIcon("CMEViewer.ICON"),
                                viewerPanel,
                                appReg.getString("CMEViewer.TOOLTIP"),
                                VIEWERPANEL_INDEX);
                dataPane.insertTab(appReg.getString("Referencers.TABLABEL"),
                                appReg.getImageIcon("referencers.ICON") ,
                                referencersPanel,
                                appReg.getString("Referencers.TOOLTIP"),
                                REFERENCERSPANEL_INDEX);

                // The incremental-change tab exists only for an MPPApplication, so icPanel stays
                // null otherwise and updateSelection skips it.
                if (app instanceof MPPApplication) {
                    icPanel = new IncrementalChangeSubPanel(
                            theApp,
                            context,
                            mainPanelBomWindow);
                    dataPane.insertTab(appReg.getString("IncrementalChangeInfo.TABLABEL"),
                            appReg.getImageIcon("IncrementalChangeInfo.ICON") ,
                            icPanel,
                            appReg.getString("IncrementalChangeInfo.TOOLTIP"),
                            REFERENCERSPANEL_INDEX);
                }
                tabListener = new TabPanelListener();
                // Index 1 holds the incremental-change tab when it exists, otherwise the
                // referencers tab.
                dataPane.setSelectedIndex(REFERENCERSPANEL_INDEX);
            }
            // Fills the tabs from the tree's current selection at once, before any selection event
            // arrives.
            updateSelection(getTargetContexts());
            // Tab and tree-selection listeners are attached only while the data pane is shown and
            // removed in the else branch and in closePanel, so tree selections drive the tabs only
            // while they are visible.
            dataPane.addChangeListener(tabListener);
            attachmentTreeTable.addTreeSelectionListener(this);
            FixedJSplitPane splitPane = new FixedJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            splitPane.setLeftComponent(treeTablePanel);
            splitPane.setRightComponent(dataPane);
            // The proportional location gives the tree 60 percent of the width.
            splitPane.setDividerLocation(.60);
            splitPane.setOneTouchExpandable(true);
            splitPane.setDividerSize(7);
            newPane = splitPane;
            dataPanelStatus = true;
        }
        else {
            // normalPane is the split pane at this point; dataPane is taken out of it and
            // treeTablePanel becomes the whole content.
            normalPane.remove(dataPane);
            dataPane.removeChangeListener(tabListener);
            attachmentTreeTable.removeTreeSelectionListener(this);
            newPane = treeTablePanel;
            dataPanelStatus = false;
        }
        // The old content is removed before the new one is added, then normalPane is updated so
        // the next toggle removes the right component.
        remove(normalPane);
        // Adding treeTablePanel here also detaches it from the split pane, since a Swing component
        // has a single parent.
        add(newPane);
        normalPane = newPane;

        // Relayout and repaint are needed because the component tree changed after the panel was
        // shown.
        validate();
        repaint();
    }


    public boolean getDataPanelStatus() {
        return dataPanelStatus;
    }


    public String getPanelContextKey() {
        return null;
    }


    /**
     * This panel's selection is exposed through getTargetContexts rather than here.
     */
    public InterfaceAIFComponent[] getSelected() {
        return null;
    }


    public String[] getStructureDependentPanelKeys() {
        return null;
    }


    public JTable getBrowsingTable() {
        return null;
    }


    /**
     * constructPanel calls this after building the tree; this class adds nothing at that point.
     */
    public void registerWithTreeTable() {
        // Do nothing
    }


    /**
     * Only the first context is used. An attachment line is unwrapped to its underlying component
     * for the viewer and referencers panels, while the incremental-change panel receives the
     * context itself; a null or empty array clears all three. Within this class it is reached only
     * once the data pane exists, so viewerPanel and referencersPanel are non-null.
     */
    private void updateSelection(AIFComponentContext[] selectedContexts) {
        IMANComponent selectedComponent = null;
        AIFComponentContext selectedContext = null;

        try {     
            if ((selectedContexts != null) && (selectedContexts.length >= 1)) {
                selectedComponent = (IMANComponent)selectedContexts[0].getComponent();

                // update selected component and context
                if (selectedComponent instanceof IMANComponentCfgAttachmentLine)
                    selectedComponent = 
                            ((IMANComponentCfgAttachmentLine) selectedComponent)
                                                .getUnderlyingComponent();
                selectedContext = selectedContexts[0];
            } else {
                selectedComponent = null;
                selectedContext = null;
            }
        } catch (IMANException ex) {
            ex.printStackTrace();
        }

        referencersPanel.setComponent(selectedComponent);
        viewerPanel.setComponent(selectedComponent);
        if (icPanel != null)
            icPanel.setComponent(selectedContext);
    }


    /**
     * Receive treeSelectionEvents on the tree
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Each tree selection change rebuilds the context array and pushes its first entry to the
        // data tabs.
        updateSelection(getTargetContexts());
    }


    /**
     * Receive selection from MainPanel
     */
    private void checkMainSelection(AIFComponentContext[] aifcontexts) {
        // Takes the first context's component, or null for a null or empty array. The tree is
        // rebuilt only when this differs by reference from rootComponent; a null array just resets
        // rootComponent without touching the tree, so after a root change the next selection of
        // the same component X still reloads, because X no longer equals the stored null.
        IMANComponent component;
        if ((aifcontexts == null) || (aifcontexts.length == 0)) {
            component = null;
        }
        else {
            component = (IMANComponent)aifcontexts[0].getComponent();
        }
        if (component != rootComponent) {
            rootComponent = component;
            if (aifcontexts != null && aifcontexts.length > 0) {
                // The tree is rooted at the subject derived from the context, while rootComponent
                // keeps the raw selected component for the comparison.
                updatePanel((IMANComponent)
                    getSubjectComponent(aifcontexts[0]), rootComponent);
            }
        }
    }


    public void processMainPanelRootChange(AIFComponentContext aifcontext) {
        // The given root context is not used; the remembered selection is only cleared.
        checkMainSelection(null);
    }


    public void processMainPanelSelectionChange(
        AIFComponentContext[] aifcontexts)
    {
        // constructPanel does nothing once the tree panel exists, so selection changes can arrive
        // before the panel was ever shown.
        constructPanel();
        checkMainSelection(aifcontexts);
    }


    public void updateOnVisibilityChange(AIFComponentContext rootcontext,
        AIFComponentContext[] aifcontexts, boolean visible)
    {
        // Hiding does nothing; showing ensures the panel is built, applies the main selection,
        // then aligns the attachment window's unconfigured-change display with the BOM window's.
        if (visible) {
            constructPanel();
            checkMainSelection(aifcontexts);
            try {
                boolean currentConfState = mainPanelBomWindow
                                    .getLogicalProperty("show_unconfigured_changes");
                boolean attWinConfState = attachmentWindow
                                    .getLogicalProperty("me_cfg_show_ic_unconfigured");
                // For example, if the BOM window shows unconfigured changes (true) and the
                // attachment window does not (false), showUnconfiguredChanges(true) is called;
                // equal flags leave the window alone.
                if (currentConfState != attWinConfState)
                    showUnconfiguredChanges(currentConfState);
            }
            catch (IMANException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     *  Construct cme panel
     */
    protected void constructPanel() {
        // Builds everything once; the null check on treeTablePanel makes later calls return at
        // once. Errors while creating the window are posted to the user, and the Swing parts below
        // are still built.
        if (treeTablePanel == null) {
            try {

                IMANComponentRevisionRule rl = null;

                // Created before the window so it can be registered as the window type's ME event
                // listener at the end of the try.
                attachmentTreeTable = new AttachmentsTreeTable(session);

                if (mainPanelBomWindow != null) {
                    // The attachment window takes the main BOM window's revision rule; with no BOM
                    // window, rl stays null.
                    rl = (IMANComponentRevisionRule) mainPanelBomWindow
                                        .getReferenceProperty("revision_rule");
                }
                attachmentWindow = attachWinType.createAttachmentWindow(rl,
                                                            mainPanelBomWindow);

                // ICM mode follows the Incremental_Change_Management preference.
                String icmChecked = session.getPreferenceService().getString(
                                            IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management");
                IMANProperty icmProp = (
                                            (IMANComponent)attachmentWindow).getIMANProperty("me_cfg_icm_mode");
                // Only the exact strings "true" and "True" enable ICM mode; "TRUE" or "yes", for
                // example, turn it off.
                if (icmChecked.equals("true") || icmChecked.equals("True"))
                    icmProp.setLogicalValue(true);
                else
                    icmProp.setLogicalValue(false);

                attachWinType.addMEEventListener(attachmentTreeTable);

            }
            catch (Exception ex) {
                MessageBox.post(ex);
            }

            treePane = new JScrollPane();
            treePane.setViewportView(attachmentTreeTable);
            // Improving drawing performance.
            treePane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
            treePane.getViewport().setBackground(attachmentTreeTable.getBackground());
            treePane.setBackground(attachmentTreeTable.getBackground());
            treeTablePanel = new JPanel(new BorderLayout());
            treeTablePanel.setBackground(attachmentTreeTable.getBackground());
            treeTablePanel.add(treePane, BorderLayout.CENTER);
            // Captured before any enablePanel call so the original colors can be restored later.
            defaultSelectionBackground = attachmentTreeTable.getSelectionBackground();
            defaultSelectionForeground = attachmentTreeTable.getSelectionForeground();
            registerWithTreeTable();

            // The tree panel is the initial content; setDataPanelStatus later replaces it with a
            // split pane.
            normalPane = treeTablePanel;
            add(normalPane);
            validate();

            // Registration with the effectivity change control happens only when the application
            // has one; closePanel deregisters under the same condition.
            if (app.getEffectivityChangeControl() != null) {
                app.getEffectivityChangeControl().registerIncrementalChangePanel(this);
            }

            // An open request on a node runs the session's open command for that component on the
            // application desktop without waiting for it; errors are shown on the desktop.
            treeOpenListener = new IMANTreeOpenListener() {
                public void openTreeNode(IMANTreeOpenEvent e) {
                    try {
                        IMANComponent node = e.getComponentToOpen();
                        session.getOpenCommand(
                            new Object[] { app.getDesktop(), node }).executeModeless();
                    } catch (Exception ex) {
                        MessageBox.post(app.getDesktop(), ex);
                    }
                }
            };
            attachmentTreeTable.addTreeOpenListener(treeOpenListener);

            // Comma-separated list under "attachment.OPEN" in the registry, each entry added as an
            // open rule; a null result adds none.
            String openRules[] = appReg.getStringArray(
                "attachment.OPEN", ",");
            if (openRules != null) {
                for (int ii = 0; ii < openRules.length; ii++) {
                    attachmentTreeTable.addOpenRule(openRules[ii]);
                }
            }
        }
        return;
    }


    /**
     * Removes the listeners and closes the attachment window.
     */
    public void closePanel() {
        // Only a built panel has listeners and a window to release. The steps run in order inside
        // one try, so an exception skips the remaining ones, including closing the attachment
        // window.
        if (treeTablePanel != null) {
            try {
                attachmentTreeTable.removeTreeOpenListener(treeOpenListener);
                // Selection and tab listeners are attached only while the split view is on, so
                // they are removed only in that state.
                if ((dataPane != null) && (dataPanelStatus == true)) {
                    dataPane.removeChangeListener(tabListener);
                    attachmentTreeTable.removeTreeSelectionListener(this);
                }
                attachWinType.removeMEEventListener(attachmentTreeTable);

                if (referencersPanel != null) {
                    SignalOnClose.close(referencersPanel);
                }
                if (viewerPanel != null) {
                    SignalOnClose.close(viewerPanel);
                }

                if (app.getEffectivityChangeControl() != null) {
                    app.getEffectivityChangeControl().deRegisterIncrementalChangePanel(this);
                }
                attachmentWindow.closeWindow();
            }
            catch (IMANException ex) {
                ex.printStackTrace();
                // On failure the error is only logged, and the base class is still closed.
            }
        }
        super.closePanel();
    }


    /**
     * Returns the component that the attachments are shown for.
     */
    public InterfaceAIFComponent getSubjectComponent(
        AIFComponentContext context)
    {
        // Maps a main-panel selection to the component whose attachments are shown: BOM lines,
        // item revisions and GDE objects as they are, an item to its latest revision, an
        // appearance line to its "me_apprl_bom_line" relation, and appearance-group or attachment
        // lines to their underlying component. Any other type, or any exception, gives null.
        InterfaceAIFComponent component = null;
        try {
            component = context.getComponent();

            // Check for BOMLine type
            if (component instanceof IMANComponentBOMLine) {
                return (IMANComponentBOMLine)context.getComponent();
            }
            // Check for ItemRevision type
            else if (component instanceof IMANComponentItemRevision
                 || component instanceof IMANComponentGDE) {
                return component;
            }
            // Check for Item
            else if (component instanceof IMANComponentItem) {
                return ((IMANComponentItem)component).getLatestItemRevision();
            }
            else if (component instanceof IMANComponentMEAppearanceLine) {
                return ((IMANComponentMEAppearanceLine)component)
                                            .getRelatedComponent("me_apprl_bom_line");
            }
            else if (component instanceof IMANComponentMEAppearanceGroupLine) {
                return ((IMANComponent)component).getUnderlyingComponent();
            }
            else if (component instanceof IMANComponentCfgAttachmentLine) {
                return ((IMANComponentCfgAttachmentLine)component).getUnderlyingComponent();
            }
            return null;
        }
        catch (Exception ex) {
            System.out.println("Exception in getting subject component");
            return null;
        }
    }


    public IMANComponentBOMWindow getActiveBOMWindow() {
        // The BOM window passed at construction serves as this panel's active BOM window.
        return mainPanelBomWindow;
    }


    public IMANComponentRevisionRule getRevisionRule() {
        IMANComponentRevisionRule rule = null;
        try {
            // Read from the main BOM window on every call; any failure, including a null window,
            // yields null.
            rule = (IMANComponentRevisionRule)
                        mainPanelBomWindow.getReferenceProperty("revision_rule");
        }
        catch (Exception ex) {
            //ignore if it fails
        }
        return rule;
    }


    /**
     * The rule is ignored here; within this class the attachment window gets its rule only when
     * constructPanel creates it.
     */
    public void setRevisionRule(IMANComponentRevisionRule rule) {
        //no-op
    }


    /**
     * Shows or hides unconfigured changes in the attachment window.
     */
    public void showUnconfiguredChanges(boolean showFlag) {
        try {
            // Toggles the attachment window, then fires a change event so its listeners see the
            // new state; errors are shown on the desktop instead of thrown.
            IMANComponentMECfgWindow attachWin = attachmentWindow;
            attachWin.showUnconfiguredChanges(showFlag);
            attachWin.fireChangeEvent();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            MessageBox.post(theApp.getDesktop(), ex);
        }
    }


    /**
     * Unconfigured variants are not applied in this panel.
     */
    public void showUnconfiguredVariants(boolean showFlag) {
        //no-op
    }


    /**
     * Put up the attached panel
     */
    private void updatePanel(IMANComponent component,
        IMANComponent activeRootComponent)
    {
        // Clears the referencers panel, removes any previous root from the tree, then creates a
        // new top line for the component in the attachment window and sets it as root. Tree
        // changes go through Utilities.invokeNow with final copies captured by the runnables; a
        // null top line leaves the tree without a root.
        try {
            if (referencersPanel != null) {
                referencersPanel.setComponent(null);
            }
            final AttachmentsTreeTable theTreeTable = attachmentTreeTable;
            final IMANComponentCfgAttachmentLine prevRoot =
                                    theTreeTable.getRoot();
            if (prevRoot != null) {
                Utilities.invokeNow(new Runnable() {
                    public void run() {
                        theTreeTable.removeRootNode(prevRoot);
                    }
                });
            }
            final IMANComponentCfgAttachmentLine topLine =
                    (IMANComponentCfgAttachmentLine)attachmentWindow
                                        .createTopLine(component);
            if (topLine != null) {
                Utilities.invokeNow(new Runnable() {
                    public void run() {
                        theTreeTable.setRoot(topLine);
                        theTreeTable.revalidate();
                    }
                });
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
            MessageBox.post(ex);
        }
    }


    /**
     * Required for InterfaceCMEBrowsingPanel
     */
    public boolean isSaveNeeded() throws IMANException {
        //no-op
        return false;
    }


    /**
     * Required for InterfaceCMEBrowsingPanel
     */
    public boolean confirmSaved() {
        // no-op
        return true;
    }


    /**
     *  Sets the active change order on the attachment window.
     */
    public boolean setActiveChangeOrder(IMANComponent changeOrder) {
        // Returns true only when the "me_cfg_change_order" reference was set without an
        // IMANException; on failure the error is shown and false is returned.
        boolean success = false;
        try {
            ((IMANComponent)attachmentWindow).setReferenceProperty(
                                                "me_cfg_change_order", changeOrder);
            success = true;
        }
        catch (IMANException ex) {
            MessageBox.post(app.getDesktop(), ex);
            ex.printStackTrace();
        }
        return success;
    }


    public void refreshIncrementalChangeIcons() {
        // Repainting redraws the tree so its incremental-change icons reflect the current state.
        this.repaint();
    }


    /**
     * Reacts to tab switches in dataPane; only choosing the viewer tab does anything.
     */
    private class TabPanelListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if (dataPane.getSelectedIndex() == VIEWERPANEL_INDEX) {
                viewerPanel.setVisible(true);
                // addNotify is called so the viewer is made displayable when its tab is chosen.
                viewerPanel.addNotify();

            }
        }
    }

}
