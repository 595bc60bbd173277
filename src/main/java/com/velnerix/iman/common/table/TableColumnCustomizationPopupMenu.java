/*
 * Provides a right-click menu for a Swing table or its header with these actions: switching
 * between row and column selection, copying the selection to the clipboard as tab-separated text,
 * sorting, auto-filtering, printing, and optionally removing or inserting columns. show records
 * the clicked column index and, when opened on a header, binds the table and runs validateMenus to
 * enable or hide items. The action listeners read that shared state later. Remove and insert do
 * not change the table themselves; they notify the registered TableColumnCustomizationListener
 * objects. Insert goes through a column wizard whose property change event comes back through
 * propertyChange. The inner SortingDataDialog collects up to three sort keys and keeps each key's
 * direction in that identifier's client data.
 */
package com.velnerix.iman.common.table;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.AIFTable;
import com.velnerix.aif.common.AIFTableModel;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.iman.common.IMANTreeTable;
import com.velnerix.iman.common.selectcolumnwizard.SelectColumnWizardDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

/**
 * Popup menu to handle table column customization.
 */
public class TableColumnCustomizationPopupMenu extends AbstractIMANComponentPopupMenu implements PropertyChangeListener
{
    protected JMenuItem removeMenuItem = null;
    protected JMenuItem insertMenuItem = null;
    protected JMenuItem copySelection = null;
    protected JMenuItem copySelectionWithHeader = null;
    protected JMenuItem copySelectionWithoutHeader = null;
    protected JMenuItem enableColumnSelect = null;
    protected JMenuItem forQuery = null;
    protected JMenuItem sortData = null;
    protected JMenuItem filterData = null;
    protected IMANSession session;
    /**
     * Set by every call to show and read later by remove, insert, filter and validateMenus, so
     * each action works on the column that was right-clicked, not on the current selection.
     */
    protected int currentClickedColumnIndex;
    /**
     * Holds TableColumnCustomizationListener objects with no duplicates, because
     * addTableColumnCustomizationListener checks contains first; the fire methods loop over a
     * clone so a listener can add or remove listeners during notification without disturbing the
     * loop.
     */
    protected Vector listeners;
    /**
     * Assigned in show only when the popup is opened on a JTableHeader and null before that, which
     * is why each action listener checks it first.
     */
    protected JTable table;
    protected Registry r;

    /**
     * Table Column Customization Menu constructor.
     *
     * @param s IMANSession
     * @param type The type of the table model needed
     * @param bShowCustomizationMenu true if the remove and insert column items are added
     */
    public TableColumnCustomizationPopupMenu(final IMANSession s, final String type, boolean bShowCustomizationMenu)
    {
        this(s, type, bShowCustomizationMenu, true);
    }

