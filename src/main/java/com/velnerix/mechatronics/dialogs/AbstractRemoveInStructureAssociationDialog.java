/*
 * Shows a modal dialog that lists the given secondary BOM line components in a table and lets the
 * user pick rows to remove. The constructor copies the components and builds the UI. Each non-null
 * component becomes a one-cell row in objectsToRemove, and the table model uses that vector as its
 * own row list. Pressing Remove disables both buttons, calls the subclass hook
 * startRemoveOperation through removeOperation, and then calls repaintList, which drops the
 * selected rows and turns Cancel back on. Because the hook runs before repaintList, the table
 * selection is still intact while the subclass calls getSelectedComponentsToRemove.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * This class is used to display the components to remove and 
 * as well as perform remove operation from secondary BOMLines
 * 
 *  
 */

public abstract class AbstractRemoveInStructureAssociationDialog extends AbstractAIFDialog {
 
    /** The registry for this dialog */
    private Registry reg;

    /**
     * Table rows: each entry is a Vector whose first element is one non-null component.
     * DefaultTableModel keeps this same Vector as its data vector, so a selected table row index
     * indexes it directly.
     */
    private Vector objectsToRemove;

    /** Table, table model, header for relationTable */
    private JTable relationTable;

    private DefaultTableModel tableModel;

    /**
     * Column names read from the registry; repaintList passes them again when it resets the data
     * vector.
     */
    private Vector ColumnHeader = null;

    /** The remove and cancel buttons */
    private JButton removeButton;

    private JButton cancelButton;

    /** The secondary BOMLine components */
    private IMANComponent[] secondaryBLComps;

    /**
     * Create a dialog that removes the specified secondary BOMLine
     * components.
     * 
     * @param viewer
     *            the BOM Line Viewer Application to use
     * @param components
     *            the components to remove
     */

    public AbstractRemoveInStructureAssociationDialog(AbstractBOMLineViewerApplication viewer,
            IMANComponent[] components) {

        super(viewer.getDesktop(), true);
        // The array is copied, so later changes to the caller's array do not change the rows, but
        // the component objects themselves are shared. A null components array fails right here.
        secondaryBLComps = new IMANComponent[components.length];
        objectsToRemove = new Vector();

        //create a local copy of secondary BOMLine components
        for (int i = 0; i < components.length; i++) {
            secondaryBLComps[i] = components[i];
        }

        this.reg = Registry.getRegistry("com.velnerix.mechatronics.dialogs.dialogs");
        // Runs last because it reads both reg and secondaryBLComps.
        initiateDialog();
    }

