/*
 * Shows one explorer tab as a split view: a navigator tree with a paging bar and a find-in-display
 * field on the left, and a tabbed pane with a properties table, a viewer and a referencers panel
 * on the right. Content loads through openComponent, which does one of three things: it queues a
 * query search that runs through processSearch and isValidSearchResult, it shows the user's inbox,
 * or it queues setRoot for any other component. When a tree selection changes, valueChanged passes
 * it on to the table, the viewer and the referencers. The panel counts as loaded when
 * openComponent and openedComponent are the same object, and resultsIterator keeps the query
 * results until it is cleared. The static cookie and load limit are shared by every panel, and the
 * session listeners added in the constructor stay registered until closeSignaled removes them.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.common.FindingList;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentTaskInBox;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.TablePrinter;
import com.velnerix.util.scrollpage.ScrollPagePane;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The panel of one explorer tab: a tree of the opened component, or of the results of a query,
 * on the left, and the properties table, the viewer and the referencers of the selection in a
 * tabbed pane on the right.
 */
public class NavigatorPanel extends JPanel
    implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener, MouseListener, TreeSelectionListener
{
    /** Fired to the update-tree listeners after component events changed the tree. */
    public static final String TREE_MODEL_PROPERTY = "TREE_MODEL_PROPERTY";

    /**
     * Preference keys for the shown columns and their widths; the constructor passes them to the
     * properties table.
     */
    public static final String COLUMN_SHOWN_KEY = "NavigatorColumnShown";
    public static final String COLUMN_SHOWN_WIDTH_KEY = "NavigatorColumnWidths";

    /**
     * Fixed cookie key that getComponentString returns for task inboxes, and for any component
     * whose string form cannot be obtained.
     */
    protected static final String INBOX_STRING = "___inbox___";
    /**
     * Suffix that follows a component's cookie key and a dot, naming the saved divider location.
     */
    protected static final String SLIDER_LOCATION = "SLIDER_LOCATION";

    /** Selected tab and divider location per component, shared by every panel. */
    protected static Cookie cookie = Cookie.getCookie("Navigator", true);

    /** Page size of query results; -1 until read. Shared by every panel. */
    public static int loadLimitPreference = -1;

    protected AbstractAIFUIApplication explorerApp;
    protected IMANSession session;
    protected Registry appReg;
    protected IMANTree navigatorTree;
    protected ScrollPagePane navigatorTreeScrollPane;
    /**
     * Stays null unless assigned elsewhere; every use checks for null first, and when set its
     * selection takes part in expand, getTargetContexts, valueChanged and closeSignaled.
     */
    protected IMANTree itemRevisionTree = null;
    protected IMANTable propertyTable;
    protected IMANViewerPanel viewerPanel;
    public ReferencersPanel referencersPanel;
    protected IMANInformationCenter infoCenter;
    protected JPanel treePanel;
    protected JPanel findInDisplayPanel;
    protected SplitPane splitPane;
    protected JTabbedPane tabbedPane;
    protected JTextField findInDisplayText;
    protected JButton findInDisplayButton;
    protected JButton previousButton;
    protected JButton nextButton;
    protected JButton allButton;
    protected JLabel tableLabelPart1;
    protected JLabel tableLabelPart2;
    /**
     * The component this panel should show. openComponent compares it with openedComponent to
     * decide whether a load is needed.
     */
    protected IMANComponent openComponent;
    /**
     * The component last loaded. It is set before the queued load runs, so isLoaded turns true as
     * soon as loading has been started.
     */
    protected IMANComponent openedComponent;
    /** Query criteria, values[i] belongs to names[i]. */
    protected String[] names;
    protected String[] values;
    protected SearchCriteriaPanel criteriaPanel;
    /**
     * The last result list, kept even when it is empty; getAllFoundUids reads its uids.
     */
    protected IMANComponentContextList queryResults = null;
    /** Null until a search succeeded; set back to null to run the query again. */
    protected AIFComponentContextListIterator resultsIterator = null;
    /**
     * The nodes matched by the last find in display; the key listener steps through them forward
     * and back.
     */
    protected FindingList foundList = new FindingList();
    protected Icon panelIcon;
    /**
     * When set, replaces the open component as the text returned by toString.
     */
    protected String panelTitle = null;
    /**
     * Created only by the first addUpdateTreeListener call, so it stays null while nobody listens.
     */
    protected PropertyChangeSupport propertySupport;
    /**
     * Site total limit of results, read lazily for each panel. Callers treat -1, and any other
     * value of zero or below, as no cap.
     */
    protected int totalLimitPreference = -1;

    /**
     * Builds the widgets, then takes the query and criteria from the criteria panel and starts the
     * search at once.
     */
    public NavigatorPanel(AbstractAIFUIApplication app, SearchCriteriaPanel panel)
    {
        this(app);
        setSearchCriteriaPanel(panel);
    }

    /**
     * Does not load the component. Loading waits for openComponent, which the inherited callers
     * trigger later.
     */
    public NavigatorPanel(AbstractAIFUIApplication app, IMANComponent component)
    {
        this(app);
        openComponent = component;
        // Restores the tab and divider saved by saveToCookie under this component's key.
        String pathName = getComponentString(openComponent);
        if (pathName != null) {
            // The range check discards a saved index that no longer fits the three tabs.
            int index = cookie.getNumber(pathName);
            if (index >= 0 && index < tabbedPane.getTabCount())
                tabbedPane.setSelectedIndex(index);
            double sliderLocation = cookie.getDoubleNumber(pathName + "." + SLIDER_LOCATION);
            // Values at or below 0.01 leave the 0.3 default set by the base constructor.
            if (sliderLocation > 0.01)
                splitPane.setDividerLocation(sliderLocation);
        }
    }

