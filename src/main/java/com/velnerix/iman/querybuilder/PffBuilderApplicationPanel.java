package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIEvent;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.InterfaceUIViewManager;
import com.velnerix.iman.common.pomclasstree.POMClassSelectionButton;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentPff;
import com.velnerix.iman.kernel.IMANComponentPffType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANSession;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The PffBuilderApplicationPanel class is a top-level main area panel that
 * can be used in both the context of the Query Builder Application,
 * or it may provide function to IMANAME in other contexts. This is,
 * it serves as a general purpose "query builder and browser" function
 * provider to applications. The panel comprises a query keyword tree
 * browser, a group of fields for entering information about the
 * query to save, and buttons to create and delete query objects from
 * the data base. In the application context, the application provides
 * the message bus to the server so the details of this mechanism are
 * handled by the application code. In non-application contexts, it must
 * be fed a session object so that it has a channel through which it
 * can make requests to the server.
 *
 */

public class PffBuilderApplicationPanel extends JPanel
                                             implements
                                             InterfaceUIViewManager,
                                             InterfaceSignalOnClose


{

    private AbstractAIFUIApplication app = null;
    private Registry appReg = null;
    private IMANSession session = null;
    private AIFDesktop desktop = null;
    boolean nonApplicationPanel = false;
    /**
     * Set only by the non-application constructors. Read only by the selectors built in
     * setUpClassButtonNoApp, which only those constructors create.
     */
    PffBuilderApplicationPanel pffBuilderPanel = null;


    protected IMANTree containerTree = null;
    private SplitPane lrSplitPane = null;
    private IMANPropertyTreePanel attrTreePanel = null;
    private PffClausePanel clausePanel = null;
    private JTextField nameTextField = null;
    private String suggestedName = null;
    private JTextArea descTextField = null;
    private POMClassSelectionButton selectClassButton = null;
    private POMClassSelectionButton baseClassButton = null;
    private IMANTreeNode currentSelectedPff = null;
    protected IMANComponentPff editPanelPff = null;
    protected JButton createButton = null;
    protected JButton deleteButton = null;
    protected JButton modifyButton = null;
    protected JButton clearButton = null;

    protected SplitPane tempSplit = null;
    protected  queryHintPanel editHelperPanel = null;
    protected  JSplitPane clauseAndHelperSplit = null;



    /**
     * While false, tree selection changes still update currentSelectedPff but do not queue a
     * populate operation. It is turned off only around programmatic clearSelection calls.
     */
    private boolean populateFields = true;
    private boolean buildTreeBrowser = true;
    private String[] originalVals = null;
    /**
     * The order is fixed: name, description, class, clauses. originalVals and the modProps array
     * in ModifyPffOperation use the same indexes.
     */
    private String[] pffProps = {"PFF_name", "PFF_desc", "PFF_class", "PFF_clauses", };


    /**
     * The PffBuilderApplicationPanel constructor sets up the Desktop-based
     * environment that the application expects to find. Essentially, the
     * panels key message and control distribution functions are integrated
     * into the application.
     *
     * Importantly, this application panel includes a query browser tree
     * on the left, accessing the iman server.
     * 
     * @param app The context application that has invoked this query builder
     *            panel.
     */
    public PffBuilderApplicationPanel(AbstractAIFUIApplication app)
    {
        super(new BorderLayout());
        this.app = app;
        this.appReg = this.app.getRegistry();
        this.session = (IMANSession) this.app.getSession();
        this.nonApplicationPanel = false; // we are not being used as a plain panel
        this.desktop = this.app.getDesktop();
        constructPanel(false);
    }// constructor

    /**
     * The PffBuilderApplicationPanel constructor creates a panel that does not imply
     * any desktop-mechanisms especially manager registration - it is used
     * in the same fashion as any other "dumb" window (JPanel). However,
     * the panel builds and uses AIF operations to achieve its ends.
     * 
     * @param desktop
     * @param session
     * @param appReg
     */
    public PffBuilderApplicationPanel(AIFDesktop desktop, IMANSession session, Registry appReg)
    {
        super(new BorderLayout());
        this.appReg = appReg;
        this.session = session;
        this.desktop = desktop;
        this.nonApplicationPanel = true;
        this.pffBuilderPanel = this;
        constructPanel(true);
    }//constructor

    /**
     *  This constructor is for use in enviromments OTHER THAN
     *  the IMANAME Query Builder Application, such as the PomViewer
     *  or Part Editing Panel, etc. The boolean parameter is currently
     *  not used.
     * @param desktop
     * @param session
     * @param appReg
     * @param buildTreeBrowser
     */
    public PffBuilderApplicationPanel(AIFDesktop desktop, IMANSession session, Registry appReg, boolean buildTreeBrowser)
    {
        super(new BorderLayout());
        this.appReg = appReg;
        this.session = session;
        this.desktop = desktop;
        this.nonApplicationPanel = true;
        this.pffBuilderPanel = this;
        constructPanel(true);
    }//constructor


    private void constructPanel(boolean nonApplication)
    {

        // Build the Query-Tree Browser Section
        JPanel leftTreePanel = new JPanel(new BorderLayout());

        // The field initializer sets buildTreeBrowser to true, and no constructor here changes it.
        if (buildTreeBrowser)
        {
            // At the root level the children are the full extent of the ImanPFF type, one entry
            // per saved Pff. Deeper levels use the default children.
            containerTree = new IMANTree(session)
            {
                public Object[] getChildren(AIFTreeNode an)
                {
                    Object[] ro = null;
                    if (an.getLevel() == 0)
                    {
                        try
                        {
                            com.velnerix.iman.kernel.IMANComponentPffType pffType =
                                          (IMANComponentPffType)
                                          PffBuilderApplicationPanel.this.session.getTypeComponent("ImanPFF");
                            ro = pffType.extent();
                        }
                        catch (IMANException x)
                        {
                            // On a server error the message is shown and null is returned for the
                            // root's children.
                            MessageBox.post(x);
                        }
                    }//if this is low-level node
                    else
                    {
                        ro = super.getChildren(an);
                    }//if this is not low-level node
                    return ro;
                }//getChildren
            };

            // The root is a plain label taken from the registry. Its children come from
            // getChildren above.
            containerTree.setRoot(appReg.getString("pff.savedPffs"));
            // Registers the tree for component events so created, changed and deleted Pffs show
            // up. closeSignaled removes the listener.
            session.addAIFComponentEventListener(containerTree);

            //Listen for when the selection changes in the container
            QueryBuilderEventHandler treeAE = new QueryBuilderEventHandler();
            containerTree.addTreeSelectionListener(treeAE);

            // this should get a default row height based on the selected font
            containerTree.setRowHeight(-1);
            JScrollPane treeScrollPane = new JScrollPane(containerTree);
            // A zero minimum size lets the split divider move all the way to either edge.
            leftTreePanel.setMinimumSize(new Dimension(0,0));
            leftTreePanel.add(treeScrollPane, BorderLayout.CENTER);
        }//build tree selection panel?

        // Build the Right-Side Query Panel - this is the main panel
        JPanel pageCanvas = new JPanel(new VerticalLayout(5,2,2,2,2));
        pageCanvas.setMinimumSize(new Dimension(0,0));

        ImageIcon fullLogo = appReg.getImageIcon("imanQuery.ICON");
        pageCanvas.add("top.nobind.left", new JLabel(fullLogo));
        pageCanvas.add("top", new com.velnerix.util.Separator());


        // the attribute tree and clause panel are given this panel
        // as their InterfaceUIViewManager

        clausePanel = new PffClausePanel(this);
        clausePanel.setBorder(BorderFactory.createTitledBorder(appReg.getString("clausePanel.TITLE")));
        // The clause table is fetched before the property tree panel is built because that panel
        // is given the table.
        JTable queryClauseTable = clausePanel.getClauseTable();

        // Application mode builds the property tree from the app. The other mode uses the session
        // and registry passed in.
        if (nonApplication)
        {
            attrTreePanel = new IMANPropertyTreePanel(session, queryClauseTable, this, appReg);
        }
        else
        {
            // regular old application use
            attrTreePanel = new IMANPropertyTreePanel(app, queryClauseTable, this);
        }


        attrTreePanel.setBorder(BorderFactory.createTitledBorder(appReg.getString("pff.treeTitle")));
        attrTreePanel.startBuildTreeOperation();

        // buildQueryAttrPanel creates nameTextField and the class selectors. It must run before
        // anything below uses them.
        JPanel propertyPanel = buildQueryAttrPanel();
        JPanel buttonPanel = buildButtonPanel();
        tempSplit = new SplitPane(SplitPane.VERTICAL);
        tempSplit.setDividerLocation(0.6);
        tempSplit.setTopComponent(attrTreePanel);
        tempSplit.setBottomComponent(clausePanel);

        pageCanvas.add("top", propertyPanel);
        pageCanvas.add("unbound.bind.left", tempSplit);
        pageCanvas.add("bottom", buttonPanel);
        pageCanvas.add("bottom", new com.velnerix.util.Separator());


        // Combine the pieces into the layout for this (top-level) panel
        if (buildTreeBrowser)
        {
            lrSplitPane = new SplitPane(SplitPane.HORIZONTAL);
            // give the tree side some room to look prettier
            lrSplitPane.setDividerLocation(0.3);
            lrSplitPane.setLeftComponent(leftTreePanel);
            lrSplitPane.setRightComponent(pageCanvas);
            add(BorderLayout.CENTER, lrSplitPane);

            //Make sure the name text field is the first item focused on.
            nameTextField.requestFocus();
        }
        else
        {
            add(BorderLayout.CENTER, pageCanvas);
        }

    }//constructPanel

    /* default locations for left/right split panes and help windows is proportional to
     * the availble containing space
     */
    public void initializeDisplay()
    {
        // Re-applies the 30% left share set in constructPanel. lrSplitPane exists only when the
        // tree browser was built.
        this.lrSplitPane.setDividerLocation(0.3);
    }

    // build the top panel that has name, description, class, and base class fields
    // including buttons

    public JPanel buildQueryAttrPanel()
    {

        // Get Label Names
        JLabel nameLabel = new JLabel(appReg.getString("nameLabel"));
        JLabel descLabel = new JLabel(appReg.getString("descriptionLabel"));
        JLabel rootClassesLabel = new JLabel(appReg.getString("pff.classesFrom"));
        JLabel baseClassLabel = new JLabel(appReg.getString("pff.principleClass"));

        FilterDocument doc = new FilterDocument(32, IMANSession.getServerEncodingName(session));
        nameTextField = new JTextField(doc, "", 25);
        nameTextField.requestFocus();
        nameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent evt)
            {
                validateButtons();
            }
        }
        );

        // this calls validateButtons for any text entry into the Name field


        FilterDocument descDocument = new FilterDocument(240, IMANSession.getServerEncodingName(session));
        descTextField = new JTextArea(descDocument, "", 3, 30);
        descTextField.setLineWrap(true);
        descTextField.setWrapStyleWord(true);
        descTextField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent evt)
            {
                validateButtons();
            }
        }
        );

        JScrollPane descSP = new JScrollPane(descTextField);

        if( this.nonApplicationPanel)
        {
            setUpClassButtonNoApp();
        }// Not in the Pff-Builder App
        else
        {
           setUpClassButtonApp();
        }// typically the Pff-Builder application


        // add all components into a new panel.
        JPanel fieldPanel = new JPanel(new VerticalLayout());

        JPanel topPan = new JPanel(new HorizontalLayout(2, 15, 2, 2, 2));
        JPanel labelsPan = new JPanel(new VerticalLayout());
        labelsPan.add("top.nobind.right", nameLabel);
        labelsPan.add("top.nobind.right", descLabel);
        JPanel fieldsPan = new JPanel(new VerticalLayout());
        fieldsPan.add("top", nameTextField);
        fieldsPan.add("top", descSP);

        topPan.add("left.nobind.center.top", labelsPan);
        topPan.add("left.nobind.center.top", fieldsPan);

        JPanel modelPan = new JPanel(new HorizontalLayout());
        modelPan.add("left.nobind", topPan);

        JPanel classesPan = new JPanel(new HorizontalLayout());
        classesPan.add("left.nobind", rootClassesLabel);
        classesPan.add("left.nobind", selectClassButton);

        JPanel baseClassPan = new JPanel(new HorizontalLayout());
        baseClassPan.add("left.nobind", baseClassLabel);
        baseClassPan.add("left.nobind", baseClassButton);


        fieldPanel.add("top.nobind.left", modelPan);
        fieldPanel.add("top.bind.left", baseClassPan);
        fieldPanel.add("top.bind.left", classesPan);
        return fieldPanel;
    }//buildQueryAttrPanel

    /**
     * Create the class button. This method provides the class button
     * version used when attached to IMANAME applications (typically the
     * Pff Builder)
     */
    private void setUpClassButtonApp()
    {
        selectClassButton = new POMClassSelectionButton((IMANSession) app.getSession(), app)
        {
            public void beforePopupWindowGoesDown()
            {
                // Whenever the popup window goes down (after pressing OK),
                // The text in the button is the pathname of the selected class
                IMANClass selectedClass = getSelectedClass();
                if (selectedClass != null)
                {
                    // Only a non-null choice changes the label. setReadyMessage runs either way.
                    setText(selectedClass.toString());
                    validate();
                    repaint();
                }
                // has to be called in order to
                // get the buttons to go back to "READY"
                // state
                setReadyMessage();
            }
        };


        selectClassButton.setAddICSClassMode(1);

        baseClassButton = new POMClassSelectionButton((IMANSession) app.getSession(), app)
        {
            public void beforePopupWindowGoesDown()
            {
                IMANClass selectedClass = getSelectedClass();
                if (selectedClass != null)
                {
                    setText(selectedClass.toString());
                    validate();
                    repaint();
                }
                setReadyMessage();
            }
        };
        baseClassButton.setAddICSClassMode(1);

    }// setUpClassButtonApp()



    /**
     * Create the class buttons used with panels constructed outside the
     * Pff Builder application, such as within the context of an
     * editing/modeling application. Selecting a class here also updates
     * the clause panel and the property tree.
     */
    private void setUpClassButtonNoApp()
    {

        selectClassButton = new POMClassSelectionButton(this.session)
        {
            public void beforePopupWindowGoesDown()
            {
                // Whenever the popup window goes down (after pressing OK),
                // The text in the button is the pathname of the selected class
                IMANClass selectedClass = getSelectedClass();
                if (selectedClass != null)
                {
                    setText(selectedClass.toString());
                    validate();
                    repaint();

                    // sync the clause panel and the property tree with the selected class
                    pffBuilderPanel.getPffClausePanel().setSelectedClass(selectedClass);
                    // Rebuilds the property tree for the chosen class so new clauses can draw on
                    // its properties.
                    pffBuilderPanel.getPropertyTreePanel().startBuildTreeOperation(selectedClass);

                }
                // has to be called in order to
                // get the buttons to go back to established
                // "done"  state
                setReadyMessage();
            }
        };
        selectClassButton.setAddICSClassMode(1);


        // now set up the base class selector: this is nearly identical to the class selector
        // above, but it also clears the clauses and updates the class selector


        baseClassButton = new POMClassSelectionButton(this.session)
        {
            public void beforePopupWindowGoesDown()
            {
                // Whenever the popup window goes down (after pressing OK),
                // The text in the button is the pathname of the selected class
                IMANClass selectedClass = getSelectedClass();
                if (selectedClass != null)
                {
                    setText(selectedClass.toString());
                    validate();
                    repaint();
                    // Now, since this base class define the essnetial class the PFf covers, it is appropriate
                    // to blank out the clause lines, since they must reference this class in any case
                    // so we set this internal panel for the new class and reset the tree
                    pffBuilderPanel.getPffClausePanel().removeAllClauses();
                    // Old clauses are removed before the new class is applied, because they
                    // referred to the previous base class.
                    pffBuilderPanel.getPffClausePanel().repaint();
                    pffBuilderPanel.getPffClausePanel().setSelectedClass(selectedClass);
                    pffBuilderPanel.getPropertyTreePanel().startBuildTreeOperation(selectedClass);

                    //Now this class class should ALSO cause the change in the other
                    // class/ics selector
                    IMANClass currentClass = getSelectedClass();
                    pffBuilderPanel.selectClassButton.setSelectedClass(currentClass);

                }

                // has to be called in order to
                // get the buttons to go back to established
                // "done"  state
                setReadyMessage();
            }
        };// this becomes the base class selector

        baseClassButton.setAddICSClassMode(1);


    }// setUpClassButtonNoApp()





    //creates a panel that contains the buttons
    public JPanel buildButtonPanel()
    {
        // All four buttons start disabled, and validateButtons enables them. Delete and modify are
        // always created so validateButtons can set them, but they are shown only with the tree
        // browser.
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        //create create button
        createButton = new JButton(appReg.getString("createButtonLabel"),
                appReg.getImageIcon("createButton.ICON"));
        createButton.setMargin(new Insets(0, 5, 0, 5));
        createButton.setEnabled(false);
        buttonPanel.add(createButton);
        createButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The create operation is queued only when validateInput raised no message.
                if (validateInput())
                {
                    startCreatePffOperation();
                }
            }
        }
        );

        //create delete button
        deleteButton = new JButton(appReg.getString("deleteButtonLabel"),
               appReg.getImageIcon("deleteButton.ICON"));
        deleteButton.setMargin(new Insets(0, 5, 0, 5));
        deleteButton.setEnabled(false);
        // only show the delete button if using the custom tree browser
        if (buildTreeBrowser)
        {
            buttonPanel.add(deleteButton);
        }
        deleteButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Acts on the node last selected in the tree. The user confirms in
                // startDeletePffOperation before anything is queued.
                startDeletePffOperation((IMANComponentPff)
                                        currentSelectedPff.getComponent());
            }
        }
        );

        //create modify button
        modifyButton = new JButton(appReg.getString("modifyButtonLabel"),
                appReg.getImageIcon("modifyButton.ICON"));
        modifyButton.setMargin(new Insets(0, 5, 0, 5));
        modifyButton.setEnabled(false);
        // only show the modify button if using the custom tree browser
        if (buildTreeBrowser)
        {
            buttonPanel.add(modifyButton);
        }

        modifyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Modify does nothing when no Pff node is selected.
                if (currentSelectedPff == null)
                {
                    return;
                }
                else if (validateInput())
                {
                    startModifyPffOperation((IMANComponentPff)
                                            currentSelectedPff.getComponent());
                }
            }
        }
        );

        //create clear button
        clearButton = new JButton(appReg.getString("clearButtonLabel"),
                appReg.getImageIcon("clearButton.ICON"));
        clearButton.setMargin(new Insets(0, 5, 0, 5));
        clearButton.setEnabled(false);
        buttonPanel.add(clearButton);
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Clearing with true also clears the tree selection and both class selectors.
                clearFields(true);
            }
        }
        );
        return buttonPanel;
    }//buildButtonPanel

    //This method should be called if you want to change the root of the query tree
    //panel.
    public void setRoot(IMANTreeNode root)
    {
        // Whatever root is set, its level-0 children still come from the ImanPFF extent in
        // getChildren.
        containerTree.setRoot(root);
    }

    /**
     * The getTree method returns the query browser section of this
     * panel.
     * @return IMANTree
     */
    public IMANTree getTree()
    {
        return this.containerTree;
    }

    public IMANSession getImanSession()
    {
        return this.session;
    }

    /**
     * The refresh method can be used to manually force a query browser
     * refresh.
     */
    public void refresh()
    {
        // The second argument asks refreshNode to refresh the whole tree from the root.
        containerTree.refreshNode(containerTree.getRootNode(), true);
        // doClick goes through the button model, so it does nothing while the clear button is
        // disabled, that is, when no name, description or clause is present.
        clearButton.doClick();
    }

    /**
     * The getClauses method returns the as-set clauses that are provided
     * in a string.
     * @return String
     */
    public String getClauses()
    {
        // With no clause panel, no clauses means an empty string.
        if (clausePanel != null)
        {
            return clausePanel.buildPffClauses();
        }
        else
        {
            return "";
        }

    }

    public AIFComponentContext[] getSelectedComponents()
    {
        return containerTree.getSelectedContexts();
    }

    /**
     * The receive method recieves UI events from general UI systems.
     * @param uiEvent AIFUIEvent
     */
    public void receive(AIFUIEvent uiEvent)
    {
    }

    public IMANPropertyTreePanel getPropertyTreePanel()
    {
        return this.attrTreePanel;
    }

    public PffClausePanel getPffClausePanel()
    {
        return this.clausePanel;
    }

    public POMClassSelectionButton getSelectClassButton()
    {
        return this.selectClassButton;
    }

    public queryHintPanel getEditHelperPanel()
    {
        return this.editHelperPanel;
    }

    /**
     * setEditHelperPanelClass() currently does nothing.
     * @param objectClass Name of the Class to search.
     */
    public void setEditHelperPanelClass(String objectClass)
    {
        // Does nothing with its argument. It is called with a class name, and with a placeholder
        // when the class is cleared.
        return;
    }


    //Specified by InterfaceSignalOnClose.
    public void closeSignaled()
    {
        if (session != null)
        {
            // Pairs with the registration in constructPanel, so a closed panel no longer receives
            // session events.
            session.removeAIFComponentEventListener(containerTree);
        }
    }//closeSignaled

    /**
     * The clearSelectedClass() method handles clearing the selected Class, including
     * the tree and all the GUI things associated with it.
     */
    private void clearSelectedClass()
    {
        // Suppresses populate operations while the tree selection is cleared. It is restored right
        // away so later user selections fill the fields again.
        populateFields = false;

        if (containerTree != null)
        {
            containerTree.clearSelection();
        }

        populateFields = true;
        nameTextField.setText(null);

        descTextField.setText(null);
        selectClassButton.setSelectedClass(null);
        baseClassButton.setSelectedClass(null);
        setEditHelperPanelClass("    ?     ");
    }// clearSelectedClass()


    public void clearFields(boolean clearClass)
    {
        // With clearClass false, the class selectors keep their class, and the property tree and
        // clause table are rebuilt for that class.
        if (clearClass == true)
        {
            clearSelectedClass();
        }

        selectClassButton.validate();
        selectClassButton.repaint();
        selectClassButton.setEnabled(true);

        baseClassButton.validate();
        baseClassButton.repaint();
        baseClassButton.setEnabled(true);


        try
        {
            // After clearSelectedClass this is null, so the tree and table are rebuilt with no
            // class.
            IMANClass inputClass = selectClassButton.getSelectedClass();

            //Populate the property tree
            attrTreePanel.startBuildTreeOperation(inputClass);

            //Initialize selectedClauseTable
            clausePanel.clearTable(inputClass);

            // With no node selected, create can become enabled, while delete and modify then
            // depend on editPanelPff alone.
            currentSelectedPff = null;

            validateButtons();


        }
        catch (Exception e)
        {
            // Failures here are only printed. The reset may stop partway, but the panel is still
            // revalidated below.
            System.out.println(e);
        }

        validate();
        repaint();

    }//clearFields



    /**
     * Button rules: clear needs any name, description or clause. Create needs a name and a valid
     * clause table with no Pff selected. Delete and modify need a selected or edited Pff, and
     * modify also needs a valid table.
     */
    public void validateButtons()
    {

        String queryname = nameTextField.getText();
        String querydesc = descTextField.getText();
        JTable clauseTable = clausePanel.getClauseTable();

        boolean nameEntered = (queryname != null && queryname.length() != 0);
        boolean descEntered = (querydesc != null && querydesc.length() != 0);
        // causes table may be null during table property updates ...
        boolean clausesEntered = (clauseTable != null && clauseTable.getRowCount() > 0);
        boolean validateQueryTableInput = isValidateQueryTableInput();


        //The user is ready to clear these fields of the panel if there is
        //something put into these fields.
        if (nameEntered || descEntered || clausesEntered)
        {
            clearButton.setEnabled(true);
        }//if some of the fields are filled
        else
        {
            clearButton.setEnabled(false);
        }//else none of this fields are filled

        // a new Pff may be created once it has a name and valid clauses
        if (clausesEntered && currentSelectedPff == null && nameEntered && validateQueryTableInput)
        {
            createButton.setEnabled(true);
        }
        else
        {
            createButton.setEnabled(false);
        }

        if (currentSelectedPff != null)
        {
            deleteButton.setEnabled(true);
        }//if a Pff is created, it may be deleted
        //before creation is complete otherwise we don't know what to delete
        else if (editPanelPff != null)
        {
            deleteButton.setEnabled(true);
        }
        else
        {
            deleteButton.setEnabled(false);
        }



        if (currentSelectedPff != null && validateQueryTableInput)
        {
            modifyButton.setEnabled(true);
              // Create is enabled again whenever modify is, overriding the decision above. A
              // loaded Pff with a valid table can therefore also be created anew.
              createButton.setEnabled(true);

        }//if a query already exists in tree, it may be
        //modified.
        else if (editPanelPff != null && validateQueryTableInput)
        {
            modifyButton.setEnabled(true);
             createButton.setEnabled(true);

        }
        else
        {
            modifyButton.setEnabled(false);
        }

        // The class selectors end up enabled whatever the state of the other buttons.
        selectClassButton.setEnabled(true);
        baseClassButton.setEnabled(true);
    }//validateButtons under some conditions

    /*
     * The isValidateQueryTableInput method checks if the clausePanel is populated with valid
     * entries. The isValidateQueryTableInput method returns true if so, else it returns false;
     * @return boolean
     */

    public boolean isValidateQueryTableInput()
    {
        // An absent or empty clause table is invalid. Otherwise every row needs a non-empty entry
        // in columns 0 and 1.
        JTable clauseTable = clausePanel.getClauseTable();
        if (clauseTable == null || clauseTable.getRowCount() == 0)
        {
            return false;
        }
        else
        {
            DefaultTableModel tModel = (DefaultTableModel) clauseTable.getModel();
            //for each row
            for (int i = 0; i < tModel.getRowCount(); i++)
            {
                String attrAndOp = tModel.getValueAt(i, 0).toString();

                if ((attrAndOp == null) || attrAndOp.equals(""))
                {
                    return false;
                }

                String userEntry = tModel.getValueAt(i, 1).toString();

                if ((userEntry == null) || (userEntry.equals("")))
                {
                    return false;
                }

                String logicalOp = tModel.getValueAt(i, 0).toString();

               //the first time logicalOp is allowed to be null
                if (i != 0)
               {
                    if ((logicalOp == null) || (logicalOp.equals("")))
                    {
                        return false;
                    }
                }//if

            }//for
            return true;
        }//else
    }//isValidateQueryTableInput method


    public void setPffName(String inputName)
    {
        // A null or empty name clears suggestedName but leaves the name field's text as it was.
        if (inputName != null && inputName.length() > 0)
        {
            suggestedName = inputName;
            nameTextField.setText(inputName);
        }
        else
        {
            suggestedName = null;
        }
    }

    public void setPffDescription(String inputDesc)
    {
        // A null or empty description leaves the current text in place.
        if (inputDesc != null && inputDesc.length() > 0)
        {
            descTextField.setText(inputDesc);
        }
    }

    /**
     * The validateInput method validates if all required entries are
     * entered in the application. If all entries that need to be checked
     * are entered then true is returned, else false.
     * @return boolean
     */
    private boolean validateInput()
    {
        //Validates query Name textfield.
        if ( (nameTextField.getText() == null) || nameTextField.getText().equals(""))
        {
            MessageBox mb = new MessageBox( (appReg.getString("nullNotAllowed.MESSAGE")) +
                                            " " + (appReg.getString("nameLabel")),
                                           appReg.getString("nullNotAllowed.MESSAGE.DETAIL"),
                                           appReg.getString("nullNotAllowed.MESSAGE.TITLE"),
                                           MessageBox.ERROR, false);
            mb.setVisible(true);
            return false;
        }//if
        else//Validates Class combo box
        {
            String baseClassName = baseClassButton.getText();
            // A button label containing "?" anywhere counts as no class chosen, the same as an
            // empty label.
            if (baseClassName == null || baseClassName.equals("") || baseClassName.lastIndexOf("?") >= 0)
            {
                MessageBox mb = new MessageBox( (appReg.getString("nullNotAllowed.MESSAGE")) + " " +
                                                (appReg.getString("searchClassLabel")),
                                               appReg.getString("nullNotAllowed.MESSAGE.DETAIL"),
                                               appReg.getString("nullNotAllowed.MESSAGE.TITLE"),
                                               MessageBox.ERROR, false);
                mb.setVisible(true);
                return false;
            }//if

            else
            {// now validate Clause table
                DefaultTableModel tModel = (DefaultTableModel) clausePanel.getClauseTable().getModel();

                  //for each row
                for (int i = 0; i < tModel.getRowCount(); i++)
                {

                   // ** the attibute selection combo box
                   String attrName = (String) tModel.getValueAt(i, 0);
                  if (attrName.equals(""))
                  {
                         MessageBox mb = new MessageBox( (appReg.getString("nullNotAllowed.MESSAGE")) + " " +
                                                        (appReg.getString("attributeColumnHeading")),
                                                       appReg.getString("nullNotAllowed.MESSAGE.DETAIL"),
                                                       appReg.getString("nullNotAllowed.MESSAGE.TITLE"),
                                                       MessageBox.ERROR, true);
                        mb.setVisible(true);
                        return false;
                    }

                  // ** the base class must be known to the server
                  try
                  {
                      // The class lookup repeats for every clause row. With an empty clause table
                      // it never runs, so the base class is checked against the server only when
                      // clauses exist.
                      String className = baseClassButton.getText();
                      IMANClass selectedClass = baseClassButton.getSelectedClass();
                      // An ICS class is looked up by its bare class name. The create and modify
                      // operations store it in angle brackets instead.
                      if (selectedClass != null && selectedClass instanceof IMANICSClass)
                      {
                          className = selectedClass.getClassName();
                      }
                      session.getClassService().find(className);
                  }
                  catch (IMANException x)
                  {
                      MessageBox.post(desktop, x);
                      return false;
                  }


                  // ** now the extended text value selection box
                  if (tModel.getValueAt(i, 1).equals(""))
                  {
                         MessageBox mb = new MessageBox( (appReg.getString("nullNotAllowed.MESSAGE")) + " " +
                                                        (attrName) + " " + (appReg.getString("userEntryNameColumnHeading")),
                                                       appReg.getString("userEntryNullNotAllowed.MESSAGE.DETAIL"),
                                                       appReg.getString("nullNotAllowed.MESSAGE.TITLE"),
                                                       MessageBox.ERROR, true);
                        mb.setVisible(true);
                        return false;
                    }

                }//for each row
            }//else
        }

        return true;

    }//validateInput


    /**This method builds and queues up an operation to populate the PffBuilder.
     *
     * @param pff If Pff is null - that means that tell the builder to clear any
     * residual data it may have and prepare the builder for a new Pff. If this
     * argument is non-null, then the builder is filled with Pff information.
     */

    protected void startPopulateBuilderOperation(IMANComponentPff pff)
    {

        Object[] ret = null;
        PopulateBuilderOperation pbo;

        // The Pff name is added to the status message only when there is a Pff.
        if (pff != null)
        {
            pbo = new PopulateBuilderOperation(appReg.getString("performPopulate.MESSAGE") + " " + pff.toString(),
                                               pff);
        }
        else
        {
            pbo = new PopulateBuilderOperation(appReg.getString("performPopulate.MESSAGE"),
                                               pff);//null here
        }
        // The operation is queued on the session, so the fields are filled later, not before this
        // method returns.
        session.queueOperation(pbo);

    }//startPopulateBuilderOperation