    /**
     * This method is used to initiate this dialog
     */
    public void initiateDialog() {

        JPanel topPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        JPanel messagePanel = new JPanel(new HorizontalLayout());
        JPanel buttonPanel = new JPanel(new HorizontalLayout());

        // The comma-separated column names come from the registry. The component goes in the first
        // column, and DefaultTableModel pads shorter rows to the header size, so any other column
        // shows empty cells.
        String[] columnsShown = reg.getStringArray("AbstractRemoveInStructureAssociation.columnsShown", ",");

        ColumnHeader = new Vector();
        for (int i = 0; i < columnsShown.length; i++) {
            ColumnHeader.add(columnsShown[i]);
        }

        for (int i = 0; i < secondaryBLComps.length; i++) {
            Vector row = new Vector();
            // Null entries are skipped, so a table row index need not match the index in
            // secondaryBLComps; for example, components {A, null, B} give rows A and B at indices
            // 0 and 1.
            if (secondaryBLComps[i] != null) {
                row.add(secondaryBLComps[i]);
                objectsToRemove.add(row);
            }
        }

        cancelButton = new JButton(reg.getString("AbstractRemoveInStructureAssociation.cancelButton.LABEL"));
        cancelButton.setMargin(new Insets(0, 0, 0, 0));
        cancelButton.setFocusPainted(false);
        cancelButton.setToolTipText(reg.getString("AbstractRemoveInStructureAssociation.cancelButton.TIP"));
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Cancel only hides and disposes the dialog; the remove hook is not called.
                setVisible(false);
                dispose();
            }
        });
        buttonPanel.add("left.nobind", cancelButton);

        // Starts enabled; afterwards its state follows the selection on each mouse release and
        // after each repaintList.
        removeButton = new JButton(reg.getString("AbstractRemoveInStructureAssociation.removeButton.LABEL"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setFocusPainted(false);
        removeButton.setToolTipText(reg.getString("AbstractRemoveInStructureAssociation.removeButton.TIP"));
        /* Construct a table model for relationTable */
        tableModel = new DefaultTableModel(objectsToRemove, ColumnHeader);
        relationTable = new JTable(tableModel);
        relationTable.setRowSelectionAllowed(true);
        relationTable.setColumnSelectionAllowed(true);
        relationTable.setCellSelectionEnabled(true);
        relationTable.setPreferredScrollableViewportSize(new Dimension(550, 100));

        // getColumnClass(0) is Object, because DefaultTableModel does not override it, so this
        // renderer serves every column.
        relationTable.setDefaultRenderer(relationTable.getColumnClass(0), new customRemoveRenderer());

        relationTable.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {

                int numRowsSelected = relationTable.getSelectedRowCount();
                // Only mouse releases update the button here; keyboard selection changes do not,
                // so the Remove action checks the selected row count again before acting.
                removeButton.setEnabled(numRowsSelected > 0);
            }
        });

        JScrollPane jScrollPane = new JScrollPane(relationTable);
        jScrollPane.setPreferredSize(new Dimension(400, 125));

        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                int numRowsSelected = relationTable.getSelectedRowCount();

                if (numRowsSelected > 0) {

                    // Both buttons stay disabled while the subclass removal runs; repaintList
                    // enables Cancel again and sets Remove from the remaining selection.
                    removeButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                    removeOperation();
                    // Runs after the hook, so the hook still sees the rows the user picked.
                    repaintList();
                }

            }
        });

        buttonPanel.add("left.nobind", removeButton);

        // add the sub panels 
        topPanel.add("top", messagePanel);
        topPanel.add("top", new Separator());
        topPanel.add("unbound.bind", jScrollPane);
        topPanel.add("bottom", buttonPanel);
        topPanel.add("bottom", new Separator());

        topPanel.validate();

        GridBagLayout gBag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0);

        Container pane = getContentPane();
        pane.setLayout(gBag);

        JLabel icon = new JLabel(reg.getImageIcon("RemoveSoftware.ICON"));
        // GridBagLayout stores a copy of the constraints, so gc can be changed and reused for the
        // next two rows.
        gBag.setConstraints(icon, gc);
        pane.add(icon);

        Separator sep = new Separator();
        gc.gridy = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gBag.setConstraints(sep, gc);
        pane.add(sep);

        // Row 2 takes all extra space through its weights, so the table area grows with the dialog
        // while the icon and separator keep their size.
        gc.gridy = 2;
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gBag.setConstraints(topPanel, gc);
        pane.add(topPanel);
    }

    /**
     * This method is to be implemented by subclasses
     * to perform the desired remove functionality 
     *  
     */
    public abstract void startRemoveOperation();

    /**
     *  This method is used to invoke startRemoveOperation()
     *  
     */

    public void removeOperation() {
        // Delegates to the subclass; the caller runs repaintList afterwards to update the table.
        startRemoveOperation();
    }

    /**
     * @return An array of selected components to remove
     */
    public IMANComponent[] getSelectedComponentsToRemove() {
        // Selected row indices are used directly as indices into objectsToRemove, which works
        // because the model shares that vector and no sorter reorders rows. For example, with rows
        // 0 and 2 selected the result is those two rows' components; with no selection it is an
        // empty array.
        int numRowsSelected = relationTable.getSelectedRowCount();
        int[] selIndices = relationTable.getSelectedRows();

        IMANComponent[] components = new IMANComponent[numRowsSelected];
        for (int i = 0; i < numRowsSelected; i++) {
            components[i] = (IMANComponent) ((Vector) objectsToRemove.elementAt(selIndices[i])).elementAt(0);
        }

        return components;

    }

    /**
     * This method repaints the table with the current objects list and 
     * enables cancel button
     *  
     */

    public void repaintList() {

        // This is the model's live data vector, the same object as objectsToRemove.
        Vector tTableModel = tableModel.getDataVector();

        // The dialog closes here only if the model already has no rows when this method is called;
        // this check runs before the selected rows are taken out.
        if (tTableModel.size() == 0) {
            if (isVisible()) {
                setVisible(false);
                super.dispose();
            }
        }

        // For each selected component, every row that contains it is dropped from the model.
        IMANComponent[] components = getSelectedComponentsToRemove();
        for (int i = 0; i < components.length; i++) {
            for (int k = 0; k < tTableModel.size(); k++) {
                if (((Vector) tTableModel.elementAt(k)).contains(components[i])) {
                    tTableModel.remove(components[i]);
                    tableModel.removeRow(k);
                }
            }
        }
        // Setting the data vector again with the header makes the table rebuild its columns and
        // refresh.
        tableModel.setDataVector(tTableModel, ColumnHeader);

        // Remove reflects whatever selection is left after the rows are dropped; Cancel is always
        // enabled again.
        removeButton.setEnabled(relationTable.getSelectedRowCount() > 0);
        cancelButton.setEnabled(true);
    }

    /**
     * This custom class is used to fill out the table rows,
     * using table cell values and the table's colors and font.
     * 
     */

    private class customRemoveRenderer extends DefaultTableCellRenderer {

        /**
         * Colors depend only on whether the cell is selected, and hasFocus is ignored, so no focus
         * border is ever drawn. setValue shows the value's toString, or empty text for the null
         * cells used to pad rows.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            if (isSelected) {

                super.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {

                super.setForeground(table.getForeground());
                super.setBackground(table.getBackground());
            }
            setFont(table.getFont());

            setValue(value);

            return this;
        }
    }
}