    public NavigatorPanel(AbstractAIFUIApplication app, IMANComponent component, String[] names, String[] values)
    {
        this(app, component);
        // Names and values are kept only for queries; the search runs when the tab is opened.
        if (component instanceof IMANComponentQuery) {
            this.names = names;
            this.values = values;
        }
    }

    /**
     * Builds every widget and registers the session listeners; the public constructors add the
     * content afterwards.
     */
    protected NavigatorPanel(AbstractAIFUIApplication app)
    {
        super(new BorderLayout());
        explorerApp = app;
        session = (IMANSession) app.getSession();
        appReg = Registry.getRegistry(this);

        navigatorTree = new IMANTree(true, true);
        // A tree open request asks the session for an open command for the desktop and the node's
        // component, then runs it modeless. Any failure is posted as a message on the desktop.
        navigatorTree.addTreeOpenListener(new IMANTreeOpenListener() {
            public void openTreeNode(IMANTreeOpenEvent e) {
                try {
                    AbstractAIFCommand command = session.getOpenCommand(
                        new Object[] { explorerApp.getDesktop(), e.getComponentToOpen() });
                    command.executeModeless();
                } catch (Exception ex) {
                    MessageBox.post(explorerApp.getDesktop(), ex);
                }
            }
        });
        // A comma-separated list of types from the registry; each type becomes an open rule of the
        // navigator tree.
        String[] openTypes = appReg.getStringArray("explorer.OPEN", ",");
        if (openTypes != null) {
            for (int i = 0; i < openTypes.length; i++)
                navigatorTree.addOpenRule(openTypes[i]);
        }
        navigatorTree.addTreeSelectionListener(this);
        navigatorTree.addMouseListener(this);
        navigatorTreeScrollPane = new ScrollPagePane(navigatorTree);
        // The paging buttons stay hidden until processSearch shows a page of query results.
        navigatorTreeScrollPane.setUpDownVisible(false);

        propertyTable = new IMANTable(session, COLUMN_SHOWN_KEY, COLUMN_SHOWN_WIDTH_KEY);
        propertyTable.addMouseListener(this);
        viewerPanel = new IMANViewerPanel((AbstractIMANApplication) app);
        referencersPanel = new ReferencersPanel(app, false, false, false, false);

        // The listeners are removed again in closeSignaled.
        if (session != null) {
            // The tree and the table follow component events on their own, and this panel reacts
            // to deletions in processComponentEvents.
            session.addAIFComponentEventListener(navigatorTree);
            session.addAIFComponentEventListener(propertyTable);
            session.addAIFComponentEventListener(this);
        }

        findInDisplayPanel = new JPanel(new HorizontalLayout(2));
        findInDisplayPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        findInDisplayText = new JTextField(10);
        findInDisplayText.setToolTipText(appReg.getString("findInDisplayField.TIP"));
        // Pressing Enter in the field runs the same search as the button.
        findInDisplayText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                processFindInDisplay(findInDisplayText.getText());
            }
        });
        findInDisplayText.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
                // F3, Down and Page Down step forward through the found nodes, Up and Page Up back.
                if (code == KeyEvent.VK_F3 || code == KeyEvent.VK_DOWN || code == KeyEvent.VK_PAGE_DOWN) {
                    if (foundList.hasNext())
                        navigatorTree.setSelectedNode(foundList.next());
                    else
                        Toolkit.getDefaultToolkit().beep();
                } else if (code == KeyEvent.VK_UP || code == KeyEvent.VK_PAGE_UP) {
                    if (foundList.hasPrevious())
                        navigatorTree.setSelectedNode(foundList.previous());
                    else
                        Toolkit.getDefaultToolkit().beep();
                }
            }
        });
        findInDisplayButton = AbstractOptionPanel.createButton(appReg.getImageIcon("findInDisplay.ICON"),
                                                               appReg.getString("findInDisplay"));
        findInDisplayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                processFindInDisplay(findInDisplayText.getText());
            }
        });
        // Keeps the button at the right and lets the text field take the rest of the width.
        findInDisplayPanel.add("right.nobind", findInDisplayButton);
        findInDisplayPanel.add("unbound.nobind", findInDisplayText);

        // The paging buttons of the scroll pane page through the results of the query.
        previousButton = navigatorTreeScrollPane.getPageUp();
        previousButton.setToolTipText(appReg.getString("previousButton.TIP"));
        // The three buttons share PageListener and differ only in the direction they pass.
        previousButton.addActionListener(new PageListener(-1));
        nextButton = navigatorTreeScrollPane.getPageDown();
        nextButton.setToolTipText(appReg.getString("nextButton.TIP"));
        nextButton.addActionListener(new PageListener(1));
        allButton = navigatorTreeScrollPane.getLoadAll();
        allButton.setToolTipText(appReg.getString("allButton.TIP"));
        allButton.addActionListener(new PageListener(0));

        treePanel = new JPanel(new BorderLayout());
        // A zero minimum size lets the divider collapse the tree side completely.
        treePanel.setMinimumSize(new Dimension(0, 0));
        treePanel.add(findInDisplayPanel, BorderLayout.SOUTH);
        treePanel.add(navigatorTreeScrollPane, BorderLayout.CENTER);

        JPanel tableLabelPanel = new JPanel(new HorizontalLayout(15, 5, 2, 2, 2));
        tableLabelPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        tableLabelPart1 = new JLabel(appReg.getString("tableLabel"));
        // The second label shows the name and icon of a single selection; valueChanged sets it.
        tableLabelPart2 = new JLabel();
        tableLabelPanel.add("left", tableLabelPart1);
        tableLabelPanel.add("left", tableLabelPart2);
        // The label row sits above the table's threshold manager panel, and that combined panel
        // forms the properties tab.
        JPanel tableAndLabel = propertyTable.getThreshHoldManagerPanel();
        tableAndLabel.add("North", tableLabelPanel);

        tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        tabbedPane.setMinimumSize(new Dimension(0, 0));
        // Tab order is properties 0, browse 1, referencers 2. The index that saveToCookie stores
        // refers to this order.
        tabbedPane.addTab(appReg.getString("propertiesTab"), appReg.getImageIcon("propertiesTab.ICON"),
                          tableAndLabel, appReg.getString("propertiesTab.TIP", null));
        tabbedPane.addTab(appReg.getString("browseTab"), appReg.getImageIcon("browseTab.ICON"),
                          viewerPanel, appReg.getString("browseTab.TIP", null));
        tabbedPane.addTab(appReg.getString("referencersTab"), appReg.getImageIcon("referencersTab.ICON"),
                          referencersPanel, appReg.getString("referencersTab.TIP", null));

        splitPane = new SplitPane(0);
        splitPane.setLeftComponent(treePanel);
        splitPane.setRightComponent(tabbedPane);
        splitPane.setDividerSize(2);
        splitPane.setDividerLocation(0.3);
        add(BorderLayout.CENTER, splitPane);
    }

    /** Runs one page of the query: -1 previous, 1 next, 0 all. */
    private class PageListener implements ActionListener
    {
        private final int direction;

        PageListener(int direction)
        {
            this.direction = direction;
        }

        public void actionPerformed(ActionEvent event)
        {
            // Queued on the session under a loading message, so the page is fetched as a session
            // operation and not inside the button handler.
            session.queueOperation(new AbstractAIFOperation(appReg.getString("loading.MSG")) {
                public void executeOperation() throws Exception {
                    // Uses the loaded query with the panel's stored criteria. A paging button only
                    // becomes visible after processSearch has shown a query page.
                    processSearch((IMANComponentQuery) openedComponent, names, values, direction);
                }
            });
        }
    }

    public void expand()
    {
        // The navigator tree's selection takes priority. The item revision tree is used only when
        // the navigator has no selection.
        TreePath[] paths = navigatorTree.getSelectionPaths();
        if (paths != null)
            navigatorTree.expand(paths);
        else if (itemRevisionTree != null && itemRevisionTree.getSelectionPaths() != null)
            itemRevisionTree.expand(itemRevisionTree.getSelectionPaths());
    }

    public void expandBelow()
    {
        // Same choice of tree as expand, but expands every level below the selected paths.
        TreePath[] paths = navigatorTree.getSelectionPaths();
        if (paths != null)
            navigatorTree.expandBelow(paths);
        else if (itemRevisionTree != null && itemRevisionTree.getSelectionPaths() != null)
            itemRevisionTree.expandBelow(itemRevisionTree.getSelectionPaths());
    }

    /**
     * The selected contexts: from the visible referencers or properties tab first, then from the
     * item revision tree, then from the navigator tree.
     */
    public AIFComponentContext[] getTargetContexts()
    {
        AIFComponentContext[] contexts = null;
        // Each later source is asked only while the result is still null. An empty array from an
        // earlier source still ends the chain.
        if (referencersPanel.isVisible())
            contexts = referencersPanel.getTargetContexts();
        if (contexts == null && propertyTable.isVisible())
            contexts = propertyTable.getSelectedContextObjects();
        if (contexts == null && itemRevisionTree != null)
            contexts = itemRevisionTree.getSelectedContexts();
        if (contexts == null)
            contexts = navigatorTree.getSelectedContexts();
        return contexts;
    }

    /** The first selected IMANComponent, or null. */
    public IMANComponent getTargetComponent()
    {
        // Contexts whose component is not an IMANComponent are skipped, not returned.
        AIFComponentContext[] contexts = getTargetContexts();
        if (contexts != null) {
            for (int i = 0; i < contexts.length; i++) {
                if (contexts[i].getComponent() instanceof IMANComponent)
                    return (IMANComponent) contexts[i].getComponent();
            }
        }
        return null;
    }

    public AIFTreeNode getSelectedNode()
    {
        return navigatorTree.getSelectedNode();
    }

    /** Opens the component in this panel. */
    public void open(IMANComponent component)
    {
        // A null component keeps the current content and posts a warning.
        if (component != null) {
            openComponent = component;
            openComponent();
        } else {
            MessageBox.post(explorerApp.getDesktop(), appReg.getString("invalidComponentType.MESSAGE"),
                            appReg.getString("invalidComponentType.TITLE"), MessageBox.WARNING);
        }
    }

    /**
     * Loads the component to open into the tree, once: a query runs its search, the inbox shows
     * the user's inbox and any other component becomes the root.
     */
    public synchronized void openComponent()
    {
        // Loading happens only when the component has changed. refresh and setSearchCriteriaPanel
        // clear openedComponent to force a reload of the same component.
        if (openComponent == null || openComponent == openedComponent)
            return;
        // Set before anything is queued, so a repeated call while the load is still pending
        // returns at the guard above.
        openedComponent = openComponent;
        if (openComponent instanceof IMANComponentQuery) {
            session.queueOperation(new AbstractAIFOperation(appReg.getString("search.MSG") + " " + openComponent) {
                public void executeOperation() throws Exception {
                    // Clearing the iterator makes isValidSearchResult run the query again instead
                    // of reusing results from earlier paging or a preLoad.
                    resultsIterator = null;
                    navigatorTree.setRoot(new IMANTreeNode(getStartMessage()));
                    // Direction 1 loads the first page, because the placeholder root has no
                    // children and so the uploaded size is 0.
                    processSearch((IMANComponentQuery) openComponent, names, values, 1);
                    // The tooltip shows the result count, so it is refreshed only after the
                    // search.
                    setToolTip();
                    Tab tab = iTabbedPane.getComponentTab(NavigatorPanel.this);
                    if (tab != null)
                        tab.setIcon(getPanelIcon());
                }
            });
        } else {
            navigatorTree.clearSelection();
            // getInboxComponent returns null on failure. In that case no non-null component
            // matches, and the component goes through setRoot.
            if (openedComponent == getInboxComponent()) {
                try {
                    IMANComponentUser user = session.getUser();
                    // The user's inbox becomes the root directly, expanded two levels. If that
                    // fails, the opened component is shown through setRoot instead.
                    navigatorTree.setRoot(user.getUserInBox());
                    navigatorTree.expandToLevel(2);
                } catch (Exception e) {
                    setRoot(openedComponent);
                }
            } else {
                setRoot(openedComponent);
            }
            Tab tab = iTabbedPane.getComponentTab(this);
            if (tab != null)
                tab.setIcon(getPanelIcon());
        }
    }

    /** Sets the root of the tree and of the properties table, in a queued operation. */
    protected void setRoot(IMANComponent component)
    {
        if (component == null)
            return;
        // A context with no parent and an empty string wraps the component so the tree and the
        // table can share it as their root.
        final AIFComponentContext context = new AIFComponentContext(null, component, "");
        session.queueOperation(new AbstractAIFOperation(appReg.getString("openString") + " " + component) {
            public void executeOperation() throws Exception {
                IMANTreeNode root = new IMANTreeNode(context);
                navigatorTree.setRoot(root);
                // The root is expanded straight away so its children show without a click.
                navigatorTree.expand(root.getTreePath());
                propertyTable.setRoot(context);
            }
        });
    }

    public void refresh()
    {
        // Hidden panels are not reloaded.
        if (isVisible()) {
            // Clearing the loaded marker forces openComponent past its guard for the same
            // component.
            openedComponent = null;
            openComponent();
        }
    }

    /** Re-runs the query of this panel in advance, without messages; true when results exist. */
    public boolean preLoad()
    {
        // Runs without error messages. An empty result still resets the tree, and any panel that
        // is not a query returns true.
        if (getComponentToOpen() instanceof IMANComponentQuery)
            return isValidSearchResult((IMANComponentQuery) getComponentToOpen(), names, values, false);
        return true;
    }

    /**
     * Runs the query when no results are held; true when an iterator of results exists.
     */
    protected boolean isValidSearchResult(IMANComponentQuery query, String[] names, String[] values,
                                          final boolean displayErrorMsg)
    {
        // Results are reused while an iterator exists. openComponent clears it before each full
        // search, so reuse serves paging and preLoad.
        if (resultsIterator != null)
            return true;
        IMANComponentContextList results = null;
        IMANComponentQuery queryComponent = query;
        try {
            // A criteria panel takes priority: its query is used for the column layout and its own
            // search, and the names and values passed in are not used.
            if (criteriaPanel != null) {
                queryComponent = criteriaPanel.getQuery();
                results = criteriaPanel.executeSearch();
            } else {
                results = query.getExecuteResultsList(names, values);
            }
        } catch (IMANException ex) {
            if (displayErrorMsg) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        MessageBox.post(explorerApp.getDesktop(), appReg.getString("illegalCondition"),
                                        appReg.getString("search.TITLE"), MessageBox.ERROR);
                    }
                });
            }
            return false;
        }
        // Stored even when null or empty. A null list makes getAllFoundUids return an empty array.
        queryResults = results;
        if (results == null || results.getListCount() <= 0) {
            // An empty result replaces the tree with one node reading the query name and a zero
            // count, and empties the table. The iterator stays null.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    String resultSet = "0 " + appReg.getString("rootNodeName");
                    navigatorTree.setRoot(new IMANTreeNode(getComponentToOpen() + "  " + resultSet));
                    propertyTable.clear();
                    if (displayErrorMsg)
                        MessageBox.post(explorerApp.getDesktop(), resultSet + ".", appReg.getString("search.TITLE"), MessageBox.INFORMATION);
                }
            });
            return false;
        }
        if (queryComponent != null)
            changePropertyTableDisplay(queryComponent);
        // Pages are as long as the load limit, which is 30 unless the user preference gives a
        // positive number.
        resultsIterator = results.getIterator();
        resultsIterator.setPageSize(getLoadLimitPreference());
        int total = getTotalLimitPreference();
        // This only informs the user. The cap itself is applied when processSearch fetches pages.
        // For example, with 250 results and a limit of 100 the message names both numbers.
        if (total > 0 && results.getListCount() > total) {
            MessageBox.post(explorerApp.getDesktop(),
                            results.getListCount() + " " + appReg.getString("search.siteLimitMSG1") + " \n"
                            + appReg.getString("search.siteLimitMSG2") + " " + total + "\n" + total + " "
                            + appReg.getString("search.siteLimitMSG3"),
                            appReg.getString("search.siteLimitMSG4"), appReg.getString("search.TITLE"), MessageBox.INFORMATION);
        }
        return true;
    }

    /** Shows the columns that the preferences give for the class of the query. */
    protected void changePropertyTableDisplay(IMANComponentQuery query)
    {
        try {
            // The query's class name prefixes both preference keys; for a class named Item they
            // are ItemColumnPreferences and ItemColumnWidthPreferences.
            String className = query.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
            String typeColShow = className + "ColumnPreferences";
            String typeColWidth = className + "ColumnWidthPreferences";
            String[] props = new String[] { typeColShow, typeColWidth };
            propertyTable.getTablePreferences().setTablePreferences(props);
            propertyTable.loadColumnPreferenceValue(session, props[0], props[1],
                                                    session.getTypeService().getTypeComponent(className));
            propertyTable.assignColumnRenderer();
        } catch (IMANException ie) {
            // A failure is posted, and the table keeps its previous column layout.
            MessageBox.post(ie);
        }
    }

    /** Loads a page of results into the tree and the table: -1 previous, 1 next, 0 all. */
    protected void processSearch(IMANComponentQuery query, String[] names, String[] values, int direction)
    {
        // isValidSearchResult has already posted any message, so this returns quietly.
        if (!isValidSearchResult(query, names, values, true))
            return;
        navigatorTreeScrollPane.setUpDownVisible(true);
        AIFComponentContext[] contexts = null;
        int total = getTotalLimitPreference();
        if (direction == 0) {
            // Direction 0 fetches the whole list, capped at the total limit when that limit is
            // positive. Nothing is left to page afterwards, so all three buttons are disabled.
            contexts = total > 0 ? resultsIterator.toArray(total) : resultsIterator.toArray();
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
            allButton.setEnabled(false);
        } else {
            // The children under the current root are the page now shown. The iterator uses that
            // count to decide where the next page starts.
            int uploadedSize = navigatorTree.getRootNode() == null ? 0 : navigatorTree.getRootNode().getChildCount();
            if (direction == -1) {
                if (resultsIterator.hasPrevious())
                    contexts = resultsIterator.previousPage();
            } else if (resultsIterator.hasNextPage(uploadedSize)) {
                contexts = total > 0 ? resultsIterator.nexPage(uploadedSize, total)
                                     : resultsIterator.nexPage(uploadedSize);
            }
            // When there is no page in the requested direction, the tree, the table and the
            // buttons are left as they are.
            if (contexts == null)
                return;
            previousButton.setEnabled(resultsIterator.hasPrevious());
            nextButton.setEnabled(total > 0 ? resultsIterator.hasNextPage(contexts.length, total)
                                            : resultsIterator.hasNextPage(contexts.length));
            // Load all stays available while either paging direction is still possible.
            allButton.setEnabled(previousButton.isEnabled() || nextButton.isEnabled());
        }
        if (contexts == null)
            return;
        final AIFComponentContext[] pageContexts = contexts;
        // The root label is built from the fetched page before any node is added to the tree.
        final IMANTreeNode rootNode = new IMANTreeNode(getSearchRootName(direction == 0, contexts));
        navigatorTree.setRoot(rootNode);
        propertyTable.removeAllRows();
        // Nodes and rows are added later on the event thread. nodeStructureChanged is needed
        // because the children are added to the node directly, not through the tree model.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < pageContexts.length; i++) {
                    rootNode.add(new IMANTreeNode(pageContexts[i]));
                    propertyTable.addRow(pageContexts[i]);
                }
                ((DefaultTreeModel) navigatorTree.getModel()).nodeStructureChanged(rootNode);
            }
        });
    }

    /** The root label of a page of results: "query( first ~ last / total )". */
    protected String getSearchRootName(boolean all, Object[] contexts)
    {
        // nextIndex is clamped at zero and shifted to count from one. For example, if it returns
        // 30 for a page of 30 out of 95 results, the label reads "( 31 ~ 60 / 95 )". Load all
        // always starts at 1.
        int startIndex = all ? 0 : Math.max(resultsIterator.nextIndex(), 0);
        startIndex++;
        return getComponentToOpen() + "( " + startIndex + " ~ " + (startIndex + contexts.length - 1)
               + " / " + resultsIterator.getListCount() + " )";
    }

    protected int getLoadLimitPreference()
    {
        // Read at most once for all panels, because the field is static. A missing or unparsable
        // value leaves -1, so the next call tries again.
        if (loadLimitPreference < 0) {
            try {
                String pref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_user, AbstractOptionPanel.SEARCH_LIMIT_PREF);
                if (pref != null)
                    loadLimitPreference = Integer.parseInt(pref);
            } catch (Exception e) {
            }
        }
        // Zero, a negative value or an unread preference all fall back to a page size of 30.
        return loadLimitPreference > 0 ? loadLimitPreference : 30;
    }

    protected int getTotalLimitPreference()
    {
        if (totalLimitPreference < 0) {
            try {
                // The site preference is read for each panel. An unparsable or missing value
                // leaves -1, which is returned as is.
                String pref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "WSOM_find_set_total_limit");
                if (pref != null)
                    totalLimitPreference = Integer.parseInt(pref);
            } catch (Exception e) {
            }
        }
        return totalLimitPreference;
    }

    /** The objects loaded below the root of the tree. */
    public Vector getCurrentLoadingObjects()
    {
        Vector loadingObjects = new Vector();
        // Only the direct children of the root are collected: the current page for a query, or the
        // loaded children of an opened component. Nodes without a component are skipped.
        TreeNode root = navigatorTree.getRootNode();
        if (root != null) {
            for (int i = 0; i < root.getChildCount(); i++) {
                InterfaceAIFComponent comp = ((AIFTreeNode) root.getChildAt(i)).getComponent();
                if (comp != null)
                    loadingObjects.add(comp);
            }
        }
        return loadingObjects;
    }

    /**
     * Every object the query found, or the children of the opened component; null for a query
     * that has not run, or when the children of the opened component cannot be loaded.
     */
    public Vector getAllFoundObjects()
    {
        Vector vector = new Vector();
        if (openComponent instanceof IMANComponentQuery) {
            if (resultsIterator == null)
                return null;
            // Returns every result held by the iterator, not only the page shown, and applies no
            // total limit.
            AIFComponentContext[] contexts = resultsIterator.toArray();
            for (int i = 0; i < contexts.length; i++) {
                if (contexts[i].getComponent() != null)
                    vector.add(contexts[i].getComponent());
            }
        } else if (openComponent != null) {
            // A loaded panel reports the tree's children. Otherwise the component is asked for its
            // children directly, and any failure returns null.
            if (isLoaded()) {
                vector = getCurrentLoadingObjects();
            } else {
                try {
                    AIFComponentContext[] contexts = openComponent.getChildren();
                    for (int i = 0; contexts != null && i < contexts.length; i++)
                        vector.add(contexts[i].getComponent());
                } catch (Exception ex) {
                    return null;
                }
            }
        }
        return vector;
    }

    /** The uids of every object the query found; empty when no query has run. */
    public String[] getAllFoundUids()
    {
        return queryResults != null ? queryResults.getUidList() : new String[0];
    }

    public AIFComponentContext[] getAllContextsFromReferencePanel()
    {
        return referencersPanel.getAllContexts();
    }

    /** Selects the tree nodes that show the component. */
    public void selectComponent(IMANComponent component)
    {
        // A component can appear under several nodes, and all of them get selected. If none is
        // found, the current selection stays.
        AIFTreeNode[] nodes = navigatorTree.findNodes(component);
        if (nodes != null && nodes.length > 0) {
            TreePath[] paths = new TreePath[nodes.length];
            for (int i = 0; i < nodes.length; i++)
                paths[i] = new TreePath(nodes[i].getPath());
            navigatorTree.setSelectionPaths(paths);
        }
    }

    /** Selects the tree nodes that show the components; those not in the tree are skipped. */
    public void selectComponents(InterfaceAIFComponent[] components) throws Exception
    {
        if (components == null || components.length == 0)
            return;
        // The selection is cleared first, so it ends empty when none of the components is in the
        // tree.
        navigatorTree.clearSelection();
        Vector paths = new Vector();
        for (int i = 0; i < components.length; i++) {
            AIFTreeNode[] nodes = navigatorTree.findNodes(components[i]);
            for (int j = 0; nodes != null && j < nodes.length; j++)
                paths.add(new TreePath(nodes[j].getPath()));
        }
        if (!paths.isEmpty())
            navigatorTree.setSelectionPaths((TreePath[]) paths.toArray(new TreePath[paths.size()]));
    }

    /**
     * Prints the visible referencers, or the properties table: through the print command's dialog
     * or straight to the printer.
     */
    public void print(boolean showPrintDialog, Frame parent)
    {
        // A visible referencers panel is printed in preference to the properties table.
        if (referencersPanel.isVisible()) {
            referencersPanel.print(showPrintDialog, parent);
        } else if (showPrintDialog) {
            // The print command comes from the actions registry and is given the parent frame and
            // the properties table.
            AbstractAIFCommand command = (AbstractAIFCommand) Registry.getRegistry("com.velnerix.iman.common.actions.actions")
                .newInstanceFor("printCommand", new Object[] { parent, propertyTable });
            command.executeModeless();
        } else {
            TablePrinter.print(propertyTable);
        }
    }

    protected void processFindInDisplay(String findText)
    {
        // Searches the whole tree from its root for the text and restarts the found list, so the
        // arrow keys step through the new matches.
        TreeNode[] nodes = navigatorTree.findNodes(navigatorTree.getRootNode(), findText);
        foundList.setFound(nodes);
        if (nodes != null) {
            navigatorTree.setSelectedNode(foundList.first());
        } else {
            MessageBox.post(explorerApp.getDesktop(), appReg.getString("findInDisplay.NodeNotFound.MESSAGE"),
                            appReg.getString("findInDisplay.NodeNotFound.TITLE"), MessageBox.INFORMATION);
        }
    }

    /**
     * Shows the selection in the properties table, the viewer and the referencers panel.
     */
    public void valueChanged(TreeSelectionEvent event)
    {
        // The source is cast to IMANTree, so this listener may only be registered on trees.
        Object source = event.getSource();
        final AIFComponentContext[] contexts = ((IMANTree) source).getSelectedContexts();
        // Selecting in one tree clears the other, so at most one tree holds a selection.
        if (source == navigatorTree && contexts != null && itemRevisionTree != null)
            itemRevisionTree.clearSelection();
        else if (source == itemRevisionTree && contexts != null)
            navigatorTree.clearSelection();
        // The label and table update runs as a queued session operation. Two or more contexts fill
        // the table with rows, one context becomes the table root with its name and icon, and an
        // empty selection clears the table.
        session.queueOperation(new AbstractAIFOperation() {
            public void executeOperation() throws Exception {
                if (contexts != null && contexts.length >= 2) {
                    tableLabelPart1.setText(appReg.getString("tableLabel"));
                    tableLabelPart2.setText("");
                    tableLabelPart2.setIcon(null);
                    propertyTable.clearRoot();
                    propertyTable.addRows(contexts);
                } else if (contexts != null && contexts.length == 1 && contexts[0].getComponent() != null) {
                    tableLabelPart1.setText(appReg.getString("tableLabelOneSelection"));
                    tableLabelPart2.setText(contexts[0].getComponent().toString());
                    tableLabelPart2.setIcon(IMANTypeRenderer.getIcon(contexts[0].getComponent(), false));
                    propertyTable.setRoot(contexts[0]);
                } else {
                    tableLabelPart1.setText(appReg.getString("tableLabel"));
                    tableLabelPart2.setText("");
                    tableLabelPart2.setIcon(null);
                    propertyTable.clearRoot();
                }
            }
        });
        try {
            if (contexts != null && contexts.length >= 1) {
                InterfaceAIFComponent[] targets = new InterfaceAIFComponent[contexts.length];
                for (int i = 0; i < contexts.length; i++)
                    targets[i] = contexts[i].getComponent();
                if (targets.length == 1)
                    viewerPanel.setComponent(targets[0]);
                else
                    viewerPanel.setComponents(targets);
                // The referencers follow only the first target, and only when it is an
                // IMANComponent.
                if (targets[0] instanceof IMANComponent)
                    referencersPanel.setComponent((IMANComponent) targets[0]);
            } else if (source == navigatorTree) {
                // Only an emptied navigator tree blanks the viewer and the referencers. An item
                // revision tree emptied by a navigator selection leaves them to the navigator's
                // own update.
                viewerPanel.setComponent(null);
                referencersPanel.setComponent(null);
            }
        } catch (Exception ex) {
            MessageBox.post(explorerApp.getDesktop(), ex);
        }
    }

    /** A click on a tree or on the table shows the clicked object in the information center. */
    public void mousePressed(MouseEvent evt)
    {
        // Only single clicks count, and only after setInfoCenter has supplied an information
        // center.
        if (infoCenter == null || evt.getClickCount() != 1)
            return;
        try {
            IMANComponent component = null;
            if (evt.getSource() == propertyTable) {
                InterfaceAIFComponent[] comps = propertyTable.getSelectedComponents();
                if (comps != null && comps.length > 0)
                    component = (IMANComponent) comps[0];
            } else {
                AIFTreeNode node = ((IMANTree) evt.getSource()).getSelectedNode();
                if (node != null)
                    component = (IMANComponent) node.getComponent();
            }
            // When the click gives no component, the general target from getTargetContexts is
            // shown.
            infoCenter.setComponent(component != null ? component : getTargetComponent());
        } catch (Exception e) {
        }
    }

    /**
     * Required by MouseListener; only mousePressed acts.
     */
    public void mouseClicked(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    /**
     * Closes the tab when the opened component is deleted, and tells the update-tree listeners
     * that the tree followed the events.
     */
    public void processComponentEvents(AIFComponentEvent[] events)
    {
        for (int i = 0; i < events.length; i++) {
            // Compared by identity. Deleting the opened component removes the listeners first and
            // then removes the panel's tab, and the return skips the tree notification.
            if (events[i] instanceof AIFComponentDeleteEvent && openComponent == events[i].getComponent()) {
                closeSignaled();
                Tab tab = iTabbedPane.getComponentTab(this);
                iTabbedPane pane = iTabbedPane.getTabbedPane(this);
                if (tab != null && pane != null)
                    pane.remove(tab);
                return;
            }
        }
        if (propertySupport != null && propertySupport.getPropertyChangeListeners().length > 0)
            propertySupport.firePropertyChange(new PropertyChangeEvent(this, TREE_MODEL_PROPERTY, null, null));
    }

    public void addUpdateTreeListener(PropertyChangeListener listener)
    {
        // Created on the first listener; removeUpdateTreeListener does nothing before that.
        if (propertySupport == null)
            propertySupport = new PropertyChangeSupport(this);
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removeUpdateTreeListener(PropertyChangeListener listener)
    {
        if (propertySupport != null)
            propertySupport.removePropertyChangeListener(listener);
    }

    /** Removes the listeners this panel registered on the session. */
    public void closeSignaled()
    {
        if (session != null) {
            // Mirrors the registrations made in the constructor, and also removes the item
            // revision tree when one is set.
            session.removeAIFComponentEventListener(navigatorTree);
            if (itemRevisionTree != null)
                session.removeAIFComponentEventListener(itemRevisionTree);
            session.removeAIFComponentEventListener(propertyTable);
            session.removeAIFComponentEventListener(this);
        }
        viewerPanel.closeSignaled();
    }

    public void setInfoCenter(IMANInformationCenter infoCenter)
    {
        // A null argument is ignored, so the previous information center stays.
        if (infoCenter != null)
            this.infoCenter = infoCenter;
    }

    /** Takes the query and the criteria of the panel and runs the search. */
    public void setSearchCriteriaPanel(SearchCriteriaPanel cPanel)
    {
        if (cPanel == null)
            return;
        criteriaPanel = cPanel;
        // The panel's query becomes the component to open. Clearing openedComponent forces a fresh
        // search even when the query is the same.
        openComponent = criteriaPanel.getQuery();
        openedComponent = null;
        Vector nameVector = new Vector();
        Vector valueVector = new Vector();
        // The panel fills both vectors in step, so names[i] and values[i] stay paired.
        cPanel.getEntryValues(nameVector, valueVector);
        names = (String[]) nameVector.toArray(new String[nameVector.size()]);
        values = (String[]) valueVector.toArray(new String[valueVector.size()]);
        openComponent();
    }

    /** The criteria panel of a query panel, filled with its criteria; null for other panels. */
    public SearchCriteriaPanel getSearchCriteriaPanel()
    {
        if (!(openComponent instanceof IMANComponentQuery))
            return null;
        // An existing criteria panel is reused and reset to this panel's criteria; otherwise a new
        // one is built from them.
        if (criteriaPanel != null)
            criteriaPanel.initializeCriteria(names, values);
        else
            criteriaPanel = new SearchCriteriaPanel((IMANComponentQuery) openComponent, names, values);
        return criteriaPanel;
    }

    /** Saves the selected tab and the divider location under the opened component's key. */
    public void saveToCookie()
    {
        String pathName = getComponentString(openComponent);
        if (pathName != null) {
            // Stored under the same keys that the component constructor reads back, so reopening
            // the component restores the tab and the divider.
            cookie.setString(pathName, tabbedPane.getSelectedIndex());
            cookie.setString(pathName + "." + SLIDER_LOCATION, Double.toString(splitPane.getDividerLocation()));
        }
    }

    /**
     * The preferences that restore a query tab: the names userid_query_N, _names and _values, and
     * their values, the query and the title, the criteria names and the criteria values. N counts
     * the query tabs before this one. Null for other panels.
     */
    public Object[] getPreferenceSavingInfo()
    {
        if (!isQueryPanel())
            return null;
        try {
            int queryIndex = 0;
            iTabbedPane pane = iTabbedPane.getTabbedPane(this);
            // Counts query tabs to the left of this one. For example, two query tabs before it and
            // user id u1 give the tag u1_query_2. A panel outside a tabbed pane fails here and
            // returns null.
            for (int i = pane.indexOfComponent(this) - 1; i >= 0; i--) {
                Component comp = pane.getComponentAt(i);
                if (comp instanceof NavigatorPanel && ((NavigatorPanel) comp).isQueryPanel())
                    queryIndex++;
            }
            String tag = session.getUser().getUserId() + "_query_" + queryIndex;
            String[] nameValues = { session.componentToString(openComponent), toString() };
            // The first array holds the three preference names and the second holds their values
            // in the same order.
            return new Object[] { new String[] { tag, tag + "_names", tag + "_values" },
                                  new Object[] { nameValues, names, values } };
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The entry of a saved search: the query and the search name, the criteria names and the
     * criteria values. Null for other panels.
     */
    public Object[] getSaveAdvancedPreferenceSavingInfo(String searchName)
    {
        // A query panel without stored criteria has nothing to save and returns null.
        if (!isQueryPanel() || names == null || values == null)
            return null;
        try {
            return new Object[] { new String[] { session.componentToString(openComponent), searchName },
                                  names, values };
        } catch (Exception e) {
            return null;
        }
    }

    public static Cookie getCookie()
    {
        return cookie;
    }

    /** The cookie is shared by every panel; failures on close are ignored. */
    public static void closeCookie()
    {
        // Closes the one cookie shared by every panel, so it should be called only when no panel
        // still saves to it.
        try {
            cookie.close();
        } catch (Exception e) {
        }
    }

    /** The cookie key of a component; task inboxes share one fixed key. */
    protected String getComponentString(IMANComponent component)
    {
        if (component == null)
            return null;
        // Starts as the inbox key, so a failure of componentToString below falls back to it as
        // well.
        String tabName = INBOX_STRING;
        if (!(component instanceof IMANComponentTaskInBox)) {
            try {
                tabName = component.getIMANSession().componentToString(component);
            } catch (Exception e) {
            }
        }
        return tabName;
    }

    /** True when the first class is the second one or a class below it. */
    public static boolean isInClass(IMANClass first, IMANClass second)
    {
        // Walks up from the first class through its superclasses and matches either the same
        // object or an equal class name. A null first class or any IMANException gives false.
        if (second == null)
            return false;
        try {
            for (IMANClass c = first; c != null; c = c.getSuperClass()) {
                if (c == second || c.getClassName().equals(second.getClassName()))
                    return true;
            }
        } catch (IMANException e) {
        }
        return false;
    }

    /**
     * Selects the tab and shows its component only, hiding the others.
     */
    public static void setTabbedPaneSelected(iTabbedPane tabbedPane, int tabToSelect)
    {
        // An index outside the tab range changes nothing.
        if (tabbedPane == null || tabToSelect < 0 || tabToSelect >= tabbedPane.getTabCount())
            return;
        tabbedPane.setSelectedIndex(tabToSelect);
        // Components of the other tabs become invisible, so isVisible checks on them report only
        // the selected tab's component.
        for (int i = 0; i < tabbedPane.getTabCount(); i++)
            tabbedPane.getComponentAt(i).setVisible(i == tabToSelect);
    }

    public void setToolTip()
    {
        // Outside a tabbed pane there is no tab, and nothing changes.
        Tab tab = iTabbedPane.getComponentTab(this);
        if (tab != null)
            tab.setToolTipText(getToolTip());
    }

    /** The HTML tooltip of a query tab: the query, its status and its criteria. */
    public String getToolTip()
    {
        // A panel that is not a query gets a null tooltip, which clears the tab's tooltip.
        if (!(openComponent instanceof IMANComponentQuery))
            return null;
        // The status reads "not executed" until the panel is loaded. After that it shows the
        // result count, or 0 while no iterator exists.
        String status = appReg.getString("status") + "&nbsp;"
            + (isLoaded() ? (resultsIterator == null ? 0 : resultsIterator.getListCount()) + " "
                            + appReg.getString("foundObjects")
                          : appReg.getString("notExecuted"));
        StringBuffer content = new StringBuffer("<html><body><P align=center><STRONG><EM><FONT size=3>")
            .append(openComponent).append("</FONT></EM></STRONG><br><STRONG><FONT size=2>")
            .append(status).append("</FONT></STRONG><TABLE>");
        // One table row per criterion, name = value, running only while both arrays are present.
        for (int i = 0; names != null && values != null && i < names.length; i++) {
            content.append("<TR><TD><P align=right><FONT size=2>").append(names[i])
                   .append("</FONT></P></TD><TD><FONT size=2>=</FONT></TD><TD><FONT size=2>")
                   .append(values[i]).append("</FONT></TD></TR>");
        }
        return content.append("</TABLE></P></body></html>").toString();
    }

    public void setName(String panelTitle)
    {
        // Stored for toString, and also shown on the tab when the panel is in one.
        this.panelTitle = panelTitle;
        Tab tab = iTabbedPane.getComponentTab(this);
        if (tab != null)
            tab.setText(panelTitle);
    }

    public String toString()
    {
        // Without a title the open component's string form is used. This text also goes into the
        // saved query preferences.
        return panelTitle == null ? openComponent + "" : panelTitle;
    }

    public void setPanelIcon(Icon panelIcon)
    {
        this.panelIcon = panelIcon;
    }

    public Icon getPanelIcon()
    {
        return panelIcon;
    }

    public IMANComponent getOpenedComponent()
    {
        return openedComponent;
    }

    public IMANComponent getComponentToOpen()
    {
        return openComponent;
    }

    public IMANSession getSession()
    {
        return session;
    }

    public AbstractAIFUIApplication getApplication()
    {
        return explorerApp;
    }

    public JTabbedPane getTabbedPane()
    {
        return tabbedPane;
    }

    public IMANViewerPanel getViewerPanel()
    {
        return viewerPanel;
    }

    public boolean isQueryPanel()
    {
        return getComponentToOpen() instanceof IMANComponentQuery;
    }

    /** True for a query panel whose search has run. */
    public boolean isExecutedQueryPanel()
    {
        // isLoaded alone turns true once the load is queued. The iterator check also requires a
        // search that returned results.
        return isQueryPanel() && isLoaded() && resultsIterator != null;
    }

    public boolean isLoaded()
    {
        // Compared by identity; two nulls also count as loaded.
        return getComponentToOpen() == getOpenedComponent();
    }

    protected IMANComponent getInboxComponent()
    {
        try {
            // Any failure, such as having no user, gives null.
            return session.getUser().getUserInBox();
        } catch (Exception e) {
            return null;
        }
    }
}
