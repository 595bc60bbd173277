package com.velnerix.iman.common.genericselection;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Abstract panel for the generic selection popup
 */
public abstract class AbstractGenericSelectionPanel extends JPanel {

    /** The query panel */
    private JPanel queryPanel;

    /** The table for results */
    protected IMANTable imanTable;

    /** The message label */
    private JLabel messageLabel;

    /** The button to load all found components */
    private JButton loadAllButton;

    /** The button to load next found components */
    private JButton loadNextButton;

    /** previous button */
    private JButton loadPreviousButton;

    /**
     * Load the next (append operation)
     */
    private JButton loadAppendButton;

    /** The copy button */
    private JButton copyButton;

    /** number of loaded components */
    private int loadedCount;

    /** The found components */
    private IMANComponent[] foundComponents;

    /** The registry */
    protected Registry registry;

    /** The session */
    protected IMANSession session;

    /** Listener */
    protected Vector listeners = new Vector();

    /**
     * The Constructor
     */
    public AbstractGenericSelectionPanel(IMANSession session) {
        // set the layout manager
        super(new VerticalLayout(2, 2, 2, 2, 2));

        // set the registry
        this.registry = Registry.getRegistry("com.velnerix.iman.common.genericselection.genericselection");

        // set the session
        this.session = session;

        // set initial values
        this.foundComponents = null;
        // loadedCount is the exclusive end index in foundComponents of the rows last loaded.
        // Together with the table's row count it gives the range shown: loadedCount 10 with 5 rows
        // means entries 5..9 are shown.
        this.loadedCount = 0;
    }

    /**
     * The Constructor
     */
    public AbstractGenericSelectionPanel(IMANSession session, JPanel queryPanel) {
        // set the layout manager
        super(new VerticalLayout(2, 2, 2, 2, 2));

        // set the registry
        this.registry = Registry.getRegistry("com.velnerix.iman.common.genericselection.genericselection");

        // set the session
        this.session = session;

        // set initial values
        this.foundComponents = null;
        this.loadedCount = 0;

        // initializePanel() adds this panel at the top of the layout. With the one-argument
        // constructor it stays null until setQueryPanel is called.
        this.queryPanel = queryPanel;
    }

    /**
     * Get the query panel
     *
     * @return QueryPanel
     */
    public JPanel getQueryPanel(){
        return queryPanel;
    }

    /**
     * Set the query panel
     */
    public void setQueryPanel(JPanel qPanel){
        queryPanel = qPanel;
    }

    /**
     * Build the panel holding the query fields
     */
    public abstract JPanel buildQueryPanel();


    /**
     * Get the found components
     *
     * @return IMANComponents[]
     */
    public IMANComponent[] getFoundComponents() {
        return foundComponents;
    }

    /**
     * Set the found components
     */
    public void setFoundComponents(IMANComponent[] foundComponents) {
        // Only stores the array; the table and loadedCount are unchanged. loadFirstSet() or a load
        // operation must follow for the new results to be shown.
        this.foundComponents = foundComponents;
    }

    /**
     * Load the first set of found components into the tableModel
     *
     */
    public void loadFirstSet() {
        // check the foundComponent
        if ((foundComponents != null) && (foundComponents.length > 0)) {
            // determine initial loadedCount based on the number of found
            // component
            loadedCount = Math.min(foundComponents.length, 5);

            // iterate through the components
            for (int i = 0; ((i < foundComponents.length) && (i < 5)); i++) {
                // The first page holds at most 5 rows and loadFirstSet() does not clear the table,
                // which beforeExecuteQuery() does. A row that fails is skipped without a message.
                // The label is rewritten after every row and is only correct after the last one:
                // with 12 found it ends as "12 … ( 1-5 shown )".
                try {
                    // add the component to the table
                    imanTable.addRow(foundComponents[i]);

                    // assign column renderers
                    imanTable.assignColumnRenderer();
                }
                catch (Exception e) {
                }

                // set message label
                setMessageText(loadedCount, true);
            }
        }
        else {
            // set the message
            loadedCount = 0;
            MessageBox.post(Utilities.getCurrentWindow(), registry.getString("genericSelection.objectsNotFound"),
                    registry.getString("genericSelection.objectsNotFound.TITLE"), MessageBox.INFORMATION);
            // Null or empty results post a message box and put the label back to its default text.
            setMessageText(registry.getString("genericSelectionDefaultMessage"));
        }

        // validate and repaint the table
        imanTable.validate();
        // Runs on both paths, including when nothing was found.
        imanTable.repaint();
    }

    /**
     * Clear the result table
     */
    public void clearResultTable() {
        imanTable.clear();
    }

