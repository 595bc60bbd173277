/*
 * A wizard step that holds a three-column table of references (item ID, revision, name) to CAE
 * model item revisions. Rows come from typing into the table, through a text editor that opens on
 * a double click, or from a modal search whose picks arrive as "id/revision" strings in
 * updateSelectedIRsList and replace the table's last row. The button handlers and a selection
 * listener switch add, delete and clear on and off to follow the row count and the selection.
 * validateData checks only the last row against the session's ItemRevision type, and
 * getModelItemIds, getModelItemRevs and noOfRefs read the table for callers.
 */
package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.search.CAENavigatorPanelAdapter;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iButton;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Used for displaying a table of model references i.e., references to
 * other objects of type CAEModelRevision.
 */
public class CAEModelReferencePanel extends AbstractControlWizardStepPanel implements
                                                                SwingConstants,
                                                                CAESearchDlgSelection
{
    public JPanel reftypPanel;
    public JPanel buttonPanel;
    public JLabel reftypLabel;
    public JLabel infoLabel;
    /**
     * Backs refTable and starts with one empty row; every reader below uses model row indexes,
     * with column 0 as the item ID and column 1 as the revision.
     */
    public DefaultTableModel model;
    public JTable refTable;

    // Buttons for delete row, and add row
    public JButton addButton;
    public JButton deleteButton;
    public JButton clearButton;
    public iButton searchButton;
    public JButton upButton;
    public JButton downButton;

    // Column names for table
    public String[ ] colNames =
        new String[ ]
        {
            "Item ID", "Revision", "Name"
        };
    public JScrollPane scrollPane;
    /**
     * Owner of every warning box and of the search command.
     */
    public Frame parentFrame;
    public IMANSession session;
    /**
     * Supplies selectedItemType, which names the query that invokeSearch opens.
     */
    public NewCAEItemPanel itemPanel;
    /**
     * Written only by clear(); validateData and noOfRefs keep their own local counts.
     */
    public int rowcount;

    /**
     * The base class gets itemPanel first, then initPanel builds every component, so the button
     * and table fields are set once construction ends.
     */
    public CAEModelReferencePanel(
        Frame parentFrame,
        IMANSession session,
        NewCAEItemPanel itemPanel)
    {
        super(itemPanel);
        this.parentFrame = parentFrame;
        this.session = session;
        this.itemPanel = itemPanel;
        initPanel();
    }

    public void initPanel()
    {
        setLayout(new VerticalLayout(10, 5, 35, 2, 2));
        Registry _registry = Registry.getRegistry(this);

        infoLabel = new JLabel(_registry.getString("modelRefInfo.LABEL"), _registry.getImageIcon("info.ICON"), LEFT);
        infoLabel.setForeground(Color.blue);
        reftypPanel = new JPanel(new VerticalLayout(10));
        buttonPanel = new JPanel(new HorizontalLayout(2, 5, 2, 5, 2));
        reftypLabel = new JLabel(_registry.getString("modelRef.LABEL"), LEFT);

        addButton = new JButton(_registry.getImageIcon("add.ICON"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setToolTipText(_registry.getString("add.TOOLTIP"));
        // Add starts off because the model already holds one blank row; the delete and clear
        // handlers turn it back on.
        addButton.setEnabled(false);
        addButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // With an empty array, addRow pads the new row with nulls in all three
                    // columns, so noOfRefs and the two getters skip it until an ID is typed.
                    Object[ ] emptyRowData = new Object[ ] { };
                    model.addRow(emptyRowData);
                    // Only one open row is allowed at a time: add stays off until a delete or
                    // clear, and delete waits for a fresh selection.
                    clearButton.setEnabled(true);
                    deleteButton.setEnabled(false);
                    addButton.setEnabled(false);

                }
            });

        deleteButton = new JButton(_registry.getImageIcon("delete.ICON"));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setToolTipText(_registry.getString("delete.TOOLTIP"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    Utilities.deleteRows(refTable, null, false);
                    // After rows are removed, add becomes available again so a blank row can be
                    // put back.
                    addButton.setEnabled(true);
                }
            });

        clearButton = new JButton(_registry.getImageIcon("clear.ICON"));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.setToolTipText(_registry.getString("clear.TOOLTIP"));
        // Clear starts on because the table starts with one row.
        clearButton.setEnabled(true);
        clearButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    clear();
                    // clear() leaves zero rows, so clear turns itself off and add becomes the only
                    // way back to an editable row.
                    clearButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    addButton.setEnabled(true);
                }
            });

        upButton = new JButton(_registry.getImageIcon("upButton.ICON"));
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.setToolTipText(_registry.getString("upButton.TOOLTIP"));
        upButton.setEnabled(false);
        upButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Not implemented
                }
            });

        downButton = new JButton(_registry.getImageIcon("downButton.ICON"));
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setToolTipText(_registry.getString("downButton.TOOLTIP"));
        downButton.setEnabled(false);
        downButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Not implemented
                }
            });

        searchButton = new iButton("Search", _registry.getImageIcon("searchButton.ICON"));
        searchButton.setMargin(new Insets(0, 0, 0, 0));
        searchButton.setToolTipText(_registry.getString("search.TOOLTIP"));

        searchButton.setEnabled(true);

        searchButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    invokeSearch();
                }
            });

        buttonPanel.add("right.nobind", searchButton);
        buttonPanel.add("right", clearButton);
        buttonPanel.add("right", downButton);
        buttonPanel.add("right", upButton);
        buttonPanel.add("right", deleteButton);
        buttonPanel.add("right", addButton);

        // The single initial row gives the user a blank line to type a reference into without
        // pressing add.
        model = new DefaultTableModel(colNames, 1);                                          // Column names, No.of Rows
        refTable = new JTable(model);
        // Multiple selection lets one delete remove several rows.
        refTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        refTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent ev)
                {
                    // Delete follows the selection, and clear follows whether any row exists; both
                    // are refreshed only when the selection changes.
                    boolean enable = (refTable.getSelectedRowCount() > 0);
                    deleteButton.setEnabled(enable);
                    clearButton.setEnabled((refTable.getRowCount() > 0));
                }
            });

        // One editor instance serves all three columns, so each of them, including Name, opens for
        // editing only on a double click.
        TableRender renderer = new TableRender();
        TableColumn column0 = refTable.getColumnModel().getColumn(0);
        TableColumn column1 = refTable.getColumnModel().getColumn(1);
        TableColumn column2 = refTable.getColumnModel().getColumn(2);
        column0.setCellEditor(renderer);
        column1.setCellEditor(renderer);
        column2.setCellEditor(renderer);

        scrollPane = new JScrollPane(refTable);
        // Preferred visible area of 350 by 180 pixels; the scroll pane takes over past that.
        refTable.setPreferredScrollableViewportSize(new Dimension(350, 180));

        reftypPanel.add("top.bind.center.center", reftypLabel);
        reftypPanel.add("top", scrollPane);

        add("top.bind.center.center", infoLabel);
        add("top.bin", new Separator());
        add("top", reftypPanel);
        add("top", buttonPanel);
    }

    public String getControlName()
    {
        Registry _registry = Registry.getRegistry(this);
        return _registry.getString("modelRefStep.NAME");
    }

    public String getToolTip()
    {
        Registry _registry = Registry.getRegistry(this);
        return _registry.getString("modelRefStep.TOOLTIP");
    }

    /**
     * Leaves the panel unchanged whatever the flag is.
     */
    public void setPanelDisplay(boolean isVisible)
    {
        // Currently this does nothing.
    }

    /**
     * Delete all the rows from the table
     */
    public void clear()
    {
        // The loop runs from the last index down so that each removeRow leaves the remaining lower
        // indexes in place; with 3 rows it removes 2, then 1, then 0.
        rowcount = model.getRowCount();
        for (int i = rowcount - 1; i >= 0; --i)
        {
            model.removeRow(i);
        }
    }

    /**
     * Returns true when the table is empty, when the last row's ID and revision are both blank, or
     * when both are filled and name a CAE model revision. In every other case it posts a warning
     * and returns false. Rows above the last one are not checked again.
     */
    public boolean validateData()
    {
        boolean doesExist = false;
        int rowcount = model.getRowCount();
        if (rowcount == 0)
        {
            return true;                                          // Zero rows
        }
        Object obj = null;
        IMANComponentItemRevision itemrev = null;
        Registry _registry = Registry.getRegistry(this);

        // Committing an open edit first moves the typed text into the model; otherwise text still
        // sitting in the editor would be missed by getValueAt.
        if (refTable.getCellEditor() != null)
        {
            refTable.getCellEditor().stopCellEditing();
        }
        // Only the last row will have the cell edit
        String newitemid = (String) model.getValueAt(rowcount - 1, 0);
        String newitemrev = (String) model.getValueAt(rowcount - 1, 1);
        if (newitemid != null && !newitemid.equalsIgnoreCase("")
                && newitemrev != null && !newitemrev.equalsIgnoreCase(""))
        {
            // A lookup that throws is treated like a revision that was not found, so both cases
            // give the nonExistingModelItemRev warning.
            try
            {
                IMANComponentItemRevisionType iripType =
                    (IMANComponentItemRevisionType) session.getTypeComponent("ItemRevision");
                if (iripType != null)
                {
                    itemrev = iripType.findRevision(newitemid, newitemrev);
                }
            }
            catch (IMANException ie)
            {
                itemrev = null;
            }
            if (itemrev != null)
            {
                // A revision that exists but is not of the CAE model type gets the
                // invalidModelItemRev warning.
                if ((itemrev instanceof IMANComponentCAEModelItemRevision))
                {
                    doesExist = true;
                }
                else
                {
                    MessageBox.post(parentFrame, _registry.getString("invalidModelItemRev"), _registry.getString("error.TITLE"), MessageBox.WARNING);
                    doesExist = false;
                }
            }
            else
            {
                MessageBox.post(parentFrame, _registry.getString("nonExistingModelItemRev"), _registry.getString("error.TITLE"), MessageBox.WARNING);
                doesExist = false;
            }
        }
        else
        {
            // This branch handles a half-filled row: for example, ID "A100" with a blank revision
            // posts nullModelItemRev, and doesExist stays false.
            if ((newitemid != null
                    && !newitemid.equalsIgnoreCase(""))
                    || (newitemrev != null
                    && !newitemrev.equalsIgnoreCase("")))
            {
                if (newitemid != null
                        && !newitemid.equalsIgnoreCase(""))
                {
                    if (newitemrev == null
                        || newitemrev.equalsIgnoreCase(""))
                    {
                        MessageBox.post(parentFrame, _registry.getString("nullModelItemRev"), _registry.getString("error.TITLE"), MessageBox.WARNING);
                    }
                }
                else
                {
                    if (newitemrev != null
                        && !newitemrev.equalsIgnoreCase(""))
                    {
                        MessageBox.post(parentFrame, _registry.getString("nullModelItemId"), _registry.getString("error.TITLE"), MessageBox.WARNING);
                    }
                }
            }
            else
            {
                // Both fields blank: the open row counts as unused and the step passes.
                doesExist = true;
            }
        }
        return doesExist;
    }

    /**
     * Copies the column-0 value of each row whose ID is non-null, packed to the front. The array
     * is as long as the whole table, so rows [A, null, B] give {A, B, null}; noOfRefs tells how
     * many leading slots are filled.
     */
    public String[ ] getModelItemIds()
    {
        int i = 0;
        int index = 0;
        int modelRows = model.getRowCount();
        String sArr[ ] = new String[modelRows];
        for (i = 0; i < modelRows; i++)
        {
            if ((String) model.getValueAt(i, 0) != null)
            {
                sArr[index++] = (String) model.getValueAt(i, 0);
            }
        }

        return sArr;
    }

    /**
     * Only column 0 is tested, so an entry here can be null or blank even though its ID is set.
     */
    public String[ ] getModelItemRevs()
    {
        int i = 0;
        int index = 0;
        int modelRows = model.getRowCount();
        // Packed from the rows getModelItemIds keeps, so each entry matches the same index there.
        String sArr[ ] = new String[modelRows];
        for (i = 0; i < modelRows; i++)
        {
            if ((String) model.getValueAt(i, 0) != null)
            {
                sArr[index++] = (String) model.getValueAt(i, 1);
            }
        }
        return sArr;
    }

    /**
     * Counts the rows whose ID is non-null, which is the number of filled leading slots in the two
     * arrays above; an empty-string ID still counts.
     */
    public int noOfRefs()
    {
        int cnt = 0;
        int rowcount = model.getRowCount();
        for (int i = 0; i < rowcount; i++)
        {
            if (((String) model.getValueAt(i, 0)) != null)
            {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * @see java.awt.Component#addNotify
     */
    public void addNotify()
    {
        // Resets the wizard buttons each time the step is added to a showing hierarchy.
        super.addNotify();
        this.setButtons();
    }

    /**
     * Back, home and next are all enabled here, so this method puts no hold on moving forward.
     */
    public void setButtons()
    {
        controlWizardPanel.getBackButton().setEnabled(true);
        controlWizardPanel.getHomeButton().setEnabled(true);
        controlWizardPanel.getNextButton().setEnabled(true);
    }

    /**
     * Finds the revision through the session's ItemRevision type and returns its object_name; an
     * IMANException leaves the result as the empty string.
     */
    public String getItemName(String itemId, String itemRev)
    {
        String name = "";
        Object obj = null;
        IMANComponentItemRevision itemrev = null;
        try
        {
            IMANComponentItemRevisionType iripType =
                (IMANComponentItemRevisionType) session.getTypeComponent("ItemRevision");
            if (iripType != null)
            {
                itemrev = iripType.findRevision(itemId, itemRev);
            }
            name = itemrev.getProperty("object_name");
        }
        catch (IMANException ie)
        {
            obj = null;
        }
        return name;
    }

    public void updateSelectedIRsList(DefaultListModel irlist)
    {
        // Ends any open edit first, so the editor cannot write its text over a row this method is
        // about to replace.
        if (refTable.isEditing())
        {
            refTable.getCellEditor().stopCellEditing();
        }

        int i, row_count = 0;

        i = 0;

        while (i < irlist.size())
        {
            row_count = model.getRowCount();

            String sel_item = (String) irlist.getElementAt(i);

            // Each entry must hold an ID and a revision separated by "/"; for example, "A100/B"
            // becomes the row {A100, B, name of A100/B}.
            String[ ] strArray = sel_item.split("/");

            String itemname = getItemName(strArray[0], strArray[1]);

            Object[ ] rowdata = new Object[ ] { strArray[0], strArray[1], itemname };

            if (row_count > 0)
            {
                // The current last row is removed before each append, so a list of two entries
                // leaves only the second one in the table, in place of the first.
                model.removeRow(row_count - 1);
            }

            model.addRow(rowdata);

            if (model.getRowCount() >= 1)
            {
                // Once a row exists, clear is turned on and add is turned off, the same state the
                // add handler leaves.
                clearButton.setEnabled(true);
                addButton.setEnabled(false);
            }
            i++;
        }
    }

    /**
     * Builds the query name from the item type picked on itemPanel plus "_Defining", so a type X
     * gives "X_Defining". It creates the command registered as openSearchCommand, passing this
     * panel as the CAESearchDlgSelection, and runs it modally.
     */
    public void invokeSearch()
    {
        Registry registry = Registry.getRegistry(this);

        // Create the search command registered as "openSearchCommand" and
        // pass this panel as the selection callback.
        AbstractAIFCommand command;

        String activeQueryName = itemPanel.selectedItemType + "_Defining";

        command = (AbstractAIFCommand) registry.newInstanceFor("openSearchCommand", new Object[ ]
                    {
                        parentFrame,
                        session,
                        activeQueryName,
                        "ItemRevision",
                        CAENavigatorPanelAdapter.SINGLE_SELECTION,
                        this
                    });

        // Execute the command modally.
        try
        {
            // Failures are reported. The table is left unchanged.
            command.executeModal();
        }
        catch (Exception Ex)
        {
            Ex.printStackTrace();
            MessageBox.post(parentFrame, Ex);
        }
    }

    // Text field cell editor that starts editing on a double click
    private class TableRender extends AbstractCellEditor implements TableCellEditor
    {
        /**
         * The delegate holds the editor's value logic; the anonymous subclass in the constructor
         * redirects it to the text field.
         */
        protected EditorDelegate textDelegate;
        protected JTextField     textField;
        /**
         * Mouse events need at least this many clicks before editing starts; other events start it
         * at once.
         */
        protected int            clickCountToStart = 2;

        public TableRender()
        {
            textField = new JTextField();
            // The delegate is also the field's action listener, so pressing Enter ends the edit
            // through stopCellEditing.
            textField.addActionListener(textDelegate = new EditorDelegate()
                {
                    public void setValue(Object value)
                    {
                        // A null cell opens as empty text, which is how blank rows appear in the
                        // editor.
                        textField.setText((value != null) ? value.toString() : "");
                    }

                    public Object getCellEditorValue()
                    {
                        // The committed value is the field's text, a String, which is what the
                        // String casts on the model rely on.
                        return textField.getText();
                    }
                });
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected,
                                                     int row, int column)
        {
            // The one text field is reused for every cell, so the value is loaded again on each
            // call.
            textDelegate.setValue(value);

            return textField;
        }

        public Object getCellEditorValue()
        {
            return textDelegate.getCellEditorValue();
        }

        public boolean isCellEditable(EventObject anEvent)
        {
            return textDelegate.isCellEditable(anEvent);
        }

        protected class EditorDelegate implements ActionListener, ItemListener, Serializable
        {
            protected Object value;

            public Object getCellEditorValue()
            {
                return value;
            }

            public void setValue(Object x)
            {
                this.value = x;
            }

            /**
             * A single click returns false and a double click returns true; key presses and other
             * events return true.
             */
            public boolean isCellEditable(EventObject e)
            {
                if (e instanceof MouseEvent)
                {
                    return ((MouseEvent) e).getClickCount() >= clickCountToStart;
                }
                return true;
            }

            //
            //  Event Handlers
            //
            public void actionPerformed(ActionEvent e)
            {
                TableRender.this.stopCellEditing();
            }

            public void itemStateChanged(ItemEvent e)
            {
                TableRender.this.stopCellEditing();
            }
        }
    }
}
