package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentContextListIterator;
import com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Search panel that finds components by one or more attribute values, either per class or through
 * the general query, and shows a quantity field. The optional add or replace panel it was built
 * for receives the result.
 */
public class OpenByDesignNamePanel extends AbstractGenericSelectionPanel {
    private IMANTextService textService = null;

    /**
     * The IMAN class in which the search is performed
     */
    private String searchClass = null;

    /**
     * The IMAN classes in which the search is performed
     */
    private String[] searchClasses = null;

    /**
     * The searchable attributes of <code>searchClass</code>
     */
    private String[] searchAttributes = null;

    /**
     * true if searching by class; otherwise, false to use general query.
     */
    private boolean queryByClass = true;

    /**
     * The strings used to match
     */
    private String[] searchStrings = null;

    /**
     * Label used for name field
     */
    public JLabel[] nameLabels;

    /**
     * Name textField
     */
    public JTextField[] nameTexts;

    /**
     * Find button
     */
    public JButton findButton;

    /**
     * Paste button
     */
    public JButton pasteButton;

    /**
     * A variable storing data fields panel.
     */
    public JPanel dataFieldsPanel = null;

    private AddComponentPanel addCmpPanel = null;

    private ReplaceComponentPanel replaceCmpPanel = null;

    private ReplacePartPanel replacePartPanel = null;

    /**
     * <code>JTextField</code> for user to enter a whole number.
     */
    protected JTextField qtyField = null;

    private boolean bDesignToProduct = false;

    /**
     * Constructor for searches against a single class and a single attribute.
     * 
     * @param session
     *            the IMANSession
     * @param search_Class
     *            the IMAN class in which the search is performed
     * @param search_Attribute
     *            the searchable attribute of <code>search_Class</code>
     */
    public OpenByDesignNamePanel(IMANSession session, String search_Class, String search_Attribute) {
        // Wraps the single attribute in a one-element array and delegates to the single-class
        // constructor.
        this(session, search_Class, new String[] {search_Attribute});
    }

    /**
     * Constructor for searches against multiple classes.
     * 
     * @param session
     *            the IMANSession
     * @param search_Classes
     *            the IMAN classes in which the search is performed
     * @param search_Attributes
     *            the searchable attributes
     */
    public OpenByDesignNamePanel(IMANSession session, String[] search_Classes, String[] search_Attributes) {
        super(session);
        // Only the first class and first attribute are checked for null. buildQueryPanel reads
        // searchClasses[0] for its label key, so the array must not be empty.
        if (session == null || search_Classes == null || search_Classes.length == 0 || search_Classes[0] == null
                || search_Attributes == null || search_Attributes.length == 0 || search_Attributes[0] == null) {
            throw new IllegalArgumentException("ERROR: IMANOpenByDesignNamePanel() Does Not Accept Null Arguments");
        }

        searchClasses = search_Classes;
        searchAttributes = search_Attributes;
        // The fields must be set before this call because buildQueryPanel reads them.
        // initializePanel runs last because it configures imanTable, which the superclass sets up.
        setQueryPanel(buildQueryPanel());
        initializePanel();
    }

    /**
     * Constructor
     * 
     * @param session
     *            the IMANSession
     * @param search_Class
     *            the IMAN class in which the search is performed
     * @param search_Attributes
     *            the searchable attributes of <code>search_Class</code>
     */
    public OpenByDesignNamePanel(IMANSession session, String search_Class, String[] search_Attributes) {
        super(session);
        if (session == null || search_Class == null || search_Attributes == null || search_Attributes.length == 0
                || search_Attributes[0] == null) {
            throw new IllegalArgumentException("ERROR: IMANOpenByDesignNamePanel() Does Not Accept Null Arguments");
        }

        searchClass = search_Class;
        searchAttributes = search_Attributes;
        setQueryPanel(buildQueryPanel());
        initializePanel();
    }

