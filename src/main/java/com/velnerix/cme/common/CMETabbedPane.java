/*
 * Shows sub-panels for whatever is selected in a browsing panel. A fixed block of
 * structure-dependent tabs sits at the front, and type-dependent data tabs follow, chosen from
 * registry keys for the selected component's class and subtype. Tree selection events are delayed
 * by a one-shot timer, then updateSelection rebuilds the data tabs, reuses panels kept in a
 * two-way key/panel table, reselects the tab the user last chose (per type, per cookie or per
 * preference), and tells the chosen panel about the new selection. A tab can be detached into a
 * ComponentDisplayWindow, and a listener per window adds a popup item that reshows the window
 * while it is hidden.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.actions.CreateDetachedWindowAction;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceComponentLine;
import com.velnerix.publish.common.ComponentDisplayWindow;
import com.velnerix.publish.common.InterfaceHideableDetachedWindowManager;
import com.velnerix.util.Cookie;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Listens to the browsing tree's selection, and manages hidden detached windows: each
 * DetachedWindowListener registers this pane as the window's closure listener.
 */
public class CMETabbedPane extends iTabbedPane implements TreeSelectionListener,
                                                          InterfaceHideableDetachedWindowManager
{
    // ///////////////////////////////////////////////////////////////////////////
    // Instance Variables
    // ---------------------------------------------------------------------------
    // ///////////////////////////////////////////////////////////////////////////
    private String selectedSubType = null;
    /**
     * The four selected* fields hold the class and subtype of the last processed selection and of
     * its underlying component. updateSelection compares them to decide whether to rebuild the
     * data tabs, and the per-type tab memory is keyed on the underlying subtype, else the subtype.
     */
    private String selectedClass = null;
    private String selectedUSubType = null;
    private String selectedUClass = null;

    /**
     * Supplies the desktop, the registry used for every tab label, icon, tooltip and class lookup,
     * and the session.
     */
    private AbstractCMEApplication theApp = null;

    /**
     * Supplies the structure-dependent panel keys, the browsing table handed to structure panels,
     * and the current tree selection.
     */
    private InterfaceCMEBrowsingPanel parent;

    /**
     * Passed to panels on visibility changes; replaced only by setRootBOMContext.
     */
    private AIFComponentContext rootBOMContext;

    /**
     * Latest selection contexts handed to panels; written by treeSelectionChanged, updateSelection
     * and setRootContext.
     */
    private AIFComponentContext[] treeSelections;

    private AIFDesktop desktop;

    /**
     * Index of the first type-dependent tab, equal to the number of structure tabs once
     * addStructureDependentTabs has run; loops that start from it treat lower indexes as structure
     * tabs.
     */
    private int dataPanelStartIndex;

    /**
     * Panel last told it is visible; createDetachedWindow, stateChanged and the main-panel update
     * methods act on it.
     */
    private InterfaceCMESubPanel selectedPanel;

    /**
     * Contexts last delivered to a panel; createDetachedWindow takes its first element as the
     * detached window's component.
     */
    private AIFComponentContext[] selectedContexts;

    /**
     * Tab position of selectedPanel saved by preProcessAndGetVisibleDataComponent for
     * restoreVisibleDataComponent.
     */
    private int selectedIndex;

    /**
     * Label of the tab the user last picked in this pane; first choice in setSelectedIndex.
     */
    private String lastSelectedTitle;

    /**
     * Two-way map: each registry key maps to its panel and each panel maps back to its key, so
     * both entries must be added and removed together for lookups in either direction to agree.
     */
    private Hashtable table;

    /**
     * Maps a subtype string to the label of the tab last picked while that type was selected.
     */
    private Hashtable lastTabSelection;

    /**
     * Last tab label stored in the cookie for the current application, or null when absent or
     * empty.
     */
    private String lastSelectedTitlePref;

    /**
     * Tab label derived from the application's DefaultSelectedTab preference; the last fallback in
     * setSelectedIndex.
     */
    private String defaultSelectedTitlePref;

    /**
     * Handed to the constructor of every panel this pane creates.
     */
    private IMANComponentBOMWindow bomWindow = null;

    /**
     * Structure keys from the previous addStructureDependentTabs call; null before the first call,
     * which makes that call insert every key.
     */
    private String[] savedStructureTabs = null;

    // this is used for lazy loading...
    //
    private LazyEventListener lazyTreeSelectionListener = null;

    // tells if IC tab should be enabled for the structure pane.
    // Must be explicitly set to true in the iman preferences!
    //
    private boolean showICKnown = false;
    /**
     * Cached result of the site preference read in updateSelection; only meaningful once
     * showICKnown is true, so the preference is fetched once per pane.
     */
    private boolean showICWidgets = false;

    // the popup menu that appears when the user right mouse-clicks on a data tab...
    //
    private DataTabPopupMenu tabPopup;
    /**
     * Maps each detached window to its DetachedWindowListener; created on the first detached
     * window.
     */
    Hashtable detachedWindowListeners;

    // ///////////////////////////////////////////////////////////////////////////
    // Class Constants
    // ---------------------------------------------------------------------------
    // ///////////////////////////////////////////////////////////////////////////

    // This value controls how long to wait to process a treeSelection event.
    // This is so that the UI wont bog down processing every little item
    // in a large selection...
    private final int TREE_SELE_LSTNR_DELAY = 400;

    /**
     * Cookie shared by all panes; entries inside it are keyed by the application's short class
     * name and hold a tab label.
     */
    private static final String LAST_SELECTED_TAB_COOKIE =
            "CMETabbedPane_LastSelectedTab";

    // ---------------------------------------------------------------------------------------

    public CMETabbedPane(AbstractCMEApplication app, InterfaceCMEBrowsingPanel tpanel,
                         IMANComponentBOMWindow cbwin)
    {
        // The application must be non-null, since its desktop is fetched at once.
        this.theApp = app;
        desktop = this.theApp.getDesktop();
        this.parent = tpanel;

        bomWindow = cbwin;

        // Runs last so that the application, desktop, parent and BOM window are in place before
        // preferences and structure tabs are read.
        initialize();
    }

    public CMETabbedPane(AbstractCMEApplication app, InterfaceCMEBrowsingPanel tpanel,
                         IMANComponentBOMWindow cbwin, int tabPlacement)
    {
        // The placement value goes to the superclass constructor; the rest matches the other
        // constructor.
        super(tabPlacement);

        this.theApp = app;
        desktop = this.theApp.getDesktop();
        this.parent = tpanel;

        bomWindow = cbwin;

        initialize();
    }

    private void initialize()
    {
        // Placeholder until addStructureDependentTabs sets the real start; if that call throws, it
        // stays 999 and the loops that start at this index skip every tab.
        dataPanelStartIndex = 999;
        table = new Hashtable();
        lastTabSelection = new Hashtable();

        rootBOMContext = null;

        selectedPanel = null;
        selectedIndex = -1;

        lastSelectedTitle = null;
        // Preferences are read first, so later tab selection can use them.
        initPreferredTabSelections();

        // A failure here is reported to the user but construction carries on with no structure
        // tabs.
        try
        {
            addStructureDependentTabs();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
            e.printStackTrace();
        }

        // The popup holds the detach item and later the show-hidden-window items added by
        // DetachedWindowListener.
        tabPopup = new DataTabPopupMenu();
    }

    /**
     * After the superclass switches tabs, stateChanged notifies the old and new panels, and only
     * then is the choice recorded as the user's preferred tab for the current type.
     */
    public void eventTabSelected(Tab t)
    {
        super.eventTabSelected(t);
        stateChanged();
        registerCurrentTabTypeSelection();
    }

    /**
     * Brings the structure tabs at the front in line with the parent's current keys: keys no
     * longer listed are removed and closed, new keys get a panel and a tab inserted at the key's
     * position, and an unchanged set returns early.
     */
    public void addStructureDependentTabs() throws Exception
    {
        // May be null, which leaves no structure tabs and a data start index of zero.
        String[] strDPStructs = this.parent.getStructureDependentPanelKeys();

        // Removal only applies after a previous call; on the first call every key is treated as
        // new.
        if (savedStructureTabs != null && table != null)
        {
            // first do removal...
            //
            if (isStringsSame(savedStructureTabs, strDPStructs))
            {
                // Same keys as last time, so the tabs, the table and dataPanelStartIndex are left
                // as they are.
                return;
            }
            else
            {
                // Walks backwards so removing a tab does not shift the positions of earlier saved
                // keys still to be visited; the position in the saved list is used as the tab
                // index, which holds because structure tabs occupy the front in saved order.
                for (int i = savedStructureTabs.length - 1; i >= 0; i--)
                {
                    if (!isInTabList(savedStructureTabs[i], strDPStructs))
                    {
                        removeTabAt(i);
                        // Removing by key returns the panel; its reverse entry is then removed and
                        // the panel closed.
                        Object oldPanel = table.remove(savedStructureTabs[i]);
                        if (oldPanel != null)
                        {
                            table.remove(oldPanel);
                            ((InterfaceCMESubPanel)oldPanel).closePanel();
                        }
                    }
                }
            }
        }

        Registry theRegistry = this.theApp.getRegistry();
        // A null key list skips the loop.
        for (int i = 0; strDPStructs != null && i < strDPStructs.length; i++)
        {
            // iff it isn't already added...
            //
            if (!isInTabList(strDPStructs[i], savedStructureTabs))
            {
                // Each structure key names registry entries "<key>.TABLABEL", "<key>.CLASS",
                // "<key>.ICON" and "<key>.TOOLTIP".
                String sTabTitle = theRegistry.getString(strDPStructs[i] + "."
                        + "TABLABEL");
                String sCls = theRegistry
                        .getString(strDPStructs[i] + "." + "CLASS");

                // The panel class from the registry is built with four arguments in this order:
                // application, browsing table, key and BOM window.
                InterfaceCMESubPanel subPanel =
                        (InterfaceCMESubPanel) Instancer.newInstanceEx(sCls, new Object[]
                        {
                            this.theApp, this.parent.getBrowsingTable(), strDPStructs[i],
                            bomWindow
                        });

                // Registered both ways, so restoreVisibleDataComponent and createDetachedWindow
                // can get the key back from the panel.
                table.put(strDPStructs[i], subPanel);
                table.put(subPanel, strDPStructs[i]);

                // Inserted at the key's index in the new list, so structure tabs keep their
                // configured order at the front ahead of any data tabs.
                insertTab(sTabTitle, theRegistry
                        .getImageIcon(strDPStructs[i] + "." + "ICON"),
                          (Component)subPanel, theRegistry.getString(strDPStructs[i] + "."
                                  + "TOOLTIP"), i);
            }
        }

        // Example: three structure keys give a start index of 3, so data tabs begin at tab 3.
        if (strDPStructs == null)
        {
            dataPanelStartIndex = 0;
        }
        else
        {
            dataPanelStartIndex = strDPStructs.length;
        }

        // Kept for the next comparison and for isInTabList checks on the following call.
        savedStructureTabs = strDPStructs;
    }

    /**
     * Drops every data tab, gives the current panel the new root if there is one, and then stores
     * the root for later visibility updates.
     */
    public void setRootBOMContext(AIFComponentContext rootCxt)
    {
        // Also clears the remembered types, so the next selection rebuilds the data tabs.
        removeAllTypeDependentTabs();
        if (selectedPanel != null)
        {
            doMainPanelRootChange(selectedPanel, rootCxt);
        }

        // Stored after the panel call, so a failure in the panel still leaves the new root
        // recorded.
        rootBOMContext = rootCxt;
    }

    /**
     * Clearing the four type fields makes the next updateSelection see a change and rebuild.
     */
    public void removeAllTypeDependentTabs()
    {
        selectedSubType = null;
        selectedClass = null;

        selectedUSubType = null;
        selectedUClass = null;

        // Removes from the last tab down to the data start; the panels stay in the table and are
        // reused when their key is needed again.
        for (int i = getTabCount() - 1; i >= dataPanelStartIndex; i--)
        {
            closeSubPanelAtIndex(i);
        }
    }

    /**
     * Closes only the panels that implement InterfaceCMESubPanelCloseBeforeBOM and drops both of
     * their table entries, leaving the other panels registered.
     */
    public void closePanelBeforeBOM()
    {
        try
        {
            if (table != null)
            {
                // Iterates over a copy because entries are removed from the table inside the loop.
                Hashtable ht = (Hashtable)table.clone();

                Enumeration e = ht.elements();
                while (e.hasMoreElements())
                {
                    Object value = e.nextElement();
                    // The values include both panels and string keys; only matching panels pass
                    // this check.
                    if (value instanceof InterfaceCMESubPanelCloseBeforeBOM)
                    {
                        ((InterfaceCMESubPanel)value).closePanel();

                        // Removing the panel returns its key, which then removes the forward
                        // entry.
                        Object key = table.remove(value);
                        table.remove(key);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
        }
    }

    /**
     * Closes every registered panel, then removes all child components; exceptions are only
     * printed with the class name.
     */
    public void closePanel()
    {
        try
        {
            if (table != null)
            {
                Enumeration e = table.elements();
                while (e.hasMoreElements())
                {
                    Object value = e.nextElement();
                    // String values in the table fail this check, so each panel is closed once,
                    // through its key-to-panel entry.
                    if (value != null && value instanceof InterfaceCMESubPanel)
                    {
                        InterfaceCMESubPanel subPanel = (InterfaceCMESubPanel)value;

                        if (subPanel != null)
                        {
                            subPanel.closePanel();
                        }
                    }
                }
            }

            // Tabs are cleared after the panels close; the table itself is left as it was.
            this.removeAll();
        }
        catch (Exception e)
        {
            System.out.println("Exception in " + this.getClass().getName()
                    + ".closePanel");
        }
    }

    /**
     * Only the tab goes; the panel stays in the table for reuse.
     */
    private void closeSubPanelAtIndex(int iIndex)
    {
        removeTabAt(iIndex);
    }

    /**
     * Records the shown panel and its index, so restoreVisibleDataComponent can put the same panel
     * back in the same place.
     */
    public JComponent preProcessAndGetVisibleDataComponent()
    {
        selectedPanel = (InterfaceCMESubPanel)getSelectedComponent();
        selectedIndex = getSelectedIndex();

        return (JComponent)selectedPanel;
    }

    /**
     * Reinserts the saved panel with its registry label, icon and tooltip, found through the
     * panel's reverse table entry, then selects it and makes it visible.
     */
    public void restoreVisibleDataComponent()
    {
        if (selectedPanel != null)
        {
            String sKey = (String)table.get(selectedPanel);

            Registry theRegistry = this.theApp.getRegistry();
            String sTitle = theRegistry.getString(sKey + "." + "TABLABEL");
            String sTip = theRegistry.getString(sKey + "." + "TOOLTIP");

            // Example: saved index 4 with 4 tabs inserts at the end, while saved index 4 with 3
            // tabs falls to addTab.
            if (selectedIndex <= getTabCount())
            {
                insertTab(sTitle, theRegistry.getImageIcon(sKey + "." + "ICON"),
                          (Component)selectedPanel, sTip, selectedIndex);
            }
            else
            {
                addTab(sTitle, theRegistry.getImageIcon(sKey + "." + "ICON"),
                       (Component)selectedPanel, sTip);
            }

            setSelectedComponent((Component)selectedPanel);
            ((Component)selectedPanel).setVisible(true);
        }
    }

    /**
     * Called from the constructor to read in the preferred/last item to be selected in
     * the tabbed pane.
     */
    private void initPreferredTabSelections()
    {
        // Both stay null when there is no current application, a non-IMAN session, or an
        // exception.
        defaultSelectedTitlePref = lastSelectedTitlePref = null;

        //
        // pick up the lastTabSelected - requires user & session objects
        AbstractAIFApplication appLatest = desktop.getCurrentApplication();
        // Without an application there is neither a session nor a class name to build keys from.
        if (appLatest == null)
        {
            return;
        }

        AbstractAIFSession session = appLatest.getSession();
        // Both the preference service and the cookie lookup are reached only through an IMAN
        // session.
        if (session != null && session instanceof IMANSession)
        {
            IMANSession imanSession = (IMANSession)session;

            try
            {
                // Example: "a.b.MyApp" gives "MyApp", so the preference key is
                // "MyApp.DefaultSelectedTab" and the cookie entry is "MyApp".
                String strLongClass = appLatest.getClass().getName();
                String strShortClass = strLongClass.substring(strLongClass
                        .lastIndexOf(".") + 1);

                // the preference key for the application's default tab
                String strPref = strShortClass + ".DefaultSelectedTab";

                // The preference value is a registry key whose TABLABEL, defaulting to null,
                // becomes the default tab title.
                String sDefaultSelTab = imanSession.getPreferenceService().getString(
                        IMANPreferenceService.IMAN_preference_all, strPref);

                // A missing or empty preference leaves no default tab.
                if (sDefaultSelTab == null || sDefaultSelTab.length() == 0)
                {
                    defaultSelectedTitlePref = null;
                }
                else
                {
                    defaultSelectedTitlePref = appLatest.getRegistry().getString(
                            sDefaultSelTab + "." + "TABLABEL", null);
                }

                // Read only if the cookie exists; it is closed once the entry is read.
                if (Cookie.exists(LAST_SELECTED_TAB_COOKIE, true))
                {
                    Cookie theTabSelectionsCookie = Cookie.getCookie(
                            LAST_SELECTED_TAB_COOKIE, true);
                    lastSelectedTitlePref = theTabSelectionsCookie.getString(strShortClass);

                    theTabSelectionsCookie.close();
                }

                // An empty stored label counts as no label, so setSelectedIndex falls through to
                // the default.
                if (lastSelectedTitlePref != null && lastSelectedTitlePref.length() == 0)
                {
                    lastSelectedTitlePref = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                MessageBox.post(e);
            }
        }
    }

    /**
     * Refreshes the structure tabs, then rebuilds the data tabs for the first selected component
     * if its type changed, selects a tab, and hands the selection to that tab's panel; with no
     * usable selection the data tabs are dropped.
     */
    public void updateSelection(AIFComponentContext[] treeCxts)
    {
        try
        {
            // The parent's structure keys may have changed since the last selection, and
            // dataPanelStartIndex must be current before the data tabs are rebuilt.
            addStructureDependentTabs();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
        }

        // If we get an empty TreeCxt array, RemoveAll tabs and Return.
        //
        if (treeCxts != null && treeCxts[0].getComponent() != null
                && ((IMANComponent)treeCxts[0].getComponent()).isLoaded())
        {
            // Only the first context decides the tabs, and only when it has a loaded
            // IMANComponent; otherwise the else branch clears the data tabs.
            try
            {
                IMANComponent sc = (IMANComponent)treeCxts[0].getComponent();

                String sCls = sc.getClassType();
                String sSubCls = sc.getSubType();

                String sUCls = null;
                String sUSubCls = null;

                // For a component line, the underlying class and subtype are also used for tab
                // lookup, and the rest of the code works on the underlying component.
                if (sc instanceof InterfaceComponentLine)
                {
                    sUCls = ((InterfaceComponentLine)sc).getUnderlyingClassType();
                    sUSubCls = ((InterfaceComponentLine)sc).getUnderlyingSubType();

                    sc = sc.getUnderlyingComponent();
                }

                // A line without an underlying component gets no data tabs and no panel update.
                if (sc == null)
                {
                    selectedUSubType = null;
                    selectedUClass = null;

                    removeAllTypeDependentTabs();

                    return;
                }

                // The type strings are compared with !=, so the rebuild runs unless all four are
                // the same objects as last time.
                if ((sCls != selectedClass) || (sUCls != selectedUClass)
                        || (sSubCls != selectedSubType) || (sUSubCls != selectedUSubType))
                {
                    Registry theRegistry = this.theApp.getRegistry();

                    // List of sTabTitles to select....
                    //
                    String[] sTabList = getTabsForSelection(sCls, sUCls, sSubCls,
                                                            sUSubCls, theRegistry);

                    // Until we're done with the tabs,
                    // keep pointers to them so we don't lose them...
                    Component xTabs[] = new Component[getTabCount()];
                    // Snapshot of every current tab; slots for reused panels are set to null, and
                    // whatever is left from the data start onward is removed afterwards.
                    for (int i = 0; i < xTabs.length; i++)
                    {
                        xTabs[i] = getComponentAt(i);
                    }

                    if (sTabList != null)
                    {
                        // Shared constructor arguments for data panels: application, key (set per
                        // panel just before creation) and BOM window.
                        Object[] cnstr = new Object[3];
                        cnstr[0] = this.theApp;
                        cnstr[1] = null;
                        cnstr[2] = this.bomWindow;

                        InterfaceCMESubPanel ivPanel = null;
                        int existedIndex;

                        // for each tab in the list...
                        //
                        for (int i = 0; i < sTabList.length; i++)
                        {
                            // check to see if it already exists...
                            //
                            ivPanel = (InterfaceCMESubPanel)table.get(sTabList[i]);
                            // A panel already shown keeps its tab: its snapshot slot is cleared so
                            // it survives the removal pass.
                            if (ivPanel != null
                                    && (existedIndex = indexOfComponent((Component)ivPanel)) >= 0)
                            {
                                xTabs[existedIndex] = null;
                                continue;
                            }

                            // The tab class name decides whether the incremental change check
                            // applies.
                            String sCN = theRegistry
                                    .getString(sTabList[i] + "." + "CLASS");
                            if (sCN.equals("com.velnerix.cme.mpp.IncrementalChangeSubPanel"))
                            {
                                if (!showICKnown)
                                {
                                    // The site preference is read once per pane and cached in
                                    // showICWidgets.
                                    String showIC = ((IMANSession)theApp.getSession())
                                            .getPreferenceService().getString(
                                                    IMANPreferenceService.IMAN_preference_site,
                                                    "Incremental_Change_Management");

                                    // Only "true" or "True" shows the tab; any other value hides
                                    // it.
                                    showICWidgets = showIC.equals("true")
                                            || showIC.equals("True");
                                    showICKnown = true;
                                }
                                if (!showICWidgets)
                                {
                                    // A hidden tab's entry is set to null so the ordering loop
                                    // below skips it.
                                    sTabList[i] = null;
                                    continue;
                                }
                            }

                            // Now check if this tab handles multiple sTabTitles...
                            //
                            String sFullKey = (sUSubCls != null) ? sUSubCls : sSubCls;
                            String[] tabListMult = theRegistry.getStringArray(sFullKey
                                    + "." + sTabList[i] + "." + "Types", ",",
                                                                              "");
                            if (tabListMult == null)
                            {
                                sFullKey = (sUCls != null) ? sUCls : sCls;
                                tabListMult = theRegistry.getStringArray(sFullKey + "."
                                        + sTabList[i] + "." + "Types", ",", "");
                            }

                            // No multiples...
                            if (tabListMult == null)
                            {
                                // Single tab: the panel is reused from the table or created, then
                                // appended at the end; an already shown panel was handled above.
                                ivPanel = (InterfaceCMESubPanel)table.get(sTabList[i]);
                                if (ivPanel == null)
                                {
                                    // Create one...
                                    cnstr[1] = sTabList[i];
                                    ivPanel = (InterfaceCMESubPanel)Instancer.newInstanceEx(sCN,
                                                                                            cnstr);
                                    // register it...
                                    table.put(sTabList[i], ivPanel);
                                    table.put(ivPanel, sTabList[i]);
                                }

                                // and place it...
                                addTab(theRegistry.getString(sTabList[i] + "."
                                        + "TABLABEL"), theRegistry
                                        .getImageIcon(sTabList[i] + "." + "ICON"),
                                       (Component)ivPanel, theRegistry.getString(sTabList[i]
                                               + "." + "TOOLTIP"));
                            }
                            // Multiples...
                            else
                            {
                                // go through each possible multiple value,
                                // and create/view it as necessary...
                                for (int k = 0; k < tabListMult.length; k++)
                                {
                                    // Each listed key is the constructor's key argument, and its
                                    // own TABLABEL, ICON and TOOLTIP entries describe the tab.
                                    cnstr[1] = tabListMult[k];
                                    String sTabTitle = theRegistry.getString(tabListMult[k]
                                            + "." + "TABLABEL");

                                    ivPanel = (InterfaceCMESubPanel)table.get(tabListMult[k]);
                                    if (ivPanel == null)
                                    {
                                        // Create one...
                                        ivPanel = (InterfaceCMESubPanel)Instancer.newInstanceEx(sCN,
                                                                                                cnstr);
                                        // register it...
                                        table.put(tabListMult[k], ivPanel);
                                        table.put(ivPanel, tabListMult[k]);
                                    }

                                    // A listed panel already shown is kept in place; otherwise it
                                    // is appended.
                                    existedIndex = indexOfComponent((Component)ivPanel);
                                    if (existedIndex >= 0)
                                    {
                                        xTabs[existedIndex] = null;
                                    }
                                    else
                                    {
                                        // and place it...
                                        addTab(sTabTitle, theRegistry
                                                .getImageIcon(tabListMult[k] + "."
                                                        + "ICON"),
                                                  (Component)ivPanel, theRegistry
                                                          .getString(tabListMult[k] + "."
                                                                  + "TOOLTIP"));
                                    }
                                }
                            }
                        }
                    }

                    // Recorded only after the tabs are built, so an exception above leaves the old
                    // types and the next selection retries.
                    selectedSubType = sSubCls;
                    selectedClass = sCls;

                    selectedUSubType = sUSubCls;
                    selectedUClass = sUCls;

                    // Remove whatever wasn't moved over...
                    for (int i = dataPanelStartIndex; i < xTabs.length; i++)
                    {
                        // Slots below the data start are structure tabs and are never removed
                        // here; removal is by component, so earlier removals shifting indexes does
                        // not matter.
                        if (xTabs[i] != null)
                        {
                            remove(xTabs[i]);
                        }
                    }

                    // Order the remaining tabs correctly...
                    int iCounter = dataPanelStartIndex;
                    // Walks the tab keys in list order, finds each by label and swaps it into the
                    // next data slot. Example: start 2, list [X,Y], Y at 2 and X at 3: X is
                    // swapped to 2, and Y ends at 3.
                    if (sTabList != null)
                    {
                        for (int i = 0; i < sTabList.length; i++)
                        {
                            if (sTabList[i] != null)
                            {
                                int iLoc = indexOfTab(theRegistry.getString(sTabList[i]
                                        + "." + "TABLABEL"));
                                if (iLoc > dataPanelStartIndex)
                                {
                                    swapTabs(iLoc, iCounter);
                                }
                                iCounter++;
                            }
                        }
                    }
                }

                // Layout is refreshed after the tabs are added, removed and swapped.
                revalidate();

                // Calculate the selectedIndex...
                int iTest = setSelectedIndex();

                // -1 means no tab could be selected, so no panel is updated.
                if (iTest != -1)
                {
                    // The selection change goes to the panel first and sets selectedContexts; the
                    // panel is then shown and told it is visible with no root context.
                    selectedPanel = (InterfaceCMESubPanel)getSelectedComponent();
                    selectedIndex = iTest;

                    if (selectedPanel != null)
                    {
                        // Update these...
                        //
                        doMainPanelSelectionChange(selectedPanel, treeCxts);

                        ((JComponent)selectedPanel).setVisible(true);
                        selectedPanel.updateOnVisibilityChange(null, treeCxts, true);

                        // Update classWide selection variables...
                        treeSelections = treeCxts;
                    }
                }
            }
            catch (Exception e)
            {
                MessageBox.post(e);
                e.printStackTrace();
            }
        }
        else
        {
            // No usable selection: data tabs go, a structure tab is reselected, and its panel is
            // told it is visible with no contexts.
            removeAllTypeDependentTabs();

            int iTest = setSelectedIndex();
            if (iTest == -1)
            {
                return;
            }

            InterfaceCMESubPanel panel = (InterfaceCMESubPanel)getSelectedComponent();
            if (panel != null)
            {
                ((JComponent)panel).setVisible(true);
                panel.updateOnVisibilityChange(null, null, true);
            }
        }
    }

    // Convenience method
    private void checkToAddTabs(Vector vAppend, String[] sTabs2Check)
    {
        // Appends each non-empty key not already present, so the first occurrence keeps its
        // position; a null array adds nothing.
        if (sTabs2Check != null)
        {
            for (int i = 0; i < sTabs2Check.length; i++)
            {
                if (sTabs2Check[i] == null || sTabs2Check[i].equals(""))
                {
                    continue;
                }

                if (!vAppend.contains(sTabs2Check[i]))
                {
                    vAppend.add(sTabs2Check[i]);
                }
            }
        }
    }

    /**
     * Collects data tab keys in a fixed order: class, subtype, class.underlyingClass,
     * subtype.underlyingClass, class.underlyingSubtype, subtype.underlyingSubtype. For express
     * users the EXPRESSTABS list replaces the TABS list at each step. Example: class "A,B" and
     * subtype "B,C" yield A, B, C.
     */
    private String[] getTabsForSelection(String sCls, String sUCls, String sSubCls,
                                         String sUSubCls, Registry theRegistry)
    {
        Vector vTemp = new Vector();

        String[] sTabList = theRegistry.getStringArray(sCls + ".TABS", ",", "");
        if (ExpressPreferenceCheck.getInstance().isExpressUser())
        {
            sTabList = theRegistry.getStringArray(sCls + ".EXPRESSTABS", ",", "");
        }
        checkToAddTabs(vTemp, sTabList);

        sTabList = theRegistry.getStringArray(sSubCls + ".TABS", ",", "");
        if (ExpressPreferenceCheck.getInstance().isExpressUser())
        {
            sTabList = theRegistry.getStringArray(sSubCls + ".EXPRESSTABS", ",", "");
        }
        checkToAddTabs(vTemp, sTabList);

        if (sUCls != null)
        {
            sTabList = theRegistry.getStringArray(sCls + "." + sUCls + ".TABS", ",", "");
            if (ExpressPreferenceCheck.getInstance().isExpressUser())
            {
                sTabList =
                        theRegistry.getStringArray(sCls + "." + sUCls + ".EXPRESSTABS",
                                                   ",", "");
            }
            checkToAddTabs(vTemp, sTabList);

            sTabList = theRegistry.getStringArray(sSubCls + "." + sUCls + ".TABS", ",", "");
            if (ExpressPreferenceCheck.getInstance().isExpressUser())
            {
                sTabList =
                        theRegistry.getStringArray(sSubCls + "." + sUCls + ".EXPRESSTABS",
                                                   ",", "");
            }
            checkToAddTabs(vTemp, sTabList);
        }

        if (sUSubCls != null)
        {
            sTabList = theRegistry.getStringArray(sCls + "." + sUSubCls + ".TABS", ",", "");
            if (ExpressPreferenceCheck.getInstance().isExpressUser())
            {
                sTabList =
                        theRegistry.getStringArray(sCls + "." + sUSubCls + ".EXPRESSTABS",
                                                   ",", "");
            }
            checkToAddTabs(vTemp, sTabList);

            sTabList = theRegistry.getStringArray(sSubCls + "." + sUSubCls + ".TABS", ",", "");
            if (ExpressPreferenceCheck.getInstance().isExpressUser())
            {
                sTabList =
                        theRegistry.getStringArray(sSubCls + "." + sUSubCls + ".EXPRESSTABS",
                                                   ",", "");
            }
            checkToAddTabs(vTemp, sTabList);
        }

        // Never null; an empty result makes updateSelection remove every old data tab.
        String sRet[] = new String[vTemp.size()];
        vTemp.toArray(sRet);

        return sRet;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Event Handlers
    // ---------------------------------------------------------------------------
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * We do lazy-evaluation of a treeSelection because often the user's mouse-movement
     * results in a very rapid succession of treeSelection events. Processing every
     * event in the succession would slow down the UI.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        // Created on the first event; later events only replace the pending one.
        if (lazyTreeSelectionListener == null)
        {
            // With a 400 ms one-shot timer, a burst of selections ends in a single call to
            // treeSelectionChanged.
            lazyTreeSelectionListener = new LazyEventListener(TREE_SELE_LSTNR_DELAY)
            {
                protected void processEvent(EventObject e)
                {
                    // Only tree selection events are passed on.
                    if (!(e instanceof TreeSelectionEvent))
                    {
                        return;
                    }

                    treeSelectionChanged((TreeSelectionEvent)e);
                }
            };
        }
        lazyTreeSelectionListener.handleEvent(e);
    }

    /**
     * This method provides the actual processing for a tree selection event.
     */
    protected void treeSelectionChanged(TreeSelectionEvent e)
    {
        // The event's paths are only checked for being non-empty; the components come from the
        // parent's current selection.
        AIFComponentContext[] treeCxts = null;

        TreePath[] tps = e.getPaths();
        if (tps != null && tps.length > 0)
        {
            // Paths but no selected components leave treeCxts null, so updateSelection drops the
            // data tabs.
            InterfaceAIFComponent[] components = parent.getSelected();

            if (components != null && components.length > 0)
            {
                treeCxts = new AIFComponentContext[components.length];
                for (int i = 0; i < components.length; i++)
                {
                    // Each context wraps one component with null parent and null context values.
                    treeCxts[i] = new AIFComponentContext(null, components[i], null);
                }

                // Update class-wide selection variables...
                if (treeCxts != null)
                {
                    treeSelections = treeCxts;
                }
            }

            updateSelection(treeCxts);
        }
    }

    /**
     * Tells the previously selected panel it is hidden (false) before telling the newly selected
     * one it is visible, and doUpdateOnVisibilityChange then makes the new one selectedPanel; if
     * both are the same panel it gets false and then true.
     */
    public void stateChanged()
    {
        // This code MUST preceed the existing SelectedIndex and the selected panel.
        InterfaceCMESubPanel newPanel = (InterfaceCMESubPanel)getSelectedComponent();

        if (newPanel != null)
        {
            if (selectedPanel != null)
            {
                // Call this before you call doUpdateOnVisibilityChange. The order is
                // *IMPORTANT*.
                if (selectedPanel != null)
                {
                    // Is true when autoSelect is true and tree selections are made
                    // between tab clicks.
                    selectedPanel.updateOnVisibilityChange(rootBOMContext, treeSelections,
                                                           false);
                }
            }

            // Uses the stored root and selections, so a tab switch shows data matching the latest
            // tree selection.
            doUpdateOnVisibilityChange(newPanel, rootBOMContext, treeSelections);
        }
    }

    // Still have to update our tabs and their tabbedPanels...
    public void UpdateOnDataTabToggleChange(boolean bVisible)
    {
        // Forwards the toggle to the panel last made visible, and only while some tab is selected.
        InterfaceCMESubPanel newPanel = (InterfaceCMESubPanel)getSelectedComponent();
        if (newPanel != null && selectedPanel != null)
        {
            selectedPanel.updateOnVisibilityChange(rootBOMContext, treeSelections,
                                                   bVisible);
        }
    }
    // ///////////////////////////////////////////////////////////////////////////
    // Tab processing
    // ---------------------------------------------------------------------------
    // ///////////////////////////////////////////////////////////////////////////

    private void doMainPanelRootChange(InterfaceCMESubPanel thePanel,
                                       AIFComponentContext theRootCxt)
    {
        // The wait cursor is set before the call and reset after the catch, so an exception from
        // the panel still restores the default cursor.
        try
        {
            desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // A null root skips the panel call.
            if (theRootCxt != null)
            {
                thePanel.processMainPanelRootChange(theRootCxt);
            }
        }
        catch (Exception e)
        {
            MessageBox.post(e);
            e.printStackTrace();
        }

        desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void doMainPanelSelectionChange(InterfaceCMESubPanel thePanel,
                                            AIFComponentContext[] theTreeCxts)
    {
        // selectedContexts changes only when contexts are given and the panel call succeeds, while
        // selectedPanel is set even when contexts are null.
        try
        {
            desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (theTreeCxts != null)
            {
                thePanel.processMainPanelSelectionChange(theTreeCxts);
                selectedContexts = theTreeCxts;
            }

            selectedPanel = thePanel;
        }
        catch (Exception e)
        {
            MessageBox.post(e);
            e.printStackTrace();
        }

        desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void doUpdateOnVisibilityChange(InterfaceCMESubPanel thePanel,
                                            AIFComponentContext theRootCxt,
                                            AIFComponentContext[] theTreeCxts)
    {
        // A null panel is allowed: it is not notified and becomes the selected panel.
        try
        {
            desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (thePanel != null)
            {
                thePanel.updateOnVisibilityChange(theRootCxt, theTreeCxts, true);
                selectedContexts = theTreeCxts;
            }

            selectedPanel = thePanel;
        }
        catch (Exception e)
        {
            MessageBox.post(e);
            e.printStackTrace();
        }

        desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Showing runs the full update, which also records selectedPanel; hiding only tells the
     * current panel it is no longer visible.
     */
    public void updateOnMainPanelVisibilityChange(boolean bVisible)
    {
        if (bVisible)
        {
            doUpdateOnVisibilityChange(selectedPanel, rootBOMContext, treeSelections);
        }
        else if (selectedPanel != null)
        {
            selectedPanel.updateOnVisibilityChange(rootBOMContext, treeSelections,
                                                   bVisible);
        }
    }

    /**
     * Only BOM tree panels react to revision rule and unconfigured display changes; other panels
     * ignore these three updates.
     */
    public void updateOnMainPanelRevisionRuleChange(IMANComponentRevisionRule newRule)
    {
        if (selectedPanel != null && selectedPanel instanceof InterfaceCMEBOMTreePanel)
        {
            ((InterfaceCMEBOMTreePanel)selectedPanel).setRevisionRule(newRule);
        }
    }

    public void updateOnMainPanelShowUnconfigureChanges(boolean bShow)
    {
        if (selectedPanel != null && selectedPanel instanceof InterfaceCMEBOMTreePanel)
        {
            ((InterfaceCMEBOMTreePanel)selectedPanel).showUnconfiguredChanges(bShow);
        }
    }

    public void updateOnMainPanelShowUnconfigureVariants(boolean bShow)
    {
        if (selectedPanel != null && selectedPanel instanceof InterfaceCMEBOMTreePanel)
        {
            ((InterfaceCMEBOMTreePanel)selectedPanel).showUnconfiguredVariants(bShow);
        }
    }

    /**
     * Does nothing with the given tabs.
     */
    public void setClassExcludeTabs(String[] tab2Excl)
    {
    }

    /**
     * Returns the first tab whose panel class name matches exactly, or null; every tab component
     * is cast to InterfaceCMESubPanel.
     */
    public JPanel getDataPanelOfClass(String clsName)
    {
        for (int i = 0; i < getTabCount(); i++)
        {
            InterfaceCMESubPanel subPanel = (InterfaceCMESubPanel)getComponentAt(i);

            if (subPanel.getClass().getName().equals(clsName))
            {
                return (JPanel)subPanel;
            }
        }

        return null;
    }

    /**
     * Stores the contexts as treeSelections only; no panel is notified.
     */
    public void setRootContext(AIFComponentContext[] theTreeCxts)
    {
        treeSelections = theTreeCxts;
    }

    /**
     * Exact string match; a null list gives false, and sTitle must not be null.
     */
    private boolean isInTabList(String sTitle, String[] list)
    {
        if (list == null)
        {
            return false;
        }

        for (int i = 0; i < list.length; i++)
        {
            if (sTitle.equals(list[i]))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Equal length and every element of the first present in the second, so order is ignored:
     * [A,B] and [B,A] match.
     */
    private boolean isStringsSame(String[] array1, String[] array2)
    {
        if (array1 == null && array2 == null)
        {
            return true;
        }
        else if ((array1 == null && array2 != null) || (array1 != null && array2 == null))
        {
            return false;
        }

        if (array1.length != array2.length)
        {
            return false;
        }

        for (int i = 0; i < array1.length; i++)
        {
            if (!isInTabList(array1[i], array2))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Picks a tab: the user's last label in this pane, then the label remembered for the current
     * type, else the cookie label, then the default preference, else the current tab. Example:
     * last label "Notes" absent and type "T" remembered "Props" selects Props.
     */
    public int setSelectedIndex()
    {
        int newIndex = -1;

        //
        // See if we have a preference
        if (lastSelectedTitle != null && lastSelectedTitle.length() > 0)
        {
            // If this pane has a last label, the cookie label is not consulted even when the label
            // is not found.
            newIndex = indexOfTab(lastSelectedTitle);

            String at = (selectedUSubType != null) ? selectedUSubType : selectedSubType;
            if (newIndex == -1 && at != null)
            {
                newIndex = indexOfTab((String)lastTabSelection.get(at));
            }
        }
        else if (lastSelectedTitlePref != null && lastSelectedTitlePref.length() > 0)
        {
            newIndex = indexOfTab(lastSelectedTitlePref);
        }

        //
        // last and preferred come first but default is always
        // last resort.
        if (newIndex == -1 && defaultSelectedTitlePref != null)
        {
            if (defaultSelectedTitlePref.length() > 0)
            {
                newIndex = indexOfTab(defaultSelectedTitlePref);
            }
        }

        //
        // Take what we can get
        int oldIndex = getSelectedIndex();
        // Nothing matched, so the current index, possibly -1, is returned.
        if (newIndex == -1)
        {
            newIndex = oldIndex;
        }
        else
        {
            String oldTitle = getTitleAt(oldIndex);
            String newTitle = getTitleAt(newIndex);
            // The selection is changed only when the titles differ, so picking a tab with the
            // current title does not switch tabs.
            if (oldTitle != null && newTitle != null && !oldTitle.equals(newTitle))
            {
                setSelectedIndex(newIndex);
            }
        }

        // The chosen tab is scrolled into view in all cases.
        scrollToTab(getTabAt(newIndex));
        this.revalidate();

        return newIndex;
    }

    /**
     * Called after the currntly selected has been set. It is done this way so that we
     * know for a fact that the selected tab *was* in fact shown by the user and wasn't
     * something that was set automatically (by say changing the input to the mpp) and we
     * value the opinion of the user (hopefully remembering a tab they once saw and liked
     * and wanted to use some more).
     */
    public void registerCurrentTabTypeSelection()
    {
        // Marks this pane as most recent even when nothing is selected.
        theApp.setMostRecentlySelectedTabbedPane(this);

        int selectedIndex = getSelectedIndex();
        if (selectedIndex == -1)
            return;

        String currentTabLabel = getTitleAt(selectedIndex);

        if (currentTabLabel == null)
            return;

        // Stored under the underlying subtype when present, matching the lookup in
        // setSelectedIndex.
        String at = (selectedUSubType != null) ? selectedUSubType : selectedSubType;
        if (at != null)
        {
            lastTabSelection.put(at, currentTabLabel);
        }
        lastSelectedTitle = currentTabLabel;

        // Also persisted so a later pane for the same application starts from this tab.
        updateLastSelectedTabInCookie(lastSelectedTitle);
    }

    /**
     * Writes the label under the application's short class name in the shared cookie; returns 1 on
     * success and 0 with no application or on an error.
     */
    private int updateLastSelectedTabInCookie(String sSelectedTabLabel)
    {
        AbstractAIFUIApplication appLatest = desktop.getCurrentApplication();
        if (appLatest == null)
        {
            return 0;
        }

        try
        {
            String strLongClass = appLatest.getClass().getName();
            String strShortClass = strLongClass.substring(strLongClass.lastIndexOf(".") + 1);

            Cookie theCookie = Cookie.getCookie(LAST_SELECTED_TAB_COOKIE, true);
            theCookie.setString(strShortClass, sSelectedTabLabel);
            theCookie.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
            return 0;
        }

        return 1;
    }

    public AIFComponentContext[] getParentSelections()
    {
        return treeSelections;
    }

    public InterfaceCMESubPanel getSelectedSubPanel()
    {
        return selectedPanel;
    }

    // Tells whether the given subpanel is one of the structure dependent tabs of this pane.
    public boolean isStructureSubPanel(InterfaceCMESubPanel theSubPanel)
    {
        // Structure tabs are indexes 0 to dataPanelStartIndex-1, compared by identity.
        if (theSubPanel == null)
        {
            return false;
        }

        for (int i = 0; i < dataPanelStartIndex; i++)
        {
            if (getComponentAt(i) == theSubPanel)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a fresh panel of the same class with arguments (application, key, BOM window) to take
     * the old panel's tab and table entries, then moves the old panel into a new
     * ComponentDisplayWindow. Returns null on null arguments, a non-Container panel or a failed
     * instantiation.
     */
    public ComponentDisplayWindow createDetachedWindow(final InterfaceCMESubPanel oldPanel,
                                                       final AIFComponentContext[] fParentSelections)
    {
        if (oldPanel == null || fParentSelections == null)
            return null;
        if (!(oldPanel instanceof Container))
            return null;

        String sKey = (String)table.get(oldPanel);

        String classname = oldPanel.getClass().getName();
        final InterfaceCMESubPanel newPanel;
        try
        {
            newPanel =
                    (InterfaceCMESubPanel)Instancer.newInstanceEx(classname, new Object[]
                    {
                        theApp, sKey, bomWindow
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);

            return null;
        }

        if (newPanel == null)
            return null;

        // We make the existing panel stay the same size for the life the detachedWindow.
        // This is so that the
        // autoFlush()'s don't cause the parent window to keep growing.
        //
        // Note: This is done only for JComponents.
        if (oldPanel instanceof JComponent)
        {
            // The old panel's preferred size is fixed to the selected panel's size, or 500x350
            // with none, so its content does not grow the window it moves into.
            Dimension dFrame = null;
            if (selectedPanel != null)
                dFrame = ((JComponent)selectedPanel).getSize();
            else
                dFrame = new Dimension(500, 350);

            ((JComponent)oldPanel).setPreferredSize(dFrame);
        }

        // Update both the "table" references and the tab's 'Component' references...
        //
        // Overwriting the old panel/key table entry with the new one.
        // Both the old and new panels are represented by the old's key.
        //
        Object key_old_panel = table.get(oldPanel);
        // The old panel's key now maps to the new panel in both directions, and the old panel's
        // own entries are gone.
        table.remove(key_old_panel);
        table.remove(oldPanel);

        table.put(key_old_panel, newPanel);
        table.put(newPanel, key_old_panel);

        // Tooltip, icon and title are captured now because the swap below may run later on the
        // event thread.
        int current_tab_index = indexOfComponent((Component)oldPanel);

        final String tip = getTabAt(current_tab_index).getToolTipText();
        final Icon icon = getIconAt(current_tab_index);
        final String title = getTitleAt(current_tab_index);

        Runnable runnable = new Runnable()
        {
            public void run()
            {
                // The index is looked up again inside the runnable, since tabs may have changed
                // before it runs; if the old panel is gone, only the old panel is updated.
                int current_tab_index = indexOfComponent((Component)oldPanel);
                if (current_tab_index != -1)
                {
                    removeTabAt(current_tab_index);

                    insertTab(title, icon, (Component)newPanel, tip, current_tab_index);

                    // If the old panel was selected, the new panel is selected in its place and
                    // given the parent selections.
                    if (selectedPanel == oldPanel)
                    {
                        selectedPanel = null;

                        setSelectedComponent((Component)newPanel);
                        newPanel.updateOnVisibilityChange(null, fParentSelections, true);
                    }

                    repaint();
                }

                // Call this like before...
                oldPanel.updateOnVisibilityChange(null, fParentSelections, true);
            }
        };

        // Runs at once on the event dispatch thread, otherwise queues it there.
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(runnable);
        }

        // ------the reparentable detached guy-------------------------------

        // Now the detached window will have the original panel...
        IMANComponent selectedComp =
                (IMANComponent)selectedContexts[0].getComponent();

        // The window's component is the first element of selectedContexts, so a selection must
        // have reached a panel before a tab is detached.
        ComponentDisplayWindow returnWindowValue = null;

        IMANSession session = (IMANSession)theApp.getSession();

        returnWindowValue =
                new ComponentDisplayWindow(session, selectedComp, sKey, true, false);

        // The window listener is registered before contents are set, so the window's later opening
        // and hiding are seen.
        this.hideableDetachedWindowCreated(returnWindowValue);

        // The window title is "<component>: <tab title>", and the old panel becomes its content.
        returnWindowValue.setContents(
                                      selectedComp.toString() + ": " + title,
                                      (Container)oldPanel);

        return returnWindowValue;
    }

    // ---------------- InterfaceHideableDetachedWindowManager -------------
    public void hideableDetachedWindowCreated(ComponentDisplayWindow detachedWindow)
    {
        // The listener registers itself on the window in its constructor; the map lets
        // detachedWindowClosing find it again.
        DetachedWindowListener windowListener = new DetachedWindowListener(detachedWindow);
        if (detachedWindowListeners == null)
        {
            detachedWindowListeners = new Hashtable();
        }
        detachedWindowListeners.put(detachedWindow, windowListener);
    }

    /**
     * Drops the window's entry and lets its listener remove its registrations and menu item;
     * unknown windows are ignored.
     */
    public void detachedWindowClosing(ComponentDisplayWindow detachedWindow)
    {
        if (detachedWindowListeners != null)
        {
            DetachedWindowListener windowListener =
                    (DetachedWindowListener)detachedWindowListeners.remove(detachedWindow);
            if (windowListener != null)
                windowListener.windowClosing();
        }
    }

    // ---------------------------------------------------------------------------------------
    // CLASS: LazyEventListener
    //
    // Provides lazy event handling on an object by taking the latest event and processing
    // it after a user supplied delay.
    // ---------------------------------------------------------------------------------------
    abstract static class LazyEventListener
    {
        /**
         * Only the most recent event is kept, and it is not cleared after processing.
         */
        private EventObject latestEvent = null;

        private Timer timer = null;

        private ListenerAdapter listenerAdapter = new ListenerAdapter();

        /**
         * The timer fires once per start. Example: events at 0, 100 and 350 ms with a 400 ms delay
         * start the timer at 0, and at about 400 ms only the 350 ms event is processed.
         */
        public LazyEventListener(int delay)
        {
            timer = new Timer(delay, listenerAdapter);
            timer.setRepeats(false);
        }

        public void handleEvent(EventObject e)
        {
            // Null events are ignored; a running timer is not restarted, so the delay counts from
            // the first event of a burst.
            if (e != null)
            {
                latestEvent = e;
                if (!timer.isRunning())
                    timer.start();
            }
        }

        protected abstract void processEvent(EventObject e);

        /**
         * The Swing Timer calls this on the event dispatch thread, so processEvent can update
         * Swing components.
         */
        private class ListenerAdapter implements ActionListener
        {
            public void actionPerformed(final ActionEvent e)
            {
                if (latestEvent != null)
                {
                    processEvent(latestEvent);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // CLASS: DataTabPopupMenu
    //
    // ---------------------------------------------------------------------------------------
    private class DataTabPopupMenu extends TabPopupMenu
    {
        /**
         * Compared with the event source to recognise the detach command.
         */
        private JMenuItem detachMenuItem;

        // ---------------------------------------------------------------------------------------
        public DataTabPopupMenu()
        {
            // Bound to this pane; the second argument is passed as null.
            super(CMETabbedPane.this, null);
        }

        // ---------------------------------------------------------------------------------------
        public void addMenuItems()
        {
            // The item uses the "createDetachedWindowAction" entry.
            detachMenuItem = addMenuItem(this, "createDetachedWindowAction");
        }

        // ---------------------------------------------------------------------------------------
        public void performAction(ActionEvent e)
        {
            // The superclass handles its own items first; the detach item is then checked here.
            super.performAction(e);

            if ((JMenuItem)e.getSource() == detachMenuItem)
            {
                // Uses the clicked tab index when it is non-negative, otherwise the pane's
                // selected tab; with neither, nothing is detached.
                if (whichTab > -1 || tabbedPane.getCurrentSelectedTab() != null)
                {
                    Tab tab;
                    // Create the detached JFrame...
                    if (whichTab > -1)
                    {
                        tab = getTabAt(whichTab);
                    }
                    else
                    {
                        tab = tabbedPane.getCurrentSelectedTab();
                    }
                    InterfaceCMESubPanel theOldPanel = (InterfaceCMESubPanel)tab.getPanel();

                    AbstractAIFAction detachAction = null;
                    // A panel that cannot be detached by reparenting supplies its own action; a
                    // null action shows the registry's cantDetach error instead.
                    if (theOldPanel instanceof InterfaceUndetachableSubPanel
                            && !((InterfaceUndetachableSubPanel)theOldPanel).isDetachableByReparent())
                    {
                        detachAction =
                                ((InterfaceUndetachableSubPanel)theOldPanel).getDetachAction(CMETabbedPane.this);
                        if (detachAction == null)
                        {
                            Registry theRegistry = theApp.getRegistry();
                            MessageBox.post(theRegistry.getString("cantDetach"),
                                            theRegistry.getString("cantDetach.TITLE"),
                                            MessageBox.ERROR);
                        }
                    }
                    else
                    {
                        // Every other panel gets the standard detached window action for this
                        // pane.
                        detachAction =
                                new CreateDetachedWindowAction(theApp,
                                                               "createDetachedWindowAction",
                                                               CMETabbedPane.this,
                                                               theOldPanel);
                    }

                    // The action runs with a null event.
                    if (detachAction != null)
                        detachAction.actionPerformed(null);
                }
            }
            // The popup is hidden after any item.
            setVisible(false);
        }
    }

    // ---------------------------------------------------------------------------------------
    // CLASS: ShowHiddenDetachedWindowAction
    //
    // Used to show hidden detached windows via the Tab PopupMenu.
    // ---------------------------------------------------------------------------------------
    class ShowHiddenDetachedWindowAction extends AbstractAction
    {
        /**
         * Labelled with the registry's "show" text plus the dialog title; the dialog is kept under
         * the "DETACHED_WINDOW" action value.
         */
        public ShowHiddenDetachedWindowAction(JDialog dialog)
        {
            super(theApp.getRegistry().getString("show") + " " + dialog.getTitle());

            putValue("DETACHED_WINDOW", dialog);
        }

        public void actionPerformed(ActionEvent e)
        {
            Window detachedWindow = (Window)getValue("DETACHED_WINDOW");
            // Only windows that are not showing are shown again.
            if (!detachedWindow.isShowing())
            {
                detachedWindow.show();
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // CLASS: DetachedWindowListener
    //
    // We listen to windows in which a given panel in the CMETabbedPane has been
    // detached and put the window in a hidden state. We then add a menuItem to
    // the tabPopup so that the user can bring the hidden window back...
    //
    // ---------------------------------------------------------------------------------------
    private class DetachedWindowListener extends WindowAdapter implements
                                                                 HierarchyListener,
                                                                 PropertyChangeListener
    {
        private ComponentDisplayWindow window;

        /**
         * Null until the window opens; added to the popup only while the window is hidden.
         */
        private JMenuItem menuItem;

        // ---------------------------------------------------------------------------------------
        public DetachedWindowListener(ComponentDisplayWindow window)
        {
            // Window and hierarchy listeners are added now; the property listener is added in
            // windowOpened.
            this.window = window;
            window.addWindowListener(this);
            window.addHierarchyListener(this);
            window.addClosureListener(CMETabbedPane.this);
        }

        // ---------------------------------------------------------------------------------------
        public void windowClosing()
        {
            // This no-argument method is called from detachedWindowClosing, not by AWT; it removes
            // every registration and the popup item.
            window.removeWindowListener(this);
            window.removeHierarchyListener(this);
            window.removePropertyChangeListener(this);

            if (menuItem != null)
                tabPopup.remove(menuItem);
        }

        public void windowOpened(WindowEvent e)
        {
            // Opened windows are assumed to be JDialogs; the menu item is built but added only
            // once the window hides.
            JDialog dialog = (JDialog)e.getWindow();

            ShowHiddenDetachedWindowAction action = new ShowHiddenDetachedWindowAction(dialog);
            menuItem = new JMenuItem(action);
            dialog.addPropertyChangeListener(this);
        }

        // ---------------------------------------------------------------------------------------
        public void hierarchyChanged(HierarchyEvent e)
        {
            // Reacts only to showing changes: a visible window removes its item, and a hidden one
            // adds it and resizes the popup to fit.
            if (menuItem != null && (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
            {
                Component detachedWindow = e.getComponent();
                if (detachedWindow.isShowing())
                    tabPopup.remove(menuItem);
                else
                {
                    tabPopup.add(menuItem);
                    tabPopup.setSize(tabPopup.getPreferredSize());
                    tabPopup.validate();
                }
            }
        }

        // ---------------------------------------------------------------------------------------
        public void propertyChange(PropertyChangeEvent e)
        {
            // Title changes are copied to the menu item so it keeps naming the window.
            if (e.getPropertyName().equals("title"))
                menuItem.setText(window.getTitle());
        }
    }
}
