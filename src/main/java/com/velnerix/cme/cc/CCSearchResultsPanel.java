/*
 * Runs a stored query and shows its results as a usage tree in a tabbed application view, then
 * keeps that tree in step with later session events. openMe queues a session operation that calls
 * processSearch, which takes a page of contexts from the results iterator and hands them to the
 * Swing event thread; updatePanel then builds a new UsagePanel around them. processComponentEvents
 * reacts to deletes, property changes and child-count changes by closing the tab, clearing caches
 * or reloading the affected tree lines. After each event batch it notifies tree listeners. Divider
 * position, query keys and criteria are saved to a cookie or to user preferences, and the last
 * displayed page is kept in a static array that every instance shares.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChildCountChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.CCAttachmentsTreeTable;
import com.velnerix.cme.common.CMEBOMCompare;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.usage.UsageLineNode;
import com.velnerix.cme.usage.UsagePanel;
import com.velnerix.cme.usage.UsageTreeTable;
import com.velnerix.cme.usage.UsageTreeTableModel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAbstractCCStructure;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentCCSearchContext;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentLOUProxy;
import com.velnerix.iman.kernel.IMANComponentPartOcc;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentSubUsageProxy;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Search-results panel. Its usage view exists only after updatePanel has built a UsagePanel, and
 * several methods below depend on that view existing.
 */
