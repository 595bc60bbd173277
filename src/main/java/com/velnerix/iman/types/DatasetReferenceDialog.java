/*
 * A dialog shows a dataset definition's named references in a four-column table (name, type,
 * template, format) and lets the user add, remove, reorder and edit rows, then writes the whole
 * list back. The constructor stores the definition and flags, and iniDialog builds the table,
 * editors and buttons, then calls loadReferences, which queues a session operation that fills both
 * the table and the currentRef arrays. Those arrays are shared state: isCellEditable and
 * validateButton use their length to tell loaded rows from added ones, and saveChanges removes
 * those entries before adding every table row. When other objects reference the definition,
 * addOnlyFlag locks the loaded rows so that only new rows can be edited or removed.
 */
package com.velnerix.iman.types;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * User Interface for modifying the named references in a dataset.
 * 
 * <p>
 * Example:
 * <p>
 * <blockquote>
 * 
 * <pre>
 * DatasetReferenceDialog dialog = new DatasetReferenceDialog(parentFrame, imanDS, false);
 * dialog.setVisible(true);
 * </pre>
 * 
 * </blockquote>
 */

public class DatasetReferenceDialog extends AbstractAIFDialog
{

    /** Current dataset definition **/
    private IMANComponentDatasetDefinition dsDefinition = null;

    /** Read only flag **/
    private boolean                        readOnlyFlag;

    /** Add only flag **/
    private boolean                        addOnlyFlag = false;

    /** Shared JTable **/
    private JTable                         table;

    /** Remove Button **/
    private JButton                        removeButton;

    /** Up Button **/
    private JButton                        upButton;

    /** Down Button **/
    private JButton                        downButton;

    /** Cached parent frame **/
    private Frame                          parentFrame = null;

    /** Current named references in object (from DB) **/
    private String[]                       currentRefNames = null;

    /** Current template in object (from DB) **/
    private String[]                       currentRefTemplates = null;

    /** Current formats in object (from DB) **/
    private String[]                       currentRefFormats = null;

    /** Move up constant **/
    private static final int               MOVE_UP = -1;

    /** Move down constant **/
    private static final int               MOVE_DOWN = 1;

    /**
     * Creates a new DatasetReferenceDialog.
     * @param parent
     *        Parent frame.
     * @param cids
     *        IMANComponentDatasetDefinition.
     * @param readOnly
     *        boolean flag to show only
     */
    public DatasetReferenceDialog(Frame parent,
                                  IMANComponentDatasetDefinition cids,
                                  boolean readOnly)
    {
        super(parent, true);
        dsDefinition = cids;
        parentFrame = parent;
        readOnlyFlag = readOnly;
        // iniDialog reads dsDefinition and readOnlyFlag, so both fields must be assigned before
        // this call.
        iniDialog();
    }

    /** 
     * 
     * Sets a new IMANComponentDatasetDefinition to this dialog for editing.
     * @param cds IMANComponentDatasetDefinition to change too.
     */
    public void setCurrentDatasetDefintion(IMANComponentDatasetDefinition cds)
    {
        // Only the field changes; the table, the label and the currentRef arrays were filled from
        // the definition given at construction and are not reloaded here.
        dsDefinition = cds;
    }

    /** 
     * Sets read-only flag on dialog.
     * @param newReadOnly
     */
    public void setReadOnlyFlag(boolean newReadOnly)
    {
        // isCellEditable reads this flag on every edit attempt, so the change affects editing at
        // once, but the button visibility chosen in iniDialog is not recomputed.
        readOnlyFlag = newReadOnly;
    }

