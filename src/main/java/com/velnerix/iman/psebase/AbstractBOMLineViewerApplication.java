/*
 * Provides shared behaviour for applications that show BOM lines in a tree table with an attached
 * viewer: reposition (transform) dialogs, the graphics and standard-view menus, viewer toolbar
 * filtering, revision-rule summaries, incremental-change menu states, BOM refresh and clipboard
 * rewriting. Menu state is built lazily and cached in fields, so setGraphicsMenuVisibility must
 * run before the standard-view hover listener exists. updateICmenu compares the current selection
 * with the selection recorded on its previous call, so it has to be called again on each selection
 * change to keep the menu and toolbar in step. Subclasses supply the tree tables, the BOM window,
 * the configurable and the panel component through the abstract methods.
 */
package com.velnerix.iman.psebase;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.BOMViewerManager;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.dialogs.BOMxformMatrixDialog;
import com.velnerix.iman.pse.dialogs.reposition.NewBOMxformMatrixDialog;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * Base class for BOM line viewer applications; concrete subclasses supply the viewer tables, BOM
 * window and panel component, and this class builds menu, dialog and refresh behaviour on top of
 * them.
 */
public abstract class AbstractBOMLineViewerApplication extends AbstractIMANApplication implements
        InterfaceBOMLineViewerApplication {

    /**
     * Set from outside through setGBCDialog; this class only stores and returns it.
     */
    protected GBCApplicationDialog gbcDialog;
    /**
     * Must be set through setBOMViewerManager before disableMenuOptions is called, because that
     * method dereferences it without a null check.
     */
    protected BOMViewerManager bomViewerManager;
    protected boolean isXformDlgVisible;
    /**
     * One reposition dialog per mode, indexed by the mode passed to openXFormDialog, so the mode
     * must be 0 or 1.
     */
    NewBOMxformMatrixDialog[] xformDlg;
    /**
     * Static, so shared by every instance of any subclass; each constructor call resets both
     * exploreDlg and editDlg to null.
     */
    protected static BOMxformMatrixDialog exploreDlg;
    protected static BOMxformMatrixDialog editDlg;

    /**
     * Starts true; toggleVariantConfigAtRootOnly flips it and isVariantConfigAtRootOnly reports
     * it.
     */
    private boolean variantConfigAtRootOnly;
    private boolean showGCSConnectionPoints;

    private JMenu graphicsMenu;
    private JMenu stdViewMenu;
    /**
     * -1 means the graphics menu has not been looked up yet, -2 means the lookup found no such
     * menu and further calls do nothing, any other value is the menu's original position in the
     * menu bar.
     */
    private int graphicsMenuIndex;
    /**
     * Number of view-name items that updateViewsList has placed at the top of the standard-view
     * menu.
     */
    private int stdVWLen;

    public boolean isGBCActive = false;

    /**
     * Previous-call snapshot used by updateICmenu, so that it only touches menu items whose
     * enabled state actually changes.
     */
    protected boolean wasICContextSet;
    protected boolean bomlinePrevSelState;
    protected boolean attachlinePrevSelState;
    protected boolean datasetOrFormPrevSelState;
    protected boolean icmFlag = false;

    /**
     * Sets defaults and reads the incremental change preference; the super constructor must have
     * set up the session before getSession is used.
     */
    public AbstractBOMLineViewerApplication(AIFDesktop desktop) throws Exception {
        super(desktop);
        isXformDlgVisible = false;
        xformDlg = new NewBOMxformMatrixDialog[2];
        exploreDlg = null;
        editDlg = null;
        variantConfigAtRootOnly = true;
        showGCSConnectionPoints = true;
        graphicsMenuIndex = -1;

        wasICContextSet = false;

        bomlinePrevSelState = false;
        attachlinePrevSelState = false;
        datasetOrFormPrevSelState = false;
        icmFlag = false;
        try {
            // Any failure reading the site preference leaves icmFlag false, which makes
            // updateICmenu return at once.
            icmFlag = ((IMANSession) getSession()).getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_site,
                    "Incremental_Change_Management");
        } catch (Exception ex) {

        }
    }

    public void setGBCDialog(GBCApplicationDialog gbcDialog) {
        this.gbcDialog = gbcDialog;
    }

    public GBCApplicationDialog getGBCDialog() {
        return this.gbcDialog;
    }

    public void setBOMViewerManager(BOMViewerManager viewerManager) {
        bomViewerManager = viewerManager;
    }

    public void setBOMXformDlgState(boolean state) {
        isXformDlgVisible = state;
    }

    /**
     * Gets the current XForm Dialog State
     * 
     * @return boolean
     */
    public boolean getBOMXformDlgState() {
        return (isXformDlgVisible);
    }

    public void closeXFormDialog() {
        // Queued on the event dispatch thread, so the dialogs are closed after the current event
        // finishes, not during this call.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (xformDlg != null) {
                    // Disposes every visible dialog in either mode slot; slots stay filled, so a
                    // later openXFormDialog reuses the same dialog object.
                    for (int indx = 0; indx < xformDlg.length; indx++) {
                        if (xformDlg[indx] != null && xformDlg[indx].isVisible()) {
                            xformDlg[indx].disposeDialog();
                        }
                    }
                }

                // The edit dialog takes precedence: when it is visible the explore dialog is left
                // open by this call.
                if (editDlg != null && editDlg.isVisible()) {
                    editDlg.removeExternalGraphics();
                    editDlg.disposeDialog();
                } else if (exploreDlg != null && exploreDlg.isVisible() == true) {
                    // Pushes the explore dialog's exploded state to the viewer before disposing
                    // it, so the viewer keeps that state after the dialog is gone.
                    updateBOMLineViewerExploredState();
                    exploreDlg.removeExternalGraphics();
                    exploreDlg.disposeDialog();
                }
                // The visible flag is cleared even when no dialog was open.
                setBOMXformDlgState(false);
            }
        });
    }

    /**
     * Sets the currently open explore Reposition Matrix Dialog
     */
    public void setExploreXformDlg(BOMxformMatrixDialog dlg) {
        exploreDlg = dlg;
    }

    /**
     * Sets the currently open edit Reposition Matrix Dialog
     */
    public void setEditXformDlg(BOMxformMatrixDialog dlg) {
        editDlg = dlg;
    }

    /**
     * Open the Reposition Dialog in edit or explore mode, with the given frame as its owner.
     * 
     */
    public void openXFormDialog(Frame owner, int mode) {
        // Without a viewer an error message is posted and no dialog is created.
        if (getAbstractViewer() == null) {
            Registry bomRg = Registry.getRegistry(this);
            MessageBox.post(bomRg.getString("noBOMViewerDisplayed"), bomRg.getString("error.TITLE"),
                    MessageBox.ERROR);
            return;
        }
        // The dialog for a mode is created once, on first use, and reused afterwards.
        if (xformDlg[mode] == null)
            xformDlg[mode] = new NewBOMxformMatrixDialog(this, owner, mode);
        // Only initializes and runs the dialog when it accepts the current viewer, which is cast
        // to BOMLineViewer and so must be one.
        if (xformDlg[mode].okToInitialize((BOMLineViewer) getAbstractViewer())) {
            xformDlg[mode].initializeDialog();
            xformDlg[mode].run();
        }
    }

    /**
     * Set the Config Variant Default flag to indicate that Variants should be configured at the
     * root level. If the flag is set to false, Variants will be configured at the subassembly level
     * automatically
     */
    public void toggleVariantConfigAtRootOnly() {

        variantConfigAtRootOnly = !variantConfigAtRootOnly;

    }

    /**
     * Get the Config Variant Default flag to indicate that Variants should be configured at the
     * root level. If the flag is set to false, Variants will be configured at the subassembly level
     * automatically
     * 
     */

    public boolean isVariantConfigAtRootOnly() {

        return variantConfigAtRootOnly;

    }

    /**
     * sets the showGCSConnectionPoints
     * 
     */

    public void setShowGCSConnectionPoints(boolean ShowGCSConnectionPoints) {

        showGCSConnectionPoints = ShowGCSConnectionPoints;

    }

    /**
     * get the showGCSConnectionPoints GCS : Geometric Construction Set.
     * 
     */

    public boolean isShowGCSConnectionPoints() {

        return showGCSConnectionPoints;

    }

    public void setGraphicsMenuVisibility(boolean visible) {
        JMenuBar menuBar;

        // A graphics menu that was missing on first lookup is never searched for again.
        if (graphicsMenuIndex == -2)
            return;
        // First call caches both menus, hooks the hover listener onto the standard-view menu and
        // records where the graphics menu sits so it can be reinserted there later.
        if (graphicsMenuIndex == -1) { // Graphics index was initialized?
            graphicsMenu = getMenu("graphicsMenu");
            if (graphicsMenu == null) {
                graphicsMenuIndex = -2;
                return;
            }
            stdViewMenu = getMenu("stdViewMenu");
            if (stdViewMenu != null) {
                stdVWLen = 0;
                stdViewMenu.addMouseListener(new menuItemMouseListener());
            }
            menuBar = getApplicationMenuBar();
            graphicsMenuIndex = menuBar.getComponentIndex(graphicsMenu);
        }
        menuBar = getApplicationMenuBar();
        // Returns early when the menu is already in the requested state; for example visible true
        // with the menu present (index 3) does nothing.
        if (visible == (menuBar.getComponentIndex(graphicsMenu) >= 0))
            return;
        if (visible) {
            // Makes the menu's popups heavyweight before reinserting it at its recorded index.
            ensureHeavy(graphicsMenu);
            menuBar.add(graphicsMenu, graphicsMenuIndex);
        } else
            menuBar.remove(graphicsMenu);

        // Validates the menu bar so the added or removed menu is laid out again.
        menuBar.validate();
    }

    /**
     * This function enables the menu options whose names are passed in and disables all others.
     * Please make sure that the strings that are passed in match the menu items specified in the
     * AbstractApplicationMenu bundle
     */
    public void disableMenuOptions(Vector MenuItemNames) {

        boolean itemFound = false;
        String menuItemName;

        // Re-fetches the graphics menu here instead of relying on the value cached by
        // setGraphicsMenuVisibility.
        graphicsMenu = getMenu("graphicsMenu");

        if (graphicsMenu != null) {
            int menuItemCount = graphicsMenu.getItemCount();

            for (int i = 0; i < menuItemCount; i++) {
                if (graphicsMenu.getItem(i) != null) {
                    // Matching is by exact item text via Vector.contains (equals); null entries
                    // such as separators are skipped.
                    itemFound = MenuItemNames.contains(graphicsMenu.getItem(i).getText());
                    if (itemFound)
                        graphicsMenu.getItem(i).setEnabled(true);
                    else
                        graphicsMenu.getItem(i).setEnabled(false);
                }
            }
        }

        // Needs the viewer manager's viewer to be a BOMLineViewer; when its toolbar is not built
        // yet only a debug message is logged and the toolbar items are left as they are.
        if (((BOMLineViewer) (bomViewerManager.getViewer())).getJtViewer().getJtViewerToolBar() != null) {

            JMenuItem[] viewerMenuItemNames = ((BOMLineViewer) (bomViewerManager.getViewer()))
                    .getJtViewer().getJtViewerToolBar().getToolBarMenuItemNames();

            boolean itemEnabled = false;
            if (viewerMenuItemNames != null && viewerMenuItemNames.length > 0) {

                // interceptSaveCookie(true) is set once before the items are changed; the items
                // are then enabled or disabled and shown or hidden to the same state.
                int counter = 0;
                ((BOMLineViewer) (bomViewerManager.getViewer())).getJtViewer().getJtViewerToolBar()
                        .interceptSaveCookie(true);
                for (int i = 0; i < viewerMenuItemNames.length; i++) {
                    menuItemName = viewerMenuItemNames[i].getText();
                    // An item is enabled and shown only when its text is in the given names; every
                    // other toolbar item is disabled and hidden.
                    itemEnabled = MenuItemNames.contains(menuItemName) ? true : false;
                    if (Debug.isOn("ViewerTBItems")) {
                        System.out.println("Viewer Tool Bar Item: " + menuItemName);
                    }

                    ((BOMLineViewer) (bomViewerManager.getViewer())).getJtViewer()
                            .getJtViewerToolBar().setVisToolbarMenuEnable(itemEnabled,
                                    viewerMenuItemNames[i]);
                    // Force to this state.
                    ((BOMLineViewer) (bomViewerManager.getViewer())).getJtViewer()
                            .getJtViewerToolBar().showHideVisToolbarAndMenuItem(itemEnabled,
                                    viewerMenuItemNames[i]);
                }

            }
        } else if (Debug.isOn("BOMLineViewer"))
            Debug.println("JT Viewer Tool Bar is not ready yet");

    }

    /**
     * Recursively turns off lightweight popups on this menu and every nested container, so Swing
     * uses heavyweight windows for these popups.
     */
    private void ensureHeavy(Container menu) {
        if (menu instanceof JMenu)
            ((JMenu) menu).getPopupMenu().setLightWeightPopupEnabled(false);
        Component[] components = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu
                .getComponents();

        for (int i = 0; i < components.length; i++)
            if (components[i] instanceof Container)
                ensureHeavy((Container) components[i]);
    }

    /**
     * Rebuilds the standard-view list each time the mouse enters the menu, so it shows the
     * viewer's currently loaded views.
     */
    final class menuItemMouseListener extends MouseAdapter {
        public void mouseEntered(MouseEvent e) {
            JMenu menu = (JMenu) e.getComponent();
            updateViewsList(menu);
        }
    }

    /**
     * Get the active BOMLine table
     * 
     * @return JTable
     */
    public JTable getBrowsingTable() {
        return this.getViewableTreeTable();
    }

    /**
     * Get the AbstractViewableTreeTable
     * 
     * @return AbstractViewableTreeTable
     */

    public abstract AbstractViewableTreeTable getAbstractViewableTreeTable();

    public abstract AbstractViewableTreeTable[] getViewableTreeTables();

    public abstract void resetRootBOMWindows(final IMANComponentItemRevision[] topRev,
            GBCApplicationDialog rootDlg) throws Exception;

    public abstract InterfaceConfigurable getCurrentConfigurable();

    public abstract void setSelectionState(boolean status);

    public abstract EffectivityChangeControl getEffectivityChangeControl();

    public abstract IMANComponentBOMWindow getBOMWindow();

    /**
     * Paste graphics into viewer
     */
    public abstract void pasteGraphics();

    public abstract Component getPanelComponent();

    public abstract GBCResultInterface getBOMCompareResult();

    /**
     * Opens the given component in this application.
     * 
     * @param componentp
     *            the component to open
     * @return whether the component was opened
     */
    public abstract boolean open(InterfaceAIFComponent componentp);

    /**
     * This method updates the BOMLine Viewer that the BOM Lines have been exploded.
     */
    private void updateBOMLineViewerExploredState() {
        // Does nothing unless an explore dialog has been registered through setExploreXformDlg.
        if (exploreDlg != null) {
            boolean explored = exploreDlg.getCurrentExplodedState();

            // The state is only pushed when the current viewer is a BOMLineViewer.
            if (BOMViewerExists() && getAbstractViewer() instanceof BOMLineViewer)
                ((BOMLineViewer) getAbstractViewer()).setBOMLineViewerExplodeState(explored);

        }
    }

    /**
     * This method checks whether any BOMLinViewer exists.
     * 
     * @return
     */
    private boolean BOMViewerExists() {
        // True when getAbstractViewer returns a non-null viewer.
        boolean exists = false;

        if (getAbstractViewer() != null)
            exists = true;

        return exists;
    }

    /**
     * Create a string describing the contents of a revision rule.
     */
    public String askRevisionRuleDateUnitIntentString(IMANComponentRevisionRule rule)
            throws IMANException {

        String endItText = "";
        String dateText = null;
        String unitText = null;
        String intentText = null;
        Registry reg = Registry.getRegistry(this);

        // When an end item is set, the configured end item revision is shown in its place if
        // present; otherwise the end item itself is shown.
        IMANComponent iman_comp = rule.getRelatedComponent("rule_end_item");
        if (iman_comp != null) {

            IMANComponent endItemRev = iman_comp;

            iman_comp = rule.getRelatedComponent("configured_end_item_rev");
            if (iman_comp != null) {
                endItemRev = iman_comp;
            }

            // A null object_string leaves the end-item part empty, so the result starts with the
            // date part.
            String tempString = endItemRev.getStringProperty("object_string");
            if (tempString != null) {
                String label = reg.getString("EndItem");
                endItText = label + " - " + tempString + ", ";
            }
        }

        // A rule without a date shows the registry's Date_Now text instead of a date.
        Date rule_date = rule.getDateProperty("rule_date");
        if (rule_date == null) {
            dateText = reg.getString("Date_Now");
        } else {
            String label = reg.getString("Date");
            dateText = label + " - " + rule_date.toString();
        }

        // get the unit
        int rule_unit = rule.getIntProperty("rule_unit");
        // A unit of -1 means no unit, and the unit part is then omitted.
        if (rule_unit != -1) {
            String label = reg.getString("Unit");
            unitText = label + " - " + Integer.toString(rule_unit);
        }

        // For example, with end item text E, date text D, unit 5 and an intent list of two entries
        // whose first is named I, the result is "<EndItem> - E, <Date> - D, <Unit> - 5, <Intent> -
        // I, ..." using the registry labels.
        String dateUnitStr = endItText + dateText;
        if (unitText != null) {
            dateUnitStr += ", " + unitText;
        }

        Object objStr = null;
        IMANComponent[] iComArray = rule.getRelatedComponents("intent_list");
        // The any_intent flag overrides the intent list, which is then ignored.
        if (rule.getLogicalProperty("any_intent")) {
            intentText = reg.getString("any_intent");
        } else if (iComArray != null) {
            int listCount = iComArray.length;
            // An empty intent list adds no intent part; only the first intent is named, and ",
            // ..." marks that more follow.
            if (listCount > 0) {
                String label = reg.getString("Intent");
                intentText = label + " - " + iComArray[0].getProperty("name");
            }

            if (listCount > 1) {
                intentText += ", ...";
            }
        }

        if (intentText != null) {
            dateUnitStr += ", " + intentText;
        }

        return dateUnitStr;
    }

    public void updateToolbar() {
    }

    public void addBOMPanelChangeListener(ChangeListener listener) {
    }

    public void removeBOMPanelChangeListener(ChangeListener listener) {
    }

    /**
     * update the views menu list - the names and number are got from the BOMLineViewer's loaded
     * view names. This is called when the mouse enters this menu.
     * 
     * @param menu
     */
    private void updateViewsList(JMenu menu) {
        // Resizes the top of the menu to the viewer's loaded view names: existing slots are
        // relabelled, missing ones inserted and surplus ones removed.
        Vector loaded_vw_names = ((BOMLineViewer) getAbstractViewer()).getLoadedViewNames();
        int vw_len = loaded_vw_names.size();
        // For example, with stdVWLen 2 and 5 loaded views, items 0-1 are relabelled and items 2-4
        // inserted; a later call with 3 views relabels items 0-2 and removes 2 items from index 3.
        if (vw_len == stdVWLen)
            replaceLoadedViewList(menu, 0, vw_len, loaded_vw_names);
        else if (vw_len > stdVWLen) {
            int add_cnt = vw_len - stdVWLen;
            replaceLoadedViewList(menu, 0, stdVWLen, loaded_vw_names);
            addLoadedViewList(menu, stdVWLen, add_cnt, loaded_vw_names);
        } else if (vw_len < stdVWLen) {
            int del_cnt = stdVWLen - vw_len;
            replaceLoadedViewList(menu, 0, vw_len, loaded_vw_names);
            removeLoadedViewList(menu, vw_len, del_cnt);
        }
        // Records the new count so the next hover compares against what the menu now holds.
        stdVWLen = vw_len;
    }

    private void replaceLoadedViewList(JMenu menu, int beg, int len, Vector lvNames) {
        // Relabels items beg through beg+len-1, which must already exist in the menu.
        for (int i = beg; i < (len + beg); i++) {
            String viewName = (String) lvNames.elementAt(i);
            replaceMenuItem(menu, viewName, i);
        }
    }

    private void addLoadedViewList(JMenu menu, int beg, int len, Vector lvNames) {
        for (int i = beg; i < (len + beg); i++) {
            String viewName = (String) lvNames.elementAt(i);
            insertMenuItem(menu, viewName, i);
        }
    }

    private void removeLoadedViewList(JMenu menu, int beg, int len) {
        // Following items shift down after each removal
        for (int i = beg; i < (len + beg); i++) {
            // Always removes at index beg because later items shift down after each removal.
            menu.remove(beg);
        }
    }

    private JMenuItem insertMenuItem(JMenu menu, String label, int index) {
        JMenuItem mItem = new JMenuItem();
        mItem.setText(label);
        // Inserted at the given position so view items stay ahead of any other items in the menu.
        menu.insert(mItem, index);

        mItem.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        mItem.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);

        // Selecting the item applies the view named by its text in the current BOMLineViewer.
        mItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JMenuItem selectMe = (JMenuItem) e.getSource();
                ((BOMLineViewer) getAbstractViewer()).applyView(selectMe.getText());
            }
        });
        return mItem;
    }

    /**
     * @param menu
     * @param label
     * @param index
     */
    private void replaceMenuItem(JMenu menu, String label, int index) {
        // Only changes the label; the action listener added by insertMenuItem reads the text at
        // click time, so it then applies the new view.
        menu.getItem(index).setText(label);
    }

    /**
     * Get current sos name.
     * 
     * @return String
     */
    public String getCurrentSOSName() {
        return ("");
    }

    /**
     * Is currently displayed SOS modified.
     * 
     * @return boolean
     */
    public boolean isCurrentSOSModified() {
        return (false);
    }

    /**
     * Sets the current sos name.
     * 
     * @param pname
     *            name of the sos.
     */
    public void setCurrentSOSName(String pname, boolean status) {
    }

    /**
     * This method sets the state of a menu option or Toggle button. It checks to see if it is on
     * the event dispatch thread, and otherwise performs the action later on that thread.
     */
    private void setMenuOrToolItemStatus(final boolean status, final String action) {

        // Looks up the action by name in both the menu bar and the toolbar; a lookup that finds
        // nothing is skipped without error.
        Runnable runner = new Runnable() {
            public void run() {
                AbstractButton item = null;
                item = ((AIFUIApplicationMenuBar) getApplicationMenuBar()).findMenuItem(action);
                if (item != null) {
                    item.setEnabled(status);
                }

                item = ((AbstractAIFUIApplicationToolBar) getApplicationToolBar())
                        .findButton(action);
                if (item != null) {
                    item.setEnabled(status);
                }
            }
        };
        // Runs at once on the event dispatch thread and is queued there otherwise, so Swing
        // components are only changed on that thread.
        if (SwingUtilities.isEventDispatchThread())
            runner.run();
        else
            SwingUtilities.invokeLater(runner);

    }

    public abstract boolean isICContextSet();

    public void updateICmenu() {

        // Does nothing unless the incremental change preference was true at construction.
        if (!icmFlag)
            return;

        try {
            boolean bomlineSelected = false;
            boolean iCLineSelected = false;
            boolean bVDatasetormdlSelected = false;

            // The current context flag and selection type are derived first and then compared with
            // the stored snapshot.
            boolean icContextCurFlag = isICContextSet();

            InterfaceAIFComponent selcmp = getTargetComponent();

            // A config attachment line also counts as a form or dataset selection when its
            // underlying object is one of those.
            if (selcmp != null) {
                if (selcmp instanceof IMANComponentBOMLine) {
                    bomlineSelected = true;
                } else if (selcmp instanceof IMANComponentCfgAttachmentLine) {
                    iCLineSelected = true;

                    IMANComponent attachedOBj = ((IMANComponentCfgAttachmentLine) selcmp)
                            .getUnderlyingComponent();
                    if (attachedOBj != null
                            && (attachedOBj instanceof IMANComponentForm || attachedOBj instanceof IMANComponentDataset)) {
                        bVDatasetormdlSelected = true;
                    }

                }

            }

            // Each prev* flag is rebuilt from the snapshot with the same rules used for the cur*
            // flags, so both sides compare like with like.
            boolean prevIncAddRemove = wasICContextSet
                    && (bomlinePrevSelState || attachlinePrevSelState) == true ? true : false;
            boolean prevIncCreateDelete = wasICContextSet && attachlinePrevSelState == true ? true
                    : false;
            boolean prevChangeEnabled = wasICContextSet && datasetOrFormPrevSelState == true ? true
                    : false;

            // Removing incremental changes depends only on the selection, not on whether an IC
            // context is set.
            boolean prevRemIncEnabled = (bomlinePrevSelState == true || attachlinePrevSelState == true) ? true
                    : false;

            boolean curIncAddRemove = icContextCurFlag
                    && (bomlineSelected || iCLineSelected) == true ? true : false;
            boolean curIncCreateDelete = icContextCurFlag && iCLineSelected == true ? true : false;
            boolean curChangeEnabled = icContextCurFlag && bVDatasetormdlSelected == true ? true
                    : false;

            boolean curRemIncEnabled = (bomlineSelected == true || iCLineSelected == true) ? true
                    : false;

            // Only changed states are pushed; for example, moving from a BOM line to an attachment
            // line inside a context keeps add/remove enabled, enables create/delete and disables
            // baseline.
            if (curIncAddRemove != prevIncAddRemove) {
                setMenuOrToolItemStatus(curIncAddRemove, "incrementalAddAction");
                setMenuOrToolItemStatus(curIncAddRemove, "incrementalRemoveAction");
            }
            if (curIncCreateDelete != prevIncCreateDelete) {

                setMenuOrToolItemStatus(curIncCreateDelete, "incrementalCreateAction");
                setMenuOrToolItemStatus(curIncCreateDelete, "incrementalDeleteAction");

            }

            if (curChangeEnabled != prevChangeEnabled) {

                setMenuOrToolItemStatus(curChangeEnabled, "icChangeAction");
            }

            if (curRemIncEnabled != prevRemIncEnabled) {

                setMenuOrToolItemStatus(curRemIncEnabled, "removeIncrementalChangesAction");

            }

            // Baseline follows BOM line selection alone, and split follows the context flag alone.
            if (bomlineSelected != bomlinePrevSelState) {

                setMenuOrToolItemStatus(bomlineSelected, "icBaselineAction");

            }

            if (icContextCurFlag != wasICContextSet) {

                setMenuOrToolItemStatus(icContextCurFlag, "icSplitAction");

            }

            // The snapshot is only stored when no IMANException was thrown earlier, so after a
            // failure the next call compares against the older state.
            wasICContextSet = icContextCurFlag;
            bomlinePrevSelState = bomlineSelected;
            attachlinePrevSelState = iCLineSelected;
            datasetOrFormPrevSelState = bVDatasetormdlSelected;
        } catch (IMANException iex) {
            Debug.printStackTrace(iex);

        }

    }

    public void refreshBOM() {
        try {

            // Without a BOM window nothing is refreshed.
            IMANComponentBOMWindow bomWindow = getBOMWindow();

            if (bomWindow == null) {
                return;
            }
            IMANSession imanSession = (IMANSession) getSession();

            // The BOM window is refreshed whether or not the session refresh asks for
            // notifications.
            boolean fireNotification = imanSession.refresh();
            bomWindow.refresh();

            // Only fire change notifications when the session refresh asks for it.
            if (!fireNotification) {
                return;
            }

            // One property-change event per BOM line node in the table is fired, with the panel
            // component as source, walking the nodes from last to first.
            TreeTableNode nodes[] = getViewableTreeTable().getAllNodes(BOMLineNode.class);
            if (nodes.length != 0) {
                IMANComponentManager imanComponentManager = imanSession.getIMANComponentManager();
                Component source = getPanelComponent();
                for (int j = nodes.length - 1; j >= 0; j--) {
                    IMANComponentBOMLine bl = ((BOMLineNode) nodes[j]).getBOMLine();
                    AIFComponentPropertyChangeEvent aifcompevent = new AIFComponentPropertyChangeEvent(
                            source, bl);
                    imanComponentManager.fireAIFComponentEvent(aifcompevent);
                }
            }

        } catch (IMANException ie) {
            MessageBox.post(ie);
        }
    }

    public boolean isRefreshNotifyEnabled() {
        return false;
    }

    public void collapseBelow() {
        AbstractViewableTreeTable tt = getViewableTreeTable();
        if (tt != null)
            tt.collapseBelow();
    }

    public static void mutateClipboardContents(IMANComponentBOMWindow topBomWin) {
        try {
            // Rewrites each clipboard entry, then replaces the whole clipboard with the rewritten
            // list.
            Vector clipCont = AIFPortal.getClipboard().toVector();
            if (clipCont != null) {
                IMANComponent mutCont = null;
                IMANComponent baseRev = null;
                Vector mutatedClipboard = new Vector(clipCont.size());
                Iterator i = clipCont.iterator();
                while (i.hasNext()) {
                    mutCont = (IMANComponent) i.next();
                    // GDE lines are replaced by their bl_line_object, and dropped when it is null.
                    if (mutCont instanceof IMANComponentGDELine) {
                        mutCont = ((IMANComponentGDELine) mutCont)
                                .getRelatedComponent("bl_line_object");
                        if (mutCont != null)
                            mutatedClipboard.addElement(mutCont);
                    } else if (mutCont instanceof IMANComponentBOMLine) {
                        mutCont = ((IMANComponentBOMLine) mutCont);
                        // BOM lines from the given top window become their item revision, or their
                        // item when there is no revision, and are dropped when both are null; BOM
                        // lines from other windows and all other objects are kept as they are.
                        if (((IMANComponentBOMLine) mutCont).window() == topBomWin) {
                            baseRev = ((IMANComponentBOMLine) mutCont).getItemRevision();
                            if (baseRev == null)
                                baseRev = ((IMANComponentBOMLine) mutCont).getItem();
                            if (baseRev != null)
                                mutatedClipboard.addElement(baseRev);
                        } else {
                            mutatedClipboard.addElement(mutCont);
                        }
                    } else {
                        mutatedClipboard.addElement(mutCont);
                    }
                }

                // A clipboard entry that is not an IMANComponent throws during the loop above,
                // before this point, so the clipboard is then left unchanged.
                AIFPortal.getClipboard().clearClipboard();
                AIFTransferable transferObject = new AIFTransferable(mutatedClipboard);
                AIFPortal.getClipboard().setContents(transferObject, null);
            }

        } catch (Exception ex) {
            // Ignore all exceptions.
        }
    }

}
