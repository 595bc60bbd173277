/*
 * Builds the Swing editor for saved queries of the session type "ImanQuery", with an optional tree
 * of existing queries on the left and the name, description, class, query type, attribute tree and
 * clause table on the right. Selecting a tree node queues PopulateBuilderOperation, which loads
 * the query's properties into the fields and keeps them in originalVals. The create, modify and
 * delete buttons queue session operations that write to the server and then call validateButtons,
 * which decides every button's enabled state from the fields and the current selection. The fields
 * currentSelectedQuery, originalVals, populateFields and queryTypeChanged are shared by the
 * listeners and operations, and several of them act as one-shot guards around programmatic
 * changes.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIEvent;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.print.PrintCommand;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.InterfaceUIViewManager;
import com.velnerix.iman.common.pomclasstree.POMClassSelectionButton;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANQueryClause;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Main view of the query builder, usable inside an application or standalone on a desktop; as the
 * close-signal listener it unregisters its tree from the session's component events in
 * closeSignaled.
 */
public class QueryBuilderApplicationPanel extends JPanel implements
        InterfaceUIViewManager, InterfaceSignalOnClose {
    private AbstractAIFUIApplication app;

    private Registry appReg;

    private IMANSession session;

    private AIFDesktop desktop;

    /**
     * True for the two desktop/session constructors; buildQueryAttrPanel reads it to choose which
     * class selection button to build.
     */
    boolean nonApplicationPanel;

    /**
     * Set to this only by the desktop/session constructors and read by the class button built in
     * setUpClassButtonNoApp; the application constructor leaves it null.
     */
    QueryBuilderApplicationPanel queryBuilderPanel;

    /**
     * Stays null when buildTreeBrowser is false, so code that touches it must handle that mode, as
     * the create operation does.
     */
    protected IMANTree containerTree;

    private SplitPane lrSplitPane;

    private IMANAttributeTreePanel attrTreePanel;

    private QueryClausePanel clausePanel;

    private JTextField nameTextField;

    /**
     * Name given through setQueryName; while non-null it replaces the name loaded by
     * PopulateBuilderOperation, and any tree selection resets it to null.
     */
    private String suggestedName;

    private JTextArea descTextField;

    private POMClassSelectionButton selectClassButton;

    protected JComboBox queryTypeComboBox;

    /**
     * Parallel to the combo box items: the flag at index i belongs to combo item i, so the
     * selected index maps straight to a flag.
     */
    protected String[] queryFlags;

    /**
     * Reverse of queryFlags, mapping each flag string to its Integer combo index; setQueryFlag
     * depends on it.
     */
    protected HashMap queryTypeMap;

    /**
     * Set to true just before a programmatic setSelectedIndex so the combo listener skips its
     * class switching for that one event; the listener sets it back to false.
     */
    private boolean queryTypeChanged = false;

    /**
     * Tree node of the query being edited; while non-null, modify and delete act on its component.
     */
    private IMANTreeNode currentSelectedQuery;

    /**
     * Query that modify and validateButtons fall back to when no tree node is selected.
     */
    protected IMANComponentQuery editPanelQuery;

    protected JButton createButton;

    protected JButton deleteButton;

    protected JButton modifyButton;

    protected JButton clearButton;

    protected SplitPane tempSplit;

    protected queryHintPanel editHelperPanel;

    protected hintPopupButton pop;

    protected JSplitPane rhSplit;

    /**
     * When false, tree selection events do not queue a populate; code that clears the tree
     * selection turns it off for that call and back on afterwards.
     */
    private boolean populateFields = true;

    /**
     * Property values read by PopulateBuilderOperation in queryProps order, so index 3 is the
     * query flag; ModifyQueryOperation compares against it, and clearing or deleting sets it to
     * null.
     */
    private String[] originalVals;

    /**
     * The order here fixes the indexes of originalVals and of the newVals array built in
     * ModifyQueryOperation, so the three must stay aligned.
     */
    private String[] queryProps = { "query_name", "query_desc", "query_class",
            "query_flag", "query_clauses" };

    /**
     * When false, no query tree, left split pane or delete button is built and the right-hand
     * panel fills the view.
     */
    private boolean buildTreeBrowser = true;

    /**
     * Application-hosted form: registry, session and desktop come from the application, and the
     * class button is built with the application variant.
     */
    public QueryBuilderApplicationPanel(AbstractAIFUIApplication app) {
        super(new BorderLayout());
        this.app = app;
        this.appReg = this.app.getRegistry();
        this.session = (IMANSession) this.app.getSession();
        this.nonApplicationPanel = false;
        this.desktop = this.app.getDesktop();
        constructPanel(false);
    }

    /**
     * Standalone form used without an application; it always builds the query tree.
     */
    public QueryBuilderApplicationPanel(AIFDesktop desktop,
            IMANSession session, Registry appReg) {
        super(new BorderLayout());
        this.appReg = appReg;
        this.session = session;
        this.desktop = desktop;
        this.nonApplicationPanel = true;
        this.queryBuilderPanel = this;
        constructPanel(true);
    }

    /**
     * Standalone form in which the caller decides whether the query tree is built.
     */
    public QueryBuilderApplicationPanel(AIFDesktop desktop,
            IMANSession session, Registry appReg, boolean buildTreeBrowser) {
        super(new BorderLayout());
        this.appReg = appReg;
        this.session = session;
        this.desktop = desktop;
        this.nonApplicationPanel = true;
        this.queryBuilderPanel = this;
        this.buildTreeBrowser = buildTreeBrowser;
        constructPanel(true);
    }

    /**
     * The creation order matters: the clause table must exist before the attribute tree panel that
     * receives it, both must exist before buildQueryAttrPanel builds the hint popup, and
     * selectClassButton must exist before the hint panel reads its text.
     */
    private void constructPanel(boolean no_app) {
        JPanel treePanel = new JPanel(new BorderLayout());
        if (this.buildTreeBrowser) {
            // Tree whose root level is filled from the server rather than from the root node's own
            // children.
            this.containerTree = new IMANTree(this.session) {
                public Object[] getChildren(AIFTreeNode node) {
                    Object[] children = null;
                    // At the root (level 0) the children are every instance of the "ImanQuery"
                    // type, filtered by removeUsageQueries; deeper levels use the default tree
                    // behaviour.
                    if (node.getLevel() == 0)
                        try {
                            String componentType = "ImanQuery";
                            IMANComponentQueryType qt = (IMANComponentQueryType) QueryBuilderApplicationPanel.this.session
                                    .getTypeComponent(componentType);
                            children = qt.extent();
                            children = QueryBuilderApplicationPanel.this
                                    .removeUsageQueries(children);
                        } catch (IMANException e) {
                            // On failure the error is shown and children stays null, so the root
                            // gets no entries.
                            MessageBox.post(e);
                        }
                    else
                        children = super.getChildren(node);
                    return children;
                }
            };
            // The root is a plain label from the registry, not a query, so selecting it gives a
            // node without a query component.
            this.containerTree.setRoot(this.appReg
                    .getString("savedqueries"));
            this.containerTree.setPopupMenuEnabled(true);
            // Lets the tree follow component changes, such as the change event fired after a
            // modify; closeSignaled removes it again.
            this.session
                    .addAIFComponentEventListener(this.containerTree);
            QueryBuilderEventHandler handler = new QueryBuilderEventHandler();
            this.containerTree.addTreeSelectionListener(handler);
            // A non-positive row height makes the Swing tree ask the cell renderer for each row's
            // height.
            this.containerTree.setRowHeight(-1);
            JScrollPane treeScroll = new JScrollPane(this.containerTree);
            treePanel.setMinimumSize(new Dimension(0, 0));
            treePanel.add(treeScroll, "Center");
        }
        JPanel p = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        p.setMinimumSize(new Dimension(0, 0));
        ImageIcon image = this.appReg.getImageIcon("imanQuery.ICON");
        JLabel imageVal = new JLabel(image);
        p.add("top.nobind.left", imageVal);

        com.velnerix.util.Separator sep0 = new com.velnerix.util.Separator();
        p.add("top", sep0);

        this.clausePanel = new QueryClausePanel(this);
        this.clausePanel.setBorder(BorderFactory.createTitledBorder(this.appReg
                .getString("clausePanel.TITLE")));

        // The attribute tree panel gets the same table the clause panel shows, so attributes
        // picked in the tree land in the clause table.
        JTable table = this.clausePanel.getClauseTable();
        if (no_app) {
            this.attrTreePanel = new IMANAttributeTreePanel(
                    this.session, table, this, this.appReg);
        } else {
            this.attrTreePanel = new IMANAttributeTreePanel(
                    this.app, table, this);
        }
        this.attrTreePanel.setBorder(BorderFactory
                .createTitledBorder(this.appReg
                        .getString("attributePanel.TITLE")));
        // First build has no class argument; choosing a class later rebuilds the tree for that
        // class.
        this.attrTreePanel.startBuildTreeOperation();
        // Also creates selectClassButton, the query type combo and the hint popup, so it must run
        // before the lines below that read selectClassButton.
        JPanel queryAttrPanel = buildQueryAttrPanel();
        JPanel buttonPanel = buildButtonPanel();
        this.editHelperPanel = new queryHintPanel(this.session,this.desktop);
        this.editHelperPanel.setAttrTreePanel(this.attrTreePanel);
        this.editHelperPanel.setClausePanel(this.clausePanel);
        this.editHelperPanel.setCurrentClass(this.selectClassButton.getText());
        // Kept hidden until the hint toggle button is selected, which also moves rhSplit's
        // divider.
        this.editHelperPanel.setVisible(false);
        this.tempSplit = new SplitPane(SplitPane.VERTICAL);
        this.tempSplit.setDividerLocation(0.6D);
        this.tempSplit.setTopComponent(this.attrTreePanel);
        this.tempSplit.setBottomComponent(this.clausePanel);
        

        p.add("top", queryAttrPanel);
        p.add("unbound.bind.left", this.tempSplit);
        p.add("bottom", buttonPanel);
        p.add("bottom", new com.velnerix.util.Separator());

        // The hint panel sits left of the editing panel; its divider is set to 0.3 or 0.0 by the
        // hint toggle.
        this.rhSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        this.rhSplit.setRightComponent(p);
        this.rhSplit.setLeftComponent(this.editHelperPanel);
        this.rhSplit.setDividerLocation(0.6D);
        this.rhSplit.setContinuousLayout(true);
        this.rhSplit.setOneTouchExpandable(false);
        if (this.buildTreeBrowser) {
            this.lrSplitPane = new SplitPane(SplitPane.HORIZONTAL);
            this.lrSplitPane.setDividerLocation(0.3D);
            this.lrSplitPane.setLeftComponent(treePanel);
            this.lrSplitPane.setRightComponent(this.rhSplit);
            add("Center", this.lrSplitPane);
            // Focus goes to the name field only in tree mode.
            this.nameTextField.requestFocus();
        } else {
            add("Center", this.rhSplit);
        }
    }

    /**
     * Resets the tree/editor divider to 30%; lrSplitPane exists only when buildTreeBrowser is
     * true.
     */
    public void initializeDisplay() {
        this.lrSplitPane.setDividerLocation(0.3D);
    }

    /**
     * Builds the name/description fields, class button, query type combo, hint and write toggles
     * and the read sub-panel, and returns them stacked in one panel.
     */
    public JPanel buildQueryAttrPanel() {
        JLabel nameLabel = new JLabel(this.appReg
                .getString("nameLabel"));
        JLabel descLabel = new JLabel(this.appReg
                .getString("descriptionLabel"));
        JLabel classLabel = new JLabel(this.appReg
                .getString("searchClassLabel"));
        FilterDocument nameFilterDocument = new FilterDocument(32,
                IMANSession.getServerEncodingName(this.session));
        this.nameTextField = new JTextField(nameFilterDocument, "", 25);
        this.nameTextField.requestFocus();
        // Each typed key re-runs validateButtons, so create and clear follow the field contents as
        // the user types.
        this.nameTextField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                QueryBuilderApplicationPanel.this.validateButtons();
            }
        });
        FilterDocument descFilterDocument = new FilterDocument(240,
                IMANSession.getServerEncodingName(this.session));
        this.descTextField = new JTextArea(descFilterDocument, "", 3, 30);
        this.descTextField.setLineWrap(true);
        this.descTextField.setWrapStyleWord(true);
        this.descTextField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                QueryBuilderApplicationPanel.this.validateButtons();
            }
        });
        JScrollPane descScroll = new JScrollPane(this.descTextField);
        // The application variant reaches the clause and attribute panels through the application;
        // the standalone variant reaches them through queryBuilderPanel.
        if (this.nonApplicationPanel) {
            setUpClassButtonNoApp();
        } else {
            setUpClassButtonApp();
        }
        // Each row holds the combo label, its tooltip and the query flag; row order fixes the
        // combo indexes, and row 0 (local) is what clearFields selects.
        String[][] QueryTypes = {
                {
                        this.appReg.getString("localQueryLabel"),
                        this.appReg.getString("localQueryLabel.TIP"),
                        IMANComponentQuery.QRY_DOMAIN_LOCAL},
                {
                        this.appReg.getString("userQueryLabel"),
                        this.appReg.getString("userQueryLabel.TIP"),
                        IMANComponentQuery.QRY_RUN_BY_USER_QUERY},
                {
                        this.appReg
                                .getString("keywordSearchQueryLabel"),
                        this.appReg
                                .getString("keywordSearchQueryLabel.TIP"),
                        IMANComponentQuery.QRY_RUN_BY_KEYWORD_SEARCH},
                {
                        this.appReg.getString("remoteQueryLabel"),
                        this.appReg.getString("remoteQueryLabel.TIP"),
                        IMANComponentQuery.QRY_DOMAIN_REMOTE},
                {
                        this.appReg.getString("userExitQueryLabel"),
                        this.appReg
                                .getString("userExitQueryLabel.TIP"),
                        IMANComponentQuery.QRY_RUN_BY_USER_EXIT},
                {
                        this.appReg.getString("bomRepQueryLabel"),
                        this.appReg.getString("bomRepQueryLabel.TIP"),
                        IMANComponentQuery.QRY_RUN_BY_BOM_REP},
                {
                        this.appReg.getString("eintExitQueryLabel"),
                        this.appReg
                                .getString("eintExitQueryLabel.TIP"),
                        IMANComponentQuery.QRY_RUN_BY_EINT_QUERY}};
        this.queryTypeComboBox = new JComboBox();
        this.queryFlags = new String[QueryTypes.length];
        this.queryTypeMap = new HashMap(QueryTypes.length);
        // Fills the combo items, queryFlags and queryTypeMap from the same row index so the three
        // stay aligned.
        for (int i = 0; i < QueryTypes.length; i++) {
            this.queryTypeComboBox.addItem(QueryTypes[i][0]);
            this.queryFlags[i] = QueryTypes[i][2];
            this.queryTypeMap.put(this.queryFlags[i], new Integer(i));
        }
        this.queryTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int selIndex = QueryBuilderApplicationPanel.this.queryTypeComboBox
                        .getSelectedIndex();
                String flag = QueryBuilderApplicationPanel.this.queryFlags[selIndex];
                // The else below pairs with the remote-flag test, so when queryTypeChanged is true
                // neither branch runs and only the button, tooltip and flag updates at the end
                // happen.
                if (!QueryBuilderApplicationPanel.this.queryTypeChanged) if (flag
                        .equals(IMANComponentQuery.QRY_DOMAIN_REMOTE)) {
					String clName = QueryBuilderApplicationPanel.this.selectClassButton
					        .getText();
					// Only a different current class triggers the reset; if "PublicationRecord" is
					// already chosen, the fields stay as they are.
					if (!clName.equals("PublicationRecord")) {
						if (QueryBuilderApplicationPanel.this.currentSelectedQuery != null)
						{
						    // Drops the loaded query first so the forced class is not applied on
						    // top of an existing query's name and description.
						    QueryBuilderApplicationPanel.this.clearSelectedClass();
						}
						try {
						    IMANClass imanc = QueryBuilderApplicationPanel.this.session
						            .getClassService().find(
						                    "PublicationRecord");
						    QueryBuilderApplicationPanel.this.selectClassButton
						            .setSelectedClass(imanc);
						    QueryBuilderApplicationPanel.this
						            .setEditHelperPanelClass(imanc.toString());
						} catch (IMANException exc) {
						    MessageBox retrieveErrorBox = new MessageBox(
						            QueryBuilderApplicationPanel.this.desktop,
						            exc);
						    retrieveErrorBox.setModal(true);
						    retrieveErrorBox.setVisible(true);
						}
						// Keeps name and description but resets the combo to index 0 and rebuilds
						// the attribute tree and clause table for the forced class.
						QueryBuilderApplicationPanel.this.clearFields(false);
					}
					QueryBuilderApplicationPanel.this.selectClassButton
					        .setEnabled(false);
					// clearFields moved the combo back to index 0, so this puts the chosen type
					// back.
					QueryBuilderApplicationPanel.this.queryTypeComboBox
					        .setSelectedIndex(selIndex);
				} else {
					// Leaving the remote type while the class is still the forced
					// "PublicationRecord" clears name, description and class completely.
					if (QueryBuilderApplicationPanel.this.selectClassButton
					        .getText().equals("PublicationRecord"))
					    QueryBuilderApplicationPanel.this.clearFields(true);
					QueryBuilderApplicationPanel.this.queryTypeComboBox
					        .setSelectedIndex(selIndex);
					QueryBuilderApplicationPanel.this.selectClassButton
					        .setEnabled(true);
				}
                QueryBuilderApplicationPanel.this.validateButtons();
                QueryBuilderApplicationPanel.this.queryTypeComboBox
                        .setToolTipText(QueryTypes[selIndex][1]);
                // Ends any programmatic-change guard, so the next user selection goes through the
                // class logic again.
                QueryBuilderApplicationPanel.this.queryTypeChanged = false;
            }
        });
        // Popup holding its own hint panel; setEditHelperPanelClass keeps its class name in step
        // with the side hint panel.
        this.pop = new hintPopupButton(this.session,this.desktop, this.attrTreePanel,
                this.clausePanel, this.selectClassButton.getText());
        final JToggleButton hintButton = new JToggleButton(
                this.appReg.getString("qHint.Hint"), false);

        // Selecting the toggle shows the hint panel and moves the divider to 30%; deselecting
        // hides it and moves the divider fully left.
        hintButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JToggleButton b = (JToggleButton) e.getSource();
                JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel) b
                        .getModel();
                if (model.isSelected()) {
                    QueryBuilderApplicationPanel.this.editHelperPanel
                            .setVisible(true);
                    QueryBuilderApplicationPanel.this.editHelperPanel
                            .invalidate();
                    QueryBuilderApplicationPanel.this.rhSplit
                            .setDividerLocation(0.3D);
                } else {
                    QueryBuilderApplicationPanel.this.editHelperPanel
                            .setVisible(false);
                    QueryBuilderApplicationPanel.this.editHelperPanel
                            .invalidate();
                    QueryBuilderApplicationPanel.this.rhSplit
                            .setDividerLocation(0.0D);
                }
            }
        });
        final JToggleButton WriteButton = new JToggleButton(
                this.appReg.getString("query.Write"), false);
        // Works as a one-shot button: selecting it shows the query as PLMXML text in a modeless
        // print command and then deselects itself, so it never stays pressed.
        WriteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JToggleButton b = (JToggleButton) e.getSource();
                JToggleButton.ToggleButtonModel model = (JToggleButton.ToggleButtonModel) b
                        .getModel();
                if (model.isSelected()) {
                    String queryAsXML = QueryBuilderApplicationPanel.this
                            .queryAsXMLText();
                    PrintCommand command = new PrintCommand(
                            queryAsXML,QueryBuilderApplicationPanel.this.appReg
                                    .getString("query.Write"));
                    command.executeModeless();
                    model.setSelected(false);
                }
            }
        });
        ReadQueryPanel subPanel = new ReadQueryPanel(this,
                this.appReg);
        JPanel subWrapper = new JPanel(new VerticalLayout());
        subWrapper.add("top", subPanel);
        subWrapper.add("top", WriteButton);
        JPanel topPanel = new JPanel(new VerticalLayout());
        JPanel nameDescPanel = new JPanel(new HorizontalLayout(2, 15, 2, 2, 2));
        JPanel labelPanel = new JPanel(new VerticalLayout());
        labelPanel.add("top.nobind.right", nameLabel);
        labelPanel.add("top.nobind.right", descLabel);
        JPanel fieldPanel = new JPanel(new VerticalLayout());
        fieldPanel.add("top", this.nameTextField);
        fieldPanel.add("top", descScroll);
        nameDescPanel.add("left.nobind.center.top", labelPanel);
        nameDescPanel.add("left.nobind.center.top", fieldPanel);
        JPanel box = new JPanel(new HorizontalLayout());
        box.add("left.nobind", nameDescPanel);
        box.add("left.nobind", subWrapper);
        JPanel box2 = new JPanel(new HorizontalLayout());
        box2.add("left.nobind", classLabel);
        box2.add("left.nobind", this.selectClassButton);
        box2.add("left.nobind", hintButton);
        JLabel queryTypeLabel = new JLabel(this.appReg
                .getString("queryTypeLabel"));
        box2.add("right", this.queryTypeComboBox);
        box2.add("right", queryTypeLabel);
        topPanel.add("top.nobind.left", box);
        topPanel.add("top.bind.left", box2);
        return topPanel;
    }

    /**
     * Application variant: when the class popup closes with a class chosen, the button shows the
     * class name, both hint panels follow it, and the application's panel clears its clauses and
     * rebuilds its attribute tree for that class.
     */
    private void setUpClassButtonApp() {

        this.selectClassButton = new POMClassSelectionButton(
                (IMANSession) this.app.getSession(), this.app) {
            public void beforePopupWindowGoesDown() {
                IMANClass clazz = getSelectedClass();
                if (clazz != null) {
                    setText(clazz.toString());
                    QueryBuilderApplicationPanel.this
                            .setEditHelperPanelClass(clazz.toString());
                    validate();
                    repaint();
                    if (getApplication() != null) {
                        // Assumes the application's panel is a QueryBuilderApplicationPanel; the
                        // cast fails for any other panel type.
                        QueryBuilderApplicationPanel panel = (QueryBuilderApplicationPanel) getApplication()
                                .getApplicationPanel();
                        panel.getQueryClausePanel().removeAllClauses();
                        panel.getQueryClausePanel().repaint();
                        panel.getQueryClausePanel()
                                .setSelectedClass(clazz);
                        panel.getAttributeTreePanel()
                                .startBuildTreeOperation(clazz);

                        QueryBuilderApplicationPanel.this
                                .setEditHelperPanelClass(clazz.toString());
                    }
                }

                // Runs whether or not a class was chosen, so closing the popup with no selection
                // only resets the status message.
                setReadyMessage();
            }
        };
        this.selectClassButton
                .setAddICSClassMode(1);
    }

    /**
     * Standalone variant of the same popup handling, going through queryBuilderPanel, which the
     * standalone constructors set to this, instead of the application.
     */
    private void setUpClassButtonNoApp() {

        this.selectClassButton = new POMClassSelectionButton(this.session) {
            public void beforePopupWindowGoesDown() {
                IMANClass clazz = getSelectedClass();
                if (clazz != null) {
                    setText(clazz.toString());
                    QueryBuilderApplicationPanel.this
                            .setEditHelperPanelClass(clazz.toString());
                    validate();
                    repaint();
                    QueryBuilderApplicationPanel.this.queryBuilderPanel
                            .getQueryClausePanel().removeAllClauses();
                    QueryBuilderApplicationPanel.this.queryBuilderPanel
                            .getQueryClausePanel().repaint();
                    QueryBuilderApplicationPanel.this.queryBuilderPanel
                            .getQueryClausePanel().setSelectedClass(clazz);
                    QueryBuilderApplicationPanel.this.queryBuilderPanel
                            .getAttributeTreePanel().startBuildTreeOperation(
                                    clazz);
                    QueryBuilderApplicationPanel.this
                            .setEditHelperPanelClass(clazz.toString());
                }

                setReadyMessage();
            }
        };
        this.selectClassButton
                .setAddICSClassMode(1);
    }

    /**
     * All four buttons start disabled; validateButtons enables them once the fields and selection
     * allow it.
     */
    public JPanel buildButtonPanel() {
        JPanel p = new JPanel(new ButtonLayout());
        this.createButton = new JButton(this.appReg
                .getString("createButtonLabel"), this.appReg
                .getImageIcon("createButton.ICON"));
        this.createButton.setMargin(new Insets(0, 5, 0, 5));
        this.createButton.setEnabled(false);
        p.add(this.createButton);
        this.createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // validateInput shows a message for the first problem found and returns false, so
                // nothing is queued on bad input.
                if (QueryBuilderApplicationPanel.this.validateInput())
                    QueryBuilderApplicationPanel.this
                            .startCreateQueryOperation();
            }
        });
        this.deleteButton = new JButton(this.appReg
                .getString("deleteButtonLabel"), this.appReg
                .getImageIcon("deleteButton.ICON"));
        this.deleteButton.setMargin(new Insets(0, 5, 0, 5));
        this.deleteButton.setEnabled(false);
        // Delete acts on the tree selection, so it is added only when the tree exists.
        if (this.buildTreeBrowser)
            p.add(this.deleteButton);
        this.deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the component of the selected tree node, so it needs currentSelectedQuery
                // to be set when clicked.
                QueryBuilderApplicationPanel.this
                        .startDeleteQueryOperation((IMANComponentQuery) QueryBuilderApplicationPanel.this.currentSelectedQuery
                                .getComponent());
            }
        });
        this.modifyButton = new JButton(this.appReg
                .getString("modifyButtonLabel"), this.appReg
                .getImageIcon("modifyButton.ICON"));
        this.modifyButton.setMargin(new Insets(0, 5, 0, 5));
        this.modifyButton.setEnabled(false);
        // When called from constructPanel during construction both fields are still null, so the
        // modify button is added in either tree mode.
        if (this.buildTreeBrowser || (this.currentSelectedQuery == null
                && this.editPanelQuery == null)) {
            p.add(this.modifyButton);
        }
        this.modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (QueryBuilderApplicationPanel.this.validateInput()) {
                    // A selected tree node takes priority over editPanelQuery as the query to
                    // modify.
                    if (QueryBuilderApplicationPanel.this.currentSelectedQuery != null) {
                        QueryBuilderApplicationPanel.this
                                .startModifyQueryOperation((IMANComponentQuery) QueryBuilderApplicationPanel.this.currentSelectedQuery
                                        .getComponent());
                    } else if (QueryBuilderApplicationPanel.this.editPanelQuery != null) {
                        QueryBuilderApplicationPanel.this
                                .startModifyQueryOperation(QueryBuilderApplicationPanel.this.editPanelQuery);
                    }
                }
            }
        });
        this.clearButton = new JButton(this.appReg
                .getString("clearButtonLabel"), this.appReg
                .getImageIcon("clearButton.ICON"));
        this.clearButton.setMargin(new Insets(0, 5, 0, 5));
        this.clearButton.setEnabled(false);
        p.add(this.clearButton);
        this.clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears name, description and class as well as the type and clauses.
                QueryBuilderApplicationPanel.this.clearFields(true);
            }
        });
        return p;
    }

    public void setRoot(IMANTreeNode newRoot) {
        this.containerTree.setRoot(newRoot);
    }

    public IMANTree getTree() {
        return this.containerTree;
    }

    public IMANSession getImanSession() {
        return this.session;
    }

    /**
     * Reloads the whole tree from the server, then clears the editor through the clear button's
     * listener.
     */
    public void refresh() {
        this.containerTree.refreshNode(this.containerTree.getRootNode(), true);
        this.clearButton.doClick();
    }

    /**
     * Hands the selected tree nodes' contexts to the framework as this view's selection.
     */
    public AIFComponentContext[] getSelectedComponents() {
        return this.containerTree.getSelectedContexts();
    }

    public void receive(AIFUIEvent e) {
    }

    public IMANAttributeTreePanel getAttributeTreePanel() {
        return this.attrTreePanel;
    }

    public QueryClausePanel getQueryClausePanel() {
        return this.clausePanel;
    }

    public POMClassSelectionButton getSelectClassButton() {
        return this.selectClassButton;
    }

    /**
     * @return Returns the editHelperPanel.
     */
    public queryHintPanel getEditHelperPanel() {
        return this.editHelperPanel;
    }

    /**
     * @param clas
     *            The class name to show in the hint panels.
     */
    public void setEditHelperPanelClass(String clas) {
        // Updates both the side hint panel and the popup's own hint panel, so both must exist;
        // they are created in constructPanel and buildQueryAttrPanel.
        editHelperPanel.setCurrentClass(clas);
        this.pop.setSelectedClass(clas);
    }

    public void closeSignaled() {
        // Undoes the listener registration made in constructPanel so the session stops sending
        // events to this tree.
        if (this.session != null)
            this.session
                    .removeAIFComponentEventListener(this.containerTree);
    }

    /**
     * Turns the clause table into the saved query text, for example class Item with rows ("",
     * item_id, "Item ID", _, "=", 123) and ("AND", name, "", _, "=", x) gives SELECT qid FROM Item
     * WHERE "item_id" = "${Item ID = 123}" AND "name" = "x".
     */
    protected String buildQueryClauses() {
        DefaultTableModel model = (DefaultTableModel) this.clausePanel
                .getClauseTable().getModel();
        // An empty table yields an empty string rather than a SELECT with no conditions.
        if (model.getRowCount() == 0)
            return "";
        String iman_class_name = this.selectClassButton.getText();
		IMANClass selectedClass =null;
        selectedClass = this.selectClassButton.getSelectedClass();
        // Classes of type IMANICSClass are written by their class name inside angle brackets;
        // other classes use the button text as shown.
        if (selectedClass != null && selectedClass instanceof IMANICSClass) {
            try {
                iman_class_name = selectedClass.getClassName();
            } catch (IMANException e) {
                MessageBox retrieveErrorBox = new MessageBox(this.desktop, e);
                retrieveErrorBox.setModal(true);
                retrieveErrorBox.setVisible(true);
            }
            iman_class_name = "<" + iman_class_name + ">";
        }
        String clause_string = "SELECT qid FROM " + iman_class_name + " WHERE";
        // Commits any cell still being edited so its value is in the model before the rows are
        // read.
        this.clausePanel.stopEditing();
        // Columns used: 0 logical operator, 1 attribute, 2 user entry name, 4 operator, 5 value;
        // column 3 is not read here.
        for (int i = 0; i < model.getRowCount(); i++) {
            String logical_operator = (String) model.getValueAt(i, 0);
            String attribute_name = (String) model.getValueAt(i, 1);
            String user_entry_value_name = (String) model.getValueAt(i, 2);
            String iman_operator = (String) model.getValueAt(i, 4);
            String user_entry_value = (String) model.getValueAt(i, 5);
            // The first row's logical operator is ignored, since there is nothing before it to
            // join.
            if (i != 0)
                clause_string += (" " + logical_operator);
            clause_string += (" \"" + attribute_name + "\" " + iman_operator);
            // With a user entry name the value becomes a ${name = value} prompt; otherwise the
            // value is quoted as it stands.
            if (user_entry_value_name.length() > 0)
                clause_string += (" \"${" + user_entry_value_name + " = "
                        + user_entry_value + "}\"");
            else
                clause_string += (" \"" + user_entry_value + "\"");
        }
        return clause_string;
    }

    /**
     * Resets name, description and class; populateFields is off while the tree selection is
     * cleared so the deselection cannot queue a populate.
     */
    private void clearSelectedClass() {
            this.populateFields = false;
            if (this.containerTree != null)
                this.containerTree.clearSelection();
            this.populateFields = true;
            this.nameTextField.setText(null);
            this.descTextField.setText(null);
            this.selectClassButton.setSelectedClass((IMANClass) null);
            // The hint panels get a placeholder class name while no class is chosen.
            this.setEditHelperPanelClass("    ?     ");
    }

    /**
     * With clear_both false only the type, attribute tree and clauses are reset, which the
     * remote-type switch relies on to keep its forced class.
     */
    public void clearFields(boolean clear_both) {
        if (clear_both) {
            clearSelectedClass();
        }
        this.queryTypeComboBox.setEnabled(true);
        this.selectClassButton.validate();
        this.selectClassButton.repaint();
        this.selectClassButton.setEnabled(true);
        // Set before resetting the combo so the listener does not run its class forcing for this
        // change.
        this.queryTypeChanged = true;
        this.queryTypeComboBox.setSelectedIndex(0);
        try {
            // The class may be null after clearSelectedClass; the attribute tree and clause table
            // are rebuilt for whatever the button holds.
            IMANClass imanClass = this.selectClassButton.getSelectedClass();
            this.attrTreePanel.startBuildTreeOperation(imanClass);
            this.clausePanel.clearTable(imanClass);
            // Forgetting the selection and original values is what lets validateButtons enable
            // create again.
            this.currentSelectedQuery = null;
            this.originalVals = null;
            validateButtons();
        } catch (Exception e) {
            System.out.println(e);
        }
        validate();
        repaint();
    }

    /**
     * Sets every button from the fields and selection; for example, with a name and valid clauses
     * but no selected query only create and clear are on, and selecting a query of a
     * run-by-user-exit type turns delete and modify off.
     */
    public void validateButtons() {
        String name = this.nameTextField.getText();
        String description = this.descTextField.getText();
        JTable clausesTable = this.clausePanel.getClauseTable();
        boolean hasName = ((name != null) && (name.length() != 0));
        boolean hasDescription = ((description != null) && (description
                .length() != 0));
        boolean hasClauses = ((clausesTable != null) && (clausesTable
                .getRowCount() > 0));
        boolean hasClauseValues = isValidateQueryTableInput();
        boolean areClausesEditable = false;
        boolean originalAreClausesEditable = false;
        String selFlag = this.queryFlags[this.queryTypeComboBox
                .getSelectedIndex()];
        // isQueryEditable returns true for the four run-by flags, and here true blocks delete and
        // modify.
        areClausesEditable = isQueryEditable(selFlag);
        // originalVals[3] is the flag the loaded query had, so the combo is locked when that
        // stored flag is one of the four run-by types.
        if (this.originalVals != null) {
            originalAreClausesEditable = isQueryEditable(this.originalVals[3]);
        }
        if (!hasName && !hasDescription && !hasClauses)
            this.clearButton.setEnabled(false);
        else
            this.clearButton.setEnabled(true);
        // A selected query disables create here, but the modify rule below turns it back on when
        // the query may be modified.
        if ((!hasClauses) || (this.currentSelectedQuery != null) || (!hasName)
                || (!hasClauseValues)) {
            this.createButton.setEnabled(false);
        } else {
            this.createButton.setEnabled(true);
        }
        if ((this.currentSelectedQuery != null) && (areClausesEditable != true)) {
            this.deleteButton.setEnabled(true);
        } else if ((this.editPanelQuery != null) && (areClausesEditable != true)) {
            this.deleteButton.setEnabled(true);
        } else {
            this.deleteButton.setEnabled(false);
        }
        // Create is enabled together with modify, so a loaded query can also be saved as a new
        // one.
        if ((this.currentSelectedQuery != null) && (hasClauseValues)
                && (areClausesEditable != true)) {
            this.modifyButton.setEnabled(true);
            this.createButton.setEnabled(true);
        } else if ((this.editPanelQuery != null) && (hasClauseValues)
                && (areClausesEditable != true)) {
            this.modifyButton.setEnabled(true);
            this.createButton.setEnabled(true);
        } else {
            this.modifyButton.setEnabled(false);
        }
        if (originalAreClausesEditable) {
            this.queryTypeComboBox.setEnabled(false);
        } else {
            this.queryTypeComboBox.setEnabled(true);
        }
        // The remote type always works on the forced class, so the class button stays disabled for
        // it.
        if (selFlag.equals(IMANComponentQuery.QRY_DOMAIN_REMOTE)) {
            this.selectClassButton.setEnabled(false);
        } else {
            this.selectClassButton.setEnabled(true);
        }
    }

    /**
     * Checks the clause rows without showing messages: an empty table fails, every row needs an
     * attribute, a row without a user entry name needs a value unless its operator is IS_NULL or
     * IS_NOT_NULL, and every row after the first needs a logical operator.
     */
    public boolean isValidateQueryTableInput() {
        JTable clausesTable = this.clausePanel.getClauseTable();
        if ((clausesTable != null) && (clausesTable.getRowCount() > 0)) {
            DefaultTableModel model = (DefaultTableModel) clausesTable
                    .getModel();
            for (int i = 0; i < model.getRowCount(); i++) {

                Object valueObject = model.getValueAt(i, 1);

                // Uses toString on each cell, so every checked cell must hold a non-null object.
                String uiValue = valueObject.toString();
                if ((uiValue == null) || (uiValue.equals("")))
                    return false;
                valueObject = model.getValueAt(i, 2);

                uiValue = valueObject.toString();
                if ((uiValue == null) || (uiValue.equals(""))) {
                    boolean nullInput = false;
                    valueObject = model.getValueAt(i, 5);

                    String nameText = valueObject.toString();
                    valueObject = model.getValueAt(i, 4);

                    String operator = valueObject.toString();
                    // The null-test operators take no value, so an empty value is allowed only
                    // with them.
                    if ((operator.equalsIgnoreCase("IS_NULL"))
                            || (operator.equalsIgnoreCase("IS_NOT_NULL")))
                        nullInput = true;
                    if (((nameText == null) || (nameText.equals("")))
                            && (!nullInput))
                        return false;
                }
                valueObject = model.getValueAt(i, 0);

                String logOp = valueObject.toString();
                if ((i != 0) && ((logOp == null) || (logOp.equals(""))))
                    return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when selFlag is one of the EINT, BOM rep, user exit or user query flags
     * and false for every other flag; selFlag must not be null.
     */
    public boolean isQueryEditable(String selFlag) {
        if ((!selFlag.equals(IMANComponentQuery.QRY_RUN_BY_EINT_QUERY))
                && (!selFlag.equals(IMANComponentQuery.QRY_RUN_BY_BOM_REP))
                && (!selFlag.equals(IMANComponentQuery.QRY_RUN_BY_USER_EXIT))
                && (!selFlag.equals(IMANComponentQuery.QRY_RUN_BY_USER_QUERY))) {
            return false;
        }
        return true;
    }

    /**
     * A non-empty name fills the field and becomes suggestedName, which later populates keep; a
     * null or empty name only drops the suggestion and leaves the field as it is.
     */
    public void setQueryName(String name) {
        if ((name != null) && (name.length() > 0)) {
            this.suggestedName = name;
            this.nameTextField.setText(name);
        } else
            this.suggestedName = null;
    }

    /**
     * Null or empty descriptions are ignored, leaving the field unchanged.
     */
    public void setQueryDescription(String desc) {
        if ((desc != null) && (desc.length() > 0))
            this.descTextField.setText(desc);
    }

    /**
     * The flag must be one of queryFlags, since an unknown flag gives a null index;
     * queryTypeChanged keeps the listener from forcing a class for this programmatic change.
     */
    public void setQueryFlag(String flag) {
        if ((flag != null) && (flag.length() > 0)) {
            Integer idx = (Integer) this.queryTypeMap.get(flag);
            this.queryTypeChanged = true;
            this.queryTypeComboBox.setSelectedIndex(idx.intValue());
        }
    }

    /**
     * Produces "key: value" lines for name, description, class, clauses, an empty uniqueId and
     * flag; any exception, such as having no selected class, gives the registry's format error
     * text instead.
     */
    public String queryAsText() {
        String result = new String();
        try {
            result = ("name: " + this.nameTextField.getText() + "\n");
            result = (result + "description: " + this.descTextField.getText() + "\n");
            result = (result + "class: " + this.selectClassButton.getSelectedClass().getClassName() + "\n");
            result = (result + "clauses_real: " + this.clausePanel.buildQueryClauses() + "\n");
            result = (result + "uniqueId: " + "" + "\n");
            result = (result + "flag: " + this.queryFlags[this.queryTypeComboBox.getSelectedIndex()] + "\n");
        } catch (Exception e) {
            result = this.appReg.getString("query.Formerr");
        }
        return result;
    }

    /**
     * Wraps the query in a PLMXML SavedQueryDef with name, flag and class attributes, a
     * Description element and a QueryClause stringValue; the header attributes are fixed text, and
     * any exception gives the registry's format error text.
     */
    public String queryAsXMLText() {
        String result = new String();
        try {
            String clausestring = this.clausePanel.buildQueryClauses();
            // The clause text quotes names and values with double quotes and may hold angle
            // brackets and ampersands. These characters are escaped before the text goes inside
            // the stringValue attribute.
            String convertedClauses = escapeXmlText(clausestring);
            result = ("<?xml version=\"1.0\" ?>\n");
            result = (result + "<plmxml_bus:PLMXMLBusinessTypes xmlns:plmxml_bus=\"http://www.plmxml.org/Schemas/PLMXMLBusinessSchema\" schemaVersion=\"4\" date=\"2003-10-08\" time=\"13:09:29\" author=\"unset\"> \n");
            // The name is escaped for the attribute, for example A&B is written as A&amp;B.
            result = (result + "    <plmxml_bus:SavedQueryDef id=\"id1\" name=\""+ escapeXmlText(this.nameTextField.getText()) + "\" queryFlag=\""+ this.queryFlags[this.queryTypeComboBox.getSelectedIndex()] + "\" queryClass=\""+ this.selectClassButton.getSelectedClass().getClassName() + "\" >\n");
            result = (result + "        <Description>" + escapeXmlText(this.descTextField.getText()) + "</Description> \n");
            result = (result + "        <plmxml_bus:QueryClause stringValue=\"" + convertedClauses + "\"></plmxml_bus:QueryClause>\n");
            result = (result + "    </plmxml_bus:SavedQueryDef>\n");
            result = (result + "</plmxml_bus:PLMXMLBusinessTypes>\n");
        } catch (Exception e) {
            result = this.appReg.getString("query.Formerr");
        }
        return result;
    }

    /**
     * Escapes &, <, > and " for use in XML text and attribute values.
     */
    private String escapeXmlText(String text) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&')
                buf.append("&amp;");
            else if (c == '<')
                buf.append("&lt;");
            else if (c == '>')
                buf.append("&gt;");
            else if (c == '"')
                buf.append("&quot;");
            else
                buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Checks the input in a fixed order and stops at the first problem, showing a message box:
     * name, class, that the class exists on the server, then for each row the attribute, the value
     * or user entry name, and the logical operator.
     */
    private boolean validateInput() {
        if ((this.nameTextField.getText() == null)||(this.nameTextField.getText().equals(""))) {
            MessageBox box = new MessageBox((this.appReg.getString("nullNotAllowed.MESSAGE") + " " + this.appReg.getString("nameLabel")),this.appReg.getString("nullNotAllowed.MESSAGE.DETAIL"),this.appReg.getString("nullNotAllowed.MESSAGE.TITLE"),MessageBox.ERROR,false);
            box.setVisible(true);
            return false;
        }
        String selectedClassText = this.selectClassButton.getText();
        // Empty class text or text containing "?" counts as no class chosen.
        if ((selectedClassText == null)||(selectedClassText.equals(""))||(selectedClassText.lastIndexOf("?") >= 0)) {
            MessageBox box = new MessageBox((this.appReg.getString("nullNotAllowed.MESSAGE") + " " + this.appReg.getString("searchClassLabel")),this.appReg.getString("nullNotAllowed.MESSAGE.DETAIL"),this.appReg.getString("nullNotAllowed.MESSAGE.TITLE"),MessageBox.ERROR,false);
            box.setVisible(true);
            return false;
        }
        try {
            String selectedClassDisplayName = this.selectClassButton.getText();
            IMANClass selectedClass = null;
            String iman_class_name = null;
            selectedClass = this.selectClassButton.getSelectedClass();
            if (selectedClass != null && selectedClass instanceof IMANICSClass) {
                iman_class_name = selectedClass.getClassName();
            } else {
                iman_class_name = selectedClassDisplayName;
            }
            // The lookup is done only for its exception: a class name the server cannot find fails
            // validation with the server's error.
            this.session.getClassService().find(iman_class_name);
        } catch (IMANException e) {
            MessageBox.post(this.desktop, e);
            return false;
        }
        DefaultTableModel model = (DefaultTableModel) this.clausePanel
                .getClauseTable().getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            String name = (String) model.getValueAt(i, 1);
            if (name.equals("")) {
                MessageBox box = new MessageBox((appReg
                        .getString("nullNotAllowed.MESSAGE")
                        + " " + appReg.getString("attributeColumnHeading")),
                        appReg.getString("nullNotAllowed.MESSAGE.DETAIL"),
                        appReg.getString("nullNotAllowed.MESSAGE.TITLE"),
                        MessageBox.ERROR, true);
                box.setVisible(true);
                return false;
            }
            Object valueObject = model.getValueAt(i, 4);
            String operator = valueObject.toString();
            boolean nullInput = false;
            if ((operator.equalsIgnoreCase("IS_NULL"))
                    || (operator.equalsIgnoreCase("IS_NOT_NULL")))
                nullInput = true;
            Object value = null;
            // Passes if either the value (column 5) or the user entry name (column 2) is
            // non-empty, or if the operator is a null test.
            if ((null == (value = model.getValueAt(i, 5)) || value.equals(""))
                    && ((null == (value = model.getValueAt(i, 2)) || value
                            .equals(""))) && (!nullInput)) {
                MessageBox box = new MessageBox((appReg
                        .getString("nullNotAllowed.MESSAGE")
                        + " " + name + " " + this.appReg
                        .getString("userEntryNameColumnHeading")), this.appReg
                        .getString("userEntryNullNotAllowed.MESSAGE.DETAIL"),
                        this.appReg.getString("nullNotAllowed.MESSAGE.TITLE"),
                        MessageBox.ERROR, true);
                box.setVisible(true);
                return false;
            }
            // Rows after the first must name how they join the previous row.
            if ((i != 0) && (model.getValueAt(i, 0).equals(""))) {
                MessageBox box = new MessageBox((appReg
                        .getString("nullNotAllowed.MESSAGE")
                        + " " + name + " " + this.appReg
                        .getString("logicalOp.MESSAGE")), this.appReg
                        .getString("logicalOpNullNotAllowed.MESSAGE.DETAIL"),
                        this.appReg.getString("nullNotAllowed.MESSAGE.TITLE"),
                        MessageBox.ERROR, true);
                box.setVisible(true);
                return false;
            }
        }
        return true;
    }

    /**
     * A null query is allowed; that operation clears the editor and puts back any suggested name.
     */
    protected void startPopulateBuilderOperation(IMANComponentQuery query) {
        PopulateBuilderOperation op = null;
        if (query != null)
            op = new PopulateBuilderOperation((this.appReg
                    .getString("performPopulate.MESSAGE") + " " + query
                    .toString()), query);
        else
            op = new PopulateBuilderOperation((this.appReg
                    .getString("performPopulate.MESSAGE")), query);
        this.session.queueOperation(op);
    }

    /**
     * Queues a create on the session: the clause text, type flag and class name are read from the
     * editor when the operation runs, not when it is queued.
     */
    private void startCreateQueryOperation() {
        AbstractAIFOperation op = new AbstractAIFOperation(this.appReg
                .getString("createQuery.MESSAGE")) {
            public void executeOperation() {
                IMANComponentQuery newQuery = null;
                try {
                    String clauses = QueryBuilderApplicationPanel.this.clausePanel
                            .buildQueryClauses();
                    String selFlag = QueryBuilderApplicationPanel.this.queryFlags[QueryBuilderApplicationPanel.this.queryTypeComboBox
                            .getSelectedIndex()];
                    IMANComponentQueryType qt = (IMANComponentQueryType) QueryBuilderApplicationPanel.this.session
                            .getTypeComponent("ImanQuery");
                    String selectedClassDisplayName = QueryBuilderApplicationPanel.this.selectClassButton
                            .getText();
                    IMANClass selectedClass = null;
                    String iman_class_name = null;
                    selectedClass = QueryBuilderApplicationPanel.this.selectClassButton
                            .getSelectedClass();
                    // Classes of type IMANICSClass are passed as their class name inside angle
                    // brackets, the same form buildQueryClauses and ModifyQueryOperation use.
                    if (selectedClass != null
                            && selectedClass instanceof IMANICSClass) {
                        iman_class_name = selectedClass.getClassName();
                        selectedClassDisplayName = "<" + iman_class_name + ">";
                    }
                    newQuery = qt.create(
                            QueryBuilderApplicationPanel.this.nameTextField
                                    .getText(),
                            clauses, selectedClassDisplayName,
                            QueryBuilderApplicationPanel.this.descTextField
                                    .getText(), 0);
                    // The query type is not a create argument, so it is set afterwards as a
                    // property under lock, then saved and unlocked.
                    String[] props = { IMANComponentQuery.PROP_QUERY_FLAG };
                    String[] vals = { selFlag };
                    newQuery.lock();
                    newQuery.setProperties(props, vals);
                    newQuery.save();
                    newQuery.unlock();
                    // In tree mode the new query is appended under the root and selected, and that
                    // selection fires the tree handler, which populates the editor from the stored
                    // query.
                    if (QueryBuilderApplicationPanel.this.containerTree != null) {
                        AIFTreeNode node = QueryBuilderApplicationPanel.this.containerTree
                                .createNode(newQuery);
                        DefaultTreeModel model = (DefaultTreeModel) QueryBuilderApplicationPanel.this.containerTree
                                .getModel();
                        IMANTreeNode root = (IMANTreeNode) QueryBuilderApplicationPanel.this.containerTree
                                .getRootNode();
                        model.insertNodeInto(node, root, root.getChildCount());
                        QueryBuilderApplicationPanel.this.containerTree
                                .expand(root.getTreePath());
                        QueryBuilderApplicationPanel.this.containerTree
                                .setSelectionPath(node.getTreePath());
                        QueryBuilderApplicationPanel.this.containerTree
                                .scrollPathToVisible(node.getTreePath());
                    }
                } catch (IMANException e) {
                    // Releases the lock when the failure came after creation so the new query is
                    // not left locked.
                    if (newQuery != null) {
                        try {
                            newQuery.unlock();
                        } catch (IMANException ex) {
                        }
                    }
                    MessageBox.post(QueryBuilderApplicationPanel.this.desktop,
                            e);
                }
                // Runs after success or failure so the buttons match the editor's final state.
                QueryBuilderApplicationPanel.this.validateButtons();
                QueryBuilderApplicationPanel.this.session.setReadyStatus();
            }
        };
        this.session.queueOperation(op);
    }

    /**
     * Queues a modify of the given query, whose name appears in the status message.
     */
    private void startModifyQueryOperation(IMANComponentQuery query) {
        ModifyQueryOperation op = new ModifyQueryOperation((this.appReg
                .getString("modifyQuery.MESSAGE") + " " + query.toString()),
                query);
        this.session.queueOperation(op);
    }

    /**
     * Asks for confirmation on the calling thread before anything is queued.
     */
    private void startDeleteQueryOperation(IMANComponentQuery query) {
        String messageTitle = this.appReg.getString("confirmDelete.TITLE");
        String messageText = this.appReg.getString("confirmDelete.MESSAGE")
                + " " + query.toString();
        int answer = ConfirmationDialog.post(messageTitle, messageText);
        // Only answer YES from the dialog queues the deletion; any other answer does nothing.
        if (answer == ConfirmationDialog.YES) {
            DeleteQueryOperation op = new DeleteQueryOperation((this.appReg
                    .getString("deleteQuery.MESSAGE") + " " + query.toString()),
                    query);
            this.session.queueOperation(op);
        }
    }

    public AIFDesktop getDesktop() {
        return this.desktop;
    }

    /**
     * Looks value up in the session's text service and writes the result into column 3 of the
     * clause table at row; an empty result leaves the cell unchanged and a lookup failure is shown
     * to the user.
     */
    protected void setUserEntryName(String value, int row) {
        String userInterfaceName = null;
        if (userInterfaceName == null)
            try {
                userInterfaceName = this.session.getTextService()
                        .getTextValue(value);
                if (!userInterfaceName.equals("")) {
                    this.clausePanel.getClauseTable().getModel().setValueAt(
                            userInterfaceName, row, 3);
                }
            } catch (IMANException e) {
                MessageBox.post(e);
            }
    }

    /**
     * Copies the array into a list; when usage is not enabled for the session, queries whose class
     * property is "PartProxy" or "LOUProxy" are removed, for example [A(Item), B(PartProxy),
     * C(LOUProxy)] becomes [A].
     */
    private Object[] removeUsageQueries(Object[] queryList) {
        Object[] returnQueryList = null;
        List origQueryList = new ArrayList();
        for (int i = 0; i < queryList.length; i++) {
            origQueryList.add(queryList[i]);
        }
        if (!IMANComponentPartProxy.isUsageEnabled(this.session)) {
            String qClassName = null;
            // remove the usage saved queries
            for (int i = 0; i < origQueryList.size(); i++) {
                Object entry = origQueryList.get(i);
                if (entry instanceof IMANComponentQuery) {
                    IMANComponentQuery query = (IMANComponentQuery) entry;
                    try {
                        qClassName = query
                                .getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
                    } catch (IMANException e) {
                        // A query whose class cannot be read counts as having no class and is
                        // kept.
                        qClassName = null;
                        e.printStackTrace();
                    }
                    if ("PartProxy".equals(qClassName)
                            || "LOUProxy".equals(qClassName)) {
                        origQueryList.remove(i);
                        // Steps back after a removal so the element that moved into slot i is
                        // checked next.
                        i--;
                    }
                }
            }
        }
        returnQueryList = origQueryList.toArray();
        return returnQueryList;
    }

    /**
     * Tracks the tree's lead selection and populates the editor from each newly selected query.
     */
    private class QueryBuilderEventHandler implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent theEvent) {
            TreePath newLeadSelection = theEvent.getNewLeadSelectionPath();
            // A cleared selection gives a null lead path and changes nothing, so the last selected
            // node stays current until other code resets it.
            if (newLeadSelection != null) {
                QueryBuilderApplicationPanel.this.currentSelectedQuery = (IMANTreeNode) newLeadSelection
                        .getLastPathComponent();
                // A manual selection drops any name given through setQueryName, so the stored name
                // is shown.
                QueryBuilderApplicationPanel.this.suggestedName = null;
                IMANComponentQuery query = (IMANComponentQuery) QueryBuilderApplicationPanel.this.currentSelectedQuery
                        .getComponent();
                // A node without a query component, such as the root label, still becomes
                // currentSelectedQuery but queues no populate.
                if (query != null) {
                    if (QueryBuilderApplicationPanel.this.populateFields) {
                        QueryBuilderApplicationPanel.this
                                .startPopulateBuilderOperation(query);
                    }
                }
            }
        }
    }

    /**
     * Loads a query into the editor on the session's operation queue, or clears the editor when
     * the query is null.
     */
    private class PopulateBuilderOperation extends AbstractAIFOperation {

        private IMANComponentQuery query;

        public PopulateBuilderOperation(String s, IMANComponentQuery query) {
            super(s);
            this.query = query;
        }

        public void executeOperation() {
            try {
                if (this.query == null) {
                    clearFields(true);
                    if (QueryBuilderApplicationPanel.this.suggestedName != null)
                        QueryBuilderApplicationPanel.this.nameTextField
                                .setText(QueryBuilderApplicationPanel.this.suggestedName);
                    QueryBuilderApplicationPanel.this.validate();
                    QueryBuilderApplicationPanel.this.repaint();
                    QueryBuilderApplicationPanel.this.validateButtons();
                    QueryBuilderApplicationPanel.this.session.setReadyStatus();
                    return;
                }
                // Values arrive in queryProps order (name, description, class, flag, clauses) and
                // are kept in originalVals for the modify comparison and the combo lock.
                QueryBuilderApplicationPanel.this.originalVals = this.query
                        .getProperties(QueryBuilderApplicationPanel.this.queryProps);
                QueryBuilderApplicationPanel.this.nameTextField
                        .setText(QueryBuilderApplicationPanel.this.originalVals[0]);
                if (QueryBuilderApplicationPanel.this.suggestedName != null)
                    QueryBuilderApplicationPanel.this.nameTextField
                            .setText(QueryBuilderApplicationPanel.this.suggestedName);
                QueryBuilderApplicationPanel.this.descTextField
                        .setText(QueryBuilderApplicationPanel.this.originalVals[1]);
                QueryBuilderApplicationPanel.this.selectClassButton.getParent()
                        .validate();
                QueryBuilderApplicationPanel.this.selectClassButton.getParent()
                        .repaint();
                // The type is set through setQueryFlag so the combo listener does not force a
                // class; the stored class is applied right after.
                QueryBuilderApplicationPanel.this
                        .setQueryFlag(QueryBuilderApplicationPanel.this.originalVals[3]);
                QueryBuilderApplicationPanel.this.queryTypeComboBox
                        .setEnabled(true);
                // The class is looked up by the stored class name, and the attribute tree and
                // clause panel are rebuilt for it before the clauses are added.
                IMANClass imanc = QueryBuilderApplicationPanel.this.session
                        .getClassService()
                        .find(QueryBuilderApplicationPanel.this.originalVals[2]);
                QueryBuilderApplicationPanel.this.selectClassButton
                        .setSelectedClass(imanc);
                QueryBuilderApplicationPanel.this
                        .setEditHelperPanelClass(imanc.toString());
                QueryBuilderApplicationPanel.this.attrTreePanel
                        .startBuildTreeOperation(imanc);
                QueryBuilderApplicationPanel.this.clausePanel
                        .setSelectedClass(imanc);
                // The clauses come from the query's description and replace whatever rows the
                // table held.
                IMANQueryClause[] refreshedClauses = this.query.describe(false);
                QueryBuilderApplicationPanel.this.clausePanel
                        .removeAllClauses();
                QueryBuilderApplicationPanel.this.clausePanel
                        .addClauses(refreshedClauses);
                QueryBuilderApplicationPanel.this.clausePanel.repaint();
            } catch (IMANException ie) {
                MessageBox.post(QueryBuilderApplicationPanel.this.desktop, ie);
            }
            // Runs after success or failure so the layout and buttons match what was loaded.
            QueryBuilderApplicationPanel.this.validate();
            QueryBuilderApplicationPanel.this.repaint();
            QueryBuilderApplicationPanel.this.validateButtons();
            QueryBuilderApplicationPanel.this.session.setReadyStatus();
        }
    }

    /**
     * Writes back only the properties whose new value differs from originalVals, so it needs a
     * query that was loaded by PopulateBuilderOperation.
     */
    private class ModifyQueryOperation extends AbstractAIFOperation {

        private IMANComponentQuery query;

        public ModifyQueryOperation(String s, IMANComponentQuery query) {
            super(s);
            this.query = query;
        }

        public void executeOperation() {
            try {
                // newVals follows queryProps order so entry i compares with originalVals[i].
                String[] newVals = new String[5];
                newVals[0] = QueryBuilderApplicationPanel.this.nameTextField
                        .getText();
                newVals[1] = QueryBuilderApplicationPanel.this.descTextField
                        .getText();
                newVals[2] = QueryBuilderApplicationPanel.this.selectClassButton
                        .getText();
                IMANClass selectedClass = QueryBuilderApplicationPanel.this.selectClassButton
                        .getSelectedClass();
                if (selectedClass != null && selectedClass instanceof IMANICSClass) {
                    newVals[2] = selectedClass.getClassName();
                    newVals[2] = "<" + newVals[2] + ">";
                }
                newVals[3] = QueryBuilderApplicationPanel.this.queryFlags[QueryBuilderApplicationPanel.this.queryTypeComboBox
                        .getSelectedIndex()];
                newVals[4] = QueryBuilderApplicationPanel.this.clausePanel
                        .buildQueryClauses();
                Vector props = new Vector();
                Vector vals = new Vector();
                // For example, if only the description changed, the server gets just query_desc
                // and its new text; clauses count as changed whenever the rebuilt clause text
                // differs from the stored text.
                for (int i = 0; i < QueryBuilderApplicationPanel.this.queryProps.length; i++)
                    if (!QueryBuilderApplicationPanel.this.originalVals[i]
                            .equals(newVals[i])) {
                        props.addElement(QueryBuilderApplicationPanel.this.queryProps[i]);
                        vals.addElement(newVals[i]);
                    }
                // With no differences nothing is locked or saved.
                if (props.size() > 0) {
                    String[] changedProps = new String[props.size()];
                    String[] changedVals = new String[props.size()];
                    for (int i = 0; i < props.size(); i++) {
                        changedProps[i] = (String) props.elementAt(i);
                        changedVals[i] = (String) vals.elementAt(i);
                    }
                    this.query.lock();
                    this.query.setProperties(changedProps, changedVals);
                    this.query.save();
                    this.query.unlock();
                    // Lets listeners such as the query tree pick up the new values.
                    this.query.fireComponentChangeEvent();
                }
            } catch (IMANException e) {
                try {
                    // Releases the lock after a failure; an error from the unlock itself is
                    // ignored so the first error is the one shown.
                    this.query.unlock();
                } catch (IMANException ex) {
                }
                MessageBox.post(QueryBuilderApplicationPanel.this.desktop, e);
            }
            QueryBuilderApplicationPanel.this.validateButtons();
            QueryBuilderApplicationPanel.this.session.setReadyStatus();
        }
    }

    /**
     * Clears the editor and selection first and then deletes the query on the server; if the
     * delete fails, the fields stay cleared and the error is shown.
     */
    private class DeleteQueryOperation extends AbstractAIFOperation {

        private IMANComponentQuery query;

        public DeleteQueryOperation(String s, IMANComponentQuery query) {
            super(s);
            this.query = query;
        }

        public void executeOperation() {
            try {
                // populateFields is off while the selection is cleared so no populate is queued
                // for the query about to be deleted.
                QueryBuilderApplicationPanel.this.populateFields = false;
                QueryBuilderApplicationPanel.this.containerTree.clearSelection();
                QueryBuilderApplicationPanel.this.populateFields = true;
                QueryBuilderApplicationPanel.this.currentSelectedQuery = null;
                QueryBuilderApplicationPanel.this.originalVals = null;
                clearFields(true);
                this.query.delete();
            } catch (IMANException e) {
                MessageBox.post(QueryBuilderApplicationPanel.this.desktop, e);
            }
            QueryBuilderApplicationPanel.this.validateButtons();
            QueryBuilderApplicationPanel.this.session.setReadyStatus();
        }
    }

    /**
     * Popup button holding its own query hint panel wired to the same attribute tree and clause
     * panels; setEditHelperPanelClass keeps its class in step with the side panel.
     */
    public class hintPopupButton extends AbstractPopupButton {
        protected queryHintPanel ePanel;

        protected JScrollPane scroll;

        protected JPanel thisPanel;

        protected AIFDesktop desk;

        protected IMANAttributeTreePanel attrPanel;

        protected QueryClausePanel cPanel;

        public hintPopupButton() {
        }

        public hintPopupButton(IMANSession session, AIFDesktop desk,
                IMANAttributeTreePanel attrPanel, QueryClausePanel cPanel,
                String selClass) {
            super();
            this.desk = desk;
            this.attrPanel = attrPanel;
            this.cPanel = cPanel;
            this.setText(QueryBuilderApplicationPanel.this.appReg
                    .getString("attributenavigationaid"));
            // The hint panel is built from the outer panel's session and desktop.
            this.ePanel = new queryHintPanel(
                    QueryBuilderApplicationPanel.this.session,
                    QueryBuilderApplicationPanel.this.desktop);
            this.ePanel.setAttrTreePanel(attrPanel);
            this.ePanel.setClausePanel(cPanel);
            this.ePanel.setCurrentClass(selClass);
            this.setTearoffModality(false);
        }

        /**
         * Sizes the popup to 40% of the desktop's preferred size in each direction, for example
         * 1600 by 1000 gives 640 by 400, and adds the hint panel with a cancel button that closes
         * the popup.
         */
        public void initPopupWindow() {
            thisPanel = this.getPanel();
            this.setPopupTitle(this.getText());
            Dimension scrSize = this.desk.getPreferredSize();
            int scrW = (int) (scrSize.getWidth() * 0.4);
            int scrH = (int) (scrSize.getHeight() * 0.4);
            Dimension newSize = new Dimension();
            newSize.setSize(scrW, scrH);
            thisPanel.setPreferredSize(newSize);
            thisPanel.setLocation(this.attrPanel.getLocation());
            JPanel buttonPanel = new JPanel(new ButtonLayout());
            JButton cancelButton = new JButton(
                    QueryBuilderApplicationPanel.this.appReg
                            .getString("qHint.cancel"));
            cancelButton.setMargin(new Insets(0, 5, 0, 5));
            buttonPanel.add(cancelButton);
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    hintPopupButton.this.postDown();
                }
            });
            thisPanel.add("Center", this.ePanel);
            thisPanel.add("South", buttonPanel);
        }

        public void postUp() {
            super.postUp();
        }

        /**
         * Passes the class name on to this popup's own hint panel.
         */
        public void setSelectedClass(String clas) {
            ePanel.setCurrentClass(clas);
        }

        public void beforePopupWindowGoesDown() {
        }

    }
}
