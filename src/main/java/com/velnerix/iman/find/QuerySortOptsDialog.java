package com.velnerix.iman.find;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Class for specifying sort options for criteria based query results. User preferences
 * are captured and stored via this object.
 */
public class QuerySortOptsDialog extends AbstractAIFDialog
{
    /* Row move directions. */
    private static final int MOVE_UP = -1;
    private static final int MOVE_DOWN = 1;

    /* Application state data members. */
    private Registry appReg;
    private AbstractAIFUIApplication app;
    private IMANSession session;

    /* Currently set populating query. */
    private IMANComponentQuery query = null;

    /* GUI data members. */
    private JTable sortOptsTable;
    private GenericTableModel tableModel;

    private IMANPreferenceService prefService;

    private Object[][] original;

    /* Localized sort order strings. */
    private String ascendingStr;
    private String descendingStr;
    private String noneStr;

    /* Property names used for user preferences. */
    private String keyPrefName;
    private String orderPrefName;

    /**
     * Instantiates a new <code>QuerySortOptsDialog</code> object.
     *
     * @param app application that will react to the user activities
     * @param query the query to provide sort options parametrizing
     */
    public QuerySortOptsDialog (AbstractAIFUIApplication app, IMANComponentQuery query)
    {
        // The dialog is modal over the application desktop.
        super (app.getDesktop (), true);
        Vector columnNames = new Vector (2);
        this.app = app;
        this.appReg = this.app.getRegistry ();
        this.session = (IMANSession) this.app.getSession ();

        // Get us the user preference service.
        try
        {
            this.prefService = this.session.getPreferenceService ();
        }
        catch (IMANException imanE)
        {
            imanE.printStackTrace ();
        }

        // Get all of the localizable Strings needed.
        this.ascendingStr = this.appReg.getString ("ascendingLabel");
        this.descendingStr = this.appReg.getString ("descendingLabel");
        this.noneStr = this.appReg.getString ("noneLabel");

        // Set up the table model.
        columnNames.addElement (this.appReg.getString ("sortByColumnHeading"));
        columnNames.addElement (this.appReg.getString ("orderByColumnHeading"));
        this.tableModel = new GenericTableModel (columnNames, 0);
        // Column 0 is read-only, so its cells stay InternalAttributeDef objects. The OK handler
        // and the save operation both cast them to that type.
        this.tableModel.markColumnEditable (0, false);

        // The read is queued here and fills the shared table model. The JTable built in
        // initializeDialog shows the same model, so rows added later still appear.
        this.setQuery (query);
        this.initializeDialog ();
    }

