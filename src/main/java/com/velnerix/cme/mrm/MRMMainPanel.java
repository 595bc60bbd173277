/*
 * Builds the MRM main window: a BOM tree table on the left, a tabbed data pane under a
 * selected-resource header on the right, and an MRMTablePane below both, all held in split panes.
 * setRoot replaces the tree's top line, connects the data tabs to the new structure and opens a
 * classified root in the classification contexts. Each tree selection then runs valueChanged,
 * which loads the first selected line's classified object into the selected and display contexts,
 * rewrites the header label and forwards the event to the data pane. The root context's mode sets
 * the default toolbar and menu states in modeChanged, and setCorrectToolBarSensitivity then
 * refines them for the current selection. Flags such as setRoot, forceClassImageReload and
 * previousSelection carry state from one selection event to the next, so a root line edited in
 * edit or new mode keeps its values when other rows are selected.
 */
package com.velnerix.cme.mrm;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractMainPanel;
import com.velnerix.cme.common.ActiveBOMTreeTable;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.InterfaceCMEViewerContainer;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.cme.mpp.InClassSubPanel;
import com.velnerix.cme.mpp.InterfaceRootComponentEventListener;
import com.velnerix.cme.mpp.RootComponentEvent;
import com.velnerix.cme.mpp.ViewerSubPanel;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MClassViewer;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.common.G4MDragIcon;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.G4MInstanceViewer;
import com.velnerix.iman.classification.common.G4MUserAppContext;
import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.common.InterfaceG4MResizeHandler;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.MarkupLayerTree;
import com.velnerix.iman.pse.common.MarkupLayerTreePanel;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * This is the main panel for the MRM application.
 */
