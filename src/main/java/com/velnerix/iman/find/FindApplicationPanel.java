/*
 * Builds the Swing panel for the query application and drives every query step through it. The
 * left side is a results tree with paging and search buttons; the right side holds tabs for the
 * properties table, a viewer and the referencers panel, with a query chooser, a query form, a
 * classification tab and execute, count and clear buttons below them. Slow work runs in
 * AbstractAIFOperation subclasses queued on the session, and they share fields: currentQuery,
 * queryResults, rootNode and objectLoadedCount. The usual order is: pick a query, which rebuilds
 * the form; FindOperation runs the query; LoadObjectsOperation fills the tree; tree or table
 * selection then updates the table, viewer and referencers. Preference changes reach the panel
 * through propertyChange.
 */
package com.velnerix.iman.find;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.findwithproperties.FindByTypePanel;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.common.referencers.SelectReferencerNodeEvent;
import com.velnerix.iman.common.referencers.SelectReferencerNodeListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.TablePrinter;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *
 * The Query app UI component.
 *
 */
public class FindApplicationPanel extends JPanel implements PropertyChangeListener,
                                                            InterfaceSignalOnClose,
                                                            SelectReferencerNodeListener
{

    /**
     * Filter code passed to startPopulateQueryOperation; PopulateQueryComboOperation tests only
     * for this value and lists all queries for any other value.
     */
    protected static final int SHOW_QUERY_FAVORITES = 1;
    /**
     * Filter code that lists every query, except names starting with "_" for users who are not
     * system administrators.
     */
    protected static final int SHOW_ALL_QUERIES = 2;

    //  Constants that correspond to preference names.
    protected static final String SHOW_QUERY_COUNT_PREF = "QRY_show_query_count";
    /**
     * The value of this preference is kept as text in loadLimitPreference and parsed as the page
     * size each time a single page of results is loaded.
     */
    protected static String SEARCH_LIMIT_PREF = "WSOM_find_set_search_limit";
    /**
     * Holds the favorite query names; populateWithFavorites matches each name against a query's
     * toString.
     */
    protected static final String FAVORITE_QUERY_PREF = "QRYColumnsShownPref"; /// Query favorites pref

    private static final String DATASET_DISPLAY_OPTIONS_PREF = "QRY_dataset_display_option"; // Preference to control when search includes datset attributes.

    private static final String DISPLAY_DETAILS_PREF = "QRY_display_details"; /// Preference that defined whether attribute names are displayed in the query form under the attribute label.

    /**
     * Owning application; it supplies the registry, the session, the desktop used to parent
     * dialogs, and the header placed at the top of the panel.
     */
    private AbstractAIFUIApplication app;
    private Registry appReg;
    /**
     * Session used to queue every operation; it is also registered as the source of component
     * events for the tree and the table.
     */
    private IMANSession session;
    /**
     * Kept so that closeSignaled can remove this panel as a preference listener.
     */
    private IMANPreferenceService prefService;
    /**
     * Query whose form is shown. The combo listener, startOpenOperation and the populate operation
     * set it; the find, count, clear, sort and build paths read it.
     */
    private IMANComponentQuery currentQuery;

    /**
     * Left-hand tree; once results are loaded, its root node has one child per loaded result
     * object.
     */
    private IMANTree resultsTree;
    /**
     * Shows the properties of one selected object, or one row per object when the root or several
     * nodes are selected.
     */
    private IMANTable propertiesTable;
    /**
     * Heading above the table; it switches between the general label and the one-selection label.
     */
    private JLabel tableLabelPart1;
    /**
     * Shows the name and type icon of the single selected object; it is blanked whenever the table
     * is cleared.
     */
    private JLabel tableLabelPart2;
    private IMANInformationCenter infoCenter;
    private ReferencersPanel refPanel;
    private IMANViewerPanel viewerPanel;
    private JScrollPane formScroll;
    /**
     * Holds the entry fields of the current query; FindOperation reads the filled fields from it
     * and ClearOperation empties them.
     */
    private QueryFormPanel queryFormPanel;
    /**
     * One handler object serves the tree, the table selection model and the mouse events of both.
     * Removing it from the tree around clearSelection calls keeps the tree from firing it.
     */
    private EventHandler eventHandler;

    private SplitPane lrSplitPane;
    private SplitPane tbSplitPane;

    /**
     * Loads the next page of results; its tooltip shows the current page size and is updated when
     * the limit preference changes.
     */
    private JButton pageLoadButton;
    /**
     * Shows whether the loaded query is local, remote or neither; BuildQueryFormOperation picks
     * the icon from the query flag.
     */
    private JLabel localOrRemoteIcon;

    private JLabel loadedQueryName;
    private JTextField findInDisplayText;
    private JComboBox queryCombo;
    private JButton sortOptsButton;

    /**
     * Result list of the last execution. FindOperation sets it to null at the start and fills it,
     * and loadObjects pages through it.
     */
    private IMANComponentContextList queryResults;
    /**
     * Every query returned by the last populate run, before it is filtered into the combo.
     */
    private IMANComponent[] queryComponents = null;

    /**
     * Number of result nodes added under rootNode since the last execution. FindOperation resets
     * it to 0, and 0 makes loadObjects build a new root instead of appending.
     */
    private int objectLoadedCount = 0;
    private IMANTreeNode rootNode;
    /**
     * Page size as read from the preference. It is parsed with new Integer at load time, so a
     * non-numeric value makes the paged load fail and its error is posted.
     */
    private String loadLimitPreference;

    /**
     * Favorite query names from the preference; propertyChange replaces the array when the
     * preference changes.
     */
    private String[] favoriteQueries;
    private QueryFavoriteOptsButton queryFavOptsButton;
    private JCheckBox favoriteQueriesCheck;
    private MRUButton mruButton;
    /**
     * True while PopulateQueryComboOperation rebuilds the combo. The combo listener then ignores
     * selection events unless no query is current yet, so removeAllItems and addItem do not switch
     * queries.
     */
    private boolean loadingQueries = false;

    private boolean latestDatasetFlag = false; // Preference flag that controls when the saerch includes dataset properties
    private boolean displayDetailsFlag = false; // Preference flag controlling whether attribute names are displayed under labels in the query form
    /**
     * Set when a new query's form is built. The first execution of that query that finds something
     * loads the column preferences for its class and clears the flag.
     */
    private boolean loadTablePrefs = false;

    /**
     * Tab 0 is the query form and tab 1 is the classification query; buildQueryFormPanel enables
     * tab 1 only when enableAdvanced allows it.
     */
    JTabbedPane queryFormTabs;
    /**
     * FindOperation appends the attribute names and values filled in here to the query criteria.
     */
    FindByTypePanel icsClassFindByTypePanel;

    JPanel bottomPanel;


    /**
     *  Creates the Find application panel UI component
     */
    public FindApplicationPanel(AbstractAIFUIApplication app) {

        // Preferences are read before buildTreeButtonPanel runs, because the page button tooltip
        // includes loadLimitPreference.
        super(new BorderLayout());

        this.app = app;
        this.appReg = this.app.getRegistry();
        this.session = (IMANSession) this.app.getSession();

        JPanel mainPanel = new JPanel(new BorderLayout());

        JPanel topPanel = new JPanel(new BorderLayout());

        JPanel queryPanel = new JPanel(new BorderLayout());
        viewerPanel = new IMANViewerPanel((AbstractIMANApplication)this.app);
        JPanel queryFormPage = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JPanel optionsPanel = new JPanel(new HorizontalLayout());
        JPanel queryButtonsPanel = new JPanel(new HorizontalLayout());
        JPanel queryHeaderPanel = new JPanel(new HorizontalLayout(10, 4, 2, 2, 2));
        JLabel queryLabel = new JLabel(appReg.getString("queryLabel"));
        favoriteQueriesCheck = new JCheckBox(appReg.getString("favoritesCB"), false);
        JCheckBox allCheck = new JCheckBox(appReg.getString("allCB"), false);
        ButtonGroup group = new ButtonGroup();

        QueryOptsButton queryOptsButton = new QueryOptsButton(this.app);
        QueryRemoteOptsButton remoteOptsButton = new QueryRemoteOptsButton(this.app);

        infoCenter = new IMANInformationCenter(this.app);
        mruButton = new MRUButton(this.app);

        // Get favorites and page preferences
        try {
            prefService = session.getPreferenceService();
            // Registers this panel so that propertyChange sees later preference edits;
            // closeSignaled removes the registration.
            prefService.addPropertyChangeListener(this);

            loadLimitPreference = prefService.getString(IMANPreferenceService.IMAN_preference_all, SEARCH_LIMIT_PREF);
            favoriteQueries = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, FAVORITE_QUERY_PREF);
            String displayDatasetOptionPref = prefService.getString(IMANPreferenceService.IMAN_preference_all, DATASET_DISPLAY_OPTIONS_PREF);

            // A value of "2" sets the dataset flag and "1" clears it; any other value leaves the
            // default of false.
            if (displayDatasetOptionPref.equals("2")) {

                latestDatasetFlag = true;
            }
            else if (displayDatasetOptionPref.equals("1")) {

                latestDatasetFlag = false;
            }

            String displayDetailsPref = prefService.getString(IMANPreferenceService.IMAN_preference_all, DISPLAY_DETAILS_PREF);

            // A value of "1" turns on attribute-name details in the form and "0" turns them off;
            // any other value keeps false.
            if (displayDetailsPref.equals("1")) {

                displayDetailsFlag = true;
            }
            else if (displayDetailsPref.equals("0")) {

                displayDetailsFlag = false;
            }
        }
        catch (IMANException imanex) {

            // A failed preference read shows a modal error and construction goes on; preferences
            // not yet read stay null or at their defaults.
            MessageBox errorBox = new MessageBox(imanex);
            errorBox.setModal(true);
            errorBox.setVisible(true);
        }

        eventHandler = new EventHandler();

        resultsTree = new IMANTree(true, true);

        // When the tree asks to open a node, the session's open command for that component runs
        // modeless; any failure is posted on the desktop.
        resultsTree.addTreeOpenListener(new IMANTreeOpenListener() {

            public void openTreeNode(IMANTreeOpenEvent e) {

                IMANComponent componentToOpen = e.getComponentToOpen();

                try {

                    session.getOpenCommand(new Object[] {app.getDesktop(),
                                                         componentToOpen}).executeModeless();

                }
                catch (Exception exception) {

                    MessageBox.post(app.getDesktop(), exception);
                }
            }
        });

        // Comma-separated open rules from the registry entry navigator.OPEN are added to the tree;
        // a missing entry adds none.
        String[] openRules = appReg.getStringArray("navigator.OPEN", ",");

        if (openRules != null) {

            for (int i = 0; i < openRules.length; i++) {
                resultsTree.addOpenRule(openRules[i]);
            }
        }

        resultsTree.addTreeSelectionListener(eventHandler);
        resultsTree.addMouseListener(eventHandler);

        // The column preference names given here apply until changePropertyTableDisplay switches
        // the table to per-class preference names.
        propertiesTable = new IMANTable((IMANSession) this.app.getSession(),
                                        "FindColumnsShown",
                                        "FindShownColumnWidths");
        propertiesTable.getSelectionModel().addListSelectionListener(eventHandler);
        propertiesTable.addMouseListener(eventHandler);

        //  Register the tree and the table as component event listeners of the session
        IMANSession session = (IMANSession) app.getSession();

        // Registering the tree and the table lets them receive the session's component events;
        // closeSignaled removes both again.
        if (session != null) {

            session.addAIFComponentEventListener(resultsTree);
            session.addAIFComponentEventListener(propertiesTable);
        }

        JScrollPane treeScroll = new JScrollPane(resultsTree);
        JTabbedPane browseTabs = new JTabbedPane(JTabbedPane.TOP);
        browseTabs.setMinimumSize(new Dimension(0, 0));
        lrSplitPane = new SplitPane(0);
        tbSplitPane = new SplitPane(1);
        queryCombo = new JComboBox();
        sortOptsButton = new JButton(appReg.getImageIcon("sortOptionsButton.ICON"));
        sortOptsButton.setFocusPainted(false);
        sortOptsButton.setToolTipText(appReg.getString("sortOptionsButton.TIP"));
        // Stays disabled until BuildQueryFormOperation finishes building a form, because the sort
        // dialog needs currentQuery.
        sortOptsButton.setEnabled(false);
        sortOptsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // The dialog is created for whatever query is current at the moment of the click.
                new QuerySortOptsDialog(app, currentQuery).setVisible(true);
            }
        });

        queryFavOptsButton = new QueryFavoriteOptsButton(this.app);

        this.add("North", app.getApplicationHeader());

        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.setMinimumSize(new Dimension(0, 0));
        treePanel.add(treeScroll, BorderLayout.CENTER);
        treePanel.add(buildTreeButtonPanel(), BorderLayout.SOUTH);

        JPanel tableLabelPanel = new JPanel(new HorizontalLayout(15, 5, 2, 2, 2));

        tableLabelPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        tableLabelPart1 = new JLabel(appReg.getString("tableLabel"));
        tableLabelPart2 = new JLabel();
        tableLabelPanel.add("left", tableLabelPart1);
        tableLabelPanel.add("left", tableLabelPart2);

        // The properties tab shows the table's threshold manager panel, with the info center below
        // it and the label panel above it.
        JPanel threshHoldManagerPanel = propertiesTable.getThreshHoldManagerPanel();
        threshHoldManagerPanel.add(infoCenter, BorderLayout.SOUTH);
        threshHoldManagerPanel.add(BorderLayout.NORTH, tableLabelPanel);
        browseTabs.addTab(appReg.getString("propertiesTab"),
                          appReg.getImageIcon("propertiesTab.ICON"),
                          threshHoldManagerPanel, appReg.getString("propertiesTab.TIP"));
        browseTabs.addTab(appReg.getString("browseTab"),
                          appReg.getImageIcon("browseTab.ICON"), viewerPanel,
                          appReg.getString("browseTab.TIP"));
        refPanel = new ReferencersPanel(app, false, false, false, false);
        // Selections in the referencers panel call processSelectReferencerNode, which clears the
        // tree selection.
        refPanel.addSelectReferencerNodeListener(this);
        browseTabs.addTab(appReg.getString("referencersTab"),
                          appReg.getImageIcon("referencersTab.ICON"), refPanel,
                          appReg.getString("referencersTab.TIP"));
        tbSplitPane.setDividerSize(2);
        topPanel.add(browseTabs);

        // Query tab panel.
        //
        localOrRemoteIcon = new JLabel(appReg.getImageIcon("localQuery.ICON"));
        loadedQueryName = new JLabel("");

        JPanel iconPanel = new JPanel(new HorizontalLayout());
        iconPanel.add("left.nobind.left.top", localOrRemoteIcon);
        iconPanel.add("left.nobind.left.top", loadedQueryName);

        // Add all to tabbed panel
        //
        group.add(favoriteQueriesCheck);
        group.add(allCheck);
        queryCombo.setPreferredSize(new Dimension(251, 21));
        queryFavOptsButton.setMargin(new Insets(0, 0, 0, 0));
        sortOptsButton.setMargin(new Insets(0, 0, 0, 0));
        remoteOptsButton.setMargin(new Insets(0, 0, 0, 0));
        queryOptsButton.setMargin(new Insets(0, 0, 0, 0));
        queryButtonsPanel.add("left.nobind", queryLabel);
        queryButtonsPanel.add("left.nobind", queryCombo);
        queryButtonsPanel.add("left.nobind", mruButton);

        optionsPanel.add("left.nobind", sortOptsButton);
        optionsPanel.add("left.nobind", queryOptsButton);
        optionsPanel.add("left.nobind", remoteOptsButton);
        optionsPanel.add("left.nobind", queryFavOptsButton);
        queryHeaderPanel.add("left.nobind", favoriteQueriesCheck);
        queryHeaderPanel.add("left.nobind", allCheck);
        queryHeaderPanel.add("unbound.nobind.center", queryButtonsPanel);
        queryHeaderPanel.add("right.nobind", optionsPanel);

        queryFormPanel = new QueryFormPanel();
        // Display detail flag is initialized after query form panel construction
        queryFormPanel.setDisplayDetails(displayDetailsFlag);

        formScroll = new JScrollPane(queryFormPanel);
        formScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        queryFormPage.add("top.bind", new Separator());
        queryFormPage.add("top.nobind.left", iconPanel);
        queryFormPage.add("top.bind", new Separator());
        queryFormPage.add("bottom.bind", new Separator());
        queryFormPage.add("unbound.bind", formScroll);

        JPanel executePanel = buildQueryExecutePanel();
        queryFormTabs = new JTabbedPane(JTabbedPane.TOP);
        queryFormTabs.setVisible(true);
        icsClassFindByTypePanel = new FindByTypePanel(session, 2, true);

        // The classification tab is added second, at index 1, which is the index that
        // buildQueryFormPanel enables and disables.
        queryFormTabs.addTab(appReg.getString("queryFormTab.TITLE", "Query Form"),
                             null,
                             queryFormPage,
                             appReg.getString("queryFormTab.TIP"));
        queryFormTabs.addTab(appReg.getString("queryInclassTab.TITLE", "Classification Query"),
                             null,
                             icsClassFindByTypePanel,
                             appReg.getString("queryInclassTab.TIP"));

        queryPanel.setMinimumSize(new Dimension(0, 0));
        queryPanel.add(queryHeaderPanel, BorderLayout.NORTH);
        queryPanel.add(queryFormTabs, BorderLayout.CENTER);
        queryPanel.add(executePanel, BorderLayout.SOUTH);
        tbSplitPane.setTopComponent(topPanel);
        tbSplitPane.setBottomComponent(queryPanel);
        mainPanel.add(tbSplitPane, BorderLayout.CENTER);
        lrSplitPane.setDividerSize(2);
        lrSplitPane.setLeftComponent(treePanel);
        lrSplitPane.setRightComponent(mainPanel);
        add(BorderLayout.CENTER, lrSplitPane);

        // The query changes only when the new selection is non-null and different from
        // currentQuery. During population the change is also skipped unless no query was current,
        // so repopulating keeps the user's query.
        queryCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                IMANComponentQuery selectedQuery =
                    (IMANComponentQuery) queryCombo.getSelectedItem();

                if ((selectedQuery != null) && (selectedQuery != currentQuery) &&
                    (!loadingQueries || currentQuery == null)) {

                    currentQuery = selectedQuery;
                    buildQueryFormPanel(null);
                }
            }
        });

        // Repopulates the combo with favorites; passing false means a current query that is still
        // listed keeps its form as it is.
        favoriteQueriesCheck.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                startPopulateQueryOperation(SHOW_QUERY_FAVORITES, false);
            }
        });

        // Repopulates the combo with all visible queries, without rebuilding the form of a current
        // query that is still listed.
        allCheck.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                startPopulateQueryOperation(SHOW_ALL_QUERIES, false);
            }
        });
    }

    /**
     * Builds the UI for the currently selected query. Sets text for properties table JLabel.
     *
     *
     * @param buildMessage
     */
    public void buildQueryFormPanel(String buildMessage ) {

        // The table and its label are cleared first so that results of the previous query are not
        // shown beside the new form.
        tableLabelPart1.setText(appReg.getString("tableLabel"));
        tableLabelPart2.setText("");
        tableLabelPart2.setIcon(null);

        propertiesTable.clear();
        propertiesTable.setRoot((AIFComponentContext) null);

        // Builds the form for currentQuery, which must already be set by the caller; buildMessage
        // becomes the status text, or the registry default when it is null.
        startBuildQueryFormOperation( buildMessage);

        //  Since this is a new query, the table column preferences are
        //  reloaded with the next query execution.
        loadTablePrefs = true;

        // activate the classification query when adavanced query is available.
        if (enableAdvanced(currentQuery)){
            icsClassFindByTypePanel.clear();
            queryFormTabs.setEnabledAt(1, true);
        }
        else
        {
            icsClassFindByTypePanel.clear();
            queryFormTabs.setEnabledAt(1, false);
        }
    }

    /**
     * This small routine determines if any advanced query is available
     * for currently selected query.
     */
    private boolean enableAdvanced(IMANComponentQuery qq) {

        // Returns true only for a query whose flag equals the local domain and whose query class
        // type matches Item, ItemRevision or Dataset. Any IMANException gives false.
        boolean enabled = false;

        try
        {
            String qf = qq.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
            // we only enable for local query
            if (qf.equals(IMANComponentQuery.QRY_DOMAIN_LOCAL)) {
                String qc = qq.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
                IMANComponentType type = session.getTypeService().getTypeComponent(qc);
                // The query class name is resolved to its type component through the type service,
                // then checked against the three type names.
                if (type.isTypeOf(new String[]{"Item", "ItemRevision", "Dataset"})) {
                    enabled = true;
                }
            }
        }
        catch (com.velnerix.iman.kernel.IMANException e) {
        }

        return enabled;
    }

    /**
     * Return the selected object in processSelections.
     *
     * @return com.velnerix.iman.kernel.IMANComponent
     */
    public IMANComponent getTargetComponent() {

        // Returns the first target context whose component is an IMANComponent; a null or empty
        // target array, or no such component, gives null.
        AIFComponentContext[] targets = getTargetContexts();
        IMANComponent theObject = null;

        if (targets != null && targets.length > 0) {

            for (int ii = 0; ii < targets.length; ii++) {

                if (targets[ii].getComponent() instanceof IMANComponent) {

                    theObject = (IMANComponent) (targets[ii].getComponent());
                    return theObject;
                }

            }
        }

        return theObject;
    }

    /**
     * Gets the TARGET objects to be used for command actions
     *
     * @return AIFComponentContext[]
     */
    public AIFComponentContext[] getTargetContexts() {

        // Choose the source by priority. If the referencers panel is visible and returns contexts,
        // a valid tree selection still takes precedence. Otherwise the table selection is used if
        // the table is visible, then the viewer, and finally the tree. For example: referencers
        // visible with 2 contexts and 1 selected tree node gives the tree's 1.
        AIFComponentContext[] components = null;

        if (refPanel.isVisible()) {

            components = refPanel.getTargetContexts();
            AIFComponentContext[] selectComponents = resultsTree.getValidSelectedContexts();

            if ((selectComponents != null) && (components != null)) {

                components = selectComponents;
            }
        }

        if (components == null && propertiesTable.isVisible()) {
            components = propertiesTable.getSelectedContextObjects();
        }

        if ((components == null) && viewerPanel.isVisible()) {

            components = viewerPanel.getTargetContexts();
        }

        if (components == null) {

            components = resultsTree.getValidSelectedContexts();
        }

        return components;
    }

    /** Sets the initial divider locations for the query's component */
    public void initializeDisplay() {

        // Places the left/right divider at 30% and the top/bottom divider at 40% of the available
        // space.
        lrSplitPane.setDividerLocation(0.3);
        tbSplitPane.setDividerLocation(0.4);
    }

    /** Initializes the query application with the given component. */
    public void initialize(InterfaceAIFComponent inputComponent) {

        // Queues FindInitializeAppOperation, which loads the MRU list and opens the given query,
        // the latest MRU query or the default query.
        startInitAppOperation(inputComponent);
    }

    /**
     * Expands the selected tree paths
     *
     */
    public void expand() {

        // Without a selection nothing is expanded.
        TreePath[] selectedPaths = resultsTree.getSelectionPaths();

        if (selectedPaths != null) {

            resultsTree.expand(selectedPaths);
        }
    }

    /**
     Expands all levels below the selected tree paths
     *
     */
    public void expandBelow() {

        // Like expand, but every level below each selected path is expanded; without a selection
        // nothing happens.
        TreePath[] selectedPaths = resultsTree.getSelectionPaths();

        if (selectedPaths != null) {

            resultsTree.expandBelow(selectedPaths);
        }
    }

    /** Implementation of InterfaceSignalOnClose */
    public void closeSignaled() {

        // Undoes the registrations made by the constructor: session component listeners, the
        // preference listener and the referencers listener.
        IMANSession session = (IMANSession) app.getSession();

        //	Remove the components from the session component event listeners
        //since we are closing	
        if (session != null) {

            session.removeAIFComponentEventListener(resultsTree);
            session.removeAIFComponentEventListener(propertiesTable);
        }

        if (prefService != null) {

            prefService.removePropertyChangeListener(this);
        }

        refPanel.removeSelectReferencerNodeListener(this);
    }

    /** Needs to be implemented for InterfaceSignalOnClose interface */
    public void close() {
    }

    /**
     Prints the referencers or the properties table
     @param printInteractive
     @param printFrame
     */
    public void print(boolean printInteractive, Frame printFrame) {

        // A visible referencers panel prints itself. Otherwise the properties table is printed,
        // either through the printCommand built from the actions registry (interactive) or
        // directly by TablePrinter.
        if (refPanel.isVisible()) {

            refPanel.print(printInteractive, printFrame);
        }
        else {

            if (printInteractive) {

                AbstractAIFCommand printCommand = (AbstractAIFCommand)
                    Registry.getRegistry("com.velnerix.iman.common.actions.actions").
                    newInstanceFor("printCommand",
                                   new Object[] {printFrame, propertiesTable});
                printCommand.executeModeless();
            }
            else {

                TablePrinter.print(propertiesTable);
            }
        }
    }

    /** Refreshes the query panel */
    public void refresh() {

        // Keeps the active filter. Passing true rebuilds the form when the current query is still
        // in the list; then the results tree is refreshed.
        if (favoriteQueriesCheck.isSelected()) {

            startPopulateQueryOperation(SHOW_QUERY_FAVORITES, true);
        }
        else {

            startPopulateQueryOperation(SHOW_ALL_QUERIES, true);
        }

        resultsTree.refresh();
    }

    /**
     * Implementation.
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

        // Only the four preferences this panel reads are handled; other names are ignored.
        String preferenceName = propertyChangeEvent.getPropertyName();

        if (preferenceName.equals(SEARCH_LIMIT_PREF)) {

            // The new page size applies to the next page load and the tooltip; nodes already
            // loaded stay as they are.
            loadLimitPreference = (String) propertyChangeEvent.getNewValue();
            pageLoadButton.setToolTipText(appReg.getString("pageDownButton.TIP") +
                                          " " + loadLimitPreference);

        }
        else if (preferenceName.equals(FAVORITE_QUERY_PREF)) {

            // A null new value is ignored. The combo is repopulated only while the favorites view
            // is active, so the all-queries view is left untouched.
            if (propertyChangeEvent.getNewValue() != null) {

                favoriteQueries = (String[])propertyChangeEvent.getNewValue();

                if (favoriteQueriesCheck.isSelected()) {

                    startPopulateQueryOperation(SHOW_QUERY_FAVORITES, false);
                }
            }

        }
        else if (preferenceName.equals(DATASET_DISPLAY_OPTIONS_PREF)) {

            if (propertyChangeEvent.getNewValue() != null) {

                String displayDatasetOption = (String) propertyChangeEvent.getNewValue();

                // Uses the same mapping as the constructor: "2" sets the flag, "1" clears it, and
                // any other value keeps the previous setting.
                if (displayDatasetOption.equals("2")) {

                    latestDatasetFlag = true;
                }
                else if (displayDatasetOption.equals("1")) {

                    latestDatasetFlag = false;
                }
            }
        }
        else if (preferenceName.equals(DISPLAY_DETAILS_PREF)) {

            if (propertyChangeEvent.getNewValue() != null) {

                String displayDetailsPrefValue = (String) propertyChangeEvent.getNewValue();

                if (displayDetailsPrefValue.equals("1")) {

                    displayDetailsFlag = true;
                }
                else if (displayDetailsPrefValue.equals("0")) {

                    displayDetailsFlag = false;
                }

                // update the query form
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {

                        queryFormPanel.setDisplayDetails(displayDetailsFlag);
                    }
                });
            }
        }
    }

    /**
     * Build tree buttons panel. Called by method that builds the query screen.
     */
    private JPanel buildTreeButtonPanel() {

        // Builds a search field plus three buttons: load all remaining results, load the next
        // page, and find a node in the tree.
        JPanel treeBtnsPanel = new JPanel(new HorizontalLayout(2, 2, 1, 1, 0));

        findInDisplayText = new JTextField(10);
        treeBtnsPanel.add("unbound.nobind", findInDisplayText);

        JButton allButton = new JButton(appReg.getImageIcon("allButton.ICON"));
        allButton.setMargin(new Insets(0, 0, 0, 0));
        allButton.setFocusPainted(false);
        allButton.setToolTipText(appReg.getString("allButton.TIP"));
        allButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // true loads every remaining result instead of one page.
                startLoadObjectsOperation(true);
            }
        });

        treeBtnsPanel.add("right.nobind", allButton);

        pageLoadButton = new JButton(appReg.getImageIcon("downButton.ICON"));
        pageLoadButton.setMargin(new Insets(0, 0, 0, 0));
        pageLoadButton.setFocusPainted(false);
        pageLoadButton.setToolTipText(appReg.getString("pageDownButton.TIP") +
                                      " " + loadLimitPreference);
        pageLoadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // false loads one page whose size comes from loadLimitPreference.
                startLoadObjectsOperation(false);
            }
        });

        treeBtnsPanel.add("right.nobind", pageLoadButton);

        JButton findInDisplayButton = new JButton(appReg.getImageIcon("findInDisplay.ICON"));
        findInDisplayButton.setMargin(new Insets(0, 0, 0, 0));
        findInDisplayButton.setFocusPainted(false);
        findInDisplayButton.setToolTipText(appReg.getString("findInDisplay"));
        findInDisplayButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                processFindInDisplay(findInDisplayText.getText());
            }
        });
        // Pressing Enter in the field runs the same search as the button.
        findInDisplayText.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                processFindInDisplay(findInDisplayText.getText());
            }
        });

        treeBtnsPanel.add("right.nobind", findInDisplayButton);

        return treeBtnsPanel;

    }

    /**
     * Build execute panel that is called by method that builds the query screen.
     */

    private JPanel buildQueryExecutePanel() {

        // Builds the execute, count and clear buttons that sit under the query form.
        JPanel queryExecutePanel = new JPanel(new ButtonLayout());
        queryExecutePanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));

        JButton executeButton = new JButton(appReg.getString("executionButton"),
                                            appReg.getImageIcon("executionButton.ICON"));

        JButton countButton = new JButton(appReg.getString("countButton"),
                                          appReg.getImageIcon("countButton.ICON"));

        JButton clearButton = new JButton(appReg.getString("clearButton"),
                                          appReg.getImageIcon("clearButton.ICON"));

        executeButton.setToolTipText(appReg.getString("executionButton.TIP"));
        executeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Execute runs the query and loads the first page of results into the tree.
                startFindOperation(true);
            }
        });

        countButton.setToolTipText(appReg.getString("countButton.TIP"));
        countButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Count reports how many objects match, then asks whether to load them.
                startFindOperation(false);
            }
        });

        clearButton.setToolTipText(appReg.getString("clearButton.TIP"));
        clearButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                startClearOperation();
            }
        });

        queryExecutePanel.add(executeButton);
        queryExecutePanel.add(countButton);
        queryExecutePanel.add(clearButton);

        return queryExecutePanel;
    }

    /**
     * Searches the tree for nameString. On a match the parent is expanded if collapsed, then the
     * node is scrolled into view and selected, which lets EventHandler update the table. If
     * nothing matches, a modal information box is shown.
     */
    private void processFindInDisplay(String nameString) {

        DefaultTreeModel treeModel;
        TreeNode matchNode = resultsTree.findNode(nameString);

        if (matchNode != null) {

            treeModel = (DefaultTreeModel) resultsTree.getModel();

            AIFTreeNode parentNode = (AIFTreeNode) matchNode.getParent();

            if (parentNode != null) {

                TreePath parentPath = parentNode.getTreePath();

                if (resultsTree.isCollapsed(parentPath)) {

                    resultsTree.expandPath(parentPath);
                }
            }

            // The path is rebuilt from the model's path to the root so that selection and
            // scrolling use the node's exact TreePath.
            TreeNode[] nodes = treeModel.getPathToRoot(matchNode);
            TreePath treePath = new TreePath(nodes);
            resultsTree.scrollPathToVisible(treePath);
            resultsTree.setSelectionPath(treePath);
        }
        else {

            String title = appReg.getString("nodeNotFound.TITLE");
            String message = appReg.getString("nodeNotFound.MESSAGE");
            MessageBox mbox = new MessageBox(message, title, MessageBox.INFORMATION);
            mbox.setModal(true);
            mbox.setVisible(true);
        }
    }

    /**
     * True only when the latest-dataset preference flag is set and the query class is Dataset or
     * WorkspaceObject. The count dialog uses it to choose its message; a property read error is
     * posted and gives false.
     */
    private boolean isDatasetSearchWithDisplayLatestOption()  {

        boolean isDsFound = false;

        if (latestDatasetFlag) {

            try {

                String queryClass = currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);

                if ((queryClass.equals("Dataset") || queryClass.equals("WorkspaceObject"))) {

                    isDsFound = true;
                }
            }
            catch (IMANException imanex) {

                MessageBox.post(app.getDesktop(), imanex);
            }
        }

        return isDsFound;
    }

    /**
     * The status message names the query; loadFlag true runs and loads results, false only counts
     * them.
     */
    private void startFindOperation(boolean loadFlag) {

        FindOperation op = new FindOperation(session, appReg.getString("performExecute.MESSAGE") +
                                             " " + currentQuery.toString(), loadFlag);
        session.queueOperation(op);
    }

    /**
     * Derives the key for column preferences from the query. PublicationRecord maps to
     * PublishedObject. Flags "8" or "32" use the query name, cut to 31 characters when 32 or
     * longer, plus "_" and with dots replaced by underscores. Classification classes map to
     * "icm0", and anything else uses the class name itself.
     */
    public void changePropertyTableDisplay() throws IMANException {

        String queryClassName;
        String queryClass = currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
        String queryFlag = currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);
        IMANComponentType objType;

        if (queryClass.equals("PublicationRecord")) {
            queryClassName = "PublishedObject";
        }
        else if (queryFlag.equals("8") ||  queryFlag.equals("32")) {
            String qqName = currentQuery.getProperty("query_name");
            String jumpName;
            // Keeps the key at most 32 characters: a 40-character name becomes its first 31
            // characters plus "_", while a 31-character name just gets "_" appended.
            if (qqName.length()<32) {
                jumpName = qqName + "_";
            } else {
                jumpName = qqName.substring(0, 31) + "_";
            }
            // For example, the query name "My.Query" gives "My_Query_", and then the preference
            // names "My_Query_ColumnPreferences" and "My_Query_ColumnWidthPreferences".
            queryClassName = jumpName.replace('.', '_');
        }
        else if (IMANICSClass.trimICSClassName(queryClass)!=null) {
            queryClassName = "icm0";
        }
        else {
            queryClassName = queryClass;
        }

        objType = session.getTypeService().getTypeComponent(queryClassName);
        String columnOrderName = queryClassName + "ColumnPreferences";
        String columnWidthName = queryClassName + "ColumnWidthPreferences";
        // The table is pointed at the new preference names before their values are loaded for the
        // resolved type.
        propertiesTable.getTablePreferences().setTablePreferences(new String[]{columnOrderName, columnWidthName});
        propertiesTable.loadColumnPreferenceValue(session, columnOrderName, columnWidthName, objType);

    }


    private void startLoadObjectsOperation(boolean loadAll) {

        // Clears the table and labels because the selection they reflect is about to disappear.
        tableLabelPart1.setText(appReg.getString("tableLabel"));
        tableLabelPart2.setText("");
        tableLabelPart2.setIcon(null);
        propertiesTable.clear();
        propertiesTable.setRoot((AIFComponentContext) null);
        // The handler is detached while the selection is cleared, so clearing does not queue
        // another table update.
        resultsTree.removeTreeSelectionListener(eventHandler);
        resultsTree.clearSelection();
        resultsTree.addTreeSelectionListener(eventHandler);

        LoadObjectsOperation loadOp = new LoadObjectsOperation(session,
                                                               appReg.getString("performLoad.MESSAGE"), loadAll);
        session.queueOperation(loadOp);
    }

    /**
     * Fetches either the next page or all remaining results from queryResults and appends them as
     * children of rootNode. The root title is set from the iterator position and the total count.
     * Any failure, such as a non-numeric page size or missing results, is posted in a message box.
     */
    private void loadObjects(boolean loadAll) {

        try {

            DefaultTreeModel treeModel = (DefaultTreeModel) resultsTree.getModel();
            int totalNumberOfObjs = queryResults.getListCount();

            AIFComponentContextListIterator queryResultsIterator =
                queryResults.getIterator();

            AIFComponentContext[] objectsToLoad = new AIFComponentContext[0];

            // With loadAll, every remaining context is taken at once; otherwise the page size is
            // parsed from the preference text.
            if (loadAll) {

                if (queryResultsIterator.hasNext()) {

                    objectsToLoad = queryResultsIterator.getRemainings();
                }
            }
            else {

                queryResultsIterator.setPageSize(new Integer(loadLimitPreference));

                if (queryResultsIterator.hasNext()) {

                    objectsToLoad = queryResultsIterator.nextPage();
                }
            }

            // The title combines the iterator's index after the fetch with the total number of
            // results in the list.
            String rootNodeTitle = queryResultsIterator.nextIndex() + "  "
                                   + appReg.getString("rootNodeName")
                                   + " " + appReg.getString("of") + " "
                                   + totalNumberOfObjs;

            // A count of 0 means this is the first load since the last execution, so a new root
            // replaces the old tree; later loads retitle the root and append to it.
            if (objectLoadedCount == 0) {

                rootNode = new IMANTreeNode(rootNodeTitle);
                resultsTree.setRoot(rootNode);
            }
            else {

                rootNode.setTitle(rootNodeTitle);
            }

            for (int i = 0; i < objectsToLoad.length; i++) {

                IMANTreeNode resultNode = new IMANTreeNode(objectsToLoad[i]);
                rootNode.add(resultNode);
                objectLoadedCount++;
            }

            // Tells the model the root's children changed so that the tree redraws the appended
            // nodes.
            treeModel.nodeStructureChanged(rootNode);

        }
        catch (Exception e) {

            MessageBox.post(e);
        }
    }

    /**
     * Builds the status text from buildMessage, or from the registry default when it is null,
     * followed by the query's name.
     */
    private void startBuildQueryFormOperation( String buildMessage) {

        String prefix = "";
        String theMsg;

        if (buildMessage == null) {

            theMsg =  appReg.getString("buildQueryForm.MESSAGE") + " " + currentQuery.toString();
        }
        else {

            theMsg = buildMessage + " " + currentQuery.toString();
        }

        BuildQueryFormOperation op = new BuildQueryFormOperation(session, theMsg);

        try  {

            // Runs through performOperation rather than queueOperation; any exception is dropped
            // here because the operation shows its own IMANException errors.
            session.performOperation(op);
        }
        catch (Exception e) {
        }
    }

    /**
     * Queues ClearOperation, which empties the form's user entry fields only.
     */
    private void startClearOperation() {

        ClearOperation clearOp = new ClearOperation(session,
                                                    appReg.getString("performClear.MESSAGE") +
                                                    " " + currentQuery.toString());
        session.queueOperation(clearOp);
    }

    /**
     * Queues the operation that refills the combo. refreshQueryForm asks it to rebuild the form
     * when the current query is still listed.
     */
    private void startPopulateQueryOperation(int queryFilter, boolean refreshQueryForm) {

        PopulateQueryComboOperation populateQueryOp = new PopulateQueryComboOperation(session,
                                                                                      appReg.getString("populateQueryCombo.MESSAGE"),
                                                                                      queryFilter, refreshQueryForm);

        session.queueOperation(populateQueryOp);

    }

    /**
     * Queues the operation that loads the MRU entries and opens the initial query.
     */
    protected void startInitAppOperation(InterfaceAIFComponent inputComponent) {
        // Uses the application's session, which is the same session the field holds.
        String op = appReg.getString("loadingMRUString");
        AbstractAIFSession session = app.getSession();
        FindInitializeAppOperation initOp = new FindInitializeAppOperation(session, op, inputComponent);
        session.queueOperation(initOp);
    }

    public void startOpenOperation(IMANComponentQuery inputQuery, String message) {

        // Null or an already current query is ignored, so reopening never rebuilds the same form.
        if (inputQuery == null) {
            return;
        }
        else {

            if (currentQuery == inputQuery) {
                return;
            }

            currentQuery = inputQuery;
            buildQueryFormPanel(message);
        }
    }

    /**
     * Runs the current query either to load results or only to count them. Criteria come from the
     * form's filled entries plus any classification attributes. Empty criteria are allowed only
     * for forms without entry fields, with a fixed entry, or with query flag "32". The load path
     * refreshes the MRU list; the count path can requeue itself in load mode after confirmation.
     */
    private class FindOperation extends AbstractAIFOperation {

        private IMANSession theSession = null;
        private boolean theLoadFlag;

        /**
         *	This operation determines the number of objects found. It also loads the objects if user indicated to do so.
         */
        public FindOperation(IMANSession theSession, String msg, boolean loadFlag) {
            super(msg);
            this.theSession = theSession;
            this.theLoadFlag = loadFlag;
        }

        public void executeOperation() {

            // Cleared at the start so a failed or aborted run leaves no results from the previous
            // execution.
            queryResults = null;

            try {

                Vector names = new Vector();
                Vector values = new Vector();
                // Fills the two vectors in parallel, so index i of names matches index i of
                // values.
                queryFormPanel.getFilledEntries(names, values);

                String[] inVector = {};
                String[] inValues = {};

                if ((names.size() != 0) && (values.size() != 0)) {

                    String[] inNames = new String[names.size()];
                    inVector = (String[]) names.toArray(inNames);
                    String[] inVal = new String[values.size()];
                    inValues = (String[]) values.toArray(inVal);
                }
                else {

                    String qType =
                        currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_FLAG);

                    // With nothing filled in, the query still runs with empty arrays if the form
                    // has no entry fields, has a fixed entry, or the query flag is "32"; otherwise
                    // the user is told and the operation stops.
                    if ((queryFormPanel.getEntryFieldsNumber() == 0) ||
                        (queryFormPanel.queryHasFixedEntry()) ||
                        (qType.equals("32"))) {

                        inVector = new String[0];
                        inValues = new String[0];
                    }
                    else {

                        MessageBox msg = new MessageBox(app.getDesktop(),
                                                        appReg.getString("noCriteriaEntered.MESSAGE"),
                                                        appReg.getString("message.TITLE"), MessageBox.INFORMATION);
                        msg.setModal(true);
                        msg.setVisible(true);

                        return;
                    }

                }

                //Handle the classification query here
                Vector attrVector = new Vector();
                Vector valVector = new Vector();
                icsClassFindByTypePanel.getNamesValues(false, attrVector, valVector);
                int num = attrVector.size();
                if (num > 0) {
                    // One extra slot holds the classification marker. Example: with 2 form entries
                    // and 3 classification attributes the arrays have 6 slots: form entries at
                    // 0-1, the marker at 2, attributes at 3-5.
                    String[] extendedNames = new String[inVector.length + num + 1];
                    String[] extendedValues = new String[inVector.length + num + 1];
                    System.arraycopy(inVector, 0, extendedNames, 0, inVector.length);
                    System.arraycopy(inValues, 0, extendedValues, 0, inVector.length);
                    // extendedNames.length - num - 1 always equals inVector.length, the first slot after the
                    // copied form entries.
                    extendedNames[extendedNames.length - num - 1] = "IMAN_classification";
                    extendedValues[extendedValues.length - num - 1] = "";
                    // k starts right after the marker; in the example above, 6 - 3 = 3.
                    int k = extendedNames.length - num;
                    for (int i = 0; i < num; i++) {
                        extendedNames[k] = (String)attrVector.get(i);
                        extendedValues[k] = (String)valVector.get(i);
                        k++;
                    }
                    inVector = extendedNames;
                    inValues = extendedValues;
                }

                if (theLoadFlag) {

                    queryResults =
                        currentQuery.getExecuteResultsList(inVector, inValues);
                    // Resetting the count makes the next loadObjects build a new root instead of
                    // appending to the old results.
                    objectLoadedCount = 0;

                    if (queryResults.getListCount() != 0) {

                        // Column preferences for the query's class are loaded only on the first
                        // execution with results after the query changed.
                        if (loadTablePrefs) {

                            changePropertyTableDisplay();
                            loadTablePrefs = false;

                        }

                        // The first page is loaded by a separate queued operation, after this one.
                        startLoadObjectsOperation(false);
                    }
                    else {

                        MessageBox msg = new MessageBox(app.getDesktop(),
                                                        appReg.getString("noObjectsFound.MESSAGE"),
                                                        appReg.getString("noObjectsFound.TITLE"), MessageBox.INFORMATION);
                        msg.setModal(true);
                        msg.setVisible(true);
                    }

                    // The query goes to the MRU list and is saved whether or not objects were
                    // found.
                    mruButton.insertMRUComponent((IMANComponent) currentQuery);
                    mruButton.saveMRUEntries();
                    theSession.setStatus(null);

                }
                else {

                    // Counting runs the query without fetching objects; the count also goes to the
                    // status line.
                    int count = currentQuery.count(inVector, inValues);
                    theSession.setStatus(count + " " + appReg.getString("objectsFound.MESSAGE"));

                    if ( count == 0 ) {

                        MessageBox msg = new MessageBox(app.getDesktop(), count + " " + appReg.getString("objectsFound.MESSAGE"),
                                                        appReg.getString("message.TITLE"),	MessageBox.INFORMATION);
                        msg.setModal(true);
                        msg.setVisible(true);
                    }
                    else {

                        String msgStr;

                        // The message variant for dataset searches is chosen when the
                        // latest-dataset option applies to this query class.
                        if (isDatasetSearchWithDisplayLatestOption()) {

                            msgStr = count + " " + appReg.getString("objectsFoundWithDataset.MESSAGE") +
                                     "\n" + appReg.getString("okToLoad.MESSAGE");
                        }
                        else {

                            msgStr = count + " " + appReg.getString("objectsFound.MESSAGE") +
                                     "\n" + appReg.getString("okToLoad.MESSAGE");
                        }

                        int ok = ConfirmationDialog.post(app.getDesktop(),
                                                         appReg.getString("message.TITLE"),	msgStr);

                        if (ok == ConfirmationDialog.YES) {

                            // Confirming queues a new load-mode FindOperation, which reads the
                            // form criteria again when it runs.
                            startFindOperation(true);
                        }
                    }
                }
            }
            catch (IMANException e) {

                // Only IMANException is caught here and shown in a modal box.
                MessageBox msg = new MessageBox(app.getDesktop(), e);
                msg.setModal(true);
                msg.setVisible(true);

            }
        }
    }

    /**
     * Runs loadObjects with the chosen mode, then clears the session status.
     */
    private class LoadObjectsOperation extends AbstractAIFOperation {

        private IMANSession theSession = null;
        private boolean loadAllFlag;

        /**
         *	This operation is responsible for populating the results tree with the objects returned from a query
         */
        public LoadObjectsOperation(IMANSession theSession, String msg, boolean loadAll) {
            super(msg);
            this.theSession = theSession;
            this.loadAllFlag = loadAll;
        }

        /**
         * Queued by startLoadObjectsOperation, which has already cleared the table and the tree
         * selection.
         */
        public void executeOperation()  {

            loadObjects(loadAllFlag);
            theSession.setStatus(null);
        }
    }

    /**
     * Rebuilds the query form for currentQuery with a wait cursor, keeping the combo and sort
     * button disabled meanwhile. It picks the local, remote or user-exit icon from the query flag,
     * then hands the form a new ItemAttributesQuery.
     */
    private class BuildQueryFormOperation extends AbstractAIFOperation {

        /**
         * This operation builds the query form for the current query.
         */
        public BuildQueryFormOperation(IMANSession session, String msg) {
            super(msg);
        }

        public void executeOperation() {

            // Disabling the combo during the build stops the user from switching queries halfway
            // through it.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            queryCombo.setEnabled(false);
            sortOptsButton.setEnabled(false);

            try {

                if ( currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_FLAG).equals(IMANComponentQuery.QRY_DOMAIN_LOCAL)) {

                    localOrRemoteIcon.setIcon(appReg.getImageIcon("localQuery.ICON"));
                    localOrRemoteIcon.setToolTipText(appReg.getString("localQuery.TIP"));
                }
                else if (currentQuery.getProperty(IMANComponentQuery.PROP_QUERY_FLAG).equals(IMANComponentQuery.QRY_DOMAIN_REMOTE))	{

                    localOrRemoteIcon.setIcon(appReg.getImageIcon("remoteQuery.ICON"));
                    localOrRemoteIcon.setToolTipText(appReg.getString("remoteQuery.TIP"));
                }
                else {

                    localOrRemoteIcon.setIcon(appReg.getImageIcon("userExitQuery.ICON"));
                    localOrRemoteIcon.setToolTipText(appReg.getString("userExitQuery.TIP"));
                }

                // The details setting is applied before setFindQuery so the new form is laid out
                // with the current flag.
                queryFormPanel.setDisplayDetails(displayDetailsFlag);

                ItemAttributesQuery findQuery = new ItemAttributesQuery(currentQuery);
                queryFormPanel.setFindQuery(findQuery);
                loadedQueryName.setText(currentQuery.toString());
            }
            catch (IMANException e) {

                MessageBox msg = new MessageBox(e);
                msg.setModal(true);
                msg.setVisible(true);
            }

            // Reached after the catch as well, so the cursor and controls come back after an
            // IMANException.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            queryCombo.setEnabled(true);
            sortOptsButton.setEnabled(true);
        }
    }

    /**
     * Clears only the user entry fields of the form; loaded results and the tree stay as they are.
     */
    private class ClearOperation extends AbstractAIFOperation {

        private IMANSession theSession = null;

        public ClearOperation(IMANSession theSession, String msg) {
            super(msg);
            this.theSession = theSession;
        }

        public void executeOperation()  {

            queryFormPanel.clearUserEntryFields();
            theSession.setStatus(null);
        }
    }

    /**
     * Refills the query combo with favorites or all queries from the ImanQuery type's extent. Wait
     * cursor, disabled combo and loadingQueries bracket the work. An IMANException is held and
     * rethrown only after that state is restored; other exceptions are shown in a message box and
     * not rethrown.
     */
    private class PopulateQueryComboOperation extends AbstractAIFOperation {

        private IMANSession session = null;
        private int queryFilter;
        private boolean refresh;

        public PopulateQueryComboOperation(IMANSession session,
                                           String message, int queryFilter, boolean refreshQueryForm) {

            super(message);
            this.session = session;
            this.queryFilter = queryFilter;
            refresh = refreshQueryForm;
        }

        public void executeOperation() throws IMANException {

            IMANException theException = null;
            // Set before touching the combo so its action listener ignores the selection events
            // caused by repopulating.
            loadingQueries = true;

            try {

                FindApplicationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                queryCombo.setEnabled(false);

                IMANComponentQueryType queryType =
                    (IMANComponentQueryType)session.getTypeComponent("ImanQuery");

                queryComponents = null;

                // Fetches every query instance of the ImanQuery type; a null result leaves the
                // combo untouched.
                queryComponents = queryType.extent();

                if (queryComponents != null) {

                    if (queryFilter == SHOW_QUERY_FAVORITES) {

                        populateWithFavorites(queryComponents);

                    }
                    else {

                        populateWithAllQueries(queryComponents);
                    }
                }

            }
            catch (IMANException imanex) {

                // The exception is kept so that the cleanup below still runs before it propagates.
                theException = imanex;
            }
            catch (Exception e) {

                (new MessageBox(e)).setVisible(true);
            }


            FindApplicationPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            queryCombo.setEnabled(true);
            session.setStatus(null);
            loadingQueries = false;

            if (theException != null) {

                throw theException;
            }
        }

        /**
         * Adds queries in the order of the favorites list: for each name, the first query whose
         * toString matches is added. Example: favorites ["A", "B"] and queries [B, C, A] give a
         * combo of A then B. A name listed twice adds its query twice, and an unmatched name adds
         * nothing.
         */
        private void populateWithFavorites(IMANComponent[] allQueries) {

            int qSize = allQueries.length;
            int fSize = FindApplicationPanel.this.favoriteQueries.length;
            String[] qNames = null;
            String[] nameField = null;
            boolean foundCurrent = false;

            // remove all current query items
            queryCombo.removeAllItems();

            for (int i = 0; i < fSize; i++) {

                for (int j = 0; j < qSize; j++) {

                    IMANComponentQuery query = (IMANComponentQuery) allQueries[j];

                    if (query.toString().equals(FindApplicationPanel.this.favoriteQueries[i])) {

                        queryCombo.addItem(query);

                        if (query == currentQuery) {

                            foundCurrent = true;
                        }

                        break;
                    }
                }
            }

            // Keep the current query selected if it is in the list,
            // otherwise switch to the selected item.
            if (foundCurrent == true) {

                // setSelectedItem fires the combo listener, but loadingQueries is true and
                // currentQuery is set, so the listener does not rebuild the form.
                if (currentQuery != queryCombo.getSelectedItem()) {

                    queryCombo.setSelectedItem(currentQuery);
                }

                // Only refresh rebuilds the form of the kept query; plain filter switches leave it
                // as it is.
                if (refresh) {

                    startBuildQueryFormOperation(null);
                }
            }
            else {

                // The current query is not a favorite, so the combo's selected item becomes
                // current and its form is built. An empty combo leaves currentQuery unchanged.
                IMANComponentQuery selectedQuery =
                    (IMANComponentQuery) queryCombo.getSelectedItem();

                if (selectedQuery != null) {

                    currentQuery = selectedQuery;
                    buildQueryFormPanel(null);
                }
            }
        }

        /**
         * Adds every query in extent order, except that users who are not system administrators do
         * not see names starting with "_". If the admin check fails the user is treated as a
         * non-admin, and if a name cannot be read the query is shown. The current query is then
         * kept or replaced in the same way as in populateWithFavorites.
         */
        private void populateWithAllQueries(IMANComponent[] allQueries) {

            int qSize = allQueries.length;
            String[] qNames = null;
            boolean foundCurrent = false;

            // remove all current query items
            queryCombo.removeAllItems();

            /// Queries with names beginning with an underscore are shown to system administrators only
            boolean isSysAdmin = false;

            try {

                isSysAdmin = session.isUserSystemAdmin();
            }
            catch (IMANException imanex) {

                isSysAdmin = false;
            }

            for (int i = 0; i < qSize; i++) {

                IMANComponentQuery query = (IMANComponentQuery) allQueries[i];

                boolean isFramworkQueryName = false;

                if (!isSysAdmin) {

                    try {

                    	String qName = query.getProperty(IMANComponentQuery.PROP_QUERY_NAME);

                        // Example: a query named "_internal" is hidden from users who are not
                        // system administrators, while "Item..." is always listed.
                        if (qName.startsWith("_")) {

                            isFramworkQueryName = true;
                        }
                    }
                    catch (IMANException imanex) {

                        isFramworkQueryName = false;
                    }

                }

                if (!isFramworkQueryName) {

                    queryCombo.addItem(query);

                    if (query == currentQuery) {

                        foundCurrent = true;
                    }
                }
            }

            // Keep the current query selected if it is in the list,
            // otherwise switch to the selected item.
            if (foundCurrent == true) {

                if (currentQuery != queryCombo.getSelectedItem()) {

                    queryCombo.setSelectedItem(currentQuery);
                }

                if (refresh) {

                    startBuildQueryFormOperation(null);
                }
            }
            else {

                IMANComponentQuery selectedQuery =
                    (IMANComponentQuery) queryCombo.getSelectedItem();

                if (selectedQuery != null) {

                    currentQuery = selectedQuery;
                    buildQueryFormPanel(null);
                }
            }
        }
    }

    /**
     * Reacts to tree selection, table selection and mouse presses. Tree changes queue a table
     * update and set the viewer and referencers directly; table changes drive the viewer and
     * referencers. rootSelected records whether the last tree selection was the results root.
     */
    private class EventHandler extends MouseAdapter implements TreeSelectionListener,
                                                               ListSelectionListener {
        boolean rootSelected = false;

        public EventHandler() {
        }

        public void valueChanged(TreeSelectionEvent selectEvent) {
            Debug.println("Find", "Calling FindApplicationPanel inner class " +
                          "EventHandler.valueChanged(TreeSelectionEvent selectEvent)");

            try {

                if (resultsTree.getSelectionCount() >= 0) {

                    IMANTreeNode resultsRoot;
                    IMANTreeNode child;
                    AIFComponentContext[] contexts;
                    Enumeration children;
                    int index;

                    // Only the first selected node is tested; if it is the results root, the
                    // contexts of all its children become the table rows.
                    resultsRoot = (resultsTree.getSelectionCount() > 0) ?
                        (IMANTreeNode) resultsTree.getSelectedNodes()[0] : null;

                    if (resultsRoot != null && resultsRoot == rootNode) {

                        rootSelected = true;
                        children = rootNode.children();
                        // The array is sized by the root's child count, so it holds every loaded
                        // result in tree order.
                        contexts = new AIFComponentContext[rootNode.getChildCount()];
                        index = 0;

                        while (children.hasMoreElements()) {

                            child = (IMANTreeNode) children.nextElement();
                            contexts[index] = child.getContextComponent();
                            index++;
                        }
                    }
                    else {

                        rootSelected = false;
                        contexts = resultsTree.getSelectedContexts();
                    }

                    // The table refresh runs as a queued operation; the viewer and referencers
                    // below are updated right away.
                    session.queueOperation(new AbstractAIFOperation() {
                        public void executeOperation() throws Exception {

                            // Root or several nodes show one row per object; exactly one shows
                            // that object's properties with its name, icon and info center;
                            // nothing clears the table.
                            if (rootSelected == true || (contexts != null && contexts.length > 1)) {


                                tableLabelPart1.setText(appReg.getString("tableLabel"));
                                tableLabelPart2.setText("");
                                tableLabelPart2.setIcon(null);

                                propertiesTable.clearRoot();
                                propertiesTable.addRows(contexts);
                                infoCenter.setComponent(null);

                            } else if(contexts != null && contexts.length == 1) {

                                tableLabelPart1.setText(appReg.getString("tableLabelOneSelection"));
                                tableLabelPart2.setText(contexts[0].getComponent().
                                                        toString());
                                tableLabelPart2.setIcon(IMANTypeRenderer.getIcon(contexts[0].
                                        getComponent(), false));
                                propertiesTable.setRoot(contexts[0]);
                                infoCenter.setComponent((IMANComponent) contexts[0].getComponent());
                                
                            } else {
                            	
                                tableLabelPart1.setText(appReg.getString("tableLabel"));
                                tableLabelPart2.setText("");
                                tableLabelPart2.setIcon(null);
                                
                                propertiesTable.clearRoot();
                            }
                            
                        }
                    });

                    // The viewer receives one or all selected components, while the referencers
                    // panel only receives the first; an empty selection clears both.
                    if (contexts != null && contexts.length >= 1){

                         InterfaceAIFComponent[] components = new InterfaceAIFComponent[contexts.length];

                        for (int i = 0; i < contexts.length; i++) {

                            components[i] = contexts[i].getComponent();
                        }

                        if (components.length == 1) {

                            viewerPanel.setComponent(components[0]);

                        }
                        else {
                            viewerPanel.setComponents(components);
                        }

                        refPanel.setComponent((IMANComponent) components[0]);
                    }
                    else {

                        viewerPanel.setComponent(null);
                        refPanel.setComponent(null);
                    }

                }
            }
            catch (Exception e) {

                // Exceptions are dropped unless debug output for "find" is on, in which case they
                // are printed.
                if (Debug.isOn("find")) {

                    Debug.println("Caught exception in private class EventHandler.valueChanged()");
                    Debug.printStackTrace(e);
                }
            }
        }

        public void valueChanged(ListSelectionEvent selectEvent) {

            Debug.println("find", "Calling FindApplicationPanel inner class " +
                          "EventHandler.valueChanged(ListSelectionEvent selectEvent)");

            // Adjusting events are skipped so the panels update once, when the table selection is
            // final.
            if (!selectEvent.getValueIsAdjusting()) {

                InterfaceAIFComponent[] components = propertiesTable.getSelectedComponents();
                IMANComponent theObj = null;

                try {

                    if (components != null && components.length >= 1) {

                        {

                            // The first selected table object drives the referencers panel; the
                            // tree selection is cleared with the handler detached so the tree does
                            // not overwrite the table.
                            theObj = (IMANComponent) components[0];
                            //	Clear the selections in the tree
                            resultsTree.removeTreeSelectionListener(eventHandler);
                            resultsTree.clearSelection();
                            resultsTree.addTreeSelectionListener(eventHandler);
                        }

                    }
                    else {

                        // With no table selection, the selection falls back to the tree's selected
                        // contexts, using an empty array when there are none.
                        AIFComponentContext[] contexts = resultsTree.getSelectedContexts();

                        if (contexts == null) {

                            contexts = new AIFComponentContext[0];
                        }

                        if ((contexts != null) && (contexts.length >= 1)) {

                            theObj = (IMANComponent) contexts[0].getComponent();
                        }

                        components = new InterfaceAIFComponent[contexts.length];

                        for (int i = 0; i < contexts.length; i++) {

                            components[i] = contexts[i].getComponent();
                        }
                    }

                    // One component goes to setComponent, none clears the viewer, and several go
                    // to setComponents.
                    if (components != null) {

                        if (components.length == 1) {

                            viewerPanel.setComponent(components[0]);

                        }
                        else if (components.length == 0) {

                            viewerPanel.setComponent(null);
                        }
                        else {
                            viewerPanel.setComponents(components);
                        }

                    }

                    refPanel.setComponent(theObj);
                }
                catch (Exception e) {

                    if (Debug.isOn("find")) {

                        Debug.println("Caught exception in private class EventHandler.valueChanged()");
                        Debug.printStackTrace(e);
                    }
                }
            }
        }

        /**
         * Only presses on the properties table are handled. A single click shows the first
         * selected object in the info center, or the target component when nothing is selected. A
         * double click also opens the object, unless the click is outside a cell or on an editable
         * cell.
         */
        public synchronized void mousePressed(MouseEvent mouseEvent) {

            try {

                int clickCount = mouseEvent.getClickCount();

                if (clickCount == 1 && mouseEvent.getSource() == propertiesTable) {

                    InterfaceAIFComponent[] objects = propertiesTable.getSelectedComponents();

                    if (objects == null) {

                        infoCenter.setComponent(getTargetComponent());

                    }
                    else {

                        IMANComponent component = (IMANComponent) objects[0];
                        infoCenter.setComponent(component);

                        if (component != null) {

                            if (Debug.isOn("find")) {

                                Debug.println("Single clicking propertiesTable, selected component key " +
                                              component.getKey() + ", name [" +
                                              component.toString() + "], type [" + component.getType() + "]");
                            }

                        }
                    }

                }
                else if (clickCount >= 2 && mouseEvent.getSource() == propertiesTable) {

                    InterfaceAIFComponent[] objects = propertiesTable.getSelectedComponents();
                    IMANComponent component;

                    if (objects != null) {

                        component = (IMANComponent) objects[0];
                        infoCenter.setComponent(component);

                        if ((Debug.isOn("find")) && (component != null)) {

                            Debug.println("Double clicking propertiesTable, selected component key " +
                                          component.getKey() + ", name [" +
                                          component.toString() + "], type [" + component.getType() + "]");
                        }

                        Point clickPoint = mouseEvent.getPoint();
                        int row = propertiesTable.rowAtPoint(clickPoint);
                        int column = propertiesTable.columnAtPoint(clickPoint);

                        // rowAtPoint and columnAtPoint return -1 outside the table, so clicks in
                        // empty space do not open anything.
                        if ((row >= 0) && (column >= 0) &&
                            (!propertiesTable.isCellEditable(row, column))) {

                        	session.getOpenCommand(new Object[] {app.getDesktop(), component}).executeModeless();
                        }
                    }
                    else {

                        infoCenter.setComponent(getTargetComponent());
                    }

                }
            }
            catch (Exception es) {

                if (Debug.isOn("find")) {

                    Debug.println("Caught exception in private class EventHandler.mousePressed()");
                    Debug.printStackTrace(es);
                }
            }
        }
    }

    /**
     * Loads the MRU entries, then opens a query: the input component when it is a query, else the
     * latest MRU entry, else the registry's default query (falling back to "Item..."). It then
     * loads the favorite options and clears the status.
     */
    private class FindInitializeAppOperation extends AbstractAIFOperation {

        private AbstractAIFSession session = null;
        private String message = null;
        private InterfaceAIFComponent component = null;

        public FindInitializeAppOperation(AbstractAIFSession session,
                                          String message, InterfaceAIFComponent inputComponent) {

            super(message);
            this.message = message;
            this.session = session;
            this.component = inputComponent;
        }

        public void executeOperation() {

            session.setStatus(message);
            mruButton.loadMRUEntries();

            if ((component != null) && (component instanceof IMANComponentQuery)) {

                if (component instanceof IMANComponentQuery) {

                    // startOpenOperation ignores the call if this query is already current.
                    startOpenOperation((IMANComponentQuery) component,
                                       appReg.getString("buildQueyrForm.MESSAGE"));
                }
            }
            else {

                IMANComponent lastMRU = mruButton.getLatestComponent();

                if (lastMRU != null) {

                    // The latest MRU entry is cast to a query, since the MRU list is filled by
                    // FindOperation with the queries that were run.
                    startOpenOperation((IMANComponentQuery) lastMRU,
                                       appReg.getString("buildLastQueryForm.MESSAGE"));

                }
                else {

                    // load default/initial query if no MRU item is found.
                    try {

                        IMANComponentQueryType queryType =
                            (IMANComponentQueryType)
                            ((IMANSession) session).getTypeComponent("ImanQuery");

                        // queryType.find looks up the query by its name; a failure shows a modal
                        // error and no form is built.
                        IMANComponentQuery defaultQueryToOpen =
                            (IMANComponentQuery) queryType.find(appReg.getString("defaultQueryToOpen",
                                                                                 "Item..."));

                        startOpenOperation(defaultQueryToOpen,
                                           appReg.getString("buildDefaultQueryForm.MESSAGE"));
                    }
                    catch (IMANException imanex) {

                        MessageBox msg = new MessageBox(imanex);
                        msg.setModal(true);
                        msg.setVisible(true);
                    }
                }
            }

            session.setStatus(appReg.getString("loadingFavoriteOptsButton.MESSAGE"));

            try {

                // A failure to load favorites is only printed; initialization still finishes and
                // clears the status.
                queryFavOptsButton.loadFavorites();
            }
            catch (IMANException imanex) {
                imanex.printStackTrace();
            }

            session.setStatus(null);
        }
    }

    /** Implementation for SelectReferencerNodeListener */
    public void processSelectReferencerNode(SelectReferencerNodeEvent selectEvent) {

        // If a node in the visible referencers panel is selected, clear the tree selection
        if ((refPanel.isVisible()) && (selectEvent.getNode().isSelected())) {

            // The handler is detached so clearing the tree does not reset the table, viewer and
            // referencers panel that show the chosen referencer.
            resultsTree.removeTreeSelectionListener(eventHandler);
            resultsTree.clearSelection();
            resultsTree.addTreeSelectionListener(eventHandler);
        }
    }

}