    public OpenByDesignNamePanel(IMANSession session, String search_Class, String[] search_Attributes,
            AddComponentPanel addCmpPanel) {
        super(session);
        this.addCmpPanel = addCmpPanel;
        // Mode 1 leaves bDesignToProduct false and mode 0 sets it true; any other mode keeps the
        // default false. It must be set before buildQueryPanel, because the IntegerTextField
        // constructor reads it. addCmpPanel is used before the argument check, so it must not be
        // null.
        if (addCmpPanel.mode == 1) {
            bDesignToProduct = false;
        } else if (addCmpPanel.mode == 0) {
            bDesignToProduct = true;
        }

        if (session == null || search_Class == null || search_Attributes == null || search_Attributes.length == 0
                || search_Attributes[0] == null) {
            throw new IllegalArgumentException("ERROR: IMANOpenByDesignNamePanel() Does Not Accept Null Arguments");
        }

        searchClass = search_Class;
        searchAttributes = search_Attributes;
        setQueryPanel(buildQueryPanel());
        initializePanel();
    }

    public OpenByDesignNamePanel(IMANSession session, String search_Class, String[] search_Attributes,
            ReplaceComponentPanel replaceCmpPanel) {
        super(session);
        this.replaceCmpPanel = replaceCmpPanel;
        if (session == null || search_Class == null || search_Attributes == null || search_Attributes.length == 0
                || search_Attributes[0] == null) {
            throw new IllegalArgumentException("ERROR: IMANOpenByDesignNamePanel() Does Not Accept Null Arguments");
        }

        searchClass = search_Class;
        searchAttributes = search_Attributes;
        setQueryPanel(buildQueryPanel());
        initializePanel();
    }

    public OpenByDesignNamePanel(IMANSession session, String search_Class, String[] search_Attributes,
            ReplacePartPanel replacePartPanel) {
        super(session);
        this.replacePartPanel = replacePartPanel;
        if (session == null || search_Class == null || search_Attributes == null || search_Attributes.length == 0
                || search_Attributes[0] == null) {
            throw new IllegalArgumentException("ERROR: IMANOpenByDesignNamePanel() Does Not Accept Null Arguments");
        }

        searchClass = search_Class;
        searchAttributes = search_Attributes;
        setQueryPanel(buildQueryPanel());
        initializePanel();
    }

    /**
     * Construct for use with a IMAN general query. I.e. query by name.
     * 
     * @param session
     *            the IMANSession
     * @param search_Class
     *            the type searched by the IMAN general query
     */
    public OpenByDesignNamePanel(IMANSession session, String search_Class) {
        super(session);
        if (session == null || search_Class == null) {
            throw new IllegalArgumentException("ERROR: IMANOpenByDesignNamePanel() Does Not Accept Null Arguments");
        }
        // Selecting the general query here leaves searchAttributes null, so buildQueryPanel
        // defaults it to a single "Name" attribute.
        if (search_Class != null) {
            queryByClass = false;
        }
        searchClass = search_Class;
        setQueryPanel(buildQueryPanel());
        initializePanel();
    }