    /**
     * Set up and initialize the GUI components.
     *
     */
    private void initializeDialog ()
    {
        if (this.query == null)
        {
            this.setTitle (this.appReg.getString ("sortOptionTitle"));
        }
        else
        {
            this.setTitle (this.query.toString () + " " +
                           this.appReg.getString ("sortOptionTitle"));
        }

        JPanel mainPanel = new JPanel (new VerticalLayout (5, 2, 2, 2, 2));
        this.getContentPane ().add (mainPanel);

        // Instantiate remaining GUI components.
        JPanel listPanel = new JPanel (new HorizontalLayout ());
        JPanel buttonPanel = new JPanel (new ButtonLayout ());
        JLabel iconLabel = new JLabel (this.appReg.getImageIcon ("sortOptionsButton.ICON"),
                                       JLabel.CENTER);
        this.sortOptsTable = new JTable (this.tableModel);
        JScrollPane scrollPane = new JScrollPane (this.sortOptsTable);

        // Add sizing information and some functional parameters.
        this.sortOptsTable.setSelectionMode (ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        scrollPane.setPreferredSize (new Dimension (300, 180));

        // Set up the second column to be a combo box.
        this.setUpOrderByColumn (this.sortOptsTable.getColumnModel ().getColumn (1));

        // Set up the arrow buttons for moving sort option priority.
        JButton upButton = new JButton (this.appReg.getImageIcon ("upButton.ICON"));
        upButton.setMargin (new Insets (0, 0, 0, 0));
        upButton.setFocusPainted (false);
        upButton.setToolTipText (this.appReg.getString ("upButton.TIP"));
        JButton downButton = new JButton (this.appReg.getImageIcon ("downButton.ICON"));
        downButton.setMargin (new Insets (0, 0, 0, 0));
        downButton.setFocusPainted (false);
        downButton.setToolTipText (this.appReg.getString ("downButton.TIP"));

        // Set up the arrow button panel.
        JPanel arrowPanel = new JPanel (new VerticalLayout (5, 1, 1, 1, 1));
        arrowPanel.add ("top.nobind", upButton);
        arrowPanel.add ("top.nobind", downButton);

        // Set up the OK and Cancel buttons.
        JButton okButton = new JButton (this.appReg.getString ("ok"));
        // Each mnemonic string must be non-empty, or charAt(0) throws.
        okButton.setMnemonic (this.appReg.getString ("ok.MNEMONIC").charAt (0));
        JButton cancelButton = new JButton (this.appReg.getString ("cancel"));
        cancelButton.setMnemonic (this.appReg.getString ("cancel.MNEMONIC").charAt (0));

        // Add components to the panels.
        buttonPanel.add (okButton);
        buttonPanel.add (cancelButton);
        listPanel.add ("right.nobind", arrowPanel);
        listPanel.add ("unbound.bind", scrollPane);

        // Add the panels and the dialog.
        mainPanel.add ("top.nobind.left", iconLabel);
        mainPanel.add ("top.bind", new Separator ());
        mainPanel.add ("bottom.bind.center.top", buttonPanel);
        mainPanel.add ("bottom.bind", new Separator ());
        mainPanel.add ("unbound.bind.center.top", listPanel);
        this.pack ();
        this.centerToScreen (1.5, 1);

        // Add the listeners to the buttons.
        upButton.addActionListener (new ActionListener ()
                                    {
                                        public void actionPerformed (ActionEvent e)
                                        {
                                            QuerySortOptsDialog.this.processMoveRequest (QuerySortOptsDialog.MOVE_UP);
                                        }
                                    });
        downButton.addActionListener (new ActionListener ()
                                      {
                                          public void actionPerformed (ActionEvent e)
                                          {
                                              QuerySortOptsDialog.this.processMoveRequest (QuerySortOptsDialog.MOVE_DOWN);
                                          }
                                      });
        okButton.addActionListener (new ActionListener ()
                                    {
                                        public void actionPerformed (ActionEvent e)
                                        {
                                            // Data changed?
                                            boolean changed;
                                            String displayName;
                                            String order;
                                            changed = false;

                                            // With no query the table stays empty, so this loop
                                            // never runs and never reads the snapshot.
                                            for (int i = 0;
                                                     i < QuerySortOptsDialog.this.tableModel.getRowCount ();
                                                     i++)
                                            {
                                                // The row's display name is compared with the
                                                // snapshot's display name, not with the attribute
                                                // object itself.
                                                displayName = ((QuerySortOptsDialog.InternalAttributeDef) QuerySortOptsDialog.this.tableModel.getValueAt (i, 0)).toString ();
                                                order = (String) QuerySortOptsDialog.this.tableModel.getValueAt (i, 1);

                                                // A row differs when its display name or its order
                                                // string differs from the snapshot at the same
                                                // index, so a priority move alone triggers a save.
                                                if (!displayName.equals (QuerySortOptsDialog.this.original[i][0].toString ()) ||
                                                    !order.equals (QuerySortOptsDialog.this.original[i][1]))
                                                {
                                                    changed = true;
                                                    break;
                                                }
                                            }

                                            // A save is queued only when something differs from
                                            // the snapshot.
                                            if (changed)
                                            {
                                                QuerySortOptsDialog.this.startSavingPreferenceOperation ();
                                            }

                                            // The dialog is disposed whether or not a save was
                                            // queued. The queued save still reads the table model
                                            // held by this object.
                                            QuerySortOptsDialog.this.disposeDialog ();
                                        }
                                    });

        cancelButton.addActionListener (new AbstractAIFDialog.IC_DisposeActionListener ());
    }

    /**
     * Protected accessor to set the query.
     *
     * @param query  <code>IMANComponentQuery</code> object to become the populating query for this
     *               dialog.
     */
    protected void setQuery (IMANComponentQuery query)
    {
        this.query = query;

        // A null query leaves any existing rows in place and reads nothing.
        if (this.query != null)
        {
            // Clear the table of any existing rows.
            for (int i = this.tableModel.getRowCount () - 1; i >= 0; i--)
            {
                this.tableModel.removeRow (i);
            }

            // Start up the preference reading operation.
            this.startReadingPreferenceOperation ();
        }
    }

    /**
     * Public accessor to get the query.
     *
     * @return Query as set in this dialog.
     */
    public IMANComponentQuery getQuery ()
    {
        return this.query;
    }

    /**
     * Sets up the second column in the table to be a combo drop-down.
     *
     * @param column The column to modify
     */
    public void setUpOrderByColumn (TableColumn column)
    {
        // Create strings for the combo drop-down cells.
        JComboBox comboBox = new JComboBox ();
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer ();
        TableCellRenderer headerRenderer = column.getHeaderRenderer ();

        // Add enumerated values.
        comboBox.addItem (this.noneStr);
        comboBox.addItem (this.ascendingStr);
        comboBox.addItem (this.descendingStr);

        // Set up column properties.
        column.setCellEditor (new DefaultCellEditor (comboBox));
        renderer.setToolTipText (this.appReg.getString ("orderByColumnCell.TIP"));
        column.setCellRenderer (renderer);

        // Set the column header tool tip text.
        if (headerRenderer instanceof DefaultTableCellRenderer)
        {
            String headerTip = this.appReg.getString ("orderByColumn.TIP");
            ((DefaultTableCellRenderer) headerRenderer).setToolTipText (headerTip);
        }
    }

    /**
     * Process a change in sort option priority.
     *
     * @param direction The direction of the move (MOVE_UP or MOVE_DOWN)
     */
    public void processMoveRequest (int direction)
    {
        // Get the selection model and show a message if nothing is selected.
        ListSelectionModel selectionModel = this.sortOptsTable.getSelectionModel ();

        if (selectionModel.isSelectionEmpty ())
        {
            String message = this.appReg.getString ("nothingSelected.MESSAGE");
            String title = this.appReg.getString ("nothingSelected.MESSAGE.TITLE");
            new MessageBox (message, "", title, MessageBox.INFORMATION, false).setVisible (true);
        }
        else
        {
            int i;
            int minSelectionIndex = selectionModel.getMinSelectionIndex ();
            int maxSelectionIndex = selectionModel.getMaxSelectionIndex ();
            int rowCount = this.tableModel.getRowCount ();

            // Move rows and adjust selections.
            if (direction == QuerySortOptsDialog.MOVE_UP)
            {
                // Moving up works from the top of the selection down. Each selected row then moves
                // into a slot whose row has already been handled, and the selection follows the
                // rows.
                for (i = minSelectionIndex; i <= maxSelectionIndex; i++)
                {
                    // MOVE_UP is -1 and MOVE_DOWN is 1. For example, row 3 moves to row 2 going up
                    // and to row 4 going down.
                    int target = i + direction;

                    // A block that starts at the first row cannot move up, so it is left in place.
                    if (selectionModel.isSelectedIndex (i) &&
                        (minSelectionIndex > 0))
                    {
                        this.tableModel.moveRow (i, i, target);
                        selectionModel.setSelectionInterval (minSelectionIndex + direction,
                                                             (i == maxSelectionIndex) ? target : maxSelectionIndex);
                    }
                }
            }
            else
            {
                // Moving down works from the bottom of the selection up, for the same reason as
                // the upward loop.
                for (i = maxSelectionIndex; i >= minSelectionIndex; i--)
                {
                    int target = i + direction;

                    // A block that ends at the last row cannot move down, so it is left in place.
                    if (selectionModel.isSelectedIndex (i) &&
                        (maxSelectionIndex < (rowCount - 1)))
                    {
                        this.tableModel.moveRow (i, i, target);
                        selectionModel.setSelectionInterval ((i == minSelectionIndex) ? target : minSelectionIndex,
                                                             maxSelectionIndex + direction);
                    }
                }
            }
        }
    }

    /**
     * Resets the query to be the given <code>IMANComponentQuery</code> object.
     *
     * @param query The new query to parametrize
     */
    public void resetSortOpts (IMANComponentQuery query)
    {
        // Unlike setQuery, this only replaces the query. It does not clear the rows or read
        // preferences again.
        this.query = query;
    }

    /**
     * Starts up an operation to read user preferences from the database.
     *
     */
    private void startReadingPreferenceOperation ()
    {
        if (this.query != null)
        {
            // Put the actual read on the queue.
            QuerySortOptsDialog.ReadingPreferenceOperation readingPreferenceOperation = new QuerySortOptsDialog.ReadingPreferenceOperation (this.session,
                                                                                                                                            this.appReg.getString ("gatheringUserPref.MESSAGE"));
            this.session.queueOperation (readingPreferenceOperation);
        }
    }

    /**
     * Gets the <code>Vector</code> of possible sort keys for this query.
     *
     */
    private Vector getPossibleSortKeys () throws IMANException
    {
        Vector sortKeys = null;

        // Get the attributes of the class this query searches.
        String queryClass = this.query.getProperty ("query_class");
        IMANAttribute[] imanAttributes = this.session.getClassService ().find (
                                                queryClass).getAllIMANAttributes ();

        // Sanity check.
        if (imanAttributes != null)
        {
            int length = imanAttributes.length;
            sortKeys = new Vector (length);

            // Put acceptable attributes on the vector.
            for (int i = 0; i < length; i++)
            {
                // Ignore unnamed attributes.
                String displayName = imanAttributes[i].getAttributeDisplayName ();

                // Rows show attributes by display name, so attributes with no display name cannot
                // be listed.
                if (displayName == null ||
                    displayName.equals (""))
                {
                    continue;
                }

                // Check attribute type.
                int attributeType = imanAttributes[i].getAttributeType ();

                // Attributes with these three type codes are never offered as sort keys.
                if (attributeType == 2009 ||
                    attributeType == 2010 ||
                    attributeType == 2011)
                {
                    continue;
                }

                sortKeys.addElement (imanAttributes[i]);
            }
        }

        // Returns null when the class reports no attribute array and an empty vector when none
        // qualify. The read operation stops on null but lists no rows for an empty vector.
        return sortKeys;
    }

    /**
     * Starts up the operation to save the current preferences to the database.
     *
     */
    private void startSavingPreferenceOperation ()
    {
        // Start up the save operation.
        QuerySortOptsDialog.SavingPreferenceOperation savingPreferenceOperation = new QuerySortOptsDialog.SavingPreferenceOperation (this.session,
                                                                                                                                    this.appReg.getString ("savingUserPref.MESSAGE"));
        this.session.queueOperation (savingPreferenceOperation);
    }

    /**
     * Private inner class that shows an attribute by its display name in the table.
     *
     */
    private class InternalAttributeDef
    {
        IMANAttribute attribute;

        /**
         * Instantiates a new <code>InternalAttributeDef</code> object.
         *
         * @param attribute The actual attribute
         */
        public InternalAttributeDef (IMANAttribute attribute)
        {
            this.attribute = attribute;
        }

        /**
         * Returns the attribute display name.
         *
         * @return <code>String</code> containing the attribute display name.
         */
        public String toString ()
        {
            return this.attribute.getAttributeDisplayName ();
        }

        /**
         * Returns the attribute name.
         *
         * @return <code>String</code> containing the attribute name.
         */
        public String getName ()
        {
            return this.attribute.getAttributeName ();
        }
    }

    /**
     * Handles reading of the user preferences from the database.
     *
     */
    private class ReadingPreferenceOperation extends AbstractAIFOperation
    {
        /**
         * Instantiates a new <code>ReadingPreferenceOperation</code> object.
         *
         * @param session <code>Session</code> that originates the operation.
         * @param name Name of the operation
         */
        public ReadingPreferenceOperation (IMANSession session, String name)
        {
            super (name);
        }

        /**
         * Executes the reading of the user preferences.
         *
         */
        public void executeOperation () throws IMANException
        {
            // Set busy cursor.
            QuerySortOptsDialog.this.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
            try
            {

            // Get the possible sort keys.
            Vector keys = QuerySortOptsDialog.this.getPossibleSortKeys ();

            // Without keys the table stays empty and the snapshot is never built. The cursor is
            // reset here before returning.
            if (keys == null)
            {
                QuerySortOptsDialog.this.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
                return;
            }

            int totalPrefs = 0;

            // Get the names of the user preferences holding the sort keys and sort orders.
            String[] sortPrefNames = QuerySortOptsDialog.this.query.getSortPrefNames ();
            // These names are kept for the save operation, which writes back under the same names
            // and scope 0, so a save relies on a completed read.
            QuerySortOptsDialog.this.keyPrefName = sortPrefNames[0];
            QuerySortOptsDialog.this.orderPrefName = sortPrefNames[1];

            if (QuerySortOptsDialog.this.prefService == null)
            {
                QuerySortOptsDialog.this.prefService = QuerySortOptsDialog.this.session.getPreferenceService ();
            }
            String[] keys_sortNames = QuerySortOptsDialog.this.prefService.getStringArray (IMANPreferenceService.IMAN_preference_all,
                                                                                            sortPrefNames[0]);
            String[] keys_sortOrder = QuerySortOptsDialog.this.prefService.getStringArray (IMANPreferenceService.IMAN_preference_all,
                                                                                            sortPrefNames[1]);

            // Get the total number of preferences.
            if ((keys_sortNames != null) &&
                (keys_sortOrder != null) &&
                (keys_sortNames.length == keys_sortOrder.length))
            {
                totalPrefs = keys_sortNames.length;
            }

            // Move preference data to the table.
            for (int i = 0; i < totalPrefs; i++)
            {
                int totalAttrs = keys.size ();

                for (int j = 0; j < totalAttrs; j++)
                {
                    IMANAttribute imanAttr = (IMANAttribute) keys.elementAt (j);
                    Vector rowVector = new Vector (2);

                    // Match up the preference to the attribute.
                    if (keys_sortNames[i].equals (imanAttr.toString ()))
                    {
                        // Set the first column.
                        rowVector.addElement (new QuerySortOptsDialog.InternalAttributeDef (
                                              imanAttr));

                        // Set the second column.
                        if (keys_sortOrder[i].equals ("1"))
                        {
                            rowVector.addElement (QuerySortOptsDialog.this.ascendingStr);
                        }
                        else
                        {
                            rowVector.addElement (QuerySortOptsDialog.this.descendingStr);
                        }

                        // Add the row and remove my token for this index.
                        QuerySortOptsDialog.this.tableModel.addRow (rowVector);
                        // Removing the matched attribute keeps it out of the "none" rows added
                        // below, and a later preference naming the same attribute finds no second
                        // match, so no duplicate row appears. The break is needed because removing
                        // the element shifts the indexes after j.
                        keys.removeElementAt (j);
                        break;
                    }
                }
            }

            // Unmatched attributes are appended after the sorted rows, in class attribute order,
            // so sorted keys always head the table.
            int remaining = keys.size ();

            // Add left over elements as unsorted key options.
            for (int i = 0; i < remaining; i++)
            {
                IMANAttribute cdAttr = (IMANAttribute) keys.elementAt (i);
                Vector rowVector = new Vector (2);
                rowVector.addElement (new QuerySortOptsDialog.InternalAttributeDef (cdAttr));
                rowVector.addElement (QuerySortOptsDialog.this.noneStr);
                QuerySortOptsDialog.this.tableModel.addRow (rowVector);
            }

            // Save the original settings.
            int rowCount = QuerySortOptsDialog.this.tableModel.getRowCount ();
            // This snapshot is indexed by row position, so the OK handler sees a reordered table
            // as changed even when no order value was edited.
            QuerySortOptsDialog.this.original = new Object[rowCount][2];

            for (int i = 0; i < rowCount; i++)
            {
                QuerySortOptsDialog.this.original[i][0] = QuerySortOptsDialog.this.tableModel.getValueAt (
                                                           i, 0);
                QuerySortOptsDialog.this.original[i][1] = QuerySortOptsDialog.this.tableModel.getValueAt (
                                                           i, 1);
            }

            }
            finally
            {
                // Set normal cursor.
                QuerySortOptsDialog.this.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Handles saving of the user preferences to the database.
     *
     */
    private class SavingPreferenceOperation extends AbstractAIFOperation
    {
        /**
         * Instantiates a new <code>SavingPreferenceOperation</code> object.
         *
         * @param session The session that originates the operation.
         * @param name Name of the operation
         */
        public SavingPreferenceOperation (IMANSession session, String name)
        {
            super (name);
        }

        /**
         * Executes the saving of the user preferences.
         *
         */
        public void executeOperation ()
        {
            try
            {
                Object tableValue;
                Vector keyNames = new Vector (); // Stores the attribute of each preference
                Vector keyOrder = new Vector (); // Stores the sort order for each attr

                // Get the values from the table, ignoring unsorted ones.
                String order;

                for (int i = 0; i < QuerySortOptsDialog.this.tableModel.getRowCount (); i++)
                {
                    order = (String) QuerySortOptsDialog.this.tableModel.getValueAt (i, 1);

                    // Rows set to "none" are left out, so the saved arrays hold only sorted keys,
                    // in table order (that is, priority order). Example: rows A ascending, B none,
                    // C descending save names [A, C] and orders ["1", "2"].
                    if (order.equals (QuerySortOptsDialog.this.noneStr))
                    {
                        continue;
                    }

                    tableValue = QuerySortOptsDialog.this.tableModel.getValueAt (i, 0);
                    keyNames.addElement (tableValue);
                    keyOrder.addElement (order);
                }

                String[] keys_keysArg = new String[keyNames.size ()];
                String[] keys_values = new String[keyOrder.size ()];
                int endIndex = keyNames.size ();

                // Populate the arrays and convert the order column to strings for the preferences.
                for (int i = 0; i < endIndex; i++)
                {
                    keys_keysArg[i] = ((QuerySortOptsDialog.InternalAttributeDef) keyNames.elementAt (
                                       i)).getName ();
                    order = (String) keyOrder.elementAt (i);

                    // The combo box offers only the three localized strings and "none" rows were
                    // skipped above, so each entry becomes "1" or "2".
                    if (order.equals (QuerySortOptsDialog.this.ascendingStr))
                    {
                        keys_values[i] = "1";
                    }
                    else if (order.equals (QuerySortOptsDialog.this.descendingStr))
                    {
                        keys_values[i] = "2";
                    }
                }

                // Write the preferences.
                if (endIndex > 0)
                {
                    QuerySortOptsDialog.this.prefService.setStringArray (
                                                            IMANPreferenceService.IMAN_preference_all,
                                                            QuerySortOptsDialog.this.keyPrefName,
                                                            keys_keysArg);
                    QuerySortOptsDialog.this.prefService.setStringArray (
                                                            IMANPreferenceService.IMAN_preference_all,
                                                            QuerySortOptsDialog.this.orderPrefName,
                                                            keys_values);
                }
                else
                {
                    QuerySortOptsDialog.this.prefService.removeEntry (IMANPreferenceService.IMAN_preference_all,
                                                                       QuerySortOptsDialog.this.keyPrefName);
                    QuerySortOptsDialog.this.prefService.removeEntry (IMANPreferenceService.IMAN_preference_all,
                                                                       QuerySortOptsDialog.this.orderPrefName);
                }
            }
            catch (IMANException imanE)
            {
                // A failed preference write is reported to the user. Entries written before the
                // failure are not rolled back.
                new MessageBox (imanE).setVisible (true);
            }
        }
    }
}