/** An operation that will fill in the builder with information about
*  the given pff object.
*/
    private class PopulateBuilderOperation extends AbstractAIFOperation
    {

        private IMANComponentPff thePff;

        public PopulateBuilderOperation(String message, IMANComponentPff pff)
        {
            super(message);
            thePff = pff;
        }

        public void executeOperation()
        {
            try
            {
                if (thePff == null)
                {
                    // a null pff means: blank all fields to prepare for a new pff
                    clearFields(true);//true = clear class
                    // After a reset the suggested name, if any, is put back into the name field.
                    if (suggestedName != null)
                    {
                        nameTextField.setText(suggestedName);
                    }
                    validate();
                    repaint();
                    validateButtons();
                    session.setReadyStatus();
                    return;
                }

                // These values are the baseline that ModifyPffOperation compares against. They are
                // replaced each time a Pff is loaded, and left as they were when the builder is
                // cleared.
                originalVals = thePff.getProperties(pffProps);

                nameTextField.setText(originalVals[0]);
                // switch to the pff tree and select the appropriate target
                TreeNode[] trees = containerTree.findNodes(originalVals[0]);

                //ensure tree navigates to right selection here
                // the tree selection listener may queue another
                // populate operation for the selected node

                if (trees != null)
                {
                    containerTree.setSelectedNode(trees[0]);
                }
                // A suggested name set through setPffName overwrites the name just loaded. A later
                // modify then counts the name as changed and renames the stored Pff.
                if (suggestedName != null)
                {
                    nameTextField.setText(suggestedName);
                }

                descTextField.setText(originalVals[1]);

                // ensure button area redraws correctly
                selectClassButton.getParent().validate();
                selectClassButton.getParent().repaint();

                // The Class or ICS entry
                IMANClass selectedClass = session.getClassService().find(originalVals[2]);

                // Both selectors are set to the class loaded from the Pff.
                baseClassButton.setSelectedClass(selectedClass);

                // the class selector shows the same class as the base class
                selectClassButton.setSelectedClass(selectedClass);


                //populate Helper table
                setEditHelperPanelClass(selectedClass.toString());

                // populate the Property tree panel with this class so the user
                // can select the additional clauses s/he desires
                // there is nothing different here from when the user does this
                // manually
                attrTreePanel.startBuildTreeOperation(selectedClass);

                // The clause panel gets the class before the loaded clauses are added to it.
                clausePanel.setSelectedClass(selectedClass);
                //
                // build PFF clauses for the details of the individual search criteria:
                // describe fills two lists, the clause labels and the
                // corresponding clause texts

                ArrayList labels = new ArrayList();
                ArrayList texts = new ArrayList();
                // describe fills two parallel lists. Entry i of labels goes with entry i of texts,
                // and the number of clauses is taken from labels.
                thePff.describe(labels, texts);
                IMANPffClause[] theClauses = new IMANPffClause[labels.size()];

                for (int i = 0; i < labels.size(); i++)
                {
                    String theLabel = (String) labels.get(i);
                    String tt = (String) texts.get(i);
                    theClauses[i] = new IMANPffClause(thePff, tt, theLabel);
                }


                // The loaded clauses replace whatever the table held; they are not appended to it.
                clausePanel.removeAllClauses();
                clausePanel.addClauses(theClauses);
                clausePanel.repaint();

            }
            catch (IMANException x)
            {
                MessageBox.post(desktop, x);
            }

            // This runs after success and after a reported IMANException alike. The null-Pff
            // branch above returns early after doing the same steps.
            validate();
            repaint();
            validateButtons();
            session.setReadyStatus();
        }//PopulateBuilderOperation.executeOperation



    }//PopulateBuilderOperation inner class




    /**
     * The Create Query Operation encapsulates the process of actually
     * creating aquery against the server
     */
    private void startCreatePffOperation()
    {
        AbstractAIFOperation caqo = new AbstractAIFOperation(appReg.getString("createQuery.MESSAGE"))
        {
            public void executeOperation()
            {
                try
                {
                    String strClause = clausePanel.buildPffClauses();
                    IMANComponentPffType pffType = (IMANComponentPffType)
                                 session.getTypeComponent("ImanPFF");

                    String waysToFindClass = baseClassButton.getText();
                    IMANClass selectedClass = baseClassButton.getSelectedClass();
                    if (selectedClass != null && selectedClass instanceof IMANICSClass)
                    {
                        String className = selectedClass.getClassName();
                        // An ICS class is stored in angle brackets around its class name, so a
                        // class named Foo is stored as "<Foo>". Any other class is stored as the
                        // button's text.
                        waysToFindClass = "<" + className + ">";
                    }

                    IMANComponentPff newPff =
                    pffType.create(nameTextField.getText(),
                                   descTextField.getText(),
                                   waysToFindClass,
                                   strClause);

                    AIFTreeNode newNode = containerTree.createNode(newPff);

                    if (containerTree != null)
                    {
                        DefaultTreeModel treeModel = (DefaultTreeModel)
                                                       containerTree.getModel();
                        IMANTreeNode rootNode = (IMANTreeNode) containerTree.
                                getRootNode();
                        // The new node is appended as the last child of the root rather than
                        // inserted in sorted order.
                        treeModel.insertNodeInto(newNode, rootNode,
                                                 rootNode.getChildCount());
                        // expand the root node
                        containerTree.expand(rootNode.getTreePath());
                        // Selecting the new node fires QueryBuilderEventHandler with
                        // populateFields true. That queues a populate operation that reloads the
                        // panel from the new Pff and sets currentSelectedPff to its node.
                        containerTree.setSelectionPath(newNode.getTreePath());
                        containerTree.scrollPathToVisible(newNode.getTreePath());
                    }//if
                }
                catch (IMANException x)
                {
                    MessageBox.post(desktop, x);
                }
                validateButtons();
                session.setReadyStatus();
            }//executeOperation
        };//class

        session.queueOperation(caqo);
    }//startCreate Pff Operation method.

    /**
    * The ModifyQueryOperation class encapsulates the modify
    * query functionality.
    */
    private void startModifyPffOperation(IMANComponentPff pffToModify)
    {
        AbstractAIFOperation maqo = new ModifyPffOperation(appReg.getString("modifyQuery.MESSAGE") + " " +
                                                                       pffToModify.toString(),
                                                                       pffToModify);
       session.queueOperation(maqo);
    }

    private class ModifyPffOperation extends AbstractAIFOperation
    {
        private IMANComponentPff thePff = null;

        public ModifyPffOperation(String message, IMANComponentPff pffToModify)
        {
            super(message);
            thePff = pffToModify;
        }

        public void executeOperation()
        {
            try
            {
                // Built in pffProps order: name, description, class label, clauses.
                String[] modProps = new String[4];
                modProps[0] = nameTextField.getText();
                modProps[1] =  descTextField.getText();
                modProps[2] = baseClassButton.getText();
                IMANClass selectedClass = baseClassButton.getSelectedClass();
                if (selectedClass != null && selectedClass instanceof IMANICSClass)
                {
                    String className = selectedClass.getClassName();
                    // ICS classes are written as "<className>", the same form the create operation
                    // uses.
                    modProps[2] = "<" + className + ">";
                }
                modProps[3] = clausePanel.buildPffClauses();

                Vector modNameVec = new Vector();
                Vector modValueVec = new Vector();

                //
                // check all the previous values to see if there is a change;
                // only changed properties are set
                for (int i = 0; i < pffProps.length; i++)
                {
                    // Only properties whose text differs from the values loaded by
                    // PopulateBuilderOperation are sent, so an unchanged panel never locks or
                    // saves the Pff. originalVals must line up index for index with pffProps and
                    // modProps.
                    if (originalVals[i].equals(modProps[i]))
                    {
                        continue;
                    }//if no change, and we are home free ...
                    modNameVec.addElement(pffProps[i]); // add property its new value
                    modValueVec.addElement(modProps[i]);
                }//for

                // see if there are any changed to process
                if ( (modNameVec.size()) > 0)
                {
                    String[] mp = new String[modNameVec.size()];
                    String[] mv = new String[modValueVec.size()];

                    for (int i = 0; i < modNameVec.size(); i++)
                    {
                        mp[i] = (String) modNameVec.elementAt(i);
                        mv[i] = (String) modValueVec.elementAt(i);
                    }//for

                        // Lock, set, save and unlock run in this order. If any step throws, the
                        // catch below still tries to unlock, and any error from that unlock is
                        // dropped so the original error is the one shown.
                        thePff.lock();
                        thePff.setProperties(mp, mv);
                        thePff.save();
                        thePff.unlock(); //unlock it
                        // The change event goes out only after a successful save, so listeners
                        // such as the tree see the stored values.
                        thePff.fireComponentChangeEvent();
                 }// mod elements vector not empty
             }//try
             catch (IMANException x)
             {
                try
                {
                    thePff.unlock();
                }
                catch(IMANException ix)
                {
                    ;
                }// unlock failures are ignored
                MessageBox.post(desktop, x);
              }
              validateButtons();
              session.setReadyStatus();
        }//executeOperation

    }//ModifyQuery Operation

    /**
     * The DeleteQueryOperation class allows deleting of a query that already exists
     * in the database.
     */
    private void startDeletePffOperation(IMANComponentPff pffToDelete)
    {
        int answer = ConfirmationDialog.post(appReg.getString("confirmDelete.TITLE"),
                                             appReg.getString("confirmDelete.MESSAGE") + " " +
                                                              pffToDelete.toString());

        // the user confirmed the delete
        if (answer == ConfirmationDialog.YES)
        {

            // Queued only when the dialog returned the value treated as a confirmation. Any other
            // answer leaves the Pff as it was.
            AbstractAIFOperation daqo = new DeletePffOperation(appReg.getString("deleteQuery.MESSAGE") + " " + pffToDelete.toString(),
                                                                           pffToDelete);
            session.queueOperation(daqo);
        }
        // nothing to do if user didn't confirm
    }//startDeletePffOperation method

    private class DeletePffOperation extends AbstractAIFOperation
    {
        private IMANComponentPff thePff = null;

        public DeletePffOperation(String message, IMANComponentPff pffToModify)
        {
            super(message);
            thePff = pffToModify;
        }

        public void executeOperation()
        {
            try
            {
                // Flag off while clearing so the selection listener cannot queue a populate. It is
                // restored before the fields are cleared.
                populateFields = false;
                // de-select all the nodes in the container tree without
                // repopulating the fields from the selection

                containerTree.clearSelection();
                populateFields = true;

                currentSelectedPff = null; // make sure this is clear
                // The fields are cleared before the server delete. If the delete then fails, the
                // panel is already blank.
                clearFields(true);//true - clear focus class
                thePff.delete();// actually delete the object as a session operation
             }
             catch (IMANException x)
             {
                 MessageBox.post(desktop, x);
              }
              validateButtons();
              session.setReadyStatus();
        }//executeOperation

    }//DeleteQuery Operation


     //when a query in a query browser is selected, update the fields
    private class QueryBuilderEventHandler implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            // The path is null when the selection is cleared, and the current node is then left
            // unchanged.
            TreePath treePath = e.getNewLeadSelectionPath();
            if (treePath == null) // nothing was selected exit silently
            {
                return;
            }//if
            // The selected node is recorded even when populateFields is false, so validateButtons
            // and the delete and modify buttons act on it.
            currentSelectedPff = (IMANTreeNode) treePath.getLastPathComponent();

           IMANComponentPff selectedObject = (IMANComponentPff) currentSelectedPff.getComponent();

            // Selecting the root label or a node without a component queues nothing.
            if (selectedObject != null && populateFields == true)
            {
                startPopulateBuilderOperation(selectedObject);
            }
        }//valueChanged method
    }


    public AIFDesktop getDesktop()
    {
        return this.desktop;
    }

}//PffBuilderApplicationPanel
