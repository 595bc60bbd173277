package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.MPPRootComponentController;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A selection dialog that searches for items by name and id.
 *
 * The search results are loaded into a table five at a time; buttons let the
 * user page forward and backward through the results or load all of them.
 *
 * Selected objects can be copied with the copy command. Double clicking a row
 * passes the item id of that object to the parent dialog.
 *
 * @see com.velnerix.iman.common.IMANTable
 *
 */
public class SearchDialog extends AbstractAIFDialog implements SelectComponentListener {

    private IMANSession theSession;
    private String[] searchAttr;
    private int nAttr = 0;
    private String[] searchString;
    private String searchClass;
    private String findIconString;
    private String displayString;
    private IMANTextService textService = null;
    private JButton findButton = null;
    private JTextField[] nameText;
    private JLabel[] nameLabel;
    private JLabel messageText;
    private JButton loadAllButton;
    private JButton loadNextButton;
    private JButton loadPreviousButton;
    private JButton loadAppendButton;     
    private JButton copyButton;
    private JPanel queryPanel;
    private int numLoadedComponents;
    private com.velnerix.iman.kernel.IMANComponent[] foundComponents;
    protected com.velnerix.iman.common.IMANTable imanTable;
    protected com.velnerix.util.Registry registry;
    protected IMANSession session;
    protected Vector listeners = new Vector();
    String[] columnsShown = {"object_string", "object_desc", "owning_user",
        "owning_group"};
	private OpenItemDialog parentDialog;

    /**
     * Creates the dialog as a modal child of the given open item dialog.
     */
    public SearchDialog(OpenItemDialog parentDialog, IMANSession session) {
        super(parentDialog, true);
        this.session = session;
        this.parentDialog = parentDialog;
        
        try {
            theSession = session;
            registry = Registry.getRegistry(this);

            // On a new object searchAttr is still null, so the search always uses these two
            // attributes.
            if ((searchAttr == null) || (searchAttr.length == 0)) {
                searchAttr = new String[2];
                searchAttr[0] = "object_name";
                searchAttr[1] = "item_id"; 
            }

            // nAttr and searchString must be sized before buildQueryPanel, which creates one label
            // and one field per attribute.
            nAttr = searchAttr.length;
            searchString = new String[nAttr];
            searchClass = "Item";
            findIconString = registry.getString("openByName.find");

        } catch (Exception exc) {
        }
        
        // The query panel must exist before initializePanel, which places it at the top of the
        // content pane.
        queryPanel = buildQueryPanel();

        initializePanel();

        // The dialog listens to itself, so a double click on a row reaches processSelectComponent.
        addSelectComponentListener(this);
    }

