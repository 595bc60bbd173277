package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.av.AVChangeEvent;
import com.velnerix.cme.av.AVViewerPanel;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.cme.mpp.InClassSubPanel;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceComponentLine;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.InterfaceStructurePanel;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Main panel displaying an item revision structure in an assembly view browser.
 * @see InterfaceStructurePanel
 */
public class StructureMainPanel extends AbstractMainPanel implements
        AVChangeEvent.AVChangeListener, InterfaceComparable,
        InterfaceStructurePanel {

    /**
     * Preference name whose value is the object type prefix used to pick the manufacturing BOM
     * view revision.
     */
    public static final String MFGBVR = "MEManufacturingDefaultBVR";

    /**
     * The Assembly view Browser.
     */
    protected AVBrowser theBrowser;

    /**
     * Preference file key entry prefix for this panel
     */
    protected String context;

    protected String role = null;

    protected InterfaceComparable compareCompanion = null;
    private G4MInClassDialog m_inClassSearchDialog = null;

    /**
     * StructureMainPanel constructor.
     * @param theApplication  CMEApplication which manages the main panel
     * @param context         String  - the CMEApplication context which is
     *                        managing changes of the main panel.
     * @param useBop          boolean - passed on to the parent panel.
     */
    public StructureMainPanel(AbstractCMEApplication theApplication,
            String context, boolean useBop) {
        super(theApplication, useBop);
        this.context = context;
    }

    /**
     * This panel never creates its own tree table; callers must handle null.
     */
    public ActiveBOMTreeTable createTreeTable(IMANSession theSession) {
        return null;
    }

    /**
     * getContext  - the CMEApplication context which is managing the main panel's
     * operations.
     * @return      String - the CMEApplication context
     */
    public String getContext() {
        return context;
    }

    /**
     * Get the main panel keys for DataPanels used by DataPanel objects shown in the
     * tabbed pane.
     * @return   String[] - array of keys
     */
    public String[] getStructureDependentPanelKeys() {
        // The key is the context plus ".STRUCTURETABS", so context "Product" reads
        // "Product.STRUCTURETABS".
        return theApp.getRegistry().getStringArray(context + ".STRUCTURETABS");
    }

    /**
     * Get the key identifying this panel's Viewer context.
     * @return   String  - panel's context identifier
     */
    public String getPanelContextKey() {
        return context;
    }

    /**
     * Get's the top browsing table (structure view).
     * @return    JTable
     */
    public JTable getBrowsingTable() {
        // Falls back to the base table when no view table is selected, so it returns null only if
        // the browser has no base table.
        AbstractViewableTreeTable selectedTable = theBrowser.getSelectedTreeTable();
        if (selectedTable == null) {
            // no selected table, fall back to the base view
            selectedTable = theBrowser.getBaseBOMTreeTable();
        }
        return selectedTable;
    }

    /**
     * Get's the base BOM tree table.
     * @return    BOMTreeTable
     */
    public BOMTreeTable getBOMTreeTable() {
        return theBrowser.getBaseBOMTreeTable();
    }

    /**
     * Gets the end item of the structure tree table.
     */
    public IMANComponentItem getEndItem() {
        IMANComponentItem endItem;
        if (theBrowser != null) {
            try {
                // Any failure, including a missing end item line, yields null.
                endItem = theBrowser.getEndItemBOMLine().getItem();
            } catch (Exception theE) {
                endItem = null;
            }
        } else {
            endItem = null;
        }
        return endItem;
    }

    /**
     * Updates the data pane, if necessary, when the visibility of this panel
     * changes.
     * Forwards the event to the "dataPane" and its active data panel(s).
     * @param becomingVisible  boolean -  true if the panel is being shown
     *                         or false if being hidden
     */
    public void updateOnVisibilityChange(boolean becomingVisible) {
        // update tabbed pane
        if (dataPane != null && dataPane.isShowing()) {
            dataPane.updateOnMainPanelVisibilityChange(becomingVisible);
        }
    }

    /**
     * Update the tree table contents as appropriate for the selected main
     * Table in the tree pane.
     * @param componentContext  AIFComponentContext - context object containing
     *        the AIFComponent to list in the table.
     */
    public void updateOnRootSelectionChange(AIFComponentContext componentContext) {

        // A null context is ignored, and only events for this panel's own context key reload the
        // browser.
        if (componentContext != null && componentContext.getContext() != null &&
            componentContext.getContext().equals(getPanelContextKey())) {

            InterfaceAIFComponent thisComponent = componentContext.getComponent();

            // the product context shows the manufacturing BOM view revision
            if (componentContext.getContext().equals("Product")) {
                // The Product context loads the manufacturing BOM view revision instead of the
                // selected component, falling back to the component itself when none matches.
                thisComponent = getManufacturingBVR(thisComponent);
            } 
            invokeAVBrowser(thisComponent);
        }
    }

    /**
     * setRevisionRule    Set the Revision Rule for the loaded BOMWindow.
     * @param revisionRule   IMANComponentRevisionRule
     */
    public void setRevisionRule(IMANComponentRevisionRule revisionRule) {

        // A null rule is ignored and the current rule is kept.
        if (revisionRule == null) {
            return;
        }

        if (bw != null) {
            try {
                bw.setRevisionRule(revisionRule);
                // The data pane is told of the new rule only while its status flag is set.
                if (dataPane != null && dataPanelStatus) {
                    dataPane.updateOnMainPanelRevisionRuleChange(revisionRule);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageBox.post(theApp.getDesktop(), e);
            } 
        }
        // The rule is recorded even when there is no window or when applying it failed.
        currentRevisionRule = revisionRule;
    }

    /**
     * openStructureContext  Open a Structure Context object.
     * @param structureContext IMANComponentStructureContext
     */
    public void openStructureContext(IMANComponentStructureContext structureContext) {
    }

    /**
     * getManufacturingBVR    Get Manufacturing BOMViewRevision of an item.
     * @param thisComponent   InterfaceAIFComponent
     * @return                InterfaceAIFComponent
     */
    public InterfaceAIFComponent getManufacturingBVR(InterfaceAIFComponent thisComponent) {
        if (thisComponent == null) {
            return null;
        }

        InterfaceAIFComponent bvr = thisComponent;
        IMANComponentItemRevision itemRevision = null;
        try {
            if (thisComponent instanceof IMANComponentItem) {
                IMANComponentItem item = (IMANComponentItem) thisComponent;
                if (bw != null) {
                    // With a loaded window the revision is configured by that window's revision
                    // rule; without one, the latest revision is used.
                    IMANComponentRevisionRule revisionRule = (IMANComponentRevisionRule)(bw.getReferenceProperty("revision_rule"));
                    itemRevision = item.getConfiguredItemRevision(revisionRule);
                } else {
                    itemRevision = item.getLatestItemRevision();
                }
            } else if (thisComponent instanceof IMANComponentItemRevision) {
                itemRevision = (IMANComponentItemRevision) thisComponent;
            } 
            //Get the BOMViewRevision for the ItemRevision.
            if (itemRevision != null) {
                IMANComponent[] revs =
                    itemRevision.getRelatedComponents("structure_revisions");
                // Only items with more than one structure revision are searched; with zero or one,
                // the component passed in is returned unchanged rather than its single revision.
                if (revs != null && revs.length > 1) {
                    String pref = session.getPreferenceService().getString(
                        IMANPreferenceService.IMAN_preference_all, MFGBVR);

                    int length = 0;
                    if (pref != null) {
                        length = pref.length();
                    }
                    // A missing or empty preference disables the search, and the input component
                    // is returned.
                    if (length > 0) {
                        for (int i = 0; i < revs.length; i++) {
                            String type = revs[i].getProperty("object_type");
                            // The length check keeps substring from throwing on short types; the
                            // first revision whose object_type starts with the preference wins, so
                            // pref "ABC" matches type "ABCD" but type "AB" is skipped.
                            if (type.length() >= length && pref.compareTo(type.substring(0, length)) == 0) {
                                bvr = revs[i];
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure the message is posted and whatever bvr holds so far is returned, which is
            // either the input or an already matched revision.
            MessageBox.post(e);
        }

        return bvr;
    }

    /**
     * closeStructure  Closes the Structure product window.
     */
    protected void closeStructure() {

        if (theBrowser == null) {
            return;
        }

        // remove avchange listeners.
        theBrowser.removeAVChangeListener(this);
        // The listener is removed before close, so this panel stops receiving the browser's events
        // from that point on.
        theBrowser.close();
    }

    /**
     * Returns the selected viewable lines of the browser.
     */
    public InterfaceAIFComponent[] getSelected() {
        // Requires a browser, so it only works after startBOM.
        return theBrowser.getSelectedViewableLines();
    }

    /**
     * getTreeComponent
     */
    public JComponent getTreeComponent() {
        return treePane;
    }

    public void clearSelection() {
        // Selection is cleared in a visible in-class search dialog first, then in a selected
        // in-class tab, and only otherwise in the parent's viewer.
        if (m_inClassSearchDialog != null && m_inClassSearchDialog.isVisible()) {
            ViewerSelectionModel selectionModel = m_inClassSearchDialog.getInstanceViewer().getG4MViewer().getBOMTree().getViewerSelectionModel();
            selectionModel.clearSelection();
        } else {
            Component component;
            if (dataPane != null && (component = dataPane.getSelectedComponent()) != null && component instanceof InClassSubPanel) {
                ViewerSelectionModel selectionModel = ((InClassSubPanel) component).getInstanceViewer().getG4MViewer().getBOMTree().getViewerSelectionModel();
                selectionModel.clearSelection();
            } else {
                super.clearSelection();
            } 
        } 
    }

    public AbstractBOMTreeViewPanel getAbstractViewer() {
        // The same order as clearSelection: visible dialog, then selected in-class tab, then the
        // parent's viewer.
        if (m_inClassSearchDialog != null && m_inClassSearchDialog.isVisible()) {
            return m_inClassSearchDialog.getAbstractViewer();
        }
        Component component;
        if (dataPane != null && (component = dataPane.getSelectedComponent()) != null && component instanceof InClassSubPanel) {
            return ((InClassSubPanel) component).getAbstractViewer();
        }
        return super.getAbstractViewer();
    }

    /**
     * AvRevisionRuleChanged
     * @param changeEvent AVChangeEvent
     */
    public void avRevisionRuleChanged(AVChangeEvent changeEvent) {
    }

    /**
     * AvSelectionChanged
     * @param changeEvent AVChangeEvent
     */
    public void avSelectionChanged(AVChangeEvent changeEvent) {
        AbstractViewableTreeTable sourceTable = changeEvent.getViewableTreeTable();
        // With no selected row, the first row is selected so the data pane always receives a
        // selection; contexts stays null if there are still no components.
        if (sourceTable.getSelectedRowCount() < 1) {
            sourceTable.addSelectionPath(sourceTable.getPathForRow(0));
        }
        InterfaceAIFComponent[] comps = sourceTable.getSelectedComponents();
        AIFComponentContext[] contexts = null;
        if (comps != null && comps.length > 0) {
            contexts = new AIFComponentContext[comps.length];
            for (int i = 0; i < comps.length; i++) {
                contexts[i] = new AIFComponentContext(null, comps[i], null);
            }
        }

        // The data pane hears of selections only while its status flag is set.
        if (dataPane != null && dataPanelStatus) {
            dataPane.updateSelection(contexts);
        }
    }

    /**
     * AvViewAdded
     * @param changeEvent AVChangeEvent
     */
    public void avViewAdded(AVChangeEvent changeEvent) {
        AVChangeEvent.InterfaceViewableTreeTableContainer container = changeEvent.getViewableTreeTableContainer();
        // Table listeners are attached only while the data pane is shown; setDataPanelStatus
        // attaches them to existing views later.
        if (dataPane != null && dataPanelStatus) {
            AbstractViewableTreeTable sourceTable = changeEvent.getViewableTreeTable();
            if (sourceTable instanceof BOMTreeTable) {
                ((BOMTreeTable) sourceTable).addTreeSelectionListener(dataPane);
            } else if (sourceTable instanceof AVTreeTable) {
                ((AVTreeTable) sourceTable).addTreeSelectionListener(dataPane);
            }
        }
        // Only view panes are registered as active panels and incremental change panels.
        if (container instanceof AVBrowser.ViewPane) {
            theApp.registerActivePanel((AVBrowser.ViewPane) container);
            if (theApp.getEffectivityChangeControl() != null) {
                theApp.getEffectivityChangeControl().registerIncrementalChangePanel((AVBrowser.ViewPane) container);
            }
        }
    }

    /**
     * AvViewRemoved
     * @param changeEvent AVChangeEvent
     */
    public void avViewRemoved(AVChangeEvent changeEvent) {
        AVChangeEvent.InterfaceViewableTreeTableContainer container = changeEvent.getViewableTreeTableContainer();
        if (dataPane != null && dataPanelStatus) {
            AbstractViewableTreeTable sourceTable = changeEvent.getViewableTreeTable();
            if (sourceTable instanceof BOMTreeTable) {
                ((BOMTreeTable) sourceTable).removeTreeSelectionListener(dataPane);
            } else if (sourceTable instanceof AVTreeTable) {
                ((AVTreeTable) sourceTable).removeTreeSelectionListener(dataPane);
            }
        }
        if (container instanceof AVBrowser.ViewPane) {
            theApp.deRegisterActivePanel((AVBrowser.ViewPane) container);
            if (theApp.getEffectivityChangeControl() != null) {
                theApp.getEffectivityChangeControl().deRegisterIncrementalChangePanel((AVBrowser.ViewPane) container);
            }
            if (theApp.getEffectivityChangeControl() != null) {
                theApp.getEffectivityChangeControl().deRegisterIncrementalChangePanel((AVBrowser.ViewPane) container);
            }
        }
    }

    /**
     * Reloads the specified item into the assembly view browser.
     * @param thisComponent AIFComponent
     */
    protected void updatePanel(InterfaceAIFComponent thisComponent) {
        // The browser is cleared first, so a null component leaves it empty, with no views added.
        theBrowser.clearBrowser();

        IMANComponent comp = null;
        if (thisComponent != null) {
            comp = theBrowser.loadItem(thisComponent);
        }

        if (comp instanceof IMANComponentAppearanceGroup) {
            // add a view for the selected appearance db revision.
            theBrowser.addView((IMANComponentAppearanceGroup) comp);
        } else if (comp instanceof IMANComponentItemRevision) {
            // The PMP application shows only the base view; other applications get every view of
            // the revision.
            if (theApp instanceof com.velnerix.cme.pmp.PMPApplication) {
                // add the base view
                theBrowser.addBaseView();
            } else {
                // add all views available for the selected item revision.
                theBrowser.addViews(true);
            }
        }

        JTreeTable selectedTable = theBrowser.getSelectedTreeTable();
        if (selectedTable instanceof AbstractViewableTreeTable) {
            // Only viewable tables become the browsing table; the first row is selected whenever
            // a table is selected.
            setBrowsingTable(selectedTable);
        }
        if (selectedTable != null) {
            selectedTable.addSelectionPath(selectedTable.getPathForRow(0));
        }
    }

    /**
     * Loads the selected tree node as a root node in the assembly view browser.
     * If the given item or item revision duplicates what has already been loaded
     * and is an element in this browser panel, no action is performed.
     * @param thisComp InterfaceAIFComponent
     */
    protected void invokeAVBrowser(InterfaceAIFComponent thisComp) {
 
        // check for a duplicate end item or view
        IMANComponentBOMLine endItemBOMLine = theBrowser.getEndItemBOMLine();
        // Duplicates are checked only once an end item is loaded, and every comparison is by
        // object identity, not by content.
        if (endItemBOMLine != null) {
            try {
                if (thisComp instanceof IMANComponentItem) {
                    IMANComponentItem item = 
                        endItemBOMLine.getItem();
                    if (item == thisComp) {
                        return;
                    }
                } else if (thisComp instanceof IMANComponentItemRevision) {
                    IMANComponentItemRevision itemRev =
                        endItemBOMLine.getItemRevision();
                    if (itemRev == thisComp) {
                        return;
                    }
                } else if (thisComp instanceof IMANComponentBOMLine) {
                    IMANComponentItemRevision itemRev1 = 
                        ((IMANComponentBOMLine)thisComp).getItemRevision();
                    IMANComponentItemRevision itemRev2 = 
                        endItemBOMLine.getItemRevision();
                    if (itemRev1 == itemRev2) {
                        return;
                    }
                } else if (thisComp instanceof IMANComponentBOMView) {
                    IMANComponentBOMView bomView = 
                        (IMANComponentBOMView)
                        endItemBOMLine.getRelatedComponent("bl_bomview");
                    if (bomView == thisComp) {
                        return;
                    }
                } else if (thisComp instanceof IMANComponentBOMViewRevision) {
                    IMANComponentBOMViewRevision bomViewRev =
                        (IMANComponentBOMViewRevision)
                        endItemBOMLine.getRelatedComponent("bl_bomview_rev");
                    if (bomViewRev == thisComp) {
                        return;
                    }
                } else {
                    // While a structure is loaded, component types other than the five above are
                    // ignored; with nothing loaded they fall through to updatePanel.
                    return;
                }
            } catch (Exception ex) {
                // A failed duplicate check is reported but does not stop the load.
                ex.printStackTrace();
                MessageBox.post(theApp.getDesktop(), ex);
            }
        }

        // No duplicate found, go ahead with loading the new component.
        updatePanel(thisComp);
    }

    /**
     * Loads the Assembly View Browser into the main panel.
     * @param transferTargeted boolean
     */
    public void startBOM(boolean transferTargeted) {
        // setup the browser service
        theBrowser = createBrowser();
        // The base window becomes this panel's window, and the listener is added before the base
        // view so the panel already receives events when the view is created.
        bw = theBrowser.getBaseBOMWindow();
        theBrowser.addAVChangeListener(this);

        treeTablePanel = new JPanel(new java.awt.BorderLayout());

        // add the browser to browse panel
        treeTablePanel.add(theBrowser, java.awt.BorderLayout.CENTER);
        theBrowser.addBaseView(); 
        setBrowsingTable(theBrowser.getSelectedTreeTable());
    }
    
    protected AVBrowser createBrowser () {
        return new AVBrowser(theApp, 1, this, useBOPWindow);
    }

    /**
     * Set flag for whether the DataPanel is being displayed in the tabbed panel.
     * @param DataPanelStatus  boolean
     */
    public void setDataPanelStatus(boolean DataPanelStatus) {
        // The viewer panel's listener and every view's tree selection listener follow the new
        // status, so turning the status off detaches the data pane from all views.
        super.setDataPanelStatus(DataPanelStatus);
        if (dataPane != null) {
            AVViewerPanel viewerPanel =
                (AVViewerPanel) dataPane.getDataPanelOfClass("com.velnerix.cme.av.AVViewerPanel");
            if (DataPanelStatus && viewerPanel != null) {
                theBrowser.addAVChangeListener(viewerPanel);
            } else if (viewerPanel != null) {
                theBrowser.removeAVChangeListener(viewerPanel);
            }
        }
        // This needs a browser, so startBOM must have run before the status is set.
        Vector views = theBrowser.getViews();
        for (int i = 0; i < views.size(); i++) {
            JTable browsingTable = ((AVBrowser.ViewPane) views.elementAt(i)).getBrowsingTable();
            if (browsingTable instanceof BOMTreeTable) {
                if (DataPanelStatus) {
                    ((BOMTreeTable) browsingTable).addTreeSelectionListener(dataPane);
                } else {
                    ((BOMTreeTable) browsingTable).removeTreeSelectionListener(dataPane);
                }
            } else if (browsingTable instanceof AVTreeTable) {
                if (DataPanelStatus) {
                    ((AVTreeTable) browsingTable).addTreeSelectionListener(dataPane);
                } else {
                    ((AVTreeTable) browsingTable).removeTreeSelectionListener(dataPane);
                }
            }
        }
    }

    /**
     * Gets the Assembly Viewer Browser
     * @return  AVBrowser - the Assembly View Browser
     */
    public AVBrowser getAVBrowser() {
        return theBrowser;
    }

    /**
     * getTabbedPane  - returns the CMETabbedPane for ths application
     * @return  CMETabbedPane
     */
    public CMETabbedPane getTabbedPane() {
        // The tabbed pane is created on first request.
        if (dataPane == null) {
            createTabbedPane();
        }
        return dataPane;
    }

    /**
     * getAssemblyViewTabController  -  returns the AVBrowser as tab controller.
     * @return  InterfaceTabController
     */
    public InterfaceTabController getAssemblyViewTabController() {
        return theBrowser;
    }

    public void setInClassSearchDialog(G4MInClassDialog inClassSearchDialog) {
        m_inClassSearchDialog = inClassSearchDialog;
    }

    /**
     * When exactly one side is a search results panel, that side's selection is looked up in the
     * other side's table; when both are, nothing is searched and the no-match message is shown.
     */
    public void find() {
        Vector locations = null;
        InterfaceComparable comparer = getCompanion();
        if (comparer != null) {
            if (this instanceof com.velnerix.cme.cc.AbstractCCSearchResultsPanel
                || comparer instanceof com.velnerix.cme.cc.AbstractCCSearchResultsPanel) {

                InterfaceAIFComponent[] findThese = null;
                AbstractViewableTreeTable searchInThis = null;
                if (this instanceof com.velnerix.cme.cc.AbstractCCSearchResultsPanel
                    && !(comparer instanceof com.velnerix.cme.cc.AbstractCCSearchResultsPanel)) {

                    findThese = getSelectedComponents();
                    searchInThis = comparer.getCompareTreeTable();

                } else if (!(this instanceof com.velnerix.cme.cc.AbstractCCSearchResultsPanel)
                    && comparer instanceof com.velnerix.cme.cc.AbstractCCSearchResultsPanel) {

                    findThese = comparer.getSelectedComponents();
                    searchInThis = getCompareTreeTable();
                }
                if (searchInThis != null && findThese != null && findThese.length > 0) {
                    // The existing selection is cleared before the lookup, so only the new search
                    // affects it.
                    ViewerSelectionModel selectionModel = searchInThis.getViewerSelectionModel();
                    if (selectionModel != null) {
                        selectionModel.clearSelection();
                    }
                    locations = searchInThis.findLines(findThese, true);
                }
            } else {
                // When neither side is a search results panel, this panel's selected lines are
                // looked up in the companion's table.
                AbstractViewableTreeTable bvTable = comparer.getCompareTreeTable();
                if (bvTable != null) {
                    InterfaceComponentLine[] notionalFindThese = (InterfaceComponentLine[]) getSelected();
                    if (notionalFindThese != null && notionalFindThese.length > 0) {
                        ViewerSelectionModel selectionModel = bvTable.getViewerSelectionModel();
                        if (selectionModel != null) {
                            selectionModel.clearSelection();
                        }
                        locations = bvTable.findLines(notionalFindThese, true);
                    }
                }
            }
        }

        // This is also reached with no companion, or with an empty selection, and posts the
        // no-match message.
        if (locations == null || locations.size() == 0) {
            Registry reg = Registry.getRegistry(this);
            MessageBox.post(
                reg.getString("noMatchFound.NAME"), 
                reg.getString("searchFailed.NAME"), 
                MessageBox.INFORMATION);

        } else if (comparer instanceof InterfaceCMEActivePanel) {
            // After a successful find the companion becomes the active component, if it can be
            // one.
            theApp.setActiveComponent((InterfaceCMEActivePanel) comparer);
        }
    }

    /**
     * Compare the contents of this <code>AbstractMainPanel</code>'s BOMWindow view
     * with the companion.  If this <code>AbstractMainPanel</code> doesn't have 
     * a companion make no change
     */
    public void compareStructures() {

        // A missing companion or missing table on either side makes this return without comparing.
        InterfaceComparable companionComparer = getCompanion();
        if (companionComparer == null) {
            return;
        }

        AbstractViewableTreeTable primaryTable = getCompareTreeTable();
        if (primaryTable == null) {
            return;
        }

        AbstractViewableTreeTable companionTable = companionComparer.getCompareTreeTable();
        if (companionTable == null) {
            return;
        }

        // The companion's table is checked against this panel's table.
        companionTable.acctabilityCheck(primaryTable);
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public InterfaceAIFComponent[] getSelectedComponents() {

        return getSelected();
    }

    public InterfaceComparable getCompanion() {
        return compareCompanion;
    }

    public void setCompanion(InterfaceComparable comp) {
        compareCompanion = comp;
    }

    public AbstractViewableTreeTable getCompareTreeTable() {
        return (AbstractViewableTreeTable) getBrowsingTable();
    }

    public void addSearchResult(IMANComponentAppearanceGroup component) {
        //not a search results panel
    }

    public void setCompareMode(boolean yesOrNo) {
        if (theBrowser != null) {
            theBrowser.setMBOMCompareMode(yesOrNo);
        }
    }

    /**
     * Compare mode is switched off on both sides and their line colours are refreshed.
     */
    public void clearCompare() {
        setCompareMode(false);
        //reload tables
        AbstractViewableTreeTable table = getCompareTreeTable();
        if (table != null) {
            table.refreshLineBgColors();
        }
        InterfaceComparable compComparable = getCompanion();
        if (compComparable != null) {
            compComparable.setCompareMode(false);
            table = compComparable.getCompareTreeTable();
            if (table != null) {
                table.refreshLineBgColors();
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
        // The companion must also implement InterfaceStructurePanel, otherwise this cast throws
        // ClassCastException.
        return (InterfaceStructurePanel) getCompanion();
    }
}