    /*
     * Initializes the dialog
     */
    private void iniDialog()
    {
        Registry registry = Registry.getRegistry(this);
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 5, 5));
        getContentPane().add(mainPanel);

        setTitle(registry.getString("referenceDialog.TITLE"));

        // Table and buttons
        Vector colName = new Vector();
        colName.addElement(registry.getString("referenceHeader"));
        colName.addElement(registry.getString("fileObjectHeader"));
        colName.addElement(registry.getString("fileTemplateHeader"));
        colName.addElement(registry.getString("fileFormatHeader"));

        // The model starts with zero rows, and its columns are indexed 0 name, 1 type, 2 template,
        // 3 format; it is final so the button listeners below can add and remove rows.
        final DefaultTableModel m = new DefaultTableModel(colName, 0);
        table = new JTable(m)
        {
            // Read-only blocks every cell. In add-only mode, rows whose index is below the number
            // of loaded references are locked. Otherwise the template and format columns (2 and 3)
            // are locked when the type column reads "object" in any case, so an "Object" row
            // allows only its name and type to change.
            public boolean isCellEditable(int row, int col)
            {
                if (readOnlyFlag == true)
                {
                    return false;
                }
                else if ((currentRefNames != null)
                         && (row < currentRefNames.length) && (addOnlyFlag == true))
                {
                    return false;
                }
                else
                {
                    // set editable on all
                    boolean editable = true;
                    if (col > 1)
                    {
                        Object answer = getValueAt(row, 1);
                        if ((answer != null)
                            && answer.toString()
                                .equalsIgnoreCase("object"))
                        {
                            editable = false;
                        }
                        else
                        {
                            editable = true;
                        }
                    }
                    return editable;
                }
            }
        };

        // TABLE EDITORS
        table.setToolTipText(registry.getString("referenceTable.TIP"));

        // Set reference type editor
        TableColumn types = table.getColumnModel().getColumn(1);
        // The type column offers only these two choices, and the listener below derives template
        // and format from the choice.
        String[] typeStrings = new String[2];
        typeStrings[0] = "File";
        typeStrings[1] = "Object";
        JComboBox comboBox1 = new JComboBox(typeStrings);
        comboBox1.setMaximumRowCount(5);
        DefaultCellEditor editor1 = new DefaultCellEditor(comboBox1);
        // Two clicks are needed before the combo opens, so a single click only selects the row.
        editor1.setClickCountToStart(2);
        types.setCellEditor(editor1);

        // add listener to update template and format when the type changes
        editor1.addCellEditorListener(new CellEditorListener()
        {
            // Every committed type edit, even one that keeps the same value, overwrites the row's
            // template and format with defaults: "Object" gives "OBJECT" and "Object", anything
            // else gives "*" and "TEXT", the same values the add button uses. The row is taken
            // from the current selection.
            public void editingStopped(ChangeEvent e)
            {
                DefaultCellEditor editor = (DefaultCellEditor)e.getSource();
                String value = editor.getCellEditorValue().toString();
                int row = table.getSelectedRow();
                if (value.equalsIgnoreCase("object"))
                {
                    table.setValueAt("OBJECT", row, 2);
                    table.setValueAt("Object", row, 3);
                }
                else
                {
                    table.setValueAt("*", row, 2);
                    table.setValueAt("TEXT", row, 3);
                }
            }

            // A cancelled edit keeps the earlier template and format.
            public void editingCanceled(ChangeEvent e)
            {
                return;
            }
        });

        // Set format editor
        TableColumn format = table.getColumnModel().getColumn(3);
        // The format column is limited to these two values; an "Object" row shows "Object" but
        // cannot open this editor, because isCellEditable locks column 3 for it.
        String[] formatStrings = new String[2];
        formatStrings[0] = "TEXT";
        formatStrings[1] = "BINARY";
        JComboBox comboBox2 = new JComboBox(formatStrings);
        comboBox2.setMaximumRowCount(5);
        DefaultCellEditor editor2 = new DefaultCellEditor(comboBox2);
        editor2.setClickCountToStart(2);
        format.setCellEditor(editor2);

        // Update button state
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            // Each selection change, including clearSelection calls in remove and move, recomputes
            // which buttons are enabled.
            public void valueChanged(ListSelectionEvent a)
            {
                validateButton();
            }
        });

        table.setPreferredScrollableViewportSize(new Dimension(350, 100));

        JPanel buttonPanel = new JPanel(new VerticalLayout());
        JButton addButton = new JButton(
                registry.getImageIcon("addButton.ICON"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The count taken before addRow equals the index of the new row; with 3 rows the
                // new one is row 3, which setTableSelection then selects and scrolls to.
                int rows = table.getRowCount();
                String[] newRow = new String[4];
                newRow[0] = "Name";
                newRow[1] = "File";
                newRow[2] = "*";
                newRow[3] = "TEXT";
                m.addRow(newRow);
                setTableSelection(rows);
            }
        });

        removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Indices are sorted and removed from highest to lowest so earlier removals don't
                // shift rows still to be removed; for {1, 3}, row 3 goes first, whereas removing
                // row 1 first would move the old row 3 to index 2.
                int[] selections = table.getSelectedRows();
                if ((selections == null) || (selections.length == 0))
                    return;

                Arrays.sort(selections);
                for (int i = selections.length - 1; i >= 0; i--)
                {
                    m.removeRow(selections[i]);
                }
                table.clearSelection();
            }
        });

        upButton = new JButton(registry.getImageIcon("moveUpButton.ICON"));
        upButton.setMargin(new Insets(0, 0, 0, 0));
        upButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] selections = table.getSelectedRows();
                // Up and down buttons share move, which reads the selection and restores it on the
                // moved rows.
                move(selections, MOVE_UP);
            }
        });

        downButton = new JButton(registry.getImageIcon("moveDownButton.ICON"));
        downButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] selections = table.getSelectedRows();
                move(selections, MOVE_DOWN);
            }
        });
        buttonPanel.add("top.nobind.left.top", addButton);
        buttonPanel.add("top.nobind.left.top", removeButton);
        buttonPanel.add("top.nobind.left.top", upButton);
        buttonPanel.add("top.nobind.left.top", downButton);

        JScrollPane scrollPane = new JScrollPane(table);
        final JPanel tablePanel = new JPanel(new HorizontalLayout(5, 10, 10, 10, 10));
        tablePanel.add("unbound.bind", scrollPane);
        tablePanel.add("right.bind.center.center", buttonPanel);

        // Footer for dialog
        JPanel footerPanel = new JPanel(new ButtonLayout());
        // OK does not close the dialog directly; saveChanges disposes it only after the queued
        // save succeeds.
        JButton okButton = new JButton(registry.getString("ok"));
        okButton.setMnemonic((registry.getString("ok.MNEMONIC")).charAt(0));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveChanges();
                return;
            }
        });
        JButton cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC")
                .charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        // The close button is kept visible only in read-only mode; the button setup at the end of
        // iniDialog hides it when editing.
        JButton closeButton = new JButton(registry.getString("close"));
        closeButton.setMnemonic(registry.getString("close.MNEMONIC").charAt(0));
        closeButton.addActionListener(new IC_DisposeActionListener());

        footerPanel.add(okButton);
        footerPanel.add(cancelButton);
        footerPanel.add(closeButton);

        // Main Panel
        if (dsDefinition != null)
        {
            // With a definition the header label shows its text next to the icon; without one only
            // the icon appears.
            JLabel label = new JLabel(dsDefinition.toString(),
                    registry.getImageIcon("referenceButton.ICON"),
                    JLabel.CENTER);
            mainPanel.add("top.nobind.left.top", label);
        }
        else
        {
            JLabel label = new JLabel(
                    registry.getImageIcon("referenceButton.ICON"));
            mainPanel.add("top.nobind.left.top", label);
        }
        mainPanel.add("top", new Separator());
        mainPanel.add("unbound.bind.left.top", tablePanel);
        mainPanel.add("bottom.nobind.center.center", footerPanel);
        mainPanel.add("bottom", new Separator());

        // Nothing is selected yet, so this disables remove, up and down before the rows arrive.
        validateButton();

        pack();

        centerToScreen();

        // Loading runs as a queued session operation, so rows and the currentRef arrays may be
        // filled after the dialog is already built.
        loadReferences();

        // Test for other objects referencing this
        try
        {
            // add only needed
            if ((dsDefinition == null) || (dsDefinition.getWhereReferencedCount() == 0))
            {
                // A missing definition or one with no where-referenced entries keeps full editing
                // of every row.
                addOnlyFlag = false;
            }
            else
            {
                addOnlyFlag = true;
            }
        }
        catch (IMANException ie)
        {
            // If the reference count cannot be read, the dialog takes the restrictive path and
            // locks the loaded rows.
            addOnlyFlag = true;
        }

        // set buttons
        if (false == readOnlyFlag)
        {            
            // In edit mode OK and cancel stay and close is hidden, so leaving without saving goes
            // through cancel.
            closeButton.setVisible(false);            
            // if we have add only required, remove any thoughts of doing anything else
            if (addOnlyFlag)
            {
                // The user is told about the restriction before the dialog appears; remove can
                // still be enabled later by validateButton, but only for a single added row.
                MessageBox.post(parentFrame, registry
                        .getString("addOnly.MESSAGE"), registry
                        .getString("addOnly.TITLE"), MessageBox.INFORMATION);                               
                removeButton.setEnabled(false);
                upButton.setEnabled(false);
                downButton.setEnabled(false);
            }
        }
        else
        {
            // Read-only mode leaves close as the only control, and isCellEditable refuses every
            // cell.
            addButton.setVisible(false);
            removeButton.setVisible(false);
            upButton.setVisible(false);
            downButton.setVisible(false);
            okButton.setVisible(false);
            cancelButton.setVisible(false);
            closeButton.setVisible(true);
        }
    }

    /*
     * Queues an operation on the session to load the named references.
     */
    private void loadReferences()
    {
        // Without a definition the table stays empty and the currentRef arrays stay null.
        if (dsDefinition == null) return;

        IMANSession session = (IMANSession)dsDefinition.getSession();
        Registry registry = Registry.getRegistry(this);
        session.queueOperation(new AbstractAIFOperation(registry
                .getString("loadingReferences")
                + dsDefinition.toString())
        {
            public void executeOperation()
            {
                // LOAD THE DATA
                NamedReferenceContext[] refs = null;
                try
                {
                    // On failure the error is shown and refs stays null, so the next check ends
                    // the operation without touching the table.
                    refs = dsDefinition.getNamedReferenceContexts();
                }
                catch (IMANException ie)
                {
                    MessageBox.post(parentFrame, ie);
                }
                // With no references the arrays stay null, so every row counts as new for editing
                // and button rules, and saveChanges removes nothing before adding.
                if ((refs == null) || (refs.length == 0)) return;
                int size = refs.length;

                // These arrays keep the values exactly as read, in table order; saveChanges passes
                // them back to remove the old set and to restore it if adding fails.
                currentRefNames = new String[size];
                currentRefTemplates = new String[size];
                currentRefFormats = new String[size];

                DefaultTableModel model = (DefaultTableModel)table.getModel();
                for (int i = 0; i < size; i++)
                {
                    Vector dataVect = new Vector();
                    String ref = refs[i].getNamedReference();
                    String template = refs[i].getFileTemplate();
                    String format = refs[i].getFileFormat();

                    currentRefNames[i] = ref;
                    currentRefTemplates[i] = template;
                    currentRefFormats[i] = format;

                    dataVect.addElement(ref);
                    // The type column is derived from the template: "object" in any case shows
                    // "Object", so a template of "*" shows "File".
                    if (template.equalsIgnoreCase("object"))
                        dataVect.addElement("Object");
                    else
                        dataVect.addElement("File");
                    dataVect.addElement(template);
                    dataVect.addElement(format);

                    // Loaded rows are appended after any rows already in the model.
                    model.addRow(dataVect);
                }
                return;
            }
        });
        return;
    }

    /*
     * Validates the button state of the control buttons
     */
    private void validateButton()
    {
        // In add-only mode up and down are always disabled, and remove is enabled only for exactly
        // one selected row at or past the loaded count; with 3 loaded rows, selecting row 3
        // enables it, while row 2 or two rows do not. With no loaded references remove stays
        // disabled.
        int[] selections = table.getSelectedRows();
        if ((selections == null) || (selections.length == 0)
            || (addOnlyFlag == true))
        {
            removeButton.setEnabled(false);
            // special case exist
            if (addOnlyFlag == true)
            {
                // get this row and see if it is in range of original set
                if ((selections != null) && (selections.length == 1))
                {
                    if ((currentRefNames != null)
                        && (selections[0] >= currentRefNames.length))
                    {
                        // add only needed
                        removeButton.setEnabled(true);
                    }
                }
            }
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            return;
        }

        // The extreme selected indices decide whether the whole selection can move as a block.
        int maxSelection = table.getSelectionModel().getMaxSelectionIndex();
        int minSelection = table.getSelectionModel().getMinSelectionIndex();

        removeButton.setEnabled(true);
        // Up is enabled unless the topmost selected row is row 0; with 5 rows and selection {1,
        // 4}, up is enabled.
        if (minSelection > 0)
        {
            upButton.setEnabled(true);
        }
        else
        {
            upButton.setEnabled(false);
        }

        // Down is enabled unless the bottommost selected row is the last; for the same {1, 4} in 5
        // rows, down is disabled.
        if (maxSelection < table.getRowCount() - 1)
        {
            downButton.setEnabled(true);
        }
        else
        {
            downButton.setEnabled(false);
        }
        return;
    }

    /*
     * Handles moving of selected rows in the table
     */
    private void move(int[] rowIndices, int direction)
    {
        if ((rowIndices == null) || (rowIndices.length == 0)) return;

        // Sorting sets the processing order: ascending for up and descending for down, so a moved
        // row never jumps over another selected row. Up with {1, 2} on A,B,C,D gives B,C,A,D and
        // new rows {0, 1}.
        Arrays.sort(rowIndices);
        DefaultTableModel m = (DefaultTableModel)table.getModel();
        int movers = rowIndices.length;
        int rows = m.getRowCount();

        int[] newRows = new int[movers];
        if (direction == MOVE_UP)
        {
            for (int i = 0; i < movers; i++)
            {
                // validateButton keeps up disabled when row 0 is selected, so the branch that
                // leaves a row at index 0 is not reached through the button.
                int target = rowIndices[i] - 1;
                if (target >= 0)
                {
                    m.moveRow(rowIndices[i], rowIndices[i], target);
                    newRows[i] = target;
                }
                else
                    newRows[i] = 0;
            }
        }
        else
        {
            // Down with {1, 2} on A,B,C,D moves C first (A,B,D,C), then B (A,D,B,C), giving new
            // rows {2, 3}.
            for (int i = movers - 1; i >= 0; i--)
            {
                int target = rowIndices[i] + 1;
                if (target < rows)
                {
                    m.moveRow(rowIndices[i], rowIndices[i], target);
                    newRows[i] = target;
                }
                else
                    newRows[i] = rows - 1;
            }
        }
        // The moved rows are selected again at their new indices so repeated clicks keep moving
        // the same block.
        table.clearSelection();
        for (int i = 0; i < movers; i++)
        {
            table.addRowSelectionInterval(newRows[i], newRows[i]);
        }
        validateButton();
        return;
    }

    /*
     * Sets the table selection in the table
     */
    private void setTableSelection(int r)
    {
        // The index is clamped into 0 to rowCount-1; on an empty table the clamp gives -1 and then
        // 0, and the range check skips selecting.
        int row = r;
        if (row < 0)
            row = 0;
        else if (row >= table.getRowCount())
        {
            row = table.getRowCount() - 1;
        }

        if (row < 0) row = 0;

        if ((row >= 0) && (row < table.getRowCount()))
        {
            table.setRowSelectionInterval(row, row);
            // Scrolling to the row's first cell brings a newly added row at the bottom into view.
            Rectangle rect = table.getCellRect(row, 0, true);
            table.scrollRectToVisible(rect);
        }
        validateButton();
    }

    /*
     * Queues an operation on the session to save the changes to the db.
     */
    private void saveChanges()
    {
        // Stopping an active cell editor commits a value still being typed into the model before
        // the data is read; any failure here is ignored.
        try
        {
            // stop a cell editor
            TableCellEditor editor = table.getCellEditor();
            if (editor != null)
            {
                editor.stopCellEditing();
            }
        }
        catch (Exception ee)
        {}

        IMANSession session = (IMANSession)dsDefinition.getSession();
        Registry registry = Registry.getRegistry(this);
        // The save runs as a queued session operation, so the dialog stays open until it finishes.
        session.queueOperation(new AbstractAIFOperation(registry
                .getString("savingReferences")
                + dsDefinition.toString())
        {
            public void executeOperation()
            {
                // remove any old references
                if ((currentRefNames != null) && (currentRefNames.length > 0))
                {
                    // All references as originally loaded are removed first; if this fails nothing
                    // is added and the dialog remains open.
                    try
                    {
                        dsDefinition.removeNamedReferences(currentRefNames,
                                                            currentRefTemplates,
                                                            currentRefFormats);
                    }
                    catch (IMANException ie)
                    {
                        MessageBox.post(parentFrame, ie);
                        return;
                    }
                }

                // data vector
                Vector m = ((DefaultTableModel)table.getModel())
                    .getDataVector();
                int size = m.size();
                String[] names = new String[size];
                String[] templates = new String[size];
                String[] formats = new String[size];

                for (int i = 0; i < size; i++)
                {
                    Vector vect = (Vector)m.elementAt(i);
                    String name = (String)vect.elementAt(0);
                    names[i] = name;
                    String template = (String)vect.elementAt(2);
                    templates[i] = template;
                    String format = (String)vect.elementAt(3);
                    formats[i] = format;
                }

                // add reference request
                try
                {
                    // Every table row, old and new, is added in current table order, which is how
                    // reordering takes effect.
                    dsDefinition.addNamedReferences(names, templates, formats);
                }
                catch (IMANException ie)
                {
                    // Since the old references were already removed, a failed add tries to put the
                    // loaded set back, showing a second error if that also fails, and leaves the
                    // dialog open.
                    MessageBox.post(parentFrame, ie);
                    if ((currentRefNames != null)
                        && (currentRefNames.length > 0))
                    {
                        // failed an attempt at the save of our references, try to put original ones back
                        try
                        {
                            dsDefinition
                                    .addNamedReferences(currentRefNames,
                                                        currentRefTemplates,
                                                        currentRefFormats);
                        }
                        catch (IMANException ie2)
                        {
                            MessageBox.post(parentFrame, ie2);
                        }
                    }
                    return;
                }

                // disposed
                disposeDialog();
                return;

            }
        });
        return;
    }
}