public class MRMMainPanel extends AbstractMainPanel
        implements TreeSelectionListener, InterfaceCMEActivePanel, InterfaceCMEBrowsingPanel,
        InterfaceRootComponentEventListener, InterfaceG4MModeListener, InterfaceCMEViewerContainer,
        InterfaceG4MResizeHandler {


    /**
     * Header label naming the current resource. It starts with the registry's ResourceSelectedInit
     * text and is rewritten by setSelectedResourceLabelText on every selection that has a line.
     */
    protected JLabel      selectedResourceLabel;
    /**
     * Shows the root context's mode through its tooltip and icon only, both set by modeChanged; it
     * has no text.
     */
    protected JLabel      modeLabel;
    protected MRMClassTreeButton classTreeButton;
    /**
     * Created disabled in the constructor and placed at the left of the header;
     * restoreDataComponent and resetComponent build headers without it.
     */
    protected G4MDragIcon dragIcon;

    /**
     * Row that was selected when the previous valueChanged finished, or -1 before the first event
     * or after an empty selection. valueChanged checks it for 0 to detect that the user is leaving
     * the root line while in edit or new mode.
     */
    protected int previousSelection = -1;

    /**
     * Desktop whose cursor doUpdateOnRootSelectionChange switches to the wait cursor while a root
     * switch runs.
     */
    private AIFDesktop desktop;

    /**
     * String forms of sub-assembly root nodes in the order the renderer first met them; a root's
     * position picks its highlight color. setRoot clears it on every structure switch, so
     * numbering restarts for each structure.
     */
    private Vector  m_subAssemblyRootList;
    /**
     * Palette cycled by getSubAssemblyColor, loaded once by readSAColorPreferences before the
     * renderer is installed.
     */
    private Color[] m_subAssemblyHighlightColors;
    /**
     * Horizontal divider position of normalPane kept across replacements of its sides, so the tree
     * keeps its width when the right side is maximized, reset or rebuilt. Starts at 200 from the
     * constructor.
     */
    private int                 savedDividerLocation;
    /**
     * Right side built by restoreDataComponent or resetComponent; the right side made in the
     * constructor is a local variable and is not kept here.
     */
    private JPanel              m_rightPanel;
    /**
     * Component currently maximized on the right, or null. maximizeComponent acts only while it is
     * null and resetComponent only while it is not, so each maximize must be followed by a reset
     * before another maximize takes effect.
     */
    private JComponent          m_maxPanel;
    /**
     * Set through setInClassSearchDialog. While it is visible, getAbstractViewer and
     * clearSelection work on its viewers instead of those of the selected data tab, and
     * setRevisionRule updates its instance viewer whenever it is set.
     */
    private G4MInClassDialog    m_inClassSearchDialog = null;
    /**
     * Outer split: normalPane on top, the table pane below; getVerticalSplitPane exposes it.
     */
    private JSplitPane          m_verticalSplitPane;
    private MRMTablePane        m_tablePane;
    /**
     * True from the moment setRoot begins removing the old root line until the next valueChanged
     * finishes. While it is set, a selection event with no selected row does not clear the
     * classification views, since that empty selection comes from the root swap and not from the
     * user.
     */
    private boolean             setRoot               = false;
    /**
     * Set when the selection becomes empty. The next selected line that has a classified object
     * reloads the class viewer for the selected context's view, and only then is the flag cleared.
     */
    private boolean             forceClassImageReload = false;
    /**
     * Set and read only through setDataPanelStatus and getDataPanelStatus.
     */
    private boolean             dataPanelStatus       = false;
    /**
     * Reset to true at the start of every valueChanged. It is set to false only while the root
     * line's saved attributes are written back into the form, and stays false until the next
     * selection event. getUpdateInClassSubPanel reports it.
     */
    private boolean             m_updateInClassSubPanel=true;

    /**
     * Text placed between instance id and object name in header labels. It comes from the
     * FLColumnCatObjSeparatorPref preference, or is "-" when reading the preference throws.
     */
    private String m_revNameSep;
    private IMANPreferenceService prefService;

  /**
   * Millisecond timestamps for timeDebug: iniTime marks the start of the current measured run and
   * deltaTime the last checkpoint. Both are reset at construction and at the start of each
   * valueChanged.
   */
  long          iniTime;
  long          actTime;
  long          deltaTime;

    /**
     * Vertical split with leftPanel above the markup layer panel. It is created by the first
     * showMarkupPanel call that shows markup and reused on later calls.
     */
    protected JSplitPane sLeftPanel = null;
    /**
     * Wraps the tree scroll pane. It is the left side of normalPane normally, and the top of
     * sLeftPanel while markup is shown.
     */
    private JPanel       leftPanel  = null;


    /**
     * Constructs a new MRM main panel.
     *
     * @param theApp The application owning the panel.
     */
    public MRMMainPanel(MRMApplication theApp) {

        // bomTree, bw, session, ruleManager, normalPane and the other fields used below without a
        // declaration here belong to AbstractMainPanel.
        super(theApp, false);

//- DEBUG ---------------------------------------------------------------------
     iniTime = System.currentTimeMillis();
     // deltaTime starts equal to iniTime, so the first timeDebug checkpoint prints the same value
     // for T and D.
     deltaTime  = iniTime;
//- Ende DEBUG ----------------------------------------------------------------

        this.theApp = theApp;

        // Kept for the cursor changes in doUpdateOnRootSelectionChange.
        desktop = this.theApp.getDesktop();

        // Must exist before the renderer below draws its first row, because getSubAssemblyColor
        // adds to it.
        m_subAssemblyRootList = new Vector();
        // The palette must be loaded before rendering, since getSubAssemblyColor indexes into it.
        readSAColorPreferences();

        // All remaining setup sits in one try block. If any step throws, the error is posted and
        // every later step is skipped, including adding the split panes to this panel.
        try {
            // The revision rule starts as the rule manager's default; setRevisionRule can change
            // it later.
            ruleManager = RevisionRuleManager.instance(theApp);
            currentRevisionRule = ruleManager.getDefault();
            try
            {
            // A failure reading the preference only resets the separator to "-"; it does not abort
            // the rest of the setup.
            prefService = ((IMANSession) theApp.getSession()).getPreferenceService();
            m_revNameSep = prefService.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatObjSeparatorPref", "-");
            } catch(IMANException e) {
                m_revNameSep = "-";
            }

            // sub-assembly lines are highlighted with their own background color
            bomTree.setTreeCellRenderer(new JTreeTable.TreeTableTreeCellRenderer(bomTree) {
                // Unselected lines inside a sub-assembly get their sub-assembly's palette color,
                // other unselected lines the table background. Every node is cast to MRMTreeLine,
                // so the tree must hold only such lines.
                protected Color getBackgroundColor() 
                {
                    Color bgCol = null;

                    // if row is selected, use defined selection background
                    if (!selected) 
                    {
                        // isPartOfSubAssembly decides whether the palette applies;
                        // getSubAssemblyColor can still return null when the line reports no
                        // sub-assembly root node.
                        if (((MRMTreeLine) node).isPartOfSubAssembly()) {
                            bgCol = getSubAssemblyColor((MRMTreeLine) node);
                        } else bgCol = treeTable.getBackground();

                    } else {
                        bgCol = treeTable.getSelectionBackground();
                    }


                    // Reached when getSubAssemblyColor gave null or the table returned no color.
                    if (bgCol == null) {
                        // fall back to the renderer background
                        bgCol = getBackground();
                    }
                    return bgCol;
                }
            });

            // Registers this panel as a mode listener, so modeChanged reruns whenever the root
            // context's mode switches.
            theApp.getRootContext().addG4MModeListener(this);

            // The viewport client property asks Swing for blit scrolling, and the viewport and
            // pane get the tree's background so the empty area below the last row matches the
            // rows.
            treePane = new JScrollPane(bomTree);
            treePane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
            treePane.getViewport().setBackground(bomTree.getBackground());
            treePane.setBackground(bomTree.getBackground());

            // Hands this panel to the application panel before the data pane, labels and split
            // panes exist.
            MRMApplicationPanel appPanel = (MRMApplicationPanel) theApp.getApplicationPanel();
            appPanel.setMainPanel(this);

            // The data pane must exist before modeChanged runs below, because setCorrectFormMode
            // looks up the in-class tab through it.
            dataPane  = new CMETabbedPane(theApp, this, bw);
            dragIcon = new G4MDragIcon(theApp.getRootContext());
            dragIcon.setEnabled(false);

            // Both texts come from the application registry; the literal strings are used only
            // when the registry has no entry.
            String labelText = theApp.getRegistry().getString("ResourceSelectedInit.LABEL",
                                                              "!!!Selected Resource: none");
            String tipText   = theApp.getRegistry().getString("ResourceSelected.TOOLTIP",
                                                              "!!!Selected Resource: Resource ID-Item Name / Class Name");

            // The header label is created before modeChanged runs, and valueChanged later rewrites
            // it for each selection.
            selectedResourceLabel = new JLabel(labelText);
            selectedResourceLabel.setToolTipText(tipText);
            // modeLabel must exist before modeChanged runs on the next line, which sets its
            // tooltip and icon.
            modeLabel = new JLabel();
            // Gives the mode label its icon and sets the initial toolbar and menu states. It needs
            // modeLabel and dataPane, created above, to be non-null.
            modeChanged();

            // Header row: drag icon, resource label and class tree button on the left, mode label
            // on the right.
            JPanel p = new JPanel(new BorderLayout());

            JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            iconPanel.add(dragIcon);
            iconPanel.add(selectedResourceLabel);
            // The class tree button works on the tree cast to MRMTreeTable, which createTreeTable
            // guarantees.
            classTreeButton = new MRMClassTreeButton(theApp, (MRMTreeTable)bomTree);
            iconPanel.add(classTreeButton);
            p.add(iconPanel, BorderLayout.WEST);
            p.add(modeLabel, BorderLayout.EAST);

            // Right side of the horizontal split: the header on top, the data pane filling the
            // rest.
            JPanel rightPanel = new JPanel(new BorderLayout());

            rightPanel.add(p, BorderLayout.NORTH);
            rightPanel.add(dataPane, BorderLayout.CENTER);
            // Registers this panel as an active panel; closePanel removes the registration again.
            theApp.registerActivePanel(this);

            // From here on every selection change in the tree reaches valueChanged.
            bomTree.addTreeSelectionListener(this);
            // These defaults let enablePanel restore the normal selection colors after it has
            // dimmed them.
            defaultSelectionBackground = bomTree.getSelectionBackground();
            defaultSelectionForeground = bomTree.getSelectionForeground();
            treePane.setBackground(bomTree.getBackground());

            // left panel
            leftPanel = new JPanel(new BorderLayout());
            leftPanel.setBackground(bomTree.getBackground());
            leftPanel.add(treePane, BorderLayout.CENTER);
            // Horizontal split between the tree side and the data side, stored in the inherited
            // normalPane field.
            normalPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
            ((JSplitPane)normalPane).setOneTouchExpandable(true);
            ((JSplitPane)normalPane).setDividerLocation(200);
            ((JSplitPane)normalPane).setDividerSize(10);
            // getDividerLocation returns the value last set, so savedDividerLocation starts at
            // 200.
            savedDividerLocation = ((JSplitPane)normalPane).getDividerLocation();
            // The table pane is fed from the root context and sits below the main split.
            m_tablePane = new MRMTablePane(theApp.getRootContext());
            // setDividerLocation(0.75) puts the divider at three quarters of the height, and
            // setResizeWeight(0.75) gives the top three quarters of any extra space: growing by
            // 400 pixels adds 300 to the top part and 100 to the table pane.
            m_verticalSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, normalPane, m_tablePane);
            m_verticalSplitPane.setOneTouchExpandable(true);
            m_verticalSplitPane.setDividerLocation(0.75);
            m_verticalSplitPane.setResizeWeight(0.75);
            m_verticalSplitPane.setDividerSize(10);
            // Only reached when every earlier step succeeded.
            add(m_verticalSplitPane);

        }
        catch (Exception e) {
            // Any setup failure is reported in a message box and construction still completes.
            MessageBox.post(e);
        }
    }


    /**
     * Creates the tree table for this panel.
     *
     * @param session the session to be associated with the tree.
     * @return the new tree table
     */
    public ActiveBOMTreeTable createTreeTable(IMANSession session) {
        // Stores the new table in the inherited bomTree field as well as returning it. The rest of
        // this class casts bomTree to MRMTreeTable and to BOMTreeTable, so this is the only type
        // the field may hold here.
        bomTree = new MRMTreeTable(session);
        return (ActiveBOMTreeTable) bomTree;
    }


    /**
     * Get the context name for this type of panel.
     * @return the context name
     */
    public String getContext() {

        // Same value as getPanelContextKey. updateOnVisibilityChange and
        // updateOnRootSelectionChange use it to choose this panel's root.
        return "Product";
    }


    public void updateTree() {
        try {
            // Rebuilds the current structure: the root line's item becomes the new root, and
            // passing null as the current root means setRoot never takes its "same root" shortcut.
            // checkToSave is false, so no save prompt appears. With no root line, getItem fails
            // and the error is posted.
            rootComponent = setRoot(((MRMTreeTable) getBrowsingTable()).getRoot().getItem(),
                                    (BOMTreeTable) bomTree, dataPane, bw, null, false, false);
        }
        catch (Exception exception) {
            Debug.println("Exception in " + this.getClass().getName() + ".updateTree");
            MessageBox.post(exception);
        }
    }

    public void updateOnVisibilityChange() {
        // Looks up the application's root for this panel's context. A null context makes setRoot
        // return null, which clears rootComponent.
        rootComponent = setRoot(((MRMApplication)theApp).getRoot(getContext()),
                                bomTree, dataPane, bw, rootComponent);
    }


    public void updateOnRootSelectionChange(AIFComponentContext context) {
        // Events for other contexts are ignored and rootComponent stays unchanged.
        if (context.getContext() == getContext())
            rootComponent = setRoot(context, bomTree, dataPane, bw, rootComponent);
    }

    /**
     * Cleans up resources associated with the panel.
     */
    public void closePanel() {
        // Pending BOM window changes are saved first, while the window is still open; it is closed
        // at the end of this method.
        checkToSave();

        // Detaches the data pane from the tree's selection events before the data pane is closed.
        bomTree.removeTreeSelectionListener(dataPane);
        dataPane.closePanel();

        // Undoes the registration made in the constructor.
        theApp.deRegisterActivePanel(this);

        // Failures while removing the BOM event listener or closing the window are only logged to
        // Debug and do not stop closePanel from returning normally.
        try {
            ((IMANComponentBOMWindowType) ((IMANSession) theApp.getSession()).getTypeComponent("BOMWindow"))
            .removeBOMEventListener((BOMTreeTable) bomTree);
            // The BOM window is closed after its listener has been removed from the BOMWindow
            // type.
            bw.close();
        }
        catch (Exception exception) {
            Debug.println("Exception in " + this.getClass().getName() + ".closePanel");
        }
    }

    public CustomMenuElement[] getCustomMenuBarElements() {

        // Stays null when the preference is missing or its read fails, and then no export entries
        // are added.
        String[] expServices = null;
        // Collects the elements in order before they are copied into the typed array returned
        // below.
        ArrayList list  = new ArrayList(15);
        
        try 
        {
        
            // A failed preference read is printed and posted, then treated like an empty list.
            try {
                expServices = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "PLMXMLApplications");
            } catch (IMANException ie) {
                ie.printStackTrace();
                MessageBox.post(ie);
                expServices = null;
            }
            // Example: with PLMXMLApplications set to {A, B} the result has three entries: the
            // exportMenu submenu in toolsMenu's ImpExpGrp, then PLMXMLExport.A and PLMXMLExport.B
            // inside it. An empty or missing preference gives an empty array.
            if(expServices != null && expServices.length>0 ) {
                list.add(new CustomMenuElement("toolsMenu", "ImpExpGrp",
                                                    "exportMenu", 1));
                for(int i=0; i<expServices.length; i++) 
                {
                    list.add(new CustomMenuElement("exportMenu", null,
                                                    "PLMXMLExport."+expServices[i]));
                }

            }
            
        } catch (Exception e) {
        }

        // Copies the list into a CustomMenuElement array of exactly its size; entries added before
        // an exception are kept.
        CustomMenuElement[] res = new CustomMenuElement[list.size()];

        for (int i=0;i<res.length;i++) {
            res[i] = (CustomMenuElement)list.get(i);
        }
        return res;
    }

    public CustomToolBarElement[] getCustomToolBarElements() {
        // The panel adds no custom toolbar elements; it returns an empty array.
        return new CustomToolBarElement[] {};
    }

    public void saveDividerLocation() {
        // Records the current horizontal divider; restoreDividerLocation, maximizeComponent and
        // resetComponent use the stored value.
        savedDividerLocation = ((JSplitPane)normalPane).getDividerLocation();
    }

    public void restoreDividerLocation() {
        ((JSplitPane)normalPane).setDividerLocation(savedDividerLocation);
    }

    /**
     * Puts treePane itself, not leftPanel, back as the left side, at the saved divider position.
     */
    public void restoreTreeComponent() {
        ((JSplitPane)normalPane).setDividerLocation(savedDividerLocation);
        ((JSplitPane)normalPane).setLeftComponent(treePane); // list panel
    }

    public void restoreDataComponent() {
        // Rebuilds the right side. The data pane's selected tab is removed and the data pane
        // restores its visible data component; then a new header with the resource label, class
        // tree button and mode label goes above it. The drag icon is not part of this header.
        JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        iconPanel.add(selectedResourceLabel);
        iconPanel.add(classTreeButton);
        iconPanel.add(modeLabel);
        // The tab removed is whichever tab is selected at this moment.
        dataPane.removeTabAt(dataPane.getSelectedIndex());
        dataPane.restoreVisibleDataComponent();
        m_rightPanel = new JPanel(new BorderLayout());
        m_rightPanel.add(iconPanel, BorderLayout.NORTH);
        m_rightPanel.add(dataPane, BorderLayout.CENTER);
        ((JSplitPane)normalPane).setRightComponent(m_rightPanel);
        // The saved divider position is applied after the right side is replaced.
        restoreDividerLocation();
    }

    public String[] getStructureDependentPanelKeys() {

        // Keys of the data tabs that depend on the loaded structure, five in this order.
        return new String[] {"InClassAtt", "ProductViewer", "Attachments", "Referencers", "Report"};
    }

    public InterfaceAIFComponent[] getSelected() {
        // Selected BOM lines of the tree; getTargetContexts pairs each of them with its parent.
        return ((BOMTreeTable) bomTree).getSelectedBOMLines();
    }


    /**
     * Gets the tree table used by the panel.
     *
     * @return the browsing tree.
     */
    @Override
    public JTable getBrowsingTable() {
        // The tree is also the table other parts of the application browse.
        return (BOMTreeTable) bomTree;
    }

    public void setDataPanelStatus(boolean dataPanelStatus) {
        // Stores the flag as given; getDataPanelStatus returns it unchanged.
        this.dataPanelStatus = dataPanelStatus;
    }

    public boolean getDataPanelStatus() {
        return dataPanelStatus;
    }

    // *****************************************************
    // implementation of the RootComponentEventListener interface with EventListener model
    // *****************************************************
    public void rootComponentChanged(RootComponentEvent evt) {
        // Root selection events arrive here and are handled with the wait cursor shown.
        Debug.println("MRM", "MRMMainPanel rootComponentChanged ...");
        doUpdateOnRootSelectionChange(this,evt.getNewSelection());
    }


    /**
     * Does an update on root selection switch
     *
     * @param newContext the new context
     */
    private void doUpdateOnRootSelectionChange(MRMMainPanel mrmPanel, AIFComponentContext newContext)
    {
        // mrmPanel is always this panel when called from rootComponentChanged.
        Debug.println("MRM", "MRMMainPanel doUpdateOnRootSelectionChange ...");

        try
        {
            // The wait cursor is shown while the root switch runs.
            desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            mrmPanel.updateOnRootSelectionChange(newContext);
        }
        catch(Exception e)
        {
                  // A failed switch is reported, and the cursor below is still reset.
                  MessageBox.post(e);
        }
        // Reached after both success and a caught Exception.
        desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }



    /**
     * Sets the root component of the tree table and initializes
     * the G4M views in the dialog tabs.
     *
     * @param contextComp  the component representing the root of the new structure
     * @param isNewStructure is true if the call is for a completely new structure.
     * @return the root component.
     */
    public InterfaceAIFComponent setRoot(InterfaceAIFComponent contextComp , InterfaceAIFComponent currentRoot,
                                         boolean isNewStructure, boolean checkToSave) {

        // Uses this panel's tree, data pane and BOM window; checkToSave decides whether edit or
        // new mode triggers the save prompt before the switch.
        return setRoot(contextComp, (BOMTreeTable) bomTree, dataPane, bw, currentRoot, isNewStructure, checkToSave);
    }


    /**
     * Sets the root component of the tree table and initializes
     * the G4M views in the dialog tabs.
     *
     * @param contextComp  the component representing the root of the new structure
     * @param isNewStructure is true if the call is for a completely new structure.
     * @return the root component.
     */
    public InterfaceAIFComponent setRoot(InterfaceAIFComponent contextComp , InterfaceAIFComponent currentRoot,
                                         boolean isNewStructure) {

        // Same as the four-argument form with checkToSave always true.
        return setRoot(contextComp, (BOMTreeTable) bomTree, dataPane, bw, currentRoot, isNewStructure, true);
    }


    /**
     * Sets the root component of the tree table and initializes
     * the G4M views in the dialog tabs.
     *
     * @param table        the tree table of the panel
     * @param context      the component context representing the root of the new structure
     * @param tab          the panel's data tab
     * @param bw           the BOM window of the tree
     * @param currentRoot  the current root of the panel
     * @return the root component.
     */
    protected InterfaceAIFComponent setRoot(AIFComponentContext context, JTreeTable table,
                                            CMETabbedPane tab, IMANComponentBOMWindow bw,
                                            InterfaceAIFComponent currentRoot) {
        // A null context returns null without touching the tree. Otherwise the context's component
        // becomes the new root, with isNewStructure and checkToSave both true.
        InterfaceAIFComponent rootComponent = null;

        if (context != null) {
            rootComponent = context.getComponent();
            rootComponent = setRoot(rootComponent, (BOMTreeTable) table, tab, bw, currentRoot, true, true);
        }
        return rootComponent;

    }


    /**
     * Sets the root component of the tree table and initializes
     * the G4M views in the dialog tabs.
     *
     * @param contextComp  the component representing the root of the new structure
     * @param bomTreeTable the tree table of the panel
     * @param dataTab      the panel's data tab
     * @param bomWindow    the BOM window of the tree
     * @param currentRoot  the current root of the panel
     * @param isNewStructure is true if the call is for a completely new structure.
     * @return the root component.
     */
    public InterfaceAIFComponent setRoot(InterfaceAIFComponent contextComp, final BOMTreeTable bomTreeTable,
                                              final CMETabbedPane dataTab, final IMANComponentBOMWindow bomWindow,
                                              InterfaceAIFComponent currentRoot, boolean isNewStructure, boolean checkToSave) {
        // Logs the requested root before any decision is made.
        Debug.println("MRM",
                      "MRMMainPanel setRoot: contextComp=" + contextComp);

        // Passing the current root again does nothing and returns it unchanged. updateTree passes
        // null as the current root to force a rebuild.
        if (contextComp != currentRoot) {

            // The root context holds the loaded resource and its mode; the selected context
            // follows the selected line.
            MRMContext rootContxt     = ((MRMApplication)theApp).getRootContext();
            MRMContext selContext     = ((MRMApplication)theApp).getSelectedContext();

            // before we open a new component it should be checked whether
            // it is modified and then saved.
            if (checkToSave) {
                // With checkToSave set, edit or new mode prompts the user to save or cancel before
                // the old structure is dropped.
                checkSaving(rootContxt);
            }

            // close sub part viewer
            AbstractBOMTreeViewPanel absViewer = getAbstractViewer();

            // Unloads the parts of whichever viewer getAbstractViewer finds: the search dialog's
            // when it is visible, otherwise the selected data tab's.
            if (absViewer != null) {
                absViewer.unloadAllParts();
            }

            // Clearing here restarts color assignment: the first sub-assembly drawn in the new
            // structure gets palette entry 0 again. This happens even when contextComp is null.
            m_subAssemblyRootList.removeAllElements();

            try {
                // A null component skips everything below, leaves the old tree in place and
                // returns null.
                if (contextComp != null) {
                    ((MRMApplicationPanel)theApp.getApplicationPanel()).insertMRUComponent((IMANComponent)contextComp);

                    // Read before any change, so the old root line can be removed below.
                    final IMANComponentBOMLine prevRootNode = ((MRMTreeTable)bomTreeTable).getRoot();

                    if (prevRootNode != null) {
               			// The BOM window is saved if modified before its old root line is removed.
               			checkToSave();
                        // disconnect data panels
                        if (dataTab != null) {
                            // Data tabs are detached first, so they no longer point at the
                            // structure that is being removed.
                            dataTab.setRootBOMContext(null);
                        }

                        // Raised before the removal, so a selection event with no selected row
                        // that arrives while it is set does not clear the classification views.
                        // valueChanged resets it.
                        setRoot = true;
                        // The removal of the old root and the creation of the new one are handed
                        // to Utilities.invokeNow in that order.
                        Utilities.invokeNow(new Runnable () {
                            public void run() {
                                bomTreeTable.removeRootNode(prevRootNode);
                            }
                        });
                    }

                    Utilities.invokeNow(new Runnable() {
                        public void run() {
                            try {

                             		// createTopLine builds the top line for the requested
                             		// component in the BOM window. The context given to the data
                             		// tabs has the window as parent and the relation name
                             		// "top_line".
                             		topLine = createTopLine(bomWindow, contextComp);
                                AIFComponentContext ctx = new AIFComponentContext(bomWindow,
                                topLine, "top_line");

                                // The new top line becomes the tree's root, and the tree is
                                // revalidated and repainted to show it.
                                bomTreeTable.setRoot((IMANComponentBOMLine)topLine);
                                bomTreeTable.revalidate();
                                bomTreeTable.repaint();

                                // connect data panels
                                if (dataTab != null) {
                                    // Data tabs are connected only after the tree holds the new
                                    // root.
                                    dataTab.setRootBOMContext(ctx);
                                }
                            } catch (Exception ee) {
                                // An error while building the top line is printed and posted
                                // inside the runnable, so it does not abort the steps after it.
                                ee.printStackTrace();
                                MessageBox.post(ee);
                            }
                        }
                    });

                    // The root context's classification service decides below whether the root is
                    // classified.
                    IMANClassificationService clService = rootContxt.getClassificationService();

                        // open RootComponent if it is not open and it is classified
                        if ( rootContxt.getICSApplicationObject().getCursorCount()==0 &&
                             clService.isObjectClassified(contextComp)) {
                            rootContxt.openComponent(contextComp);
                            selContext.openComponent(contextComp);
                        }



                    // selecting the selected row in the treetable
                    bomTreeTable.setRowSelectionInterval(0, 0);
                    ((MRMApplicationPanel)theApp.getApplicationPanel()).setActiveComponent(this);

                    // Target contexts are read from the application, not from this panel.
                    AIFComponentContext[] tgtCtx = theApp.getTargetContexts();

                    // When the application reports target contexts, the structure is expanded at
                    // once through the expandBelowAction.
                    if (tgtCtx != null && tgtCtx.length > 0) {
                        theApp.performAction("expandBelowAction");
                    }
                }
            }
            catch (Exception exception) {
                // Any failure during the switch is printed and posted; the method still returns
                // contextComp.
                exception.printStackTrace();
                MessageBox.post(exception);
            }
        }
        // Returns the requested component even when a step failed, so callers store it as the new
        // root.
        return contextComp;
    }



    /**
     * The listener notification method for TreeSelectionEvents.
     *
     * @param evt the TreeChangedEvent.
     */
    public void valueChanged(TreeSelectionEvent evt) {

        // Read first, before any mode change below. It stays null when the data pane has no
        // in-class tab, and then the snapshot and restore steps are skipped.
        G4MForm f = getInClassForm();

        AbstractG4MContext rootContext = ((MRMApplication) theApp).getRootContext();

        // The mode is read once and used for both the snapshot and restore decisions.
        int mode = rootContext.getMode();

        // -1 means no row is selected.
        int row = bomTree.getSelectedRow();

        Debug.println("MRM",
                      "MRMMainPanel valueChanged: selectedRow=" + row);

//- DEBUG ---------------------------------------------------------------------
     iniTime = System.currentTimeMillis();
     // Restarts the timeDebug clock so each selection event is timed from its own start.
     deltaTime  = iniTime;
//- Ende DEBUG ----------------------------------------------------------------
        timeDebug("MRMMainPanel.valueChanged", "START");

        // Every event starts with the flag true; only the restore step further down sets it false.
        m_updateInClassSubPanel=true;

        // Action states are recomputed from the new selection before the views are updated.
        setCorrectToolBarSensitivity();

        if ((mode == G4MConstants.MODE_EDIT ||
              mode == G4MConstants.MODE_NEW) && previousSelection == 0) {	            // If we have a modified attribute of the root component which is
                // not yet stored in the object then we will make a snap shot of them
                // and store in rootICSAppObj
            try {
                // Example: in edit mode, moving from row 0 to row 3 snapshots here; moving from
                // row 3 to row 5 does not, because previousSelection is then 3.
                if (f != null) {
                    ICSApplicationObject icsApplicationObject = null;

                    if (rootContext != null) {
                        icsApplicationObject = rootContext.getICSApplicationObject();
                    }

                    // The form's current properties are stored on the root context's application
                    // object, from which the restore step reads them back.
                    ICSProperty[] properties = f.getProperties();

                    if (icsApplicationObject != null) {
                        icsApplicationObject.setProperties(properties);
                        Debug.println("MRM",
                                      "MRMMainPanel valueChanged: Store root line's attributes in rootICSAppObj");
                    }
                }
            }
            catch (Exception exception) {
                MessageBox.post(exception);
            }
        } else if (row == -1 && !setRoot) {
            // Nothing is selected and no root swap is under way: the class image is marked for
            // reload, and the in-class views and selected context are cleared so they no longer
            // show the last line's data.
            forceClassImageReload = true;

            InClassSubPanel inClassSubPanel = getInClassSubPanel();

            try {
                // clear all data
                if (inClassSubPanel != null) {
                    // The in-class tab's context, form and both viewers are cleared in turn;
                    // without that tab only the selected context is cleared.
                    inClassSubPanel.getG4MContext().clear();
                    inClassSubPanel.getG4MForm().removeAll();
                    inClassSubPanel.getG4MForm().repaint();
                    inClassSubPanel.getInstanceViewer().getG4MViewer().setNoViewDataFound();
                    inClassSubPanel.getClassViewer().getG4MViewer().setNoViewDataFound();
                }

                ((MRMApplication) theApp).getSelectedContext().clear();
            }
            catch (Exception exception) {
                MessageBox.post(exception);
            }
        }

        // setRoot covers exactly one selection event after a root swap.
        if (setRoot) {
            setRoot = false;
        }



        // Even when the snapshot or clearing branch ran above, the current selection is still
        // processed below.
        IMANComponentBOMLine selection[] = ((BOMTreeTable) bomTree).getSelectedBOMLines();

        if (selection != null && selection.length > 0) {
            try {
                MRMContext selContext = null;

                // Only the first selected line drives the classification views and the label;
                // other selected lines are ignored here.
                IMANComponentBOMLine selectedLine = selection[0];

                selContext = ((MRMApplication)theApp).getSelectedContext();

                if (selectedLine != null) {
                    Debug.println("MRM",
                                  "MRMMainPanel valueChanged: selected BOMLine=" + selectedLine.toString());

                    // The selected context's classification service finds the classified object
                    // behind the line's item.
                    IMANClassificationService clService = selContext.getClassificationService();
                    
                    // A line whose item has no classified component skips the opening steps and
                    // the image reload below, but still gets its label.
                    IMANComponent classifiedObj = clService.getActualClassifiedComponent(selectedLine.getItem());

                    // actualize selection context with classified component of current BOM line
                    if (classifiedObj != null) {
                        // Opens the object only when the line's item or its revision is itself
                        // classified; both contexts receive the same arguments.
                        if ( clService.isObjectClassified(selectedLine.getItem()) ||
                             clService.isObjectClassified(selectedLine.getItemRevision()) ) {
                                 // Checkpoints around each open show its duration as the D value
                                 // in the log.
                                 timeDebug("MRMMainPanel.valueChanged", "Vor  selContext.openComponent");
                            selContext.openComponent(classifiedObj, true);
                            timeDebug("MRMMainPanel.valueChanged", "Nach selContext.openComponent");

                            // The display context is null when the data pane has no in-class tab,
                            // and then only the selected context is opened.
                            G4MUserAppContext displayContext  = (getInClassSubPanel() != null) ? getInClassSubPanel().getG4MContext() : null;
                            timeDebug("MRMMainPanel.valueChanged", "Vor  displayContext.openComponent");
                            if (displayContext != null) {
                                displayContext.openComponent(classifiedObj, true);
                            }
                            timeDebug("MRMMainPanel.valueChanged", "Nach displayContext.openComponent");
                        }
                        // The reload waits for a line with a classified object, so an unclassified
                        // selection leaves forceClassImageReload set for the next one.
                        if (forceClassImageReload) {
                            InClassSubPanel inClassSubPanel = getInClassSubPanel();

                            if (inClassSubPanel != null) {
                                // Without a view id in the selected context nothing is reloaded,
                                // but the flag is still cleared.
                                if (selContext.getViewId()!=null) {
                                    inClassSubPanel.getClassViewer().viewChanged(selContext.getViewId(), true);
                                }        
                            }

                            forceClassImageReload = false;
                        }
                    }

                    timeDebug("MRMMainPanel.valueChanged", "Vor  setSelectedResourceLabelText");
                    // The label is built from the item revision alone, with no application object,
                    // so it reads object_string followed by ics_subclass_name or the
                    // not-classified text.
                    setSelectedResourceLabelText(null, selectedLine.getItemRevision());
                    timeDebug("MRMMainPanel.valueChanged", "Nach setSelectedResourceLabelText");
                }

                // Runs after the contexts are opened so the form's mode matches the newly selected
                // row: show mode below the root, the root context's mode for row 0.
                setCorrectFormMode();

                // The data pane receives the selection only after the classification contexts have
                // been updated.
                dataPane.valueChanged(evt);

                // Example: in new mode, going from row 3 back to row 0 writes back the values
                // snapshot when row 0 was left.
                if ((mode == G4MConstants.MODE_EDIT ||
                      mode == G4MConstants.MODE_NEW) && (row == 0)) {
                    if (f != null) {
                        // the root line is selected again while editing, so restore
                        // its attributes from the root context
                        try {
                            // Restoring needs the in-class tab's display context; without it
                            // nothing is written back.
                            InClassSubPanel inClassSubPanel = getInClassSubPanel();
                            AbstractG4MContext displayContext   = null;
                            ICSApplicationObject icsDisplayApplicationObject = null;
                            // Source of the values written back: the object the snapshot step
                            // filled.
                            ICSApplicationObject icsApplicationObject        = rootContext.getICSApplicationObject();

                            ICSView view = null;

                            if (inClassSubPanel != null) {
                                displayContext = inClassSubPanel.getG4MContext();
                            }

                            if (displayContext != null) {
                                icsDisplayApplicationObject = displayContext.getICSApplicationObject();
                            }

                            // Nothing is restored when the display context has no application
                            // object, or when the root object holds no properties.
                            if (icsDisplayApplicationObject != null) {
                                ICSProperty[] properties = icsApplicationObject.getProperties();

                                if (properties != null) {
                                    // The Form view is set first, then the flag drops and the form
                                    // mode is reapplied, and only then are the properties written
                                    // into both the form and the display object.
                                    view = icsApplicationObject.getView("Form");
                                    f.setView(view);
                                    m_updateInClassSubPanel=false;                            // don't update InClassSubPanel
                                    setCorrectFormMode();
                                    f.setProperties(properties);
                                    icsDisplayApplicationObject.setProperties(properties);
                                    Debug.println("MRM",
                                                  "MRMMainPanel valueChanged: Restore root line's attributes from rootICSAppObj");
                                }
                            }
                        }
                        catch (Exception exception) {
                            // A failed restore is posted and the rest of the event is still
                            // processed.
                            MessageBox.post(exception);
                        }
                    }
                }
            }
            catch (Exception exception) {
                // Any failure while processing the selected line is posted; the repaint and
                // previousSelection update below still run.
                MessageBox.post(exception);
            }
        }


        // Both panes are repainted whether or not a line was selected.
        getTreePane().repaint();
        getDataPane().repaint();
        // Stored last, so the next event sees the row this one ended on; -1 after an empty
        // selection.
        previousSelection = row;

// Final checkpoint: T is the time spent on this whole event.
timeDebug("MRMMainPanel.valueChanged", "ENDE");
    }

    public G4MDragIcon getDragIcon() {
        // The icon is exposed so other parts of the application can work with it.
        return dragIcon;
    }

    public JSplitPane getVerticalSplitPane() {
        // The outer split, with normalPane on top and the table pane below.
        return m_verticalSplitPane;
    }

    public MRMTablePane getTablePane() {
        // Table pane created in the constructor from the root context.
        return m_tablePane;
    }


    /**
     * Gets the tree panel.
     *
     * @return the tree table panel.
     */
    public JScrollPane getTreePane() {
        // Scroll pane that wraps the tree; getComponentToListenTo returns the same pane.
        return treePane;
    }


    public CMETabbedPane getDataPane() {
        // Tabbed data pane on the right side, created in the constructor.
        return dataPane;
    }

    public JPanel getSelectedSubPanel() {
        // The cast requires the selected tab to be a JPanel.
        return (JPanel)dataPane.getSelectedComponent();
    }


    public void refresh() {

        // No BOM window means nothing to refresh; refresh failures are dropped without a message.
        if (bw != null) {
            try {
                bw.refresh();
            } catch (Exception ex) { }
        }
    }

    /**
     * Gets the tree table.
     *
     * @return the tree table
     */
    public IMANTreeTable getTreeTable() {
        return null;
    }


    public void enablePanel(boolean enable) {

        // Enabling restores the selection colors captured in the constructor.
        if (enable) {

            bomTree.setSelectionBackground(defaultSelectionBackground);
            bomTree.setSelectionForeground(defaultSelectionForeground);
            bomTree.repaint();

        }
        else if (!enable) {

            // Disabling keeps the selection visible but muted: selected rows get the system
            // control color as background and the tree's ordinary foreground.
            bomTree.setSelectionBackground(SystemColor.control);
            bomTree.setSelectionForeground(bomTree.getForeground());
            bomTree.repaint();
        }
    }


    public void setPanelActiveStatus(boolean enable) {
        // Stores the flag in the inherited activeStatus field; getPanelActiveStatus returns it.
        activeStatus = enable;
    }


    public boolean getPanelActiveStatus() {
        // Returns whatever setPanelActiveStatus stored last.
        return activeStatus;
    }

    /**
     * Get the context name for this type of panel.
     *
     * @return the context ("Product")
     */
    public String getPanelContextKey() {

        // Same key as getContext.
        return "Product";
    }


    public JComponent getComponentToListenTo() {

        // Listeners are attached to the scroll pane around the tree, not to the tree itself.
        return treePane;
    }


    public AIFComponentContext[] getTargetContexts() {

        // Returns null when there is no tree or nothing is selected.
        AIFComponentContext[] targetComponents = null;

        if (bomTree != null) {
            InterfaceAIFComponent[] selectedComponents = getSelected();

            if (selectedComponents != null && selectedComponents.length > 0) {
                // One context per selected line, pairing the line with its parent under the
                // relation name "BOM Line".
                targetComponents = new AIFComponentContext[selectedComponents.length];

                for (int i=0; i<selectedComponents.length; i++) {
                    try {
                        // If reading a parent fails, the error is posted and that slot stays null
                        // while the other slots are still filled.
                        IMANComponentBOMLine parent = ((IMANComponentBOMLine)selectedComponents[i]).parent();
                        targetComponents[i] = new AIFComponentContext(parent, selectedComponents[i], "BOM Line");
                    }
                    catch (IMANException exception) {
                        MessageBox.post(exception);
                    }
                }
            }
        }
        return targetComponents;
    }


    public int getActionStatus(String name) {
        // Returns 3 for every action name, whatever the name is.
        return 3;
    }


    private void checkToSave() {
        // Saves only when isAnythingUnsaved reports changes; a failed check counts as nothing to
        // save.
        if (isAnythingUnsaved()) {
            try {
                if (bomTree != null) {
                    // The window is locked around the save and unlocked in finally, so a failing
                    // save still releases the lock before the error is posted.
                    bw.lock();
                    try {
                        bw.save();
                    } finally {
                        bw.unlock();
                    }
                }
            }
            catch (IMANException exception) {
                MessageBox.post(exception);
            }
        }
    }


    private boolean isAnythingUnsaved() {

        // Reports false when the modification check throws, after posting the error, so
        // checkToSave then skips saving.
        boolean retval = false;

        if (bomTree != null) {

            try {
                retval = bw.isModified();
            }
            catch (IMANException exception) {
                MessageBox.post(exception);
            }
        }
        return retval;
    }


    public JLabel getModeLabel() {
        // The mode label placed in the header; modeChanged sets its tooltip and icon.
        return modeLabel;
    }


    public void modeChanged() {
        // ui changes according to mode
        Registry registry = null;

        Debug.println("MRM",
                                      "MRMMainPanel modeChanged...");

        // The label tooltips and icons come from the classification common registry, not from this
        // application's registry.
        registry = Registry.getRegistry("com.velnerix.iman.classification.common.common");

        // Sets the mode label and the default action states for the root context's mode. Search,
        // show and unknown modes enable open, new, edit and copy and disable save, delete, cancel
        // and every structure edit; edit and new modes reverse this, keep copy on and also enable
        // notes.
        AbstractG4MContext ctx = ((MRMApplication) theApp).getRootContext();
        MRMApplicationToolBar appToolBar = (MRMApplicationToolBar)theApp.getApplicationToolBar();
        MRMApplicationMenuBar appMenuBar = (MRMApplicationMenuBar)theApp.getApplicationMenuBar();

        // Search mode also turns the MRU button on, so recently used resources can be opened.
        if (ctx.getMode() == G4MConstants.MODE_SEARCH) {
            modeLabel.setToolTipText(registry.getString("g4mSearchMode.TIP", "Search Mode"));
            modeLabel.setIcon(registry.getImageIcon("g4mSearchMode.ICON"));

            ((MRMApplicationPanel)theApp.getApplicationPanel()).setMRUButton(true);

            // first buttons
            // toolbar
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openIDAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openSearchAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "newMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "editMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "saveMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "deleteMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "cancelMRMAction", false), false);

            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMCopyAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("ViewAuditGrp", "notesAction", false), false);



            // menu
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openIDAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openSearchAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileNewMenu", "FileActionGrp", "newMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "editMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "saveMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "deleteMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "cancelMRMAction"), false);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMCopyAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), false);


        } else if (ctx.getMode() == G4MConstants.MODE_SHOW) {
            // Show mode sets exactly the same action states as search mode; only the label tooltip
            // and icon differ.
            modeLabel.setToolTipText(registry.getString("g4mShowMode.TIP", "Show Mode"));
            modeLabel.setIcon(registry.getImageIcon("g4mShowMode.ICON"));

            ((MRMApplicationPanel)theApp.getApplicationPanel()).setMRUButton(true);

            // first buttons
            // toolbar
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openIDAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openSearchAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "newMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "editMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "saveMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "deleteMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "cancelMRMAction", false), false);

            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMCopyAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("ViewAuditGrp", "notesAction", false), false);



            // menu
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openIDAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openSearchAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileNewMenu", "FileActionGrp", "newMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "editMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "saveMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "deleteMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "cancelMRMAction"), false);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMCopyAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), false);


        } else if (ctx.getMode() == G4MConstants.MODE_EDIT) {
            // Edit mode turns the MRU button off, so no other resource can be picked while
            // editing, and enables save, delete, cancel, cut, paste, PSP, add, remove and notes.
            modeLabel.setToolTipText(registry.getString("g4mEditMode.TIP", "Edit Mode"));
            modeLabel.setIcon(registry.getImageIcon("g4mEditMode.ICON"));

            ((MRMApplicationPanel)theApp.getApplicationPanel()).setMRUButton(false);

            // first buttons
            // toolbar
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openIDAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openSearchAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "newMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "editMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "saveMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "deleteMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "cancelMRMAction", false), true);

            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMCopyAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("ViewAuditGrp", "notesAction", false), true);



            // menu
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openIDAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openSearchAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileNewMenu", "FileActionGrp", "newMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "editMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "saveMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "deleteMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "cancelMRMAction"), true);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMCopyAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), true);


        } else if (ctx.getMode() == G4MConstants.MODE_NEW) {
            // New mode sets exactly the same action states as edit mode; only the label tooltip
            // and icon differ.
            modeLabel.setToolTipText(registry.getString("g4mNewMode.TIP", "New Mode"));
            modeLabel.setIcon(registry.getImageIcon("g4mNewMode.ICON"));

            ((MRMApplicationPanel)theApp.getApplicationPanel()).setMRUButton(false);

            // first buttons
            // toolbar
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openIDAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openSearchAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "newMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "editMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "saveMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "deleteMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "cancelMRMAction", false), true);

            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMCopyAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("ViewAuditGrp", "notesAction", false), true);



            // menu
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openIDAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openSearchAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileNewMenu", "FileActionGrp", "newMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "editMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "saveMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "deleteMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "cancelMRMAction"), true);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMCopyAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), true);
        } else {
            // Any other mode value gets the search-mode states together with the unknown-mode
            // label.
            modeLabel.setToolTipText(registry.getString("g4mUnknownMode.TIP", "Unknown Mode"));
            modeLabel.setIcon(registry.getImageIcon("g4mUnknownMode.ICON"));

            ((MRMApplicationPanel)theApp.getApplicationPanel()).setMRUButton(true);

            // first buttons
            // toolbar
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openIDAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "openSearchAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "newMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "editMRMAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "saveMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "deleteMRMAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "cancelMRMAction", false), false);

            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMCopyAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("ViewAuditGrp", "notesAction", false), false);



            // menu
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openIDAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileOpenMenu", "FileActionGrp", "openSearchAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("fileNewMenu", "FileActionGrp", "newMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "editMRMAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "saveMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "deleteMRMAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "cancelMRMAction"), false);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMCopyAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), false);
        }

        // Both run after the mode switch and can override the states set above:
        // setCorrectToolBarSensitivity recomputes edit, copy, open, external tools and the
        // structure-edit group from the selection. Example: in show mode with the root context's
        // cursor position at 0, editMRMAction ends up disabled although the show branch enabled
        // it.
        setCorrectFormMode();
        setCorrectToolBarSensitivity();
    }


    public void expandBelow() {
        // Each selected node is expanded in turn; with no selected nodes nothing happens.
        TreeTableNode[] nodes = bomTree.getSelectedNodes();

        if (nodes != null) {
            for (int i=0; i < nodes.length; i++) {
                bomTree.expandBelow(nodes[i]);
            }
        }
    }


    /**
     * Row 0 (the root line) and no selection (-1) use the root context's mode. Any deeper row is
     * shown in show mode. For example, row 3 in edit mode gets show mode.
     */
    public void setCorrectFormMode() {
        Debug.println("MRM",
                                      "MRMMainPanel setCorrectFormMode...");

        // Nothing happens when the data pane has no in-class form.
        G4MForm  f   = getInClassForm();

        if (f != null) {
        
            int   row    = bomTree.getSelectedRow();
        
            // For row 0 or no selection the form takes this mode as it is.
            int  mode = ((MRMApplication) theApp).getRootContext().getMode();

            // lines below the root are always shown read-only
            if (row > 0) {
                f.setMode(G4MConstants.MODE_SHOW);
            } else {
                f.setMode(mode);
            }
            
        }        
    }


    public G4MForm getInClassForm() {
        // Null when the data pane has no in-class tab; the callers here check for null before
        // using it.
        G4MForm f = null;

        InClassSubPanel inClassSubPanel = getInClassSubPanel();

        if (inClassSubPanel != null) {
            f = inClassSubPanel.getG4MForm();
        }
        return f;
    }


    public InClassSubPanel getInClassSubPanel() {
        // The lookup key is a class name string, so it must match InClassSubPanel's fully
        // qualified name.
        return (InClassSubPanel)getDataPane().getDataPanelOfClass("com.velnerix.cme.mpp.InClassSubPanel");
    }

    public Color getSubAssemblyColor(MRMTreeLine bomLine) {
        // Stays null for lines outside any sub-assembly, and the renderer then falls back to its
        // own background.
        Color saColor = null;

        // The sub-assembly root node is what groups lines under one color.
        InterfaceAIFComponent saRootComp = bomLine.getSubAssemblyRootNode();

        if (saRootComp != null) {
            int colorIdx;

            // Roots are identified by their toString value, so two roots with equal strings share
            // one color.
            if (m_subAssemblyRootList.indexOf(saRootComp.toString()) == -1) {
                m_subAssemblyRootList.addElement(saRootComp.toString());
            }

            colorIdx = m_subAssemblyRootList.indexOf(saRootComp.toString());
            // Example with the five default colors: the first distinct root gets index 0, the
            // third index 2, and the sixth wraps to 5 % 5 = 0 and shares the first root's color.
            saColor  = m_subAssemblyHighlightColors[colorIdx % m_subAssemblyHighlightColors.length];

        }


        return saColor;
    }


    private void  readSAColorPreferences() {
        Debug.println("MRM",
                                      "MRMMainPanel readSAColorPreferences...");

        // Five default colors, used when the registry has no entry for the key below.
        Color   colors[] = new Color[5];

        colors[0]        = new Color(251, 255, 187);
        colors[1]        = new Color(255, 225, 187);
        colors[2]        = new Color(187, 255, 209);
        colors[3]        = new Color(187, 203, 225);
        colors[4]        = new Color(255, 187, 216);

        // getSubAssemblyColor takes indexes modulo this array's length, so the array must hold at
        // least one color.
        m_subAssemblyHighlightColors = theApp.getRegistry().getColorArray("subAsssemblyHighlightColors",
                                                                                colors);
    }

    public void setSelectedResourceLabelText(String label) {
        // Sets the header label text exactly as given, including an empty string.
        selectedResourceLabel.setText(label);

        Debug.println("MRM",
                      "MRMMainPanel setSelectedResourceLabelText:" +
                      label);
    }

    public void setSelectedResourceLabelText(ICSApplicationObject icsAppObject, IMANComponent component) {
        // getLabelText supplies the text; when building it fails the label is set to an empty
        // string.
        setSelectedResourceLabelText(getLabelText(icsAppObject, component));
    }


    public void setRootResourceLabelText(String label) {
        // The root's label goes into the application header's secondary label, not into this
        // panel.
        theApp.getApplicationHeader().setSecondaryLabel(label);

        Debug.println("MRM",
                      "MRMMainPanel setRootResourceLabelText:" +
                      label);
    }

    public void setRootResourceLabelText(ICSApplicationObject icsAppObject, IMANComponent component) {
        // Built with the same getLabelText rules as the selected-resource label.
        setRootResourceLabelText(getLabelText(icsAppObject, component));
    }


    private String getLabelText(ICSApplicationObject icsAppObject, IMANComponent component) {
        try {
            // Builds "<id> / <view or class>". Example with an application object: instance id
            // "R1", object name "Drill", object id "D7", separator "-" and Form view "Cutters"
            // give "R1-Drill / Cutters". Any exception yields an empty string.
            String itemId           = "";
            String revId            = "";
            String classId          = "";
            String propValue        = "";

            // When an application object is given, the component argument is not used.
            if (icsAppObject!=null) {
                String objectId   = icsAppObject.getICSBaseObject().getObjectId();
                String propName   = icsAppObject.getICSBaseObject().getObjectName();
                String instanceId = icsAppObject.getInstanceId();
                
                // The classified component's object_string is the fallback id when no instance id
                // is present.
                IMANComponent classifiedComponent = icsAppObject.getClassifiedComponent();
                if (classifiedComponent != null) {
                    propValue = classifiedComponent.getProperty("object_string");
                }
                
                ICSView        view        = icsAppObject.getView("Form");
                if( view != null ) { revId = view.getName(); }
                
                // An empty instance id makes the id part the classified component's object_string,
                // or leaves it empty when there is no classified component.
                if (instanceId.length()>0) {
                    itemId = instanceId;

                    if (propName.length()>0) {
                       // The name is appended only when it differs from the object id, so an
                       // object named after its own id shows only the instance id.
                       if (!objectId.equals(propName)) {itemId = itemId + m_revNameSep + propName;}
                    }
                } else
                    itemId = propValue;

                // Without a Form view revId stays empty, and the second part becomes the
                // registry's notClassified.NAME text.
                if (revId.length()>0) 
                    return itemId + " / " + revId;
                else
                    return itemId + " / " + theApp.getRegistry().getString("notClassified.NAME", "not classified");

            } else if (component != null) {
                // Without an application object the label is object_string and ics_subclass_name,
                // for example "P1 / Cutters"; an empty subclass name becomes the not-classified
                // text. Both arguments null give "".
                itemId   = component.getProperty("object_string");
                classId  = component.getProperty("ics_subclass_name");
                if (classId.length()==0) {
                    classId = theApp.getRegistry().getString("notClassified.NAME", "not classified");
                }
                return itemId + " / " + classId;
            } else
                return "";
        } catch (Exception e) {
            return "";
        }
    }


    public void setCorrectToolBarSensitivity() {
        // Recomputes action states from the root context and the current selection: first edit
        // enablement, then copy, open and external tools, then the structure-edit group (cut,
        // paste, PSP, add, remove, notes) by mode and selection.
        boolean isCopyEnabled     = false;
        boolean showInUG          = false;
        boolean showInPV          = false;
        boolean showInVMU         = false;

        IMANComponentBOMLine[] selectedLines = ((BOMTreeTable)bomTree).getSelectedBOMLines();
        MRMApplicationToolBar  appToolBar = (MRMApplicationToolBar)theApp.getApplicationToolBar();
        MRMApplicationMenuBar  appMenuBar = (MRMApplicationMenuBar)theApp.getApplicationMenuBar();
        
        MRMContext        context= ((MRMApplication) theApp).getRootContext();

        // Edit is allowed only when the root context has at least one cursor and the cursor
        // position is above 0; for example count 3 with position 0 disables it.
        if (context.getICSApplicationObject().getCursorCount()>0 &&
            context.getICSApplicationObject().getCursorPosition()>0)  {
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "editMRMAction", false), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "editMRMAction"), true);
        } else {
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "editMRMAction", false), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "editMRMAction"), false);
        }

        // no edit while in new or edit mode
        if (context.getMode() == G4MConstants.MODE_NEW
          ||context.getMode() == G4MConstants.MODE_EDIT)  {

            // This overrides the cursor check above, so edit stays disabled while a resource is
            // being edited or created.
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("FileActionGrp", "editMRMAction", false), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "FileActionGrp", "editMRMAction"), false);
        }


        // Copy and open need at least one selected line.
        if (selectedLines!=null && selectedLines.length>0) {
            isCopyEnabled = true;
        }

        // Each external tool action is enabled only when the interop menu helper reports status 1
        // for it.
        showInUG  = (theApp.getInteropMenuHelper().getActionStatus("openInUGAction")==1);
        showInPV  = (theApp.getInteropMenuHelper().getActionStatus("openInPVAction")==1);
        showInVMU = (theApp.getInteropMenuHelper().getActionStatus("openInVMUAction")==1);



        // Copy and open follow the same selection test on both the toolbar and the menu.
        appToolBar.setCustomActionElementEnabled(
        				new CustomToolBarElement("CutCopyPasteGrp", "MRMCopyAction", false), isCopyEnabled);

		appToolBar.setCustomActionElementEnabled(
        				new CustomToolBarElement("CutCopyPasteGrp", "openAction", false), isCopyEnabled);
                
        // External tool buttons on the toolbar mirror the interop helper states computed above.
        appToolBar.setCustomActionElementEnabled(
                    new CustomToolBarElement("externalToolsGrp", "openInUGAction", false), showInUG);
                    
        appToolBar.setCustomActionElementEnabled(
                    new CustomToolBarElement("externalToolsGrp", "openInPVAction", false), showInPV);
                    
        appToolBar.setCustomActionElementEnabled(
                    new CustomToolBarElement("externalToolsGrp", "openInVMUAction", false), showInVMU);
                    

                    
        // Menu entries for copy, open and the external tools are set to the same values as their
        // toolbar buttons.
        appMenuBar.setCustomActionElementEnabled(
                    new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMCopyAction"), isCopyEnabled);            

        appMenuBar.setCustomActionElementEnabled(
                    new CustomMenuElement("fileMenu", "openGrp", "openAction"), isCopyEnabled);            
                    
        appMenuBar.setCustomActionElementEnabled(
                    new CustomMenuElement("toolsMenu", "externalToolsGrp", "openInUGAction"), showInUG);
                    
        appMenuBar.setCustomActionElementEnabled(
                    new CustomMenuElement("toolsMenu", "externalToolsGrp", "openInPVAction"), showInPV);
                    
        appMenuBar.setCustomActionElementEnabled(
                    new CustomMenuElement("toolsMenu", "externalToolsGrp", "openInVMUAction"), showInVMU);
                    



        // New mode enables the whole structure-edit group whatever is selected, even with no
        // selection.
        if (context.getMode() == G4MConstants.MODE_NEW) {
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), true);

            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), true);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), true);

            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("ViewAuditGrp", "notesAction", false), true);



            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), true);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), true);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), true);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), true);

        } else if (selectedLines != null && selectedLines.length>0 &&
                   context.getMode() == G4MConstants.MODE_EDIT) {
            // In edit mode the first selected line decides. A line with no sub-assembly root
            // enables the whole group. A line inside a sub-assembly enables cut, PSP, remove and
            // notes, but not paste or add, only when it is a direct child of the main assembly
            // root; any deeper line disables the whole group.
            IMANComponentBOMLine rootLine = selectedLines[0].getMRMSubAssemblyRootNode();

            if (rootLine != null) {
                // rootLine is reused to hold the main assembly root for the child test.
                rootLine = selectedLines[0].getMRMMainAssemblyRootNode();

                if (isChildOfRoot(selectedLines[0], rootLine)) {
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), true);
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), false);
        
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), true);
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), false);
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), true);
        
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("ViewAuditGrp", "notesAction", false), true);
        
        
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), true);
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), false);
        
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), true);
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), false);
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), true);
        
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), true);
                } else {
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), false);
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), false);
        
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), false);
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), false);
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), false);
        
                    appToolBar.setCustomActionElementEnabled(
                                new CustomToolBarElement("ViewAuditGrp", "notesAction", false), false);
        
        
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), false);
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), false);
        
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), false);
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), false);
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), false);
        
                    appMenuBar.setCustomActionElementEnabled(
                                new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), false);
                }
            } else {
                // A selected line outside any sub-assembly allows every structure edit, exactly as
                // in new mode.
                appToolBar.setCustomActionElementEnabled(
                            new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), true);
                appToolBar.setCustomActionElementEnabled(
                            new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), true);

                appToolBar.setCustomActionElementEnabled(
                            new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), true);
                appToolBar.setCustomActionElementEnabled(
                            new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), true);
                appToolBar.setCustomActionElementEnabled(
                            new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), true);

                appToolBar.setCustomActionElementEnabled(
                            new CustomToolBarElement("ViewAuditGrp", "notesAction", false), true);

                appMenuBar.setCustomActionElementEnabled(
                            new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), true);
                appMenuBar.setCustomActionElementEnabled(
                            new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), true);

                appMenuBar.setCustomActionElementEnabled(
                            new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), true);
                appMenuBar.setCustomActionElementEnabled(
                            new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), true);
                appMenuBar.setCustomActionElementEnabled(
                            new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), true);

                appMenuBar.setCustomActionElementEnabled(
                            new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), true);
            }
        } else {
            // Show, search and unknown modes, and edit mode with nothing selected, disable the
            // whole group.
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "cutAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "MRMPasteAction", false), false);

            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "PSPAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "addComponentAction", false), false);
            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("CutCopyPasteGrp", "removeAction", false), false);

            appToolBar.setCustomActionElementEnabled(
                        new CustomToolBarElement("ViewAuditGrp", "notesAction", false), false);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "cutAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "MRMPasteAction"), false);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "PSPAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "CutCopyPasteGrp", "addComponentAction"), false);
            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "removeAction"), false);

            appMenuBar.setCustomActionElementEnabled(
                        new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"), false);

        }
    }



    /**
     *  Checks whether the given line is a direct child of the given root line.
     *  Used to decide whether cut and paste is allowed for the selected line.
     */
    private boolean isChildOfRoot(IMANComponentBOMLine line, IMANComponentBOMLine root) {
      
        try{
            // Compares each child's component with the line by identity, so only direct children
            // match. A null root or any failure prints the trace and returns false, which disables
            // the group for that line.
            AIFComponentContext[] children = root.getChildren();
            for(int i=0;i<children.length;i++) {
                if( children[i].getComponent() == line) {
                    return true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void clearRootComponent() {
        // updateOnVisibilityChange and updateOnRootSelectionChange pass rootComponent as the
        // current root, so clearing it makes their next call rebuild the tree even for the same
        // component.
        rootComponent = null;
    }



    /**
     * If the root context is in edit or new mode, asks the user whether the
     * previous resource should be saved, and saves or cancels it accordingly.
     */
    private void checkSaving(MRMContext rootContxt) {

        // Only edit and new mode prompt. In any other mode the switch goes ahead without
        // asking.
        int status;
        // This class's registry supplies the message parts; each has an English default.
        Registry registry = Registry.getRegistry(this);

        // ask user to store data of last selection
        if (rootContxt.getMode() == G4MConstants.MODE_EDIT ||
            rootContxt.getMode() == G4MConstants.MODE_NEW ) {
            try {
                // The message names the root context's classified component. Yes saves the root
                // context; No, or closing the dialog, cancels its changes. In any other mode no
                // dialog is shown.
                status=JOptionPane.showConfirmDialog(null,
                    (registry.getString("PreviousResource", "The previous resource \"")) +
                     (rootContxt.getClassifiedComponent().toString()) +
                     (registry.getString("InEditMode", "\" is in edit mode!"))+"\n"+
                     (registry.getString("KeepChanges", "Do you want to save the resource to keep the changes?\n")),
                     (registry.getString("SaveResource", "Save previous resource")),
                     JOptionPane.YES_NO_OPTION);
                    if (status==JOptionPane.YES_OPTION) {
                        rootContxt.save();
                    } else {
                        rootContxt.cancel();
                    }
            } catch(Exception e) {
                // A failing save or cancel is printed and posted, and setRoot goes on with the
                // switch.
                e.printStackTrace();
                MessageBox.post(e);
            }
        }
    }


    public AbstractBOMTreeViewPanel getAbstractViewer() {

        // A visible in-class search dialog takes precedence over the data pane. Otherwise only a
        // selected in-class or viewer tab yields a viewer; any other selected tab gives null.
        if (m_inClassSearchDialog != null && m_inClassSearchDialog.isVisible()) {
            return m_inClassSearchDialog.getAbstractViewer();
        } else {
            Component comp = dataPane.getSelectedComponent();

            if (comp instanceof InClassSubPanel) {
                return ((InClassSubPanel)comp).getAbstractViewer();
            } else if (comp instanceof ViewerSubPanel) {
                return ((ViewerSubPanel)comp).getAbstractViewer();
            } else {
                return null;
            }
        }
    }


    public void setSelectionState(boolean state) {
        ((BOMTreeTable)bomTree).getTree().setEditable(state);

        // The viewer is cast to BOMLineViewer, so whichever viewer getAbstractViewer returns must
        // be one.
        if(getAbstractViewer() != null) {
            ((BOMLineViewer)getAbstractViewer()).getJtViewer().setSelectionEnabled(state);
        }
    }


    public void clearSelection() {

        // Same order as getAbstractViewer: a visible search dialog first, then a selected in-class
        // tab, and otherwise the tree's own viewer selection model.
        if (m_inClassSearchDialog != null && m_inClassSearchDialog.isVisible()) {
            m_inClassSearchDialog.getInstanceViewer().getG4MViewer().getBOMTree().getViewerSelectionModel().clearSelection();
        } else {
            Component comp = dataPane.getSelectedComponent();

            if (comp instanceof InClassSubPanel) {
                ((InClassSubPanel)comp).getInstanceViewer()
                .getG4MViewer()
                .getBOMTree()
                .getViewerSelectionModel()
                .clearSelection();
            } else {
                ((BOMTreeTable)bomTree).getViewerSelectionModel().clearSelection();
            }
        }
    }


    public void pasteGraphics() {
        IMANComponent component;

        // Each clipboard entry is cast to IMANComponent and added to the tree as a reference
        // component, in clipboard order; a null clipboard vector does nothing.
        Vector components = AIFPortal.getClipboard().toVector();

        if(components!=null) {
            Iterator iterator = components.iterator();

            while(iterator.hasNext()) {
                component = (IMANComponent) iterator.next();                    
                ((BOMTreeTable)bomTree).addReferenceComponent(component);
            }
        }
    }


    public Vector getSubAssemblyRootList() {
        // Returns the list itself, not a copy, so changes made by a caller change which colors the
        // renderer picks.
        return m_subAssemblyRootList;
    }

    public Color[] getSubAssemblyHighlightColors() {
        // Returns the palette array itself as loaded by readSAColorPreferences.
        return m_subAssemblyHighlightColors;
    }

    public void maximizeComponent(JComponent comp) {
        Debug.println("MRM", "MRMMainPanel   maximizeComponent( " +
                      comp.getClass().getName() +" )");

        // Ignored while another component is maximized; resetComponent must run first.
        if (m_maxPanel == null) {
            // Saving before and restoring after the swap keeps the divider where it was when the
            // right component changes.
            saveDividerLocation();
            ((JSplitPane)normalPane).setRightComponent(comp);
            revalidate();
            restoreDividerLocation();
            // Remembered so resetComponent knows a maximize is active and which viewer slot the
            // component belongs to.
            m_maxPanel = comp;
        }
    }

    public void minimizeComponent(JComponent comp) {
    }

    public void resetComponent(JComponent comp) {
        Debug.println("G4M", "MRMMainPanel   resetComponent( " +
                      comp.getClass().getName() + " )");

        InClassSubPanel inClassSubPanel = getInClassSubPanel();

        // A maximize is undone only while the in-class tab exists; otherwise m_maxPanel stays set
        // and later maximizeComponent calls are ignored.
        if ((m_maxPanel != null)&&(inClassSubPanel != null)) {
            saveDividerLocation();
            // Rebuilds the same header that restoreDataComponent builds: resource label, class
            // tree button and mode label, without the drag icon.
            JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            iconPanel.add(this.selectedResourceLabel);
            iconPanel.add(this.classTreeButton);
            iconPanel.add(this.modeLabel);
            m_rightPanel = new JPanel(new BorderLayout());
            m_rightPanel.add(iconPanel, BorderLayout.NORTH);
            m_rightPanel.add(this.dataPane, BorderLayout.CENTER);
            ((JSplitPane) normalPane).setRightComponent(m_rightPanel);

            // The component goes back into the class viewer or instance viewer slot according to
            // the type of the maximized component.
            if (m_maxPanel instanceof G4MClassViewer) {
                inClassSubPanel.setClassViewer(comp);
            }
            else if (m_maxPanel instanceof G4MInstanceViewer) {
                inClassSubPanel.setInstanceViewer(comp);
            }
            // The panel is validated and repainted over its full bounds before the divider is
            // restored and the maximize marker is cleared.
            invalidate();
            validate();
            this.repaint(new Rectangle(getSize()));
            restoreDividerLocation();
            m_maxPanel = null;
        }
    }
    
    public boolean getUpdateInClassSubPanel() {
        // False only from the restore step in valueChanged until the next selection event.
        return m_updateInClassSubPanel;
    }


    public void showMarkupPanel(AbstractViewPanel p3dViewer,IMANComponentDataset dataSet,String aml,boolean showMarkupPanel3D) {
     // Showing: the markup tree is created once, with the 3D tree type, and reloaded on later
     // calls; it is then stacked below leftPanel in sLeftPanel, which becomes normalPane's left
     // side.
     if (showMarkupPanel3D)   {
       if (markupPanel == null) {
	   markupPanel = new MarkupLayerTreePanel(
	     p3dViewer,  dataSet,  aml,
	     MarkupLayerTree.TREE_3D_TYPE);
       } else
         markupPanel.loadMarkupTree(p3dViewer,  dataSet,  aml);


       // sLeftPanel is created on the first show and refilled on later shows, because the hide
       // branch puts leftPanel back into normalPane.
       if (sLeftPanel == null) {
	  sLeftPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftPanel, markupPanel);
       } else {
          sLeftPanel.setTopComponent(leftPanel);
	  sLeftPanel.setBottomComponent(markupPanel);
       }
       // The markup divider is computed only once: three quarters of leftPanel's height at that
       // moment, so 800 pixels high gives 600. Later shows reuse that value.
       if (!mkKnowDivLocation) {
	  mkDivLocation     = (leftPanel.getHeight() * 3)/4;
	  mkKnowDivLocation = true;
       }
       sLeftPanel.setDividerLocation(mkDivLocation);

       // The outer divider is reset to the saved position after the left side is replaced.
       if (normalPane instanceof JSplitPane) {
         ((JSplitPane)normalPane).setLeftComponent(sLeftPanel);
         ((JSplitPane)normalPane).setDividerLocation(savedDividerLocation);
       }

       // All three parts are made visible, since the hide branch makes markupPanel and leftPanel
       // invisible.
       markupPanel.setVisible(true);
       leftPanel.setVisible(true);
       sLeftPanel.setVisible(true);
       markupPanel.repaint();
       leftPanel.repaint();
       sLeftPanel.repaint();
     } else  {
       // Hiding: markupPanel and leftPanel are set invisible, and leftPanel goes back as
       // normalPane's left side at the saved divider position.
       if (markupPanel != null)
	  markupPanel.setVisible(false);
       if (leftPanel != null)
	  leftPanel.setVisible(false);
       if (normalPane instanceof JSplitPane) {
	 ((JSplitPane)normalPane).setLeftComponent(leftPanel);
	 ((JSplitPane)normalPane).setDividerLocation(savedDividerLocation);
       }
     }
     // The inherited visibility flag follows the last request.
     this.isMarkupPanelVisible = showMarkupPanel3D;
     // The split pane is repainted in both cases.
     normalPane.repaint();
    }

    public void setInClassSearchDialog(G4MInClassDialog dialog) {
        // A null dialog makes getAbstractViewer and clearSelection use the data pane again.
        m_inClassSearchDialog = dialog;
    }
    // change revision rule
    public void setRevisionRule(IMANComponentRevisionRule newRule) {
        // After the base class applies the rule, the in-class tab's instance viewer gets it only
        // when that tab is selected, and the search dialog's instance viewer whenever a dialog is
        // set.
        super.setRevisionRule(newRule);

        if (dataPane.getSelectedComponent() instanceof InClassSubPanel) {
            getInClassSubPanel().getInstanceViewer().setRevisionRule(newRule);
        }

        if (m_inClassSearchDialog != null) {
            m_inClassSearchDialog.getInstanceViewer().setRevisionRule(newRule);
        }
    }

  public void timeDebug(String aText, String ept)
  {
      // Example: iniTime 1000, deltaTime 1200 and current time 1500 print "T:500 D:300"; deltaTime
      // then becomes 1500, so the next D counts from this checkpoint.
      long  timeSinceIni   = System.currentTimeMillis() - iniTime;
      long  timeSinceDelta = System.currentTimeMillis() - deltaTime;
      deltaTime            = System.currentTimeMillis();
      Debug.println("MRM", "T:"+timeSinceIni+" D:"+timeSinceDelta+" "+aText+" "+ept);
  }
  
}