    /**
     * Build a <code>JPanel</code> with query field related widgets
     */
    public JPanel buildQueryPanel() {
        // Assigned here because this method runs from the constructors, before anything else has
        // set the registry.
        registry = Registry.getRegistry(this);
        if (textService == null) {
            try {
                // If this fails, textService stays null. getTextValue then throws in the label
                // loop, and the catch falls back to the raw attribute name.
                textService = session.getTextService();
            } catch (IMANException e) {
                MessageBox.post(e);
            }
        }
        JPanel queryPanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));

        if (searchAttributes == null) {
            searchAttributes = new String[] {"Name"};
        }
        String classKey = null;
        if (searchClasses == null) {
            // The label key is class plus dot plus attribute, e.g. class "X" and attribute "Name"
            // give "X.Name". With several classes, only the first class names the labels.
            classKey = new StringBuffer().append(searchClass).append(".").toString();
        } else {
            classKey = new StringBuffer().append(searchClasses[0]).append(".").toString();
        }
        nameLabels = new JLabel[searchAttributes.length];

        for (int i = 0; i < searchAttributes.length; i++) {
            String attrName = null;
            try {
                attrName = textService.getTextValue(new StringBuffer().append(classKey).append(searchAttributes[i])
                        .toString());
            } catch (Exception e) {
                attrName = searchAttributes[i];
            }
            nameLabels[i] = new JLabel(attrName);
        }
        findButton = new JButton(registry.getString("openByName.find"), registry.getImageIcon("findInDisplay.ICON"));
        pasteButton = new JButton(registry.getString("paste"), registry.getImageIcon("paste.ICON"));
        pasteButton.setMargin(new Insets(0, 2, 0, 2));

        findButton.setMargin(new Insets(0, 2, 0, 2));

        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                performQuery();
            }
        });

        nameTexts = new JTextField[nameLabels.length];
        for (int i = 0; i < nameLabels.length; i++) {
            nameTexts[i] = new JTextField(15);

            // add a key listener so when the enter key is pressed on the
            // tables search field we
            // search
            nameTexts[i].addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent event) {
                    // Pressing Enter in any name field runs the same
                    // query as the Find button.
                    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                        performQuery();
                    }
                }
            });
        }

        PropertyLayout pl = new PropertyLayout();
        JPanel dataFieldsPanel = new JPanel(pl);
        for (int i = 0; i < nameLabels.length; i++) {
            // PropertyLayout constraints read "row.column.alignment". Row i+1 holds the label in
            // column 1 and the text field in column 2. The first row also holds the quantity label
            // and field in columns 3 and 4.
            String panelString = Integer.toString(i + 1);
            dataFieldsPanel.add(new StringBuffer().append(panelString).append(".1.left").toString(), nameLabels[i]);
            if (i == 0) {
                // add quantity label and field
                JLabel qtyLabel = new JLabel(registry.getString("qtyLabel", "Quantity :"));
                qtyField = new IntegerTextField();
                qtyField.setColumns(10);
                // Starts at 1, the same value getQuantity returns for an empty field.
                qtyField.setText("1");
                dataFieldsPanel.add(new StringBuffer().append(panelString).append(".3.left").toString(), qtyLabel);
                dataFieldsPanel.add(new StringBuffer().append(panelString).append(".4.left").toString(), qtyField);
            }
            dataFieldsPanel.add(new StringBuffer().append(panelString).append(".2.left").toString(), nameTexts[i]);
        }
        // Find and Paste go in columns 3 and 4 of the last attribute row.
        dataFieldsPanel.add(new StringBuffer().append(Integer.toString(nameLabels.length)).append(".3.left").toString(),
                findButton);
        dataFieldsPanel.add(new StringBuffer().append(Integer.toString(nameLabels.length)).append(".4.left").toString(),
                pasteButton);
        queryPanel.add("top", dataFieldsPanel);
        nameTexts[0].requestFocus();
        return queryPanel;
    }

    /**
     * Sets the focus on the name field
     */
    public void setNameFieldFocus() {
        nameTexts[0].requestFocus();
    }

    /**
     * Sets the label text
     * 
     * @param label
     *            the label text
     */
    public void setNameLabelText(String label) {
        nameLabels[0].setText(label);
    }

    /**
     * Makes a query against the <code>String</code> provided
     * 
     * @param theString
     *            the string
     */
    public void setSearch(String theString) {
        if (theString == null) {
            return;
        }
        // Only the first field is filled, and the query runs with a one-element search array.
        nameTexts[0].setText(theString);
        performQuery(theString);
    }

    /**
     * Sets the editable state of the name text field
     * 
     * @param state
     *            the state
     */
    public void setNameTextFieldEditable(boolean state) {
        for (int i = 0; i < nameTexts.length; i++) {
            nameTexts[i].setEditable(state);
        }
    }

    /**
     * Sets the enabled state of the name text field
     * 
     * @param state
     *            the state
     */
    public void setNameTextFieldEnabled(boolean state) {
        for (int i = 0; i < nameTexts.length; i++) {
            nameTexts[i].setEnabled(state);
        }
    }

    /**
     * @return JButton the find button
     */
    public JButton getFindButton() {
        return findButton;
    }

    /**
     * Sets the enabled state of the Query panel.
     * <p>
     * If the Query panel is disabled, this method will disable the individual
     * widgets associated with the panel.
     * 
     * @param state true to enable; false to disable.
     */
    public void setQueryPanelEnabled(boolean state) {
        // Enable/disable the text field(s).
        setNameTextFieldEnabled(state);

        // Enable/disable the buttons.
        findButton.setEnabled(state);
    }

    /**
     * Returns the <code>IMANSession</code>
     * 
     * @return IMANSession the session
     */
    public IMANSession getSession() {
        return session;
    }

    /**
     * Queues an operation that searches the database
     * 
     * @param searchString the search String
     */
    private void performQuery(String searchString) {
        performQuery(new String[] {searchString});
    }

    private void performQuery(String[] searchStrings) {
        // Kept in a field because executeQuery reads it later from the session's operation queue.
        // A second query queued before the first runs replaces it.
        this.searchStrings = searchStrings;
        QueryOperation query = new QueryOperation(registry.getString("genericSelectionQueryOp"));
        session.queueOperation(query);
    }

    public void performQuery() {
        // One value per text field, in attribute order. Empty fields are passed as "".
        String[] searchstring = new String[nameTexts.length];
        for (int i = 0; i < nameTexts.length; i++) {
            searchstring[i] = nameTexts[i].getText();
        }
        performQuery(searchstring);
    }

    /**
     * Executes the query operation by searching the database for <code>IMANComponent</code>s based on
     * the information supplied by the query panel.
     */
    public void executeQuery() {
        beforeExecuteQuery();
        IMANComponent[] found = null;
        try {
            if (queryByClass) {
                IMANClassService clsService = session.getClassService();
                if (searchClasses == null) {
                    found = clsService.findByClassMulti(searchClass, searchAttributes, searchStrings);
                } else {
                    // We are querying against multiple classes. Loop
                    // thru each class in the vector and aggregate the
                    // results.
                    Vector resultsVector = new Vector();
                    // Results from each class are merged. Vector.contains compares with equals, so
                    // a component found in several classes is kept once.
                    for (int i = 0; i < searchClasses.length; i++) {
                        IMANComponent[] classResults = clsService.findByClassMulti(searchClasses[i], searchAttributes,
                                searchStrings);
                        // Eliminate any duplicate entries.
                        for (int j = 0; j < classResults.length; j++) {
                            if (!resultsVector.contains(classResults[j])) {
                                resultsVector.add(classResults[j]);
                            }
                        }
                    }
                    // Transform the vector to an array.
                    found = new IMANComponent[resultsVector.size()];
                    found = (IMANComponent[]) resultsVector.toArray(found);
                }
            } else {
                // use a general query otherwise
                IMANComponentQueryType imancomponentquerytype = (IMANComponentQueryType) session
                        .getTypeComponent("ImanQuery");
                IMANComponentQuery imancomponentquery = (IMANComponentQuery) imancomponentquerytype.find("General...");

                // Slot 0 carries the "Type" criterion with the class name, and the attributes
                // shift up by one. For example, attributes {Name} give names {Type, Name} and
                // values {searchClass, first text}.
                String aattrs[] = new String[searchAttributes.length + 1];// +1
                                                                          // for
                                                                          // class
                                                                          // name
                String aval[] = new String[searchAttributes.length + 1];// +1
                                                                        // for
                // class value
                aattrs[0] = "Type"; // the class name
                aval[0] = searchClass;
                for (int i = 0; i < searchAttributes.length; i++) {
                    aattrs[i + 1] = searchAttributes[i];
                    aval[i + 1] = searchStrings[i];
                }
                // find the query results
                AIFComponentContextListIterator aifcomponentcontextlistiterator = imancomponentquery
                        .getExecuteResultsList(aattrs, aval).getIterator();

                // The array is sized from the valid entries. Any entry whose getComponent throws is
                // skipped.
                int items = aifcomponentcontextlistiterator.getListCount();
                Vector validVector = new Vector();

                AIFComponentContext ctxts[] = aifcomponentcontextlistiterator.getRemainings();
                for (int i = 0; i < items; i++) {
                    try {
                        validVector.add((IMANComponent) ctxts[i].getComponent());
                    } catch (Exception e) {
                        // component not valid
                    }
                }
                found = (IMANComponent[]) validVector.toArray(new IMANComponent[validVector.size()]);
            }

            if (found != null) {
                // Subclass hook runs before sorting, so the sort only sees kept components.
                found = filterFoundComponents(found);
            }

            // Sort the result set alphabetically.
            if (found != null) {
                // Sorts by display string with String.compareTo, which is case-sensitive:
                // uppercase sorts before lowercase.
                Arrays.sort(found, new Comparator() {
                    @Override
                    public int compare(Object object1, Object object2) {
                        return ((IMANComponent) object1).toString().compareTo(((IMANComponent) object2).toString());
                    }
                });
            }

            // On IMANException the found list is not replaced, but afterExecuteQuery and the focus
            // request still run.
            setFoundComponents(found);
        } catch (IMANException e) {
            MessageBox.post(e);
        }
        afterExecuteQuery();
        nameTexts[0].requestFocus();

        // Selecting the first row lets the owning panel load that item's revisions. An empty
        // result clears its revision table instead.
        if (null != addCmpPanel && null != addCmpPanel.itemPanel) {
            if (imanTable.getRowCount() > 0) {
                imanTable.setSelected(imanTable.getRowLines(0, 0));
                addCmpPanel.itemPanel.setRevisionRuleAndAddRows();
            } else {
                addCmpPanel.itemPanel.revisionTable.removeAllRows();
            }
        }

        if (null != replaceCmpPanel && null != replaceCmpPanel.itemPanel) {
            if (imanTable.getRowCount() > 0) {
                imanTable.setSelected(imanTable.getRowLines(0, 0));
                replaceCmpPanel.itemPanel.setRevisionRuleAndAddRows();
            } else {
                replaceCmpPanel.itemPanel.revisionTable.removeAllRows();
            }
        }
    }

    /**
     * A final chance to remove any of the retrieved <code>IMANComponent</code>s
     * based on criteria of the sub-class
     * 
     * @param optionstofilter
     *            the list of retrieved components
     * @return the filtered array of components
     */
    public IMANComponent[] filterFoundComponents(IMANComponent[] optionstofilter) {
        // Default keeps everything. Subclasses override it to drop components, and may return
        // null, which skips sorting.
        return optionstofilter;
    }

    /**
     * Initialize the panel.
     * <p>
     * Used internally by constructors and should not be used by developers.
     */
    protected void initializePanel() {
        super.initializePanel();
        // Single selection, so at most one component is picked from the results.
        imanTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Finds the list of <code>IMANComponent</code>s in the persistence
     * service that match the query parameters. The found components are added
     * to the list.
     */
    private class QueryOperation extends AbstractAIFOperation {
        public QueryOperation(String name) {
            super(name);
        }

        @Override
        public void executeOperation() {
            // Runs on the session's operation queue and clears the status text once the query
            // finishes.
            OpenByDesignNamePanel.this.executeQuery();
            OpenByDesignNamePanel.this.getSession().setStatus(null);
        }
    }

    /**
     * Gets the quantity of an item given by the design engineer.
     */
    protected int getQuantity() {
        // A missing or empty field yields 1. Text that is not an integer, such as a lone "-",
        // makes parseInt throw NumberFormatException.
        int iQty = 1;
        if ((qtyField != null) && (qtyField.getText() != null) && (qtyField.getText().length() > 0)) {
            iQty = (Integer.parseInt(qtyField.getText()));
        }

        return iQty;

    } // end of method getQuantity()

    /**
     * Inner class defining the <code>JTextField</code> for users to input
     * whole number.
     */
    public class IntegerTextField extends JTextField {
        /**
         * In design-to-product mode, '-' and '.' are also rejected. Otherwise both are allowed,
         * with '-' limited by processKeyEvent.
         */
        private String badchars = null;

        public IntegerTextField() {
            if (bDesignToProduct == true) {
                badchars = "-`~!@#$%^&*()_+=\\|\"':;?/>.<, ";
            } else {
                badchars = "`~!@#$%^&*()_+=\\|\"':;?/><, ";
            }

        }

        public void processKeyEvent(java.awt.event.KeyEvent keyevent) {
            char letter = keyevent.getKeyChar();

            // Letters are dropped unless Alt is held, so Alt key combinations still reach the
            // field. Listed characters are always dropped.
            if ((java.lang.Character.isLetter(letter) && !keyevent.isAltDown()) || badchars.indexOf(letter) > -1) {
                keyevent.consume();

                if ((this.getText().length() == 0)) {
                }
            } else if ((letter == '-') && (this.getDocument().getLength() > 0) && (this.getCaretPosition() != 0)) {
                keyevent.consume();
                if ((this.getText().length() == 0)) {
                }
            } else {
                super.processKeyEvent(keyevent);
                // When an accepted key leaves the field empty, the owning panel's Next button is
                // disabled. This class never enables it again.
                if (this.getText().length() == 0 && this.getDocument().getLength() == 0) {
                    // disable Next button
                    if (addCmpPanel != null) {
                        addCmpPanel.nextButton.setEnabled(false);

                    }

                    if (replaceCmpPanel != null) {
                        replaceCmpPanel.nextButton.setEnabled(false);

                    }
                    if (replacePartPanel != null) {
                        replacePartPanel.nextButton.setEnabled(false);

                    }

                    return;
                }
            }
        }
    }
}