    /**
     * Table Column Customization Menu constructor.
     *
     * @param s IMANSession
     * @param type The type of the table model needed
     * @param bShowCustomizationMenu true if the remove and insert column items are added
     * @param bShowOthers true if need to add the "Others" category in the column
     * selection
     */
    public TableColumnCustomizationPopupMenu(final IMANSession s, 
        final String type,
        boolean bShowCustomizationMenu,
        final boolean bShowOthers)
    {
        session = s;
        listeners = new Vector();
        r = Registry.getRegistry(this);
        addPopupHeader(r.getString("tableHeader.POPUP_TITLE"));

        enableColumnSelect = new JMenuItem(r.getString("enableColumnSelect"));
        // Flips the table between column and row selection; on the next header show, validateMenus
        // relabels this item and swaps which copy items are enabled.
        enableColumnSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (table == null)
                {
                    return;
                }
                if (table.getColumnSelectionAllowed())
                {
                    table.setColumnSelectionAllowed(false);
                }
                else
                {
                    table.setColumnSelectionAllowed(true);
                }

            }
        });
        // Built as a JMenu even though the field is typed JMenuItem, so it opens as a submenu
        // holding the two row-copy items and the column-copy item.
        copySelection = new JMenu(r.getString("copySelection"));

        copySelectionWithHeader = new JMenuItem(r.getString("copySelectionWithHeader"), r.getImageIcon("copy.ICON"));
        copySelectionWithHeader.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (table != null)
                {
                    copySelectedRowsToClipBoard(table, true);
                }

            }
        });
        copySelectionWithoutHeader = new JMenuItem(r.getString("copySelectionWithoutHeader"), r.getImageIcon("copy.ICON"));
        copySelectionWithoutHeader.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (table != null)
                {
                    copySelectedRowsToClipBoard(table, false);
                }

            }
        });

        forQuery = new JMenuItem(r.getString("forQuery"));
        forQuery.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (table != null)
                {
                    copySelectedColumnToClipBoard(table);
                }

            }
        });

        copySelection.add(copySelectionWithHeader);
        copySelection.add(copySelectionWithoutHeader);
        copySelection.add(forQuery);
        sortData = new JMenuItem(r.getString("sort.TITLE"), r.getImageIcon("sort.ICON"));
        sortData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Sorting and filtering need the AIFTable API, so tables of any other type are
                // ignored here.
                if (table != null && table instanceof AIFTable)
                {
                    sortTableData((AIFTable) table);
                }

            }
        });

        filterData = new JMenuItem(r.getString("autoFilter.TITLE") + "... ", r.getImageIcon("autoFilter.ICON"));
        filterData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (table != null && table instanceof AIFTable)
                {
                    filteringTableAction((AIFTable) table);
                }

            }
        });

        add(enableColumnSelect);
        addSeparator();
        add(copySelection);
        add(sortData);
        add(filterData);
        addSeparator();

        // When false, removeMenuItem and insertMenuItem stay null; show and validateMenus test for
        // null before touching them.
        if (bShowCustomizationMenu)
        {
            // Insert "Remove" menu item.
            removeMenuItem  = new JMenuItem(r.getString("remove"), r.getImageIcon("removeButton.ICON"));
            add(removeMenuItem);
            removeMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Passes the index captured at show time; fireRemoveColumn asks for
                    // confirmation before notifying listeners.
                    fireRemoveColumn(currentClickedColumnIndex);
                }
            });


            // Insert "Insert" menu item.
            insertMenuItem  = new JMenuItem(r.getString("insert"), r.getImageIcon("addButton.ICON"));
            add(insertMenuItem);
            insertMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // Find the parent frame of the table for the dialog.
                    Frame parentFrame = null;
                    try
                    {
                        // Any exception is swallowed, so parentFrame stays null and the wizard
                        // below is created with a null owner.
                        parentFrame = (Frame)SwingUtilities.getAncestorOfClass(Class.forName("java.awt.Frame"), table);
                    }
                    catch (Exception ex)
                    {
                    }

                    final Frame parentFrame1 = parentFrame;
                    // The wizard is built on a later event-queue turn, after this handler returns;
                    // the popup registers itself as the wizard's property change listener, so the
                    // chosen columns arrive through propertyChange and are inserted at
                    // currentClickedColumnIndex.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            SelectColumnWizardDialog sD = new SelectColumnWizardDialog(
                                parentFrame1, 
                                session, type, Boolean.valueOf(bShowOthers));
                            sD.addPropertyChangeListener(TableColumnCustomizationPopupMenu.this);
                            sD.setVisible(true);
                        }
                    });
                }
            });

            addSeparator();
        }

        JMenu m = new JMenu(r.getString("printTable"));
        add(m);
        JMenuItem m1 = new JMenuItem(r.getString("text"));
        m1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Text printing looks up "printCommand" in the actions registry, passes the table
                // as the only constructor argument and runs the command modeless; the graphic item
                // below hands the table to TablePrinter instead.
                if (table != null)
                {
                    ((AbstractAIFCommand)((Registry.getRegistry("com.velnerix.iman.common.actions.actions")).newInstanceFor("printCommand", new Object[] { table }))).executeModeless();
                }
            }
        });
        JMenuItem m2 = new JMenuItem(r.getString("graphic"));
        m2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (table != null)
                {
                    com.velnerix.util.TablePrinter.print(table);
                }
            }
        });
        m.add(m1);
        m.add(m2);
        addSeparator();
    }

    /**
     * When pop up menu need to appear.
     */
    public void show(final Component component, final int columnIndex, final int stringX, int x, int y)
    {
        // Stored first because validateMenus and every later action read this index.
        currentClickedColumnIndex = columnIndex;
        // When the popup clicked on the table header, the component 
        // is a JTableHeader, so the popup menu will need to be validated.
        if (component instanceof JTableHeader)
        {
            table = ((JTableHeader)component).getTable();
            // An AIFTable whose bSorted flag is false loses the sort item; nothing in this class
            // adds it back, so it stays out of later shows of this popup.
            if ((table instanceof AIFTable) && (((AIFTable)table).bSorted == false))
            {
                remove(sortData);
            }
            // Enable states are recomputed only for header clicks; for other components the items
            // keep whatever state the previous show left.
            validateMenus(); 
        }
        // Applied after validateMenus, so a stringX of 0 or 1 disables Remove even when the column
        // index alone would allow it.
        if ((stringX <= 1) && (removeMenuItem != null))
        {
            removeMenuItem.setEnabled(false);
        }
        super.show(component, x, y);
    }

    /**
     * Called when property changes.
     *
     * @param changeEvent, PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent changeEvent)
    {
        String propertyName = changeEvent.getPropertyName();

        // Only the wizard's selection event is handled; its new value is expected to be a String
        // array of column names, and null or empty arrays insert nothing.
        if (propertyName.equals("ColumnShownSelectionChanged"))
        {
            String []selection = (String[]) changeEvent.getNewValue();

            if (selection == null || selection.length == 0)
            {
                return;
            }
            fireInsertColumns(selection, currentClickedColumnIndex);

        }
    }

    /**
     * Fire to action listener "remove column".
     */
    private void fireRemoveColumn(int columnIndex)
    {
        if (table != null)
        {
            // The prompt appends the clicked column's name to the message, so the user sees which
            // column will go.
            int result = ConfirmationDialog.post((JFrame) 
                AbstractAIFDialog.getComponentParentFrame(table), 
                r.getString("removeColumn.TITLE"),
                    r.getString("removeColumn.MSG") + " " + table.getColumnName(columnIndex) + "?");

            // A NO answer ends the action without notifying anyone. When table is null, no
            // confirmation is asked and listeners are notified directly.
            if (result == ConfirmationDialog.NO)
            {
                return;
            }
        }

        // Notification uses a snapshot, so listeners added or removed inside removeColumnAction do
        // not affect this round.
        Vector clone = (java.util.Vector)listeners.clone();
        for (int i=0; i < clone.size(); i++)
        {
            ((TableColumnCustomizationListener)clone.elementAt(i)).removeColumnAction(columnIndex);
        }
    }
    
    /**
     * Fire to action listener "insert column".
     */
    private void fireInsertColumns(String []columnNames, int columnIndex)
    {
        Vector clone = (java.util.Vector)listeners.clone();
        for (int i=0; i < clone.size(); i++)
        {
            // Tree tables insert after their first column.
            TableColumnCustomizationListener tccl = (TableColumnCustomizationListener)clone.elementAt(i);
            // Example: a click on column 0 sends index 1 to a BOMTreeTable, IMANTreeTable or
            // AttachmentsTreeTable listener but 0 to any other listener; a click on column 3 sends
            // 3 to every listener.
            int newColumnIndex = columnIndex;
            if (columnIndex == 0 && 
                (tccl instanceof BOMTreeTable || 
                    tccl instanceof IMANTreeTable || 
                    tccl instanceof AttachmentsTreeTable))
            {
                newColumnIndex = 1;
            }

            tccl.insertColumnAction(newColumnIndex, columnNames);
        }
    }

    /**
     * Add a TableColumnCustomizationListener listener to the listeners list.
     * @param l TableColumnCustomizationListener
     */
    public void addTableColumnCustomizationListener(TableColumnCustomizationListener l)
    {
        // Registering the same listener twice has no effect, so each listener gets one call per
        // event.
        if (!listeners.contains(l))
        {
            listeners.addElement(l);
        }
    }

    /**
     * Remove a TableColumnCustomizationListener listener from the listeners list.
     * @param l TableColumnCustomizationListener
     */
    public void removeTableColumnCustomizationListener(TableColumnCustomizationListener l)
    {
        if (listeners.contains(l))
        {
            listeners.removeElement(l);
        }
    }


    protected void validateMenus()
    {
        // for testing the first column of treetable
        // all other table and tree column will have the column at point >= 1
        boolean isFirstColumnTreeTable = (currentClickedColumnIndex == 0 && table instanceof AIFTable);

        // A table that is not an AIFTable, including a null one, loses the sort and filter items,
        // since both actions need AIFTable methods.
        if (!(table instanceof AIFTable))
        {
            remove(sortData);
            remove(filterData);
        }
        else if (table != null)
        {
            // Sorting needs at least two visible rows; filtering counts the model's getAllData
            // entries instead, so a table whose model holds several entries keeps Filter enabled
            // even when fewer rows are shown.
            sortData.setEnabled(table.getRowCount() > 1);

            boolean bShowAutoFilterOption = ((AIFTableModel)table.getModel()).getAllData().size() > 1;

            filterData.setEnabled(bShowAutoFilterOption);
        }

        if (removeMenuItem != null)
        {
            removeMenuItem.setEnabled(currentClickedColumnIndex > 0 || isFirstColumnTreeTable);
        }

        if (insertMenuItem != null)
        {
            // A negative index, such as a click outside any column, disables Insert because there
            // is no insertion point.
            insertMenuItem.setEnabled(currentClickedColumnIndex >= 0);
        }

        // In column mode the item offers to return to row selection, row copies are off and the
        // column copy needs a selection; in row mode it is the other way round.
        if (table.getColumnSelectionAllowed())
        {
            enableColumnSelect.setText(r.getString("enableRowSelect"));
            copySelectionWithHeader.setEnabled(false);
            copySelectionWithoutHeader.setEnabled(false);
            forQuery.setEnabled(!table.getSelectionModel().isSelectionEmpty());
        }
        else
        {
            enableColumnSelect.setText(r.getString("enableColumnSelect"));
            copySelectionWithHeader.setEnabled(!table.getSelectionModel().isSelectionEmpty());
            copySelectionWithoutHeader.setEnabled(!table.getSelectionModel().isSelectionEmpty());
            forQuery.setEnabled(false);
        }
    }

    public void copySelectedColumnToClipBoard(JTable table)
    {
        if (table == null)
        {
            return;
        }

        // Joins the values of the selected rows in one column with tabs, and null cells become
        // empty strings. For example, selected rows with values "A" and null give "A\t".
        String selectedValues = "";
        int selectedColumn = table.getSelectedColumn();
        // JTable returns -1 when no column is selected; then nothing is copied and the clipboard
        // is left as it was.
        if (selectedColumn != -1)
        {
            int []selectedRows = table.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++)
            {
                Object selectedObj = table.getValueAt(selectedRows[i], selectedColumn);
                selectedValues += ((i != 0) ? "\t" : "") + ((selectedObj == null) ? "" : selectedObj.toString());
            }
            java.awt.Toolkit.getDefaultToolkit ().getSystemClipboard ().setContents(
                new java.awt.datatransfer.StringSelection(selectedValues), null );
        }
    }

    public void copySelectedRowsToClipBoard(JTable table, boolean bWithHeader)
    {
        if (table == null)
        {
            return;
        }

        // Builds tab-separated lines with newlines between rows and no trailing newline; the
        // header, when asked for, lists every column in view order.
        String selectedRows = "";
        int []rows = table.getSelectedRows();
        if (rows != null)
        {
            // Record column name header
            int columnCount = table.getColumnCount();
            // Example: columns Name and Rev with one selected row ("X", null) and the header gives
            // "Name\tRev\nX\t". With no selected rows the result is "Name\tRev\n", or an empty
            // string without the header, and it is still put on the clipboard.
            if (bWithHeader)
            {
                for (int i = 0; i < columnCount; i++)
                {
                    selectedRows += ((i != 0) ? "\t" : "") + table.getColumnName(i);
                }
                selectedRows += "\n";
            }

            // Record rows values
            for (int i = 0; i < rows.length; i++)
            {
                for (int j = 0; j < columnCount; j++)
                {
                    Object selectedObj = table.getValueAt(rows[i], j);
                    selectedRows += ((j != 0) ? "\t" : "") + ((selectedObj == null) ? "" : selectedObj.toString());
                }
                if (i != rows.length - 1)
                {
                    selectedRows += "\n";
                }
            }
            java.awt.Toolkit.getDefaultToolkit ().getSystemClipboard ().setContents(
                new java.awt.datatransfer.StringSelection(selectedRows), null );
        }
    }

    //sort table data
    public void sortTableData(AIFTable aTable)
    {
        // The table is refreshed first and the dialog is opened on a later event-queue turn,
        // preselected with the table's current sorting properties.
        aTable.revalidate();
        aTable.repaint();

        final AIFTable taTable = aTable;
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                SortingDataDialog sort = new SortingDataDialog(taTable, taTable.getSortingProperties());
                sort.run();
                // Sorting and disposal happen only when OK was pressed; getSortedProperties may
                // return null if every combo is blank, and that null is passed to sortColumns.
                if (sort.isOkClicked())
                {
                    taTable.sortColumns(sort.getSortedProperties());
                    sort.disposeDialog();
                }
            }
        });
    }

    //filter the table rows according to the table cells values of the selected column
    protected void filteringTableAction(AIFTable t)
    {
        // Filters on the column that was right-clicked, not on a selected column; the dialog is a
        // Runnable and runs on its own thread rather than the event thread.
        AIFIdentifier col = t.getColumnIdentifier(currentClickedColumnIndex);
        AutoFilterDialog autoFilterdailog = new AutoFilterDialog(t, col);

        //create a thread to launch the auto filter dialog
        Thread thread = new Thread(autoFilterdailog);
        thread.start();
    }

    /**
     * Modal dialog with three key selectors, each made of a combo box and an ascending/descending
     * radio pair. Every combo is built from the same array of searchable AIFIdentifier objects,
     * and direction is stored as a Boolean in each identifier's client data, which getSortingOrder
     * reads back.
     */
    protected class SortingDataDialog extends AbstractAIFDialog
    {
        private JComboBox sortingCombo1;
        private JComboBox sortingCombo2;
        private JComboBox sortingCombo3;
        private JButton okButton;
        private Registry r;
        private boolean bOk = false;

        public SortingDataDialog(AIFTable aTable)
        {
            this(aTable.getParentFrame(), aTable, null);
        }

        public SortingDataDialog(AIFTable aTable, AIFIdentifier[] idents)
        {
            this(aTable.getParentFrame(), aTable, idents);
        }

        public SortingDataDialog(Frame aParentFrame, final AIFTable aTable, AIFIdentifier[] idents)
        {
            super(aParentFrame, true);
            r = Registry.getRegistry(this);

            setTitle(r.getString("sort.TITLE"));

            //retrive the searchable properties from the table
            AIFIdentifier[] sProps = aTable.getSearchableProperties();
            // The blank string added at index 0 stands for "no key"; getSelectedItem maps it to
            // null because it is not an AIFIdentifier.
            sortingCombo1 = new JComboBox(sProps);
            sortingCombo1.insertItemAt("", 0);
            sortingCombo2 = new JComboBox(sProps);
            sortingCombo2.insertItemAt("", 0);
            sortingCombo3 = new JComboBox(sProps);
            sortingCombo3.insertItemAt("", 0);

            JPanel panel = new JPanel(new VerticalLayout());
            Container topContainer = getContentPane();
            topContainer.add(panel);

            okButton = new JButton(r.getString("ok"));
            okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The dialog is only hidden, not disposed, so the caller can still read the
                    // selections after OK; sortTableData disposes it once the sort is applied.
                    bOk = true;
                    setVisible(false);
                }
            });

            JButton d = new JButton(r.getString("cancel"));
            d.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
            // Cancel leaves bOk false, so the caller skips sorting.
            d.addActionListener(new IC_DisposeActionListener());

            JPanel buttonPanel = new JPanel(new ButtonLayout());
            buttonPanel.add(okButton);
            buttonPanel.add(d);

            panel.add("top.nobind.left", new JLabel(r.getImageIcon("sort.ICON")));
            panel.add("top.nobind", getSortingPanel(sortingCombo1, r.getString("sortBy")));
            panel.add("top.nobind", getSortingPanel(sortingCombo2, r.getString("thenBy")));
            panel.add("top.nobind", getSortingPanel(sortingCombo3, r.getString("thenBy")));
            panel.add("bottom.bind.center.top", buttonPanel);

            //already sorted, select the properties used
            int len = (idents == null) ? 0 : idents.length;
            if (len >= 1)
                sortingCombo1.setSelectedItem(idents[0]);
            if (len >= 2)
                sortingCombo2.setSelectedItem(idents[1]);
            if (len >= 3)
                sortingCombo3.setSelectedItem(idents[2]);

            // Runs after preselection so duplicate preset keys disable OK from the start.
            validateButtons();
            pack();
            centerToScreen();
        }

        private JPanel getSortingPanel(final JComboBox comboBox, String title)
        {
            // Starts on the blank entry, so getSortingOrder(null) makes Ascending the initial
            // radio state.
            if (comboBox.getItemCount() > 0)
            {
                comboBox.setSelectedIndex(0);
            }

            boolean isAscending = getSortingOrder(getSelectedItem(comboBox));
            final JRadioButton ascendingRadio = new JRadioButton(r.getString("ascending"), isAscending);
            ascendingRadio.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    AIFIdentifier ident = getSelectedItem(comboBox);
                    if (ident != null)
                    {
                        // Both radio handlers store true for ascending: this one stores its own
                        // selected state, and the descending one stores the negation of its state.
                        ident.setClientData(new Boolean(ascendingRadio.isSelected()));
                    }
                }
            });
            final JRadioButton descendingRadio = new JRadioButton(r.getString("descending"), !isAscending);
            descendingRadio.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    AIFIdentifier ident = getSelectedItem(comboBox);
                    if (ident != null)
                    {
                        ident.setClientData(new Boolean(!descendingRadio.isSelected()));
                    }
                }
            });

            ButtonGroup bg = new ButtonGroup();
            bg.add(ascendingRadio);
            bg.add(descendingRadio);

            comboBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    AIFIdentifier sIdent = getSelectedItem(comboBox);
                    boolean sAscending = getSortingOrder(sIdent);
                    ascendingRadio.setSelected(sAscending);
                    descendingRadio.setSelected(!sAscending);

                    // An identifier chosen for the first time gets the default ascending flag
                    // written into it, so the sort later sees an explicit direction.
                    if (sIdent != null && sIdent.getClientData() == null)
                    {
                        sIdent.setClientData(new Boolean(sAscending));
                    }

                    // Every combo change rechecks for duplicate keys.
                    validateButtons();
                }
            });

            JPanel pa = new JPanel(new VerticalLayout());
            pa.add("top", ascendingRadio);
            pa.add("top", descendingRadio);

            JPanel p = new JPanel(new HorizontalLayout(7, 2, 2, 2, 2));
            p.add("left.nobind.left.center", comboBox);
            p.add("left.nobind.left.center", pa);
            p.setBorder(new TitledBorder(title));

            return p;
        }

        public boolean isOkClicked()
        {
            return bOk;
        }

        public void initializeOk()
        {
            // Clears the flag so a dialog shown again does not report an earlier OK.
            bOk = false;
        }
        /**
         * @return the array of sorted <code>AIFIdentifier</code> objects. If null,
         *    no sorted object
         */
        public AIFIdentifier[] getSortedProperties()
        {
            // Collects keys in combo order and skips blanks. Example: Name, blank, Rev gives
            // [Name, Rev]; three blanks give null.
            Vector v = new Vector();
            AIFIdentifier ident = getSelectedItem(sortingCombo1);
            if (ident != null)
                v.add(ident);
            ident = getSelectedItem(sortingCombo2);
            if (ident != null)
                v.add(ident);
            ident = getSelectedItem(sortingCombo3);
            if (ident != null)
                v.add(ident);

            if (v.isEmpty())
                return null;
            return (AIFIdentifier[])v.toArray(new AIFIdentifier[v.size()]);
        }

        private boolean getSortingOrder(AIFIdentifier aIdent)
        {
            // Ascending is the default when there is no identifier or its client data is not a
            // Boolean.
            boolean isAscending = true;
            if (aIdent != null)
            {
                Object clientData = aIdent.getClientData();
                if (clientData instanceof Boolean)
                {
                    isAscending = ((Boolean)clientData).booleanValue();
                }
            }
            return isAscending;
        }

        private AIFIdentifier getSelectedItem(JComboBox comboBox)
        {
            Object selItem = comboBox.getSelectedItem();
            if (selItem instanceof AIFIdentifier)
            {
                return (AIFIdentifier)selItem;
            }
            return null;
        }

        private void validateButtons()
        {
            // OK is disabled as soon as one identifier appears twice, for example Name in the
            // first and third combos; equality follows equals through Vector.contains. All-blank
            // or distinct selections keep OK enabled.
            boolean isValidate = true;
            AIFIdentifier[] sProps = getSortedProperties();
            if ((sProps != null) && (sProps.length > 0))
            {
                Vector tempSProps = new Vector();
                for (int i = 0; i < sProps.length; ++i)
                {
                    if (tempSProps.contains(sProps[i]))
                    {
                        isValidate = false;
                        break;
                    }
                    tempSProps.add(sProps[i]);
                }
            }
            okButton.setEnabled(isValidate);
        }
    }
}