public class CCSearchResultsPanel extends AbstractCCSearchResultsPanel
                                    implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener {

    /**
     * Selection background of the current usage table, read each time updatePanel builds a new
     * view; enablePanel(true) restores it after the greyed disabled colours.
     */
    private Color defaultSelectionBackground;
    /**
     * Selection foreground paired with defaultSelectionBackground, captured and restored the same
     * way.
     */
    private Color defaultSelectionForeground;


    /**
     * Current usage view. updatePanel replaces it. setDataPanelStatus, enablePanel and
     * showUnconfiguredVariants dereference it without a null check, so they must only run after a
     * view has been built.
     */
    private UsagePanel usagePanel = null;
    /**
     * Mirror of the "showUnconfiguredItemsAction" checkbox. It is the checked state of that menu
     * element in BOM-solve mode, and getShowUnconfiguredVariantState reports it only when
     * isBOMSolve is set.
     */
    private boolean isShowUnconfState = true;
    // These are the permPrefs that should always be kept with the CCSearchResultsPanel, any other
    // permPrefs would have to be kept with the QueryEnterCriteriaPanel
    protected static final String SLIDER_LOCATION = "SLIDER_LOCATION";

    /**
     * Cookie for storing panel state between sessions.
     */
    protected static Cookie cookie = Cookie.getCookie("CCSearchResults", true);

    /**
     * String token for the hashtable to store the column index (0 for show, -1 for not show) corresponding to a given
     * property.
     */
    public static final String COLUMN_SHOWN_KEY = "InBoxColumnShow"; //$NON-NLS-1$

    /**
     * Holds the tree-model listeners. It stays null until addUpdateTreeListener creates it, which
     * is why fireUpdateTreeEvent and processComponentEvents test it first.
     */
    public PropertyChangeSupport propertySupport;

    /**
     * String token for the hashtable to store the column width corresponding to a given property.
     */
    public static final String COLUMN_SHOWN_WIDTH_KEY = "InBoxColumnWidths"; //$NON-NLS-1$

    /**
     * Property name carried by the event fired after each batch of component events. The field is
     * public and non-final, so every listener must compare against the current value.
     */
    public static String TREE_MODEL_PROPERTY = "TREE_MODEL_PROPERTY"; //$NON-NLS-1$
    protected int loadingThreshHold = -1;
    /**
     * Evaluated once per instance as a field initializer, so it runs after the superclass
     * constructor returns and sees whatever session, openComponent and names that construction
     * left. It is not recomputed when open() later changes the query or criteria.
     */
    protected boolean isBOMSolve = isBOMSolveSearch();
    /** Object holding the current connection to the IMAN server */
    protected IMANSession session;

    /** Registry associated with this application */
    protected Registry appReg;
    /**
     * Static, so one array is shared by every instance. It holds the page most recently displayed
     * by any panel, and getSearchResults exposes it the same way.
     */
    protected static AIFComponentContext [] searchResults;
    /**
     * Providing the spliting of the viewer space
     */
    protected SplitPane splitPane;
    /**
     * Provide access to all the IMAN toolbar buttons
     */
    protected CCApplicationPanel appPanel;

    /**
     * Builds a text summary of the query and its criteria and passes it to addLimitContent only
     * when the criteria panel has limit tags. names and values are parallel arrays; each names[ii]
     * is paired with values[ii].
     */
    public CCSearchResultsPanel(AbstractCMEApplication app,
                                IMANComponentCCObject component,
                                IMANComponentAbstractCCStructure structure,
                                CCAttachmentsTreeTable attachmentTable) {
        super(app, component, structure, attachmentTable);
        if (openComponent instanceof IMANComponentQuery) {
            String text = appReg.getString("queryTable.qname") + " = ";
            try {
                // If toString throws, the summary keeps only the label prefix and the criteria
                // lines are still appended.
                text += openComponent.toString() + "\n";
            } catch (Exception e) {
            }
            // Appends one line per criterion. For example, names {"Name","Type"} and values
            // {"A*","Part"} add "Name = A*" and "Type = Part", each ending in a newline.
            for (int ii = 0; ii < names.length; ii++)
                text += names[ii] + " = " + values[ii] + "\n";
            if (criteriaPanel != null && criteriaPanel.getLimitListTagCnt() > 0) {
                addLimitContent(text);
            }

        }
    }

    /**
     * The superclass setup runs first. openMe and processSearch read appPanel, appReg and session,
     * so all three are assigned before openComponent() is called at the end.
     */
    protected void initPanel() {
        super.initPanel();
            appPanel = (CCApplicationPanel) theApp.getApplicationPanel();
        // Get the Registry for this application
        appReg = Registry.getRegistry(this);

        // Get the IMAN session
        session = (IMANSession) theApp.getSession();

        // Open with proper component
        openComponent();
    }

    /**
     * Rebuilds the view only when there is none yet or when the current UsagePanel was made for a
     * different object, compared by reference. The panel is deregistered before the old view is
     * removed and is registered again only after the new table, colours and data-panel state are
     * set. If any step throws, the exception is shown in a message box and the re-registration is
     * skipped.
     */
    protected void updatePanel(InterfaceAIFComponent comp) {
        if (comp == null) {
            return;
        }

        try {
            if (usagePanel == null || usagePanel.getRequestObject() != (IMANComponent) comp) {
                theApp.deRegisterActivePanel(this);

                if (usagePanel != null) {
                    treeTablePanel.remove(usagePanel);
                }
                // A BOM-solve search passes the criteria names and values to the UsagePanel. A
                // plain search passes only the component and the session.
                if (isBOMSolve)
                    usagePanel = new UsagePanel(askApplication(), (IMANComponent) comp, names, values, session);
                else
                    usagePanel = new UsagePanel(askApplication(), (IMANComponent) comp, session);
                treeTablePanel.add(usagePanel, BorderLayout.CENTER);

                UsageTreeTable usageTable = usagePanel.getUsageTreeTable();
                usageTable.setUsagePanel(usagePanel);
                setBrowsingTable(usageTable);
                // Line background colours come from the BOM-compare colour map built for this
                // table.
                usageTable.setBgColourMap(getBgColourMap(usageTable));
                // Captured before any disabling, so these are the table's own selection colours
                // for enablePanel to restore.
                defaultSelectionBackground = usageTable.getSelectionBackground();
                defaultSelectionForeground = usageTable.getSelectionForeground();
                // Set up pane parameters
                if (dataPanelStatus) {
                    setDataPanelStatus(dataPanelStatus);
                }
                theApp.registerActivePanel(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e);
        }
    }

    /**
     * Setup the initial location of the view window dividers
     */
    public void initializeDisplay() {
        // 0.5 is a proportion, so the divider is placed halfway across the split pane.
        splitPane.setDividerLocation(0.5);
    }

    /**
     * Returns the first selected context whose component is an IMANComponent, or null when nothing
     * qualifies. getTargetContexts also rewrites the parent of every selected context as a side
     * effect.
     */
    public IMANComponent getTargetComponent() {
         AIFComponentContext[] targets =  getTargetContexts();
         IMANComponent target = null;
         if (targets != null && targets.length > 0) {
             for (int jj = 0; jj < targets.length; jj++) {
                 if (targets[jj].getComponent() instanceof IMANComponent) {
                     target = (IMANComponent) targets[jj].getComponent();
                     break;
                 }
             }
         }
         return target;
     }

    /**
     * Create the display for all attributes
     */
    public void open(InterfaceAIFComponent structure) {
        // The cast comes before the null test. A null argument goes to the warning branch, while a
        // non-IMANComponent argument throws ClassCastException before reaching it.
        IMANComponent comp = (IMANComponent) structure;
        if (comp != null) {
            openComponent = comp;
            openComponent();
            initializeDisplay();
        } else {
            MessageBox.post(theApp.getDesktop(),
                            appReg.getString("invalidComponentType.MESSAGE"),
                            appReg.getString("invalidComponentType.TITLE"),
                            MessageBox.WARNING);
        }
    }

    /**
    * Create the display for all attributes
    */
    public void open(IMANComponentQuery query,
                     String[] names,
                     String[] values) {
        // Only records the query, the criteria and the display state; it does not call
        // openComponent(). The tab title and icon are set before names and values are replaced, so
        // toString reflects panelTitle or the query itself.
        if (query != null) {
            openComponent = query;

            // Set tab
            Tab tab = iTabbedPane.getComponentTab(this);
            if (tab != null) {
                tab.setText(toString());
                tab.setIcon(getPanelIcon());
            }


            // Initialize the structure
            this.names = names;
            this.values = values;
            initializeDisplay();
            // The summary here uses the "query_name" property, whereas the constructor uses the
            // component's toString. A failed property read leaves just the label prefix.
            String text = appReg.getString("queryTable.qname") + " = ";
            try {
                text += openComponent.getIMANProperty("query_name").toString() + "\n";
            } catch (Exception e) {
            }
            for (int ii = 0; ii < names.length; ii++)
                text += names[ii] + " = " + values[ii] + "\n";

            // Unlike the constructor, this path also calls setLimitContentLists after adding the
            // limit text.
            if (criteriaPanel != null && criteriaPanel.getLimitListTagCnt() > 0) {
                addLimitContent(text);
                setLimitContentLists();
            }
        }

    }

    /**
     * Acts only on query components; anything else opens nothing here. The search itself runs
     * inside an operation handed to the session's queue, wrapped in optional system-monitor start
     * and stop calls.
     */
    protected void openMe() {
		if (openComponent instanceof IMANComponentQuery) {


		AbstractAIFOperation operation = new AbstractAIFOperation(appReg.getString("search.MSG") + openComponent) {
            public void executeOperation() throws Exception {
                int op_token = 22; // Sys Monitor token for this operation/transaction
                SystemMonitorInfo iman_rc_data;
                // Any failure while looking up or starting the monitor is ignored. If the enabled
                // check itself fails, is_enabled stays false and the stop block below is skipped.
                boolean is_enabled = false;
                iman_rc_data = new SystemMonitorInfo();
                IMANSystemMonitorService smservice = new IMANSystemMonitorService();
                try {
                    smservice = session.getIMANSystemMonitorService();
                    is_enabled = smservice.is_enabled(op_token);
                    if (is_enabled) // start monitoring
                        iman_rc_data = smservice.start(op_token);
                } catch (Exception e) {

                }
                // Clearing the iterator makes processSearch use start index 0 and lets
                // isValidSearchResult set up a fresh iterator for the first page.
                resultsIterator = null;
                processSearch((IMANComponentQuery) openComponent, names, values, 0);  // process first page of results
                // Runs after processSearch has queued its display update, so the tooltip reflects
                // the new match count.
                setToolTip(); // update tool tip to reflect match size
                // Set tab Icon
                Tab tab = iTabbedPane.getComponentTab(CCSearchResultsPanel.this);
                if (tab != null) {
                    if (criteriaPanel != null && criteriaPanel.hasTargetList())
                        tab.setIcon(appReg.getImageIcon("targetQuery.ICON"));
                    else
                        tab.setIcon(getPanelIcon());
                }
                // The monitor record joins the criteria values with semicolons, so values
                // {"A*","Part"} give "A*;Part". It stays empty when queryResults is null.
                if (is_enabled) {
                    // write to d/b
                    int st_token = 0;  // index of the metric/stat (numeric data value)
                    String value = "";
                    if (queryResults != null) {  // skip if an execute dialog was cancelled
                        for (int ii = 0; ii < values.length - 1; ii++)
                            value += values[ii] + ";";
                        value += values[values.length - 1];
                    }

                    // set metric values
                    iman_rc_data.getMetricvalues()[0].numericid32(st_token); //  Statistic Metric Integer field
                    // The counter metric is the number of matches from queryResults, or 0 when
                    // there are no results.
                    iman_rc_data.getMetricvalues()[1].counter32(queryResults != null ? queryResults.getListCount() : 0); //  Counter Metric Integer field
                    // getBytes() with no argument encodes with the platform default charset.
                    iman_rc_data.getString32().string_value(value.getBytes());
                    try {
                        // Stopping the monitor reports the handle, sizes, types and the two
                        // metrics filled above; failures are ignored.
                        smservice.stop(op_token, iman_rc_data.getHandle(), 0, iman_rc_data.getInfosize(), iman_rc_data.getMetriccount(), iman_rc_data.getMetrictypes(), iman_rc_data.getString32(), iman_rc_data.getMetricvalues());
                    } catch (Exception e) {

                    }

                }
            }
        };
      // Handing the operation to the session's queue keeps the search out of the calling method;
      // openMe returns once it is queued.
      theApp.getSession().queueOperation(operation);
		}
    }

    /**
     * Does nothing. Listener removal happens in closeSignaled.
     */
    public void close() {
    }

    /**
     * Close the cookie so any last minute tweaks can be written to cookie-file.
     */
    public static void closeCookie() {
        try {
            cookie.close();
        } catch (Exception e) {
        }
    }

   /**
    * Returns the cookie for storing permPrefs to a local file.
    */
    public static Cookie getCookie() {
        return cookie;
    }

    /**
     * Saves state information about a  panel to a cookie that will persist
     * between sessions. In this case we save the location of the sliding
     * divider.
     */
    public void saveToCookie() {
        // The key is the component string plus ".SLIDER_LOCATION", so a component string "X"
        // stores under "X.SLIDER_LOCATION". If the component string cannot be obtained,
        // getComponentString returns an empty string and the key becomes ".SLIDER_LOCATION".
        if (openComponent != null) {
            String compStr = getComponentString(openComponent);
            // save location of the split pane divider
            cookie.setString(compStr + "." + SLIDER_LOCATION, Double.toString(splitPane.getDividerLocation()));
        }
    }

    /**
     * Returns null for non-query panels. Otherwise it returns a pair {keys, objs} whose entries
     * match by position: the query key with {component string, title}, then the names key and the
     * values key with the criteria arrays.
     */
    public Object[] getPreferenceSavingInfo() {
        if (!(openComponent instanceof IMANComponentQuery)) {
            return null;
        }

        // keep track of indexing of "queries" in the tabbedpane

        iTabbedPane tp = iTabbedPane.getTabbedPane(this);
        // The preference index counts query panels to the left of this tab. With tabs [query,
        // non-query, query, this], index is 3 and two queries precede it, giving key
        // "<userId>_query_2". Every earlier tab is cast to CCSearchResultsPanel outside the try
        // block, so any other tab type throws ClassCastException to the caller.
        int index = tp.indexOfComponent(this);
        int prefIndex = 0;
        CCSearchResultsPanel page;

        // determine what "query" this is
        for (int ii = index - 1; ii >= 0; ii--) {
            page = (CCSearchResultsPanel) tp.getComponentAt(ii);
            if (page.getComponentToOpen() instanceof IMANComponentQuery) {
                prefIndex++;
            }
        }

        Object[] returnComps = null;
        try {
            String permPrefsKey = session.getUser().getUserId() + "_query_" + prefIndex;
            String namesKey = permPrefsKey + "_names";
            String valuesKey = permPrefsKey + "_values";

            String topLine[] = new String[2];

            topLine[0] = session.componentToString(openComponent);
            topLine[1] = toString();

            // Truncates the criteria at the first entry whose name equals ADHOC_ICSCLASS_ENTRY,
            // ignoring case, and drops it and everything after. For names {A, B, ADHOC, C}, the
            // index is 2 and only {A, B} with their values are kept. Without such an entry the
            // original arrays are returned as they are.
            String[] stripped_names = names;
            String[] stripped_values = values;
            if (names != null) {
                int ADHOC_index = -1;
                for (int ii = 0; ii < names.length; ii++) {
                    if (names[ii].equalsIgnoreCase(IMANComponentQuery.ADHOC_ICSCLASS_ENTRY)) {
                        ADHOC_index = ii;
                        break;
                    }
                }
                if (ADHOC_index >= 0) {
                    stripped_names = new String[ADHOC_index];
                    stripped_values = new String[ADHOC_index];
                    System.arraycopy(names, 0, stripped_names, 0, ADHOC_index);
                    System.arraycopy(values, 0, stripped_values, 0, ADHOC_index);
                }
            }
            String[] keys = {permPrefsKey, namesKey, valuesKey};
            Object[] objs = {topLine, stripped_names, stripped_values};
            returnComps = new Object[]{keys, objs};
        } catch (Exception e) {
            // A failure here, such as a failed user lookup, is printed and null is returned.
            e.printStackTrace();
        }

        return returnComps;
    }

    /**
     * Always stores the divider location first, even for non-query panels, which then return
     * false. Unlike getPreferenceSavingInfo, it does not strip the ADHOC entries; it writes the
     * full names and values to the user preferences.
     */
    public boolean saveQuery() throws IMANException {
       if (openComponent != null) {
           String compStr = getComponentString(openComponent);
           // save location of the split pane divider
           cookie.setString(compStr + "." + SLIDER_LOCATION, Double.toString(splitPane.getDividerLocation()));
       }

        if (!(openComponent instanceof IMANComponentQuery)) {
            return  false;   //Not a query
        }

        // keep track of indexing of "queries" in the tabbedpane

        iTabbedPane tp = iTabbedPane.getTabbedPane(this);
        int index = tp.indexOfComponent(this);
         int prefIndex = 0;
        CCSearchResultsPanel page;

        // determine what "query" this is
        for (int ii = index - 1; ii >= 0; ii--) {
            page = (CCSearchResultsPanel) tp.getComponentAt(ii);
            if (page.getComponentToOpen() instanceof IMANComponentQuery) {
                // If any query panel to the left has a target list, the method returns true
                // without writing any preferences.
                if (((CCSearchResultsPanel) tp.getComponentAt(ii)).getSearchCriteriaPanel().hasTargetList()) {
                    return  true;
                }
                prefIndex++;
            }
        }
        // The key scheme matches getPreferenceSavingInfo, so both give the same key for the same
        // tab position.
        String permPrefsKey = session.getUser().getUserId() + "_query_" + prefIndex;
        String namesKey = permPrefsKey + "_names";
        String valuesKey = permPrefsKey + "_values";

        IMANPreferenceService pservice = session.getPreferenceService();
        String topLine[] = new String[2];

        topLine[0] = session.componentToString(openComponent);
        topLine[1] = toString();

        pservice.setStringArray(IMANPreferenceService.IMAN_preference_user, permPrefsKey, topLine);
        pservice.setStringArray(IMANPreferenceService.IMAN_preference_user, namesKey, names);
        pservice.setStringArray(IMANPreferenceService.IMAN_preference_user, valuesKey, values);

        return  true;
    }

    /**
     * Gets the string representation of a given IMANComponent.
     * Returns <CODE>null</CODE> if the paramater is <CODE>null</CODE>.
     */
    private String getComponentString(IMANComponent component) {
        // Returns null for a null component and an empty string when the session cannot convert
        // the component. Callers that build cookie keys therefore get a key with no component
        // prefix.
        if (component == null) {
            return null;
        }

        String compStr = "";
        try {
            compStr = component.getIMANSession().componentToString(component);
        } catch (Exception e) {
        }
        return compStr;

    }

      public void closeSignaled() {
         // Uses the application's session rather than the field, so listener removal still works
         // if the field was never set.
         IMANSession session = (IMANSession) theApp.getSession();
        if (session != null) {
            session.removeAIFComponentEventListener(this);
        }
    }

    public void refresh() {
        // Does nothing for hidden panels or non-query panels. For a visible query, the opened
        // component is cleared before openComponent() runs again.
        if (isVisible() && getOpenedComponent() instanceof IMANComponentQuery ) {
            openedComponent = null;
            openComponent();
        }
    }

    /**
     * Each event is tested against several independent rules rather than an else-if chain, so one
     * event can trigger more than one reaction. Once the loop finishes, a single tree-model event
     * is fired if any listeners are registered, whether or not anything changed.
     */
    public void processComponentEvents(AIFComponentEvent[] events) {
        for (int i = 0; i < events.length; i++) {
            InterfaceAIFComponent event_source = events[i].getComponent();
            if (events[i] instanceof AIFComponentDeleteEvent) {
                // Compares by reference. After the tab is removed, the remaining events are still
                // processed.
                if (openComponent == event_source) {
                    closeSignaled();
                    Tab tab = iTabbedPane.getComponentTab(this);
                    iTabbedPane tp = iTabbedPane.getTabbedPane(this);
                    if (tab != null && tp != null)
                        tp.remove(tab);
                }
            }
            IMANComponent imanComponent = null;
            if (event_source instanceof IMANComponent)
                imanComponent = (IMANComponent) event_source;
            if (imanComponent != null) {
                // Only events carrying exactly one event string clear the caches, and clearing
                // covers the whole usage tree, not just the changed component.
                if ((events[i] instanceof AIFComponentPropertyChangeEvent || events[i] instanceof AIFComponentChildCountChangeEvent)
                        && events[i].getEventStrings().length == 1) {
                    clearComponentCaches();
                }
            }
            if (imanComponent!= null) {
                 if (imanComponent instanceof IMANComponentItem || imanComponent instanceof IMANComponentItemRevision) {
                     if (events[i] instanceof AIFComponentAddChildEvent) {
                         try {
                             imanComponent.refresh();
                         } catch (IMANException e) {
                             // A failed refresh only resets the status bar, and processing
                             // continues with the next rule.
                             session.setReadyStatus();
                         }
                     }
                 }
             }

             // Because && binds tighter than ||, this reads as (part occurrence and a child-count
             // or property event) or any event at all from an LOU proxy. A null imanComponent
             // fails both instanceof tests.
             if (imanComponent != null && imanComponent instanceof IMANComponentPartOcc &&
                 (events[i] instanceof AIFComponentChildCountChangeEvent ||
                        events[i] instanceof AIFComponentPropertyChangeEvent) ||
                 (imanComponent instanceof IMANComponentLOUProxy)) {
                 if (usagePanel != null) {
                     UsageTreeTable usageTree = usagePanel.getUsageTreeTable();
                     if (usageTree != null) {
                         UsageTreeTableModel model = (UsageTreeTableModel) usageTree.getModel();
                         if (model != null) {
                             TreeTableNode[] array_of_nodes;
                             array_of_nodes = model.getAllNodes(UsageLineNode.class);
                             for (int ii = 0; ii < array_of_nodes.length; ii++) {
                                 UsageLineNode node = (UsageLineNode) array_of_nodes[ii];
                                 // Only the first node whose usage-line component equals the event
                                 // source is rebuilt. Viewer parts of its descendants are unloaded
                                 // first, then the node is collapsed, emptied, reloaded and
                                 // expanded. Its visibility is saved beforehand and restored
                                 // afterwards.
                                 if (node.getUsageLineComp().equals(imanComponent)) {
                                     boolean save_visible = node.isVisible();
                                     session.setStatus(appReg.getString("refreshDisplayMessage"));
                                     unloadChildNodes(usageTree, node, true);
                                     node.collapseNode();
                                     node.removeAllChildren();
                                     node.loadChildren();
                                     node.expandNode();
                                     node.setVisible(save_visible);
                                     session.setReadyStatus();
                                     break;
                                 }
                             }
                         }
                     }
                 }
             }

             // A child-count change on a sub-usage or LOU proxy locates its line through the
             // proxy's context. An LOU proxy event can therefore also pass the block above and be
             // handled twice.
             if (imanComponent != null &&
                 (imanComponent instanceof IMANComponentSubUsageProxy || imanComponent instanceof IMANComponentLOUProxy) &&
                 events[i] instanceof AIFComponentChildCountChangeEvent) {
                 if (usagePanel != null) {
                     UsageTreeTable usageTree = usagePanel.getUsageTreeTable();
                     if (usageTree != null) {
                         UsageTreeTableModel model = (UsageTreeTableModel) usageTree.getModel();
                         if (model != null) {
                             UsageLineNode node = null;
                             if (imanComponent instanceof IMANComponentSubUsageProxy) {
                                 node = (UsageLineNode) model.getNode(((IMANComponentSubUsageProxy) imanComponent).getContext());
                             } else {
                                 node = (UsageLineNode) model.getNode(((IMANComponentLOUProxy) imanComponent).getContext());

                             }

                             if (node != null) {
                                 // Remove all child nodes and recreate them
                                 refreshChildNodes(node, true);
                                 if (imanComponent instanceof IMANComponentLOUProxy) {
                                     session.setStatus(appReg.getString("refreshDisplayMessage"));
                                     node.collapseNode();
                                     node.removeAllChildren();
                                     node.loadChildren();
                                     node.expandNode();
                                     session.setReadyStatus();
                                 } else {
                                     try {
                                         node.refresh();
                                     } catch (IMANException e) {
                                         session.setReadyStatus();
                                     }

                                 }

                             }

                         }
                     }
                 }
             }

        }

        try {
            if (propertySupport != null && propertySupport.getPropertyChangeListeners().length > 0) {
                fireUpdateTreeEvent(TREE_MODEL_PROPERTY);
            }
        } catch (NullPointerException e) {
            // don't bother us, no listeners left
        }

    }

    /**
     * Reload the children nodes of the specified parent node.
     *
     * @param	parentNode		Parent of children nodes to be reloaded.
     * @param	recursive	Also reload the descendants of the children.
     */
    private void refreshChildNodes(UsageLineNode parentNode,
                                   boolean recursive) {
        // Part-occurrence children are emptied, refreshed and reloaded; other children are only
        // refreshed. Recursion reads each child's children after any reload, so it descends into
        // the newly loaded lines. Refresh failures only reset the status bar.
        ArrayList list = parentNode.getChildrenInTree();
        if (list != null) {
            for (int ii = 0; ii < list.size(); ii++) {
                UsageLineNode cchild = (UsageLineNode) list.get(ii);
                InterfaceAIFComponent comp = cchild.getComponent();
                if (comp instanceof IMANComponentPartOcc) {
                    cchild.removeAllChildren();
                    try {
                        cchild.refresh();
                    } catch (IMANException e) {
                        session.setReadyStatus();
                    }
                    cchild.loadChildren();
                } else {
                    try {
                        cchild.refresh();
                    } catch (IMANException e) {
                        session.setReadyStatus();
                    }
                }
                if (recursive) {
                    refreshChildNodes(cchild, recursive);
                }
            }
        }
    }

    /**
     * Hide and unload the children of the given node from the viewer.
     */
    private void unloadChildNodes(UsageTreeTable usageTree,
                                  UsageLineNode parentNode,
                                  boolean recursive) {
        // A table without a viewer returns at once and leaves the nodes untouched. A viewer that
        // is not a BOMLineViewer throws ClassCastException.
        BOMLineViewer viewer = (BOMLineViewer) usageTree.getViewer();
        if (viewer == null)
            return;
        ArrayList list = parentNode.getChildrenInTree();
        if (list != null) {
            for (int ii = 0; ii < list.size(); ii++) {
                UsageLineNode cchild = (UsageLineNode) list.get(ii);
                // Each child is hidden and unloaded from the viewer before it is refreshed and its
                // own children are visited.
                cchild.setVisible(false);
                viewer.unloadPart(cchild);
                try {
                    cchild.refresh();
                } catch (IMANException e) {
                    session.setReadyStatus();
                }
                if (recursive) {
                    unloadChildNodes(usageTree, cchild, recursive);
                }
            }
        }
        // This runs at the end of every call, including the recursive ones. A node with two
        // childless children therefore makes three calls and refreshes and repaints the viewer
        // three times.
        viewer.refresh();
        viewer.repaint();
    }

    /**
     * Delinked the cached data for all usage line compont navigable form the
     * root line component. Used to free up caches now that we are more
     * aggressive about validating changes to component properties and child counts.
     * Note that simply asking for a property performs
     * the cache clearing so there is no need to ask for attributes to prime the cache.
     */
    private void clearComponentCaches() {
        // Starts from the root's children, so the root line's own component cache is not cleared.
        if (usagePanel == null) {
            return;
        }
        UsageTreeTable usageTT = usagePanel.getUsageTreeTable();
        if (usageTT != null) {
            UsageLineNode rootNode = usageTT.getRootUsageLineNode();
            if (rootNode != null) {
                clearComponentCache(rootNode.children());
            }
        }
    }

    /**
     * Clears the cache for all child nodes of <I>parent</I>
     *   @param   children  Children of a given node in the usage tree table node.
     */
     private void clearComponentCache(Enumeration children) {
        // Depth-first: a node's descendants are cleared before its own component. A child that is
        // not a UsageLineNode is skipped together with its whole subtree.
        if (children == null) {
            return;
        }
        while (children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof UsageLineNode) {
                UsageLineNode node = (UsageLineNode) child;
                clearComponentCache(node.children());
                node.getComponent().clearCache();
            }
        }
     }

    /**
     * Method that notifies all listeners when the tree Model is updated.
     */
    private void fireUpdateTreeEvent(String propName) {
        if (propertySupport != null) {
            // Both old and new values are null, and PropertyChangeSupport suppresses an event only
            // when the values are equal and non-null. This event is therefore always delivered.
            PropertyChangeEvent pEvent = new PropertyChangeEvent(this, propName, null, null);
            propertySupport.firePropertyChange(pEvent);
        }
    }

    /**
     * Add PropertyChangeListener
     */
    public void addUpdateTreeListener(PropertyChangeListener listener) {
        if (propertySupport == null) {
            // Created lazily on the first listener. Until then nothing is fired.
            propertySupport = new PropertyChangeSupport(this);
        }
        propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove PropertyChangeListener
     */
    public void removeUpdateTreeListener(PropertyChangeListener listener) {
        if (propertySupport != null) {
            propertySupport.removePropertyChangeListener(listener);
        }
    }

    /**
     * preLoad
     */
    public boolean preLoad() {
        // A non-query component is always treated as ready to load.
        if (getComponentToOpen() instanceof IMANComponentQuery) {
            return isValidSearchResult((IMANComponentQuery) getComponentToOpen(), names, values, false);    // Don't try to get a page, as there's not yet a criteria panel.
        }
        return true;
    }

   /**
    * direction 0 fetches the first block, -1 the previous page and 1 the next page. Any other
    * value loads nothing. The next page starts at the number of rows already under the root: with
    * 50 rows shown, direction 1 asks for nexPage(50) with the limit, if one is set.
    */
   private void processSearch(final IMANComponentQuery rootComp, String[] srchNames, String[] srchValues,
                               int direction) {
          final IMANComponentQuery query = rootComp;
           appPanel.startOperation("");
           int start_index = (resultsIterator == null) ? 0 : getChildCount(); // find last page displayed
           if (!isValidSearchResult(query, srchNames, srchValues, true)) { // true to ensure resultsIterator is intialized
               appPanel.endOperation();
               return;
           }

           loadedObjs = null;
           if (resultsIterator != null) {
               // A positive total-limit preference caps the first block; otherwise every result is
               // fetched at once.
               if (direction == 0) // get first block of limit objects (initial query execute button pushed)
                   if (getTotalLimitPreference() > 0) // not unlimited query
                       loadedObjs = resultsIterator.toArray(getTotalLimitPreference());
                   else
                       loadedObjs = resultsIterator.toArray(); // get all in one shot because no limit is specified
               else if (direction == -1 && resultsIterator.hasPrevious()) { // still have something to get
                   loadedObjs = resultsIterator.previousPage();
               }
               else if (direction == 1 && resultsIterator.hasNextPage(start_index)) {
                   if (getTotalLimitPreference() > 0)
                       loadedObjs = resultsIterator.nexPage(start_index, getTotalLimitPreference());
                   else
                       loadedObjs = resultsIterator.nexPage(start_index);
               }
               // Returns when the requested page is unavailable, for example no previous page or
               // nothing after start_index.
               if (loadedObjs == null) {
                   appPanel.endOperation();
                   return; // no more objects
               }
           } else {        // direction must == 0
               // This branch has no iterator, so loadedObjs is still null and the check below ends
               // the operation without displaying anything.
               validate();
               repaint();
           }
           if (loadedObjs == null) { // no more objects
               appPanel.endOperation();
               return;
           } else { // setObjects in results panel for the current range.
               // loadedObjs is captured when the runnable is queued. endOperation
               // below may be called before the results are displayed.
               final AIFComponentContext[] pageObjs = loadedObjs;
               SwingUtilities.invokeLater(new Runnable() {
                   public void run() {
                       // Replaces the static shared array. The contexts themselves are then
                       // modified in place, getting the query as their parent.
                       searchResults = pageObjs;
                       for (int count = 0; count < pageObjs.length; count++) {
                           searchResults[count].setParentComponent( (IMANComponent) rootComp);
                       }
                       // updatePanel builds a new view only when the current UsagePanel was made
                       // for a different component than the query.
                       updatePanel( (IMANComponent) rootComp);
                   }
               });
            }
           appPanel.endOperation();
       }

    public IMANSession getSession() {
        return session;
    }

    public String toString() {
        // With no title and a null component, string concatenation yields "null".
        return (panelTitle == null) ? ("" + openComponent) : panelTitle;
    }

    public boolean isQueryPanel() {
        return (getComponentToOpen() instanceof IMANComponentQuery);
    }

    public AbstractAIFUIApplication getApplication() {
        return theApp;
    }

    public static AIFComponentContext [] getSearchResults() {
       return searchResults;
    }

    public boolean isExecutedQueryPanel() {
        // True only for query panels whose results have been produced.
        return ((queryResults != null) && (getComponentToOpen() instanceof IMANComponentQuery));
    }

    public CCApplicationPanel getApplicationPanel() {
        return appPanel;
    }

    public int getChildCount() {
        // Returns 0 when no usage table exists. processSearch uses this count as the start index
        // of the next page.
        int count = 0;
        JTable browsingTable = getBrowsingTable();
        if (browsingTable instanceof UsageTreeTable) {
            count = ((UsageTreeTable)browsingTable).getRootNode().getChildCount();
        }
        return count;
    }

    public void startBOM(boolean isParentViewpoint) {
        // Gives the panel a fresh, empty BorderLayout container for updatePanel to fill. The
        // viewpoint flag is not used.
        treeTablePanel = new JPanel(new BorderLayout());
    }

    public JComponent getComponentToListenTo() {
        return this;
    }

    private Hashtable getBgColourMap(UsageTreeTable usageTT) {
        // The map comes from the BOM-compare helper for this table.
        return (CMEBOMCompare.getLineBgColorMap(usageTT));
    }

    public JTable getBrowsingTable() {
        // Derived from the current UsagePanel rather than stored. It is null until updatePanel has
        // run.
        return (usagePanel != null) ? usagePanel.getUsageTreeTable() : null;
    }

    public InterfaceAIFComponent[] getSelected() {
        // Returns null when there is no usage table.
        JTable table = getBrowsingTable();
        if (table != null && table instanceof UsageTreeTable) {
            return ((UsageTreeTable)table).getSelectedComponents();
        }
        return null;
    }

    public AIFComponentContext[] getSelectedCtx() {
        // Returns null when there is no usage table, the same as getSelected.
        JTable table = getBrowsingTable();
        if (table != null && table instanceof UsageTreeTable) {
            return ((UsageTreeTable)table).getSelectedUsageCtx();
        }
        return null;
    }

    /**
     * The usage table resolves the parent. The result is null without a table or when the table
     * finds none.
     */
    public AIFComponentContext getParentComp(AIFComponentContext usageCtx) {
        AIFComponentContext parent = null;
        JTable table = getBrowsingTable();
        if (table != null && table instanceof UsageTreeTable) {
            parent = ((UsageTreeTable)table).getParentComp(usageCtx);
        }
        return  parent;
    }

    public BOMTreeTable getBOMTreeTable() {
        // Always returns null: this panel has no BOM tree table.
        return null;
    }

    public void setCompareMode(boolean compareMode) {
        // Ignored until a usage view exists.
        if (usagePanel != null) {
            usagePanel.setMBOMCompareMode(compareMode);
        }
    }

    protected void invokeAVBrowser(InterfaceAIFComponent component) {
        // Opening in the browser is the same as rebuilding the usage view for the component.
        updatePanel(component);
    }

    protected void initializeHeader() {
        // The header label is the structure string followed by each criterion, e.g. "S  Name: A*
        // Type: Part". The search criteria arrays are read as parallel arrays.
        IMANComponentAbstractCCStructure structure = getStructure();
        String lineStr = structure.toString();
        if (structure instanceof IMANComponentCCSearchContext) {
            String[] names = ((IMANComponentCCSearchContext)structure).getSearchCriteriaNames();
            String[] values = ((IMANComponentCCSearchContext)structure).getSearchCriteriaValues();
            for (int ii = 0; ii < names.length; ii++) {
                lineStr += "  " + names[ii] + ": " + values[ii];
            }
        }
        JLabel label = new JLabel(lineStr, null,
                                  SwingConstants.CENTER);
        headerPanel = new JPanel(new HorizontalLayout());
        headerPanel.setBorder(BorderFactory.createEtchedBorder());
        headerPanel.add("left", label);
        JPanel panel = new JPanel(new HorizontalLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add("unbound.bind", headerPanel);
        add(panel, BorderLayout.NORTH);
    }

    protected void refreshTooltip() {
        // Nothing to update until initializeHeader has built the header.
        if (headerPanel == null)
            return;
        String tip = Utilities.getToolTipHTML(getStructure().toString() + "\n", 2);
        headerPanel.setToolTipText(tip);
    }

    /**
     * Does nothing in this panel.
     */
    public void processMEEvents(AIFComponentEvent[] events) {}

    /**
     * Does nothing in this panel.
     */
    protected void refreshConfigOnComponentEvents(AIFComponentEvent[] events) {
    }

     /**
     * Items to be added to the menu bar of the Application Frame.
     */
    public CustomMenuElement[] getCustomMenuBarElements() {
       // Built fresh on each call. BOM-solve mode adds the unconfigured-items checkbox, checked
       // according to isShowUnconfState. The plain list leaves it out and disables that menu item
       // as a side effect.
       CustomMenuElement[] customMBarElems = null;

       if(isBOMSolve){
       customMBarElems = new CustomMenuElement[] {
           new CustomMenuElement("fileMenu",
                                  "SessionGrp",
                                  "CMEsaveSessionAction"),
          new CustomMenuElement("editMenu",
                                 "CutCopyPasteGrp",
                                 "copyAction"),
          new CustomMenuElement("viewMenu", "RefreshExpandGrp", "refreshWindowAction"),
          new CustomMenuElement("viewMenu", "RefreshExpandGrp", "expandBelowAction"),
          new CustomMenuElement("viewMenu", "VariantGrp", "showUnconfiguredItemsAction",
                                 true, isShowUnconfState),
          new CustomMenuElement("toolsMenu", "SearchGrp", "avBrowserFindClipboardItemsAction")
       };
       }
       else
          {
       customMBarElems = new CustomMenuElement[] {
           new CustomMenuElement("fileMenu",
                                  "SessionGrp",
                                  "CMEsaveSessionAction"),
          new CustomMenuElement("editMenu",
                                 "CutCopyPasteGrp",
                                 "copyAction"),
          new CustomMenuElement("viewMenu", "RefreshExpandGrp", "refreshWindowAction"),
          new CustomMenuElement("viewMenu", "RefreshExpandGrp", "expandBelowAction"),
          new CustomMenuElement("toolsMenu", "SearchGrp", "avBrowserFindClipboardItemsAction")
       };
          getApplication().getMenuItem("showUnconfiguredItemsAction").setEnabled(false);
           }

       return customMBarElems;
    }

    /**
     * Extra items being added for a child selected panel during a companion view reference.
     * @param child - Child active panel of this panel.
     */
    public CustomMenuElement[] getChildCustomMenuBarElements(InterfaceCMEActivePanel child) {
        // Never returns null: with a companion it returns the BOM-compare entries, otherwise an
        // empty array.
        CustomMenuElement[] customMBarElems = null;
        if (getCompanion() != null) {
            customMBarElems = this.getAdditionalMenuBarElementsForCompanion();
        } else {
            customMBarElems = new CustomMenuElement[0];
        }
        return customMBarElems;

    }



    /**
     * Returns null when there is no browsing table or when the selection array is null. Otherwise
     * each selected context gets its parent from the table, or null for a top-level line, and the
     * same array is returned. getParentComp is called twice for each line that has a parent.
     */
    public AIFComponentContext [] getTargetContexts() {
        if (getBrowsingTable() != null) {
            AIFComponentContext[] sels = getSelectedCtx();
            if (sels != null && sels.length > 0) {
                IMANComponent parent = null;
                for (int kk = 0; kk < sels.length; kk++) {
                      parent = null; // null for top level of query?
                      if (getParentComp(sels[kk]) != null)
                          parent = (IMANComponent)getParentComp(sels[kk]).getComponent();
                      sels[kk].setParentComponent(parent);
                    }
                }
                return sels;
            }
        return null;
    }

    public boolean processBalancing(String bomComparelevelStr, String compareCriteria) {
        // Always reports success without doing any work.
        return true;
    }

    public CustomMenuElement[] getAdditionalMenuBarElementsForCompanion() {
        // The seven BOM-compare entries used when a companion view is attached.
        CustomMenuElement[] customMenuElements = new CustomMenuElement[] {
      new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUnderUsedAction"),
      new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUsedAction"),
      new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectOverUsedAction"),
      new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "CMEbomCompareAction"),
      new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "CMEbomCompareClearAction"),
      new CustomMenuElement("bomCompareMenu", "bomCompareGrpSetup", "AcctabilityCheckAction"),
      new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "FindInCompanion"),
        };
        return customMenuElements;

       }

    public void setDataPanelStatus(boolean st) {
        // Requires a usage view. updatePanel calls this only after creating one, and the flag is
        // recorded here for the next rebuild.
        usagePanel.setDataPanelStatus(st);
        dataPanelStatus = st;
    }

    public void enablePanel(boolean enable) {
        // Requires a usage view. Disabling uses the system control and inactive-caption colours;
        // enabling restores the colours captured in updatePanel.
        super.enablePanel(enable);
        UsageTreeTable usageTT = usagePanel.getUsageTreeTable();
        if (usageTT != null) {
            if (enable) {
                usageTT.setSelectionBackground(defaultSelectionBackground);
                usageTT.setSelectionForeground(defaultSelectionForeground);
            } else {
                usageTT.setSelectionBackground(SystemColor.control);
                usageTT.setSelectionForeground(SystemColor.inactiveCaption);
            }
        }
    }

    public void showUnconfiguredVariants(boolean isSelected) {
        // The new state is read from the menu checkbox, not from the isSelected argument.
        isShowUnconfState = ((JCheckBoxMenuItem)getApplication().
                             getMenuItem("showUnconfiguredItemsAction")).getState();
        usagePanel.setShowUnconfigVarState(isShowUnconfState);
        ArrayList grandpchildren;
        HashMap childrenList = new HashMap();
        HashMap grandpchildrenList = new HashMap();

        // Each top-level line whose children are loaded is rebuilt. If that line is checked, its
        // checked grandchildren and their checked children are recorded first, keyed by usage-line
        // component. After the reload, recorded grandchildren get their children loaded, and
        // recorded great-grandchildren get stateIconClicked. Matching uses only the map keys.
        ArrayList children = ((UsageLineNode)usagePanel.getUsageTreeTable().getRootNode()).getChildrenInTree();
        for (int i = 0; i < children.size(); i++) {
            boolean isGrandChildrenModified = false;
            UsageLineNode child = (UsageLineNode)children.get(i);
            // Only lines already loaded are touched; unloaded branches keep their current
            // children.
            if(child.areChildrenLoaded()) {
                if(child.getChecked()){
                    isGrandChildrenModified = true;
                    grandpchildren = child.getChildrenInTree();
                    for (int j = 0; j < grandpchildren.size(); j++) {
                        UsageLineNode grandpchild = (UsageLineNode)grandpchildren.get(j);
                        if(grandpchild.areChildrenLoaded())
                            if(grandpchild.getChecked()){
                                childrenList.put(grandpchild.getUsageLineComp(),Integer.toString(j));

                                ArrayList grandgrandpchildren = grandpchild.getChildrenInTree();
                                for (int k = 0; k < grandgrandpchildren.size(); k++) {
                                    UsageLineNode grandgrandpchild = (UsageLineNode)grandgrandpchildren.get(k);
                                    if(grandgrandpchild.areChildrenLoaded())
                                        if(grandgrandpchild.getChecked())
                                            grandpchildrenList.put(grandgrandpchild.getUsageLineComp(),Integer.toString(k));
                                }
                            }
                    }
                }
                child.collapseNode();
                // Viewer parts are unloaded before the children are removed, the same order used
                // in processComponentEvents.
                unloadChildNodes(((UsageTreeTableModel)child.getModel()).getUsageTreeTable(), child, true);
                child.removeAllChildren();
                child.loadChildren();
                child.expandNode();

                if(isGrandChildrenModified){
                    ArrayList grandpchildList = child.getChildrenInTree();
                    for (int j = 0; j < grandpchildList.size(); j++) {
                        UsageLineNode grandpchild = (UsageLineNode)grandpchildList.get(j);
                        if(childrenList.containsKey(grandpchild.getUsageLineComp() )){
                            grandpchild.loadChildren();
                            ArrayList grandgrandpchildList = grandpchild.getChildrenInTree();
                            for (int k = 0; k < grandgrandpchildList.size(); k++) {
                                UsageLineNode grandgrandpchild = (UsageLineNode)grandgrandpchildList.get(k);
                                if(grandpchildrenList.containsKey(grandgrandpchild.getUsageLineComp()))
                                    grandgrandpchild.stateIconClicked();
                            }
                        }
                    }
                }
            }
        }
        // Resets the status bar once all top-level lines are processed.
        session.setReadyStatus();
    }

    public boolean getShowUnconfiguredVariantState() {
        // A plain search always reports true.
        if (isBOMSolve)
           return isShowUnconfState;
        else
           return true;   //done to suppress B/M icons for normal search
    }


	/**
	 * Asks the part BOM service whether the query and criteria form a BOM solve. The flag is
	 * overwritten for each property key of the first pseudo object, so the result reflects
	 * whichever key the iteration yields last, compared with "true" ignoring case. An empty
	 * pseudo-object array, null names or any service failure is caught and gives false.
	 */
	public boolean isBOMSolveSearch(){
        boolean isBOMSLV = false;
		try {
			TcResponseHelper.TcPseudoObj[] pseudoObjs = TcPartBOMService.isBOMSolve(session, openComponent, names.length, names).getPseudoObjects();
			if(pseudoObjs != null)
				 for (String entry : (Set<String>) pseudoObjs[0].properties.keySet())
					isBOMSLV = entry.equalsIgnoreCase("true");
		} catch (Exception e) {
			e.printStackTrace();
			session.setReadyStatus();
		}
		return isBOMSLV;
	}

	/**
	 * Requests the configured sub-usages of parent for the current query and criteria. Unlike
	 * isBOMSolveSearch, it rethrows any failure after printing it and resetting the status bar.
	 */
	public IMANComponent[] getConfiguredSubusages(final IMANComponent parent) throws Exception {
		try {
			return TcPartBOMService.getConfiguredSubusages(session, openComponent, parent, names.length, names, values).getReturnedObjects();
		} catch (Exception e) {
			e.printStackTrace();
			session.setReadyStatus();
			throw e;
		}
	}

}