    /**
     * Set the message text
     *
     * @param message
     */
    public void setMessageText(String message) {
        messageLabel.setText(message);
        messageLabel.validate();
        messageLabel.repaint();
    }

    public InterfaceAIFComponent[] getSelectedComponents() {
        return imanTable.getSelectedComponents();
    }

    /**
     * Call before executeQuery(). It clears old rows so that the first page starts from an empty
     * table, and it disables the query panel and buttons during the search.
     */
    public void beforeExecuteQuery() {
        clearResultTable();
        setPopupWindowBusy();
        setMessageText(registry.getString("genericSelectionQueryOp"));
    }

    /**
     * afterExecuteQuery() loads from foundComponents, so results must be stored with
     * setFoundComponents before it runs.
     */
    public abstract void executeQuery();

    /**
     * Loads the first page, then recomputes every button state from the new results.
     */
    public void afterExecuteQuery() {
        loadFirstSet();
        setPopupWindowIdle();
    }

    /**
     * Called with false by setPopupWindowBusy() and with true by setPopupWindowIdle().
     */
    public abstract void setQueryPanelEnabled(boolean truth);

    /**
     * Initialize the panel
     */
    protected void initializePanel() {
        // setup panel to hold buttons
        JPanel buttonPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));

        // setup table
        imanTable = new IMANTable(session, registry.getStringArray("genericSelection.columnsShown", ","));
        imanTable.setPreferredScrollableViewportSize(new Dimension(350, 200));
        imanTable.assignColumnRenderer();
        imanTable.addMouseListener(new MouseAdapter() {
            // Only a double-click acts: listeners receive the component of the selected row. A row
            // without a component sends nothing.
            public void mousePressed(MouseEvent e) {
                // check to see if its a double-click
                if (e.getClickCount() == 2) {
                    // check for selected row in the table
                    int selectedRow = imanTable.getSelectedRow();

                    // get the selected component
                    InterfaceAIFComponent selectedComponent = imanTable.getRowComponent(selectedRow);

                    // check the selectedComponent
                    if (selectedComponent != null) {
                        // get the SelectComponentEvent
                        SelectComponentEvent event = new SelectComponentEvent(selectedComponent);
                        fireSelectComponent(event);
                    }
                }
            }
        });
        // Keeps the copy button enabled only while at least one row is selected.
        imanTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // set state of copy button
                copyButton.setEnabled(imanTable.getSelectedRowCount() > 0);
            }
        });

        // setup scroll pane to view table
        JScrollPane scrollPane = new JScrollPane(imanTable);
        scrollPane.setPreferredSize(new Dimension(325, 125));

        // setup the buttons
        // setup load all button
        loadAllButton = new JButton(registry.getImageIcon("allButton.ICON"));
        loadAllButton.setMargin(new Insets(0, 0, 0, 0));
        loadAllButton.setFocusPainted(false);
        // All navigation and copy buttons start disabled, and setPopupWindowIdle() enables them
        // from the results.
        loadAllButton.setEnabled(false);
        loadAllButton.setToolTipText(registry.getString("allButton.TIP"));
        loadAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // loadAllFoundComponents
                loadAllFoundComponents();
            }
        });

        // setup load append button
        loadAppendButton = new JButton(registry.getImageIcon("appendButton.ICON"));
        loadAppendButton.setMargin(new Insets(0, 0, 0, 0));
        loadAppendButton.setFocusPainted(false);
        loadAppendButton.setEnabled(false);
        loadAppendButton.setToolTipText(registry.getString("appendButton.TIP"));
        loadAppendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A value of 0 appends the next five results to the rows already in the table.
                LoadNextOperation loadNextOperation = new LoadNextOperation(registry.getString("loadAppend"), 0);
                // Paging runs as a session operation rather than inside this listener.
                session.queueOperation(loadNextOperation);
            }
        });

        // setup load previous button
        loadPreviousButton = new JButton(registry.getImageIcon("previousButton.ICON"));
        loadPreviousButton.setMargin(new Insets(0, 0, 0, 0));
        loadPreviousButton.setFocusPainted(false);
        loadPreviousButton.setEnabled(false);
        loadPreviousButton.setToolTipText(registry.getString("previousButton.TIP"));
        loadPreviousButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A value of -1 replaces the table with the five results before the current page.
                LoadNextOperation loadPreviousOperation = new LoadNextOperation(registry.getString("loadPrevious"), -1);
                session.queueOperation(loadPreviousOperation);
            }
        });

        // setup load next button
        loadNextButton = new JButton(registry.getImageIcon("nextButton.ICON"));
        loadNextButton.setMargin(new Insets(0, 0, 0, 0));
        loadNextButton.setFocusPainted(false);
        loadNextButton.setEnabled(false);
        loadNextButton.setToolTipText(registry.getString("nextButton.TIP"));
        loadNextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A value of 1 replaces the table with the five results starting at loadedCount.
                LoadNextOperation loadNextOperation = new LoadNextOperation(registry.getString("loadNext"), 1);
                session.queueOperation(loadNextOperation);
            }
        });

        // setup copy button
        copyButton = new JButton(registry.getImageIcon("copyButton.ICON"));
        copyButton.setMargin(new Insets(0, 0, 0, 0));
        copyButton.setFocusPainted(false);
        copyButton.setEnabled(false);
        copyButton.setToolTipText(registry.getString("copyButton.TIP"));
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // get the selected components
                InterfaceAIFComponent[] selectedComponents = imanTable.getSelectedComponents();

                // Any failure to create or run the copy command is shown to the user.
                try {
                    // create copy command via registry
                    AbstractAIFCommand copyCommand = (AbstractAIFCommand) registry.newInstanceFor("copyCommand", new Object[] { selectedComponents });

                    // execute command
                    copyCommand.executeModal();
                }
                catch (Exception ex) {
                    // post exception
                    MessageBox.post(ex);
                }
            }
        });

        // setup messageLabel
        messageLabel = new JLabel(registry.getString("genericSelectionDefaultMessage"));
        messageLabel.setBorder(BorderFactory.createLoweredBevelBorder());

        // add buttons to button panel
        buttonPanel.add("right.nobind.center.bottom", copyButton);
        // The blank label spaces the copy button apart from the navigation buttons.
        buttonPanel.add("right.nobind.center.bottom", new JLabel("  "));
        buttonPanel.add("right.nobind.center.bottom", loadAllButton);
        buttonPanel.add("right.nobind.center.bottom", loadNextButton);
        buttonPanel.add("right.nobind.center.bottom", loadPreviousButton);
        buttonPanel.add("unbound", messageLabel);

        // add components to panel
        this.add("top", queryPanel);
        this.add("top", new Separator());
        this.add("unbound.bind", scrollPane);
        this.add("bottom", buttonPanel);
        this.add("bottom", new Separator());
    }

    /**
     * Set the table column
     */
    public void setTableColumn(String[] colNames, String prefName) {
        imanTable.setColumnNames(session, colNames, prefName);
    }

    /**
     * Set the table column widths
     */
    public void setTableColumnWidths(String[] colWidths) {
        imanTable.setColumnWidths(colWidths);
    }

    /**
     * A listener that is already registered is ignored, so each listener is notified once per
     * event.
     */
    public synchronized void addSelectComponentListener(SelectComponentListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public synchronized void removeSelectComponentListener(SelectComponentListener l) {
        if (listeners.contains(l)) {
            listeners.removeElement(l);
        }
    }

    private void fireSelectComponent(SelectComponentEvent evt) {
        Object[] list = null;
        // Listeners are called on a copy, so one may add or remove listeners while it is being
        // notified.
        Vector targets = (Vector) listeners.clone();
        for (int i = 0; i < targets.size(); i++) {
            ((SelectComponentListener) targets.elementAt(i)).processSelectComponent(evt);
        }
    }

    /**
     * Load all found components into the table
     */
    private void loadAllFoundComponents() {
        LoadAllOperation loadAllOperation = new LoadAllOperation(registry.getString("loadAll"));
        session.queueOperation(loadAllOperation);
    }

    /**
     * Set the message text
     */
    private void setMessageText(int count, boolean indicateRange) {
        // Builds "<found> <objectsFound> ( <range>  <shown> )". Null results fall back to the
        // default message.
        String message = null;

        if (foundComponents == null) {
            message = registry.getString("genericSelectionDefaultMessage");
        }
        else {
            String range = "";

            if (indicateRange) {
                // The range runs from the first to the last row shown, with the lower bound never
                // below 1. Example: count 10 with 5 rows gives "6-10", and count 10 with 10 rows
                // after an append gives "1-10".
                range = new StringBuffer().append(Math.max(count - imanTable.getRowCount() + 1, 1)).append("-").append(count).append(" ").toString();
            }
            else {
                range = new StringBuffer().append(count).append(" ").toString();
            }

            message = new StringBuffer().append(foundComponents.length).append(" ").append(registry.getString("genericSelectionObjectsFound")).append(" ( ").append(range)
                .append(" ").append(registry.getString("shown")).append(" )").toString();
        }

        messageLabel.setText(message);

        // validate and repaint the label
        messageLabel.validate();
        messageLabel.repaint();
    }

    public void setPopupWindowBusy() {
        // query panel is disabled
        setQueryPanelEnabled(false);

        // set button state
        loadAllButton.setEnabled(false);
        loadNextButton.setEnabled(false);
        loadPreviousButton.setEnabled(false);
        copyButton.setEnabled(false);
    }

    public void setPopupWindowIdle() {
        // query panel is enabled
        setQueryPanelEnabled(true);

        // set button states
        int numRows = imanTable.getRowCount();

        // Load All is enabled while the table holds fewer rows than were found. Next is enabled
        // while results remain past loadedCount. Previous is enabled while results exist before
        // the current page. Example: 12 found, loadedCount 10 and 5 rows enable all three.
        loadAllButton.setEnabled((foundComponents != null) && (numRows < foundComponents.length));
        loadAppendButton.setEnabled((foundComponents != null) && (loadedCount < foundComponents.length));
        loadNextButton.setEnabled((foundComponents != null) && (loadedCount < foundComponents.length));
        loadPreviousButton.setEnabled((loadedCount - numRows) > 0);
        copyButton.setEnabled(imanTable.getSelectedRowCount() > 0);
    }

    public IMANTable getTable() {
        return imanTable;
    }

    private class LoadAllOperation extends AbstractAIFOperation {
        public LoadAllOperation(String name) {
            super(name);
        }

        /**
         * Rows are removed from the last to the first so that the remaining indices stay valid.
         * loadedCount is 0 until addRows succeeds, so a failure leaves the buttons reflecting an
         * empty load.
         */
        public void executeOperation() {
            // set popup window busy
            setPopupWindowBusy();

            // check for found components
            if (foundComponents != null) {
                // iterate in reverse through table and remove rows
                for (int i = (imanTable.getRowCount() - 1); i >= 0; i--) {
                    // remove row
                    imanTable.removeRow(i);
                }

                // reset loadedCount
                loadedCount = 0;

                try {
                    // add all rows
                    imanTable.addRows(foundComponents);

                    // reset loadedCount
                    loadedCount = foundComponents.length;

                    // set message label
                    setMessageText(loadedCount, false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // set popup window idle
            setPopupWindowIdle();

            // set session status
            session.setStatus(null);
        }
    }

    /**
     * next is -1 for the previous page, 1 for the next page and 0 for append. Any other value
     * becomes 0.
     */
    private class LoadNextOperation extends AbstractAIFOperation {
        private int next = 0;

        public LoadNextOperation(String name, int next) {
            super(name);
            this.next = next;
            if (next > 1 || next < -1) {
                this.next = 0;
            }
        }

        /**
         * Does nothing unless a page has already been loaded.
         */
        public void executeOperation() {
            // set popup window busy
            setPopupWindowBusy();

            // check for loaded components
            if (loadedCount > 0) {
                // get the number of rows in the table
                int numRows = imanTable.getRowCount();

                int index1 = 0;
                int index0 = 0;

                // add 5 more to the count
                if (next == -1) { // previous
                    // Example for previous: loadedCount 10 with 5 rows gives the range 0..5.
                    // Example for next: loadedCount 10 with 12 found gives 10..15, which is
                    // clamped to 12 below.
                    index0 = loadedCount - numRows - 5;
                    index1 = loadedCount - numRows;
                }
                else {
                    index0 = loadedCount;
                    index1 = loadedCount + 5;
                }

                // A range that lies wholly before 0 or starts at or past the end is skipped.
                // Otherwise it is clamped to the array bounds, and loadedCount becomes the clamped
                // end.
                if ((index1 > 0) && (index0 < foundComponents.length)) {
                    if (index0 < 0) {
                        index0 = 0;
                    }
                    if (index1 > foundComponents.length) {
                        index1 = foundComponents.length;
                    }

                    loadedCount = index1;

                    // clear the table unless appending
					if(next!=0){
                        // Next and previous replace the page. Append keeps the existing rows, so
                        // the table grows by up to five.
                        for (int i = (numRows - 1); i >= 0; i--) {
                            // remove rows
                            imanTable.removeRow(i);
                        }
                    }

                    // A row that fails is skipped silently. The label is rewritten after every row
                    // and is correct once the last row is added.
                    for (int i = index0; i < index1; i++) {
                        try {
                            // add the component to the table
                            imanTable.addRow(foundComponents[i]);

                            // set message Label
                            setMessageText(i + 1, true);
                        }
                        catch (Exception ex) {
                        }
                    }

                    imanTable.revalidate();
                }
            }

            // set popup window idle
            setPopupWindowIdle();

            // set session status
            session.setStatus(null);
        }
    }

}