    /**
     * Add a <code>SelectComponentListener</code> listener to the dialog.
     */
    private void addSelectComponentListener(SelectComponentListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * Builds dialog automatically.
     * 
     * Override this to customize your own dialog.
     */
    protected void initializePanel() {

        JPanel buttonPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        // imanTable is the table used to display objects found by the query
        imanTable = new IMANTable(session, registry.getStringArray("genericSelection.columnsShown", ","));
        imanTable.setPreferredScrollableViewportSize(new Dimension(350, 200));
        imanTable.assignColumnRenderer();
        // Let the user select the object by double clicking on any row in the table
        imanTable.addMouseListener(new MouseAdapter() {
            
            public void mousePressed(MouseEvent e) {
                // A double click acts on whatever row is currently selected. Nothing happens when
                // that row has no component.
                if (e.getClickCount() == 2) {
                    int row = imanTable.getSelectedRow();
                    InterfaceAIFComponent comp = imanTable.getRowComponent(row);
                    if (comp != null) {
                        fireSelectComponent(new SelectComponentEvent(comp));
                    }
                }
            }
        });
        // Enable the copy button only while rows are selected
        imanTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // The copy button follows the selection, so it is disabled whenever no row is
                // selected.
                copyButton.setEnabled(imanTable.getSelectedRowCount() > 0);
            }
        });
        JScrollPane sp = new JScrollPane(imanTable);
        sp.setPreferredSize(new Dimension(325, 125));

        // Buttons that allow user to navigate through the list of objects returned
        Insets bInsets = new Insets(0, 0, 0, 0);
        loadAllButton = new JButton(registry.getImageIcon("allButton.ICON"));
        loadAllButton.setMargin(bInsets);
        loadAllButton.setFocusPainted(false);
        loadAllButton.setEnabled(false);
        loadAllButton.setToolTipText(registry.getString("allButton.TIP"));
        loadAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                loadAllFoundComponents();
            }
        });

        loadAppendButton = new JButton(registry.getImageIcon("appendButton.ICON"));
        loadAppendButton.setMargin(bInsets);
        loadAppendButton.setFocusPainted(false);
        loadAppendButton.setEnabled(false);
        loadAppendButton.setToolTipText(registry.getString("appendButton.TIP"));
        loadAppendButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent event) {
                        LoadNextOperation op = new LoadNextOperation(registry.getString("loadAppend"), 0);
                        session.queueOperation(op);
                    }
                });
        loadPreviousButton = new JButton(registry.getImageIcon("previousButton.ICON"));
        loadPreviousButton.setMargin(bInsets);
        loadPreviousButton.setFocusPainted(false);
        loadPreviousButton.setEnabled(false);
        loadPreviousButton.setToolTipText(registry.getString("previousButton.TIP"));
        loadPreviousButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent event) {
                        LoadNextOperation op = new LoadNextOperation(registry.getString("loadPrevious"), -1);
                        session.queueOperation(op);
                    }
                });

        loadNextButton = new JButton(registry.getImageIcon("nextButton.ICON"));
        loadNextButton.setMargin(bInsets);
        loadNextButton.setFocusPainted(false);
        loadNextButton.setEnabled(false);
        loadNextButton.setToolTipText(registry.getString("nextButton.TIP"));
        loadNextButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent event) {
                        LoadNextOperation op = new LoadNextOperation(registry.getString("loadNext"), 1);
                        session.queueOperation(op);
                    }
                });

        // Copy button that runs the copy command on the selected objects
        copyButton = new JButton(registry.getImageIcon("copyButton.ICON"));
        copyButton.setMargin(bInsets);
        copyButton.setFocusPainted(false);
        copyButton.setEnabled(false);
        copyButton.setToolTipText(registry.getString("copyButton.TIP"));
        copyButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        InterfaceAIFComponent[] comps = imanTable.getSelectedComponents();
                        try {
                            // The copy command is created from the registry entry "copyCommand",
                            // with the selected components as its only constructor argument.
                            AbstractAIFCommand copyCmd = (AbstractAIFCommand) registry.newInstanceFor("copyCommand", new Object[]{comps});

                            copyCmd.executeModal();
                        } catch (Exception ex) {
                            MessageBox.post(ex);
                        }
                    }
                });

        messageText = new JLabel(registry.getString("genericSelectionDefaultMessage"));
        messageText.setBorder(BorderFactory.createLoweredBevelBorder());

        buttonPanel.add("right.nobind.center.bottom", copyButton);
        buttonPanel.add("right.nobind.center.bottom", new JLabel("  "));
        buttonPanel.add("right.nobind.center.bottom", loadAllButton);

        buttonPanel.add("right.nobind.center.bottom", loadNextButton);
        buttonPanel.add("right.nobind.center.bottom", loadPreviousButton);
        buttonPanel.add("unbound", messageText);

        JPanel contentPane = (JPanel) getContentPane();
        VerticalLayout vl = new VerticalLayout(2, 2, 2, 2, 2);
        contentPane.setLayout(vl);

        contentPane.add("top", queryPanel);
        contentPane.add("top", new com.velnerix.util.Separator());
        contentPane.add("unbound.bind", sp);
        contentPane.add("bottom", buttonPanel);
        contentPane.add("bottom", new com.velnerix.util.Separator());
    }

    /**
     * Broadcast the selected component to all listeners
     */
    private void fireSelectComponent(SelectComponentEvent e) {

        // Iterates over a copy so a listener that adds or removes listeners during dispatch
        // doesn't disturb the loop.
        Vector list = (Vector) listeners.clone();
        for (int i = 0; i < list.size(); i++) {
            SelectComponentListener listener = (SelectComponentListener) list.elementAt(i);
            listener.processSelectComponent(e);
        }
    }

    /**
     * Load the objects found in the search into the table
     */
    private void loadAllFoundComponents() {
        LoadAllOperation op = new LoadAllOperation(registry.getString("loadAll"));

        session.queueOperation(op);
    }

    /**
     * Set status message to text
     */
    private void setMessageText(int number, boolean partial) {
        
        String message;

        if (foundComponents == null) {
            message = registry.getString("genericSelectionDefaultMessage");
        } else {
            String partialString;
            
            // A partial range runs from the first table row to number, e.g. number 10 with 5 rows
            // gives "6-10". Math.max keeps the start at 1 or above.
            if (partial) {
                partialString = new String(
                        new StringBuffer().append(
                                // Range of shown objects, starting from the first row in the table
                        Math.max(number - imanTable.getRowCount() + 1, 1)).append(
                        "-").append(number).append(" ").toString());
            } else {
                partialString = new String(new StringBuffer().append(number).append(" ").toString());
            }
            
            message = new StringBuffer().append(foundComponents.length).append(" ").append(
                    registry.getString("genericSelectionObjectsFound")).append(" ( ").append(partialString).append(" ").append(
                    registry.getString("shown")).append(" )").toString();
        }

        messageText.setText(message);
        messageText.validate();
        messageText.repaint();
    }

    /**  
     * Set status text to message.
     */
    public void setMessageText(String status) {
        messageText.setText(status);
        messageText.validate();
        messageText.repaint();
    }

    /**
     * Builds the query panel. Name and id of queried objects can be set by
     * the user.
     */
    public JPanel buildQueryPanel() {

        if (textService == null) {
            try {
                textService = session.getTextService();
            } catch (IMANException exc) {
                MessageBox.post(exc);
            }
        }

        String objectType = new StringBuffer().append(searchClass).append(".").toString();
        String[] attrlabs = new String[nAttr];

        // Get attribute label that will be displayed next to the attribute in
        // the query panel
        for (int i = 0; i < nAttr; i++) {
            try {
                // The label key is the class and attribute joined with a dot, e.g. "Item.item_id".
                // If the lookup fails, the raw attribute name is shown.
                attrlabs[i] = textService.getTextValue(new String(new StringBuffer().append(objectType).append(searchAttr[i]).toString()));
            } catch (Exception e) {
                attrlabs[i] = searchAttr[i];
            }
        }

        // The find button
        findButton = new JButton(findIconString, registry.getImageIcon("findInDisplay.ICON"));
        findButton.setMargin(new Insets(0, 2, 0, 2));
        findButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                performQuery();
            }
        });

        nameText = new JTextField[nAttr];

        // For each search attribute, add an entry field for the label
        for (int i = 0; i < nAttr; i++) {
            nameText[i] = new JTextField(15);
            // Pressing Enter in any field runs the same query as the find button.
            nameText[i].addKeyListener(new KeyAdapter() {

                public void keyReleased(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        performQuery();
                    }
                }
            });
        }

        String curString = displayString;
        JPanel namePanel1 = new JPanel(new FlowLayout());

        JPanel namePanel2 = new JPanel(new VerticalLayout());
        nameLabel = new JLabel[nAttr];
        for (int i = 0; i < nAttr; i++) {
            JPanel sub = new JPanel(new HorizontalLayout());
            nameLabel[i] = new JLabel(attrlabs[i]);
            // Produces binds such as "0.1.left" and "1.1.left", one row per attribute in the
            // vertical layout.
            String theBind = new StringBuffer().append(Integer.toString(i)).append(".1").append(".left").toString();
            sub.add("left", nameLabel[i]);
            sub.add("right", nameText[i]);
            namePanel2.add(theBind, sub);
        }
        namePanel1.add(namePanel2);
        JPanel dummy1 = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
        dummy1.add("bottom.nobind.left.bottom", namePanel1);
        JPanel dummy2 = new JPanel(new HorizontalLayout());

        dummy2.add("left.nobind", dummy1);
        dummy2.add("right.nobind", findButton);

        return dummy2;

    }

    /**
     * Called when user has specified the query form by specifying the 
	 * name/id of the object.
     */
    private void performQuery() {
       
        for (int i = 0; i < nAttr; i++) {
            // Every field's text is copied into searchString before the query is queued; the query
            // reads only searchString.
            searchString[i] = nameText[i].getText();
        }

        QueryOperation op = new QueryOperation(registry.getString("genericSelectionQueryOp"));
        session.queueOperation(op);
    }

    /**
     * Searches items by the entered attribute values and loads the results
     */
    public void executeQuery() {
        
        // Clears the table and disables the buttons first, so the old results can't be paged or
        // copied while the search runs.
        beforeExecuteQuery();
        
        try {

            // Always searches the Item class. filterAndSetComponents then narrows the results by
            // searchClass.
            com.velnerix.iman.kernel.IMANComponent[] components = session.getClassService().findByClassMulti("Item", searchAttr, searchString);
            
            // Replaces foundComponents, or sets it to null when nothing passes the filter, before
            // afterExecuteQuery loads the first set.
            filterAndSetComponents(components, searchClass);
            
        } catch (IMANException exc) {

            setFoundComponents(null);
            MessageBox.post(exc);

        }
        
        afterExecuteQuery();
    }

    /**
     * Hook for enabling or disabling the query panel while a search is
     * running; does nothing here.
     *
     * @param state Set to <code>true</code> if the panel is to be enabled
     */
    public void setQueryPanelEnabled(boolean state) {
        
    }

    /**
     * Returns the session
     */
    public IMANSession getSession() {
        return theSession;
    }

    /**
     * Disables every action while a queued operation runs. setPopupWindowIdle re-enables them from
     * the current state.
     */
    public void setPopupWindowBusy() {
        setQueryPanelEnabled(false);
        loadAllButton.setEnabled(false);
        loadNextButton.setEnabled(false);
        loadPreviousButton.setEnabled(false);
        copyButton.setEnabled(false);
    }

    public void setPopupWindowIdle() {
        setQueryPanelEnabled(true);

        int curCollection = imanTable.getRowCount();

        // Load All stays enabled while the table holds fewer rows than were found. Next and append
        // depend on numLoadedComponents instead, because append makes the row count differ from
        // the window end.
        loadAllButton.setEnabled(
                (foundComponents != null) && (curCollection < foundComponents.length));
        loadAppendButton.setEnabled(
                (foundComponents != null) && (numLoadedComponents < foundComponents.length));
        loadNextButton.setEnabled(
                (foundComponents != null) && (numLoadedComponents < foundComponents.length));
        // Previous is enabled only when results exist before the first shown row, e.g. 10 loaded
        // with 5 rows shown.
        loadPreviousButton.setEnabled(numLoadedComponents - curCollection > 0);
        copyButton.setEnabled(imanTable.getSelectedRowCount() > 0);
    }

    /**
     * Get the table in the dialog
     */
    public IMANTable getTable() {
        return imanTable;
    }

    /**
     * Clear all rows in the table
     */
    public void clearResultTable() {
        // Clear the current result table
        imanTable.clear();
    }

    /**
     * Is called before the query is executed
     */
    public void beforeExecuteQuery() {
        clearResultTable();
        setPopupWindowBusy();
        setMessageText(registry.getString("genericSelectionQueryOp"));
    }

    /**
     * Is called after the query is executed.
     */
    public void afterExecuteQuery() {
        // The first set must be loaded before the idle state is set, because button enabling reads
        // the row count and numLoadedComponents.
        loadFirstSet();
        setPopupWindowIdle();
    }

    /**
     * Loads the first 5 objects returned by the search into the table
     */
    public void loadFirstSet() {
        if ((foundComponents != null) && (foundComponents.length > 0)) {
            int max = 5;
            // Records how far into the results the table reaches, e.g. 12 results give 5 and 3
            // results give 3. The paging operations start from this value.
            numLoadedComponents = Math.min(foundComponents.length, max);
            for (int i = 0; (i < foundComponents.length) && (i < max); i++) {
                try {
                    // A row that fails to load is skipped, but the count above still includes it.
                    this.imanTable.addRow(foundComponents[i]);
                    imanTable.assignColumnRenderer();
                } catch (Exception exc) {
                }
                // Set the status message to indicate searh status
                setMessageText(numLoadedComponents, true);
            }
        } else {
            // A null or empty result shows a "not found" box and resets the status text.
            numLoadedComponents = 0;
            MessageBox.post(Utilities.getCurrentWindow(),
                    registry.getString("genericSelection.objectsNotFound"), registry.getString("genericSelection.objectsNotFound.TITLE"), MessageBox.INFORMATION);
            setMessageText(registry.getString("genericSelectionDefaultMessage"));
        }

        imanTable.validate();
        imanTable.repaint();
    }

    /**
     * Set <code>components</code> to be the objects found by the query.
     */
    public void setFoundComponents(com.velnerix.iman.kernel.IMANComponent[] components) {
        
        foundComponents = components;
    }


    // ---------------------------------------------------------
    // SelectComponentListener methods
    // ---------------------------------------------------------
    /**
     * Performed when the component is double clicked in the table
     */
    public void processSelectComponent(SelectComponentEvent event) {
        IMANComponent component = (IMANComponent) event.getComponent();
 
        System.out.println(component.getUid());
         
        if (component != null) {
        	try {
    			// The parent receives the item_id of the chosen object. If reading it fails, the
    			// parent receives an empty id. The dialog closes in both cases.
    			this.parentDialog.setId(component.getProperty("item_id"));
    		} catch (IMANException e) {	
    			MessageBox.post(e);
    			this.parentDialog.setId("");
    		}
            setVisible(false);
            this.dispose();
        }
    }


    // ------------------------------------------------------------------
    // Following are operations that can be queued to the session queue
    // ------------------------------------------------------------------
    /**
     * Loads all the objects returned by the search in to the table.
     */
    private class LoadAllOperation extends AbstractAIFOperation {

        public LoadAllOperation(String desc) {
            super(desc);
        }

        public void executeOperation() {

            setPopupWindowBusy();
            
            if (foundComponents != null) {
                // Clear the current table
                for (int i = imanTable.getRowCount() - 1; i >= 0; i--) {
                    imanTable.removeRow(i);
                }
                
                // Reset before adding so the count stays 0 if addRows throws.
                numLoadedComponents = 0;
                
                try {
                    // Add all the components using imantable helper method
                    imanTable.addRows(foundComponents);
                    numLoadedComponents = foundComponents.length;

                    setMessageText(numLoadedComponents, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setPopupWindowIdle();
            // Clears the status text the session showed while the queued operation ran.
            session.setStatus(null);
        }
    }

    /**
     * Navigates through the list of objects found by the search and adds
     * objects into the table.
     */
    private class LoadNextOperation extends AbstractAIFOperation {

        private int next = 0;

        public LoadNextOperation(String name, int nextOp) {
            super(name);

            next = nextOp;

            // Any direction outside -1..1 becomes 0, the append mode.
            if ((next > 1) || (next < -1)) {
                next = 0;
            }
        }

        public void executeOperation() {

            setPopupWindowBusy();

            // Does nothing until a query has loaded at least one row, so foundComponents is
            // non-null below.
            if (numLoadedComponents > 0) {
                
                int nCols = imanTable.getRowCount();
                int start = 0;
                int end = 0;
                int max = 5;
                
                // Find the rows to copy back
                if (next == -1) {
                    start = numLoadedComponents - nCols - max;
                    end = numLoadedComponents - nCols;
                }
                else {
                    start = numLoadedComponents;
                    end = numLoadedComponents + max;
                }
                
                // Skips the load when the window lies wholly outside the results, such as Next
                // when everything is already loaded. The clamps below then trim a partial window
                // to 0..length.
                if ((end > 0) && (start < foundComponents.length)) {

                    if (start < 0) {
                        start = 0;
                    }
                    if (end > foundComponents.length) {
                        end = foundComponents.length;
                    }
                    // Set to the clamped end, so after this numLoadedComponents - rowCount still
                    // counts the results before the first shown row.
                    numLoadedComponents = end;
                    
                    // Remove all the existing components from the table if 
                    // this is a next/previous operation
                    if (next != 0) {
                        for (int i = nCols - 1; i >= 0; i--) {
                            imanTable.removeRow(i);
                        }
                    }
                    
                    for (int i = start; i < end; i++) {
                        try {
                            imanTable.addRow(foundComponents[i]);
                            setMessageText(i + 1, true);
                        } catch (Exception exc) {
                        }
                    }
                    imanTable.revalidate();
                }
            }
            setPopupWindowIdle();
            session.setStatus(null);
        }
    }

    // --------------------------------------------------------------
    // Following is operations that can be queued to the session queue
    // --------------------------------------------------------------
    /**
     * Runs the query and clears the session status afterwards.
     */
    private class QueryOperation extends AbstractAIFOperation {

        public QueryOperation(String name) {
            super(name);
        }

        public void executeOperation() {
            executeQuery();
            getSession().setStatus(null);
        }
    }
    
    /**
     * Keeps only the components that fit the search class: plain items
     * (no processes or workareas) for "Item", workareas for "MEWorkarea".
     */
    private void filterAndSetComponents(IMANComponent[] components, String objectType) 
    {
    	Vector filteredComponentList = new Vector();
    	IMANComponent[] filteredComponents = null;
    	// A null array from the search passes through as null. A non-empty array whose elements
    	// all fail the filter also yields null, so loadFirstSet treats both as "not found".
    	if (components != null)
        {
        	for (int i = 0; i < components.length; i++)
        	{
        		// For "Item", processes, process revisions, workareas and workarea revisions are
        		// excluded. For "MEWorkarea", only workareas and their revisions are kept. Any
        		// other search class keeps nothing.
        		if((searchClass.equals("Item") &&
        			!(MPPRootComponentController.isProcess(components[i]))
        		&& !(components[i] instanceof IMANComponentMEWorkarea)
        		&& !(MPPRootComponentController.isProcessRevision(components[i]))
        		&& !(components[i] instanceof IMANComponentMEWorkareaRevision))
        		|| (searchClass.equals("MEWorkarea") &&
        				((components[i] instanceof IMANComponentMEWorkarea) ||
        				(components[i] instanceof IMANComponentMEWorkareaRevision))))
        		{ 
        			filteredComponentList.add(components[i]);
        		}
			}
        	
        	if (filteredComponentList.size() > 0)
            {
            	filteredComponents = 
            		new IMANComponent[filteredComponentList.size()];
            	filteredComponentList.toArray(filteredComponents);
            	
            	setFoundComponents (filteredComponents);
            }
    		else 
    		{
    			setFoundComponents (null);
    		}
    	}
    	else 
    	{
        	  setFoundComponents (components);
        }
    }
    
}
