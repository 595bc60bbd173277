/*
 * Extends JTable to pick its renderer and editor for each cell from the model's getCellClass, not
 * for each column. Cells of class DefaultComboBoxModel get combo-box components, and String cells
 * get text components whose tooltip comes from the model. Row changes go through the model: insert
 * works above the selected row, remove deletes it, and append adds at the end. Selection is
 * limited to one cell at a time.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A tabular editor for Modular Variant condition expressions.
 */
public class MVConditionTable extends JTable 
{
    private MVConditionTableModel model;
    /**
     * Loaded once through classForName and cached in static fields shared by all tables.
     */
    static private Class defaultComboBoxModelClass; // javax.swing.DefaultComboBoxModel
    static private Class stringClass; // java.lang.String

    public MVConditionTable(MVConditionTableModel model) 
    {
	super(model);
	this.model = model;

	// Registered under the same Class objects that getCellClass returns, so getCellRenderer and
	// getCellEditor can find them.
	setDefaultRenderer((defaultComboBoxModelClass != null) ? defaultComboBoxModelClass :
                             (defaultComboBoxModelClass = classForName("javax.swing.DefaultComboBoxModel")),
			   new ComboBoxTableCellRenderer());
	setDefaultEditor((defaultComboBoxModelClass != null) ? defaultComboBoxModelClass :
                             (defaultComboBoxModelClass = classForName("javax.swing.DefaultComboBoxModel")),
			 new ComboBoxTableCellEditor());

	setDefaultRenderer((stringClass != null) ? stringClass :
                             (stringClass = classForName("java.lang.String")),
			   new TTTableCellRenderer());
	setDefaultEditor((stringClass != null) ? stringClass :
                             (stringClass = classForName("java.lang.String")),
			 new TTTableCellEditor());

	// Together these allow exactly one cell to be selected, which insertRow, removeRow and
	// setSelectedCell rely on.
	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	setCellSelectionEnabled(true);

	//
	// When losing the focus, this is for terminating the edit.
	//

	putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /**
     * Return the renderer for a particular cell.
     */
    public TableCellRenderer getCellRenderer(int row,
					     int col) 
    {
	// A class with no registered renderer falls back through JTable's lookup by superclass.
	return getDefaultRenderer(model.getCellClass(row, col));
    }

    /**
     * Return the editor for a particular cell.
     */
    public TableCellEditor getCellEditor(int row,
                                         int col) 
    {

	return getDefaultEditor(model.getCellClass(row, col));

    }

    /**
     * Insert a new element above the current selection.
     */
    public void insertRow() 
    {
	// Does nothing when no row is selected.
	int i = getSelectedRow();
	if (i != -1) {
          model.insertRowAbove(i);
	}
    }

    /**
     * Remove the current selected row.
     */
    public void removeRow() 
    {
	int i = getSelectedRow();
	if (i != -1) {
	    editCellAt(0, 0);
	    model.removeRow(i);
	    // After removal the same index stays selected when it still exists. For example, removing
	    // row 2 of 3 leaves two rows, so row 1 is selected. An empty table gets no selection.
	    if (getRowCount() > 0) {
	      if (i >= getRowCount()) {
		i = getRowCount() - 1;
	      } else if (i < 0) {
		i = 0;
	      }

	      setRowSelectionInterval(i, i);
	    }
	}
    }

    /**
     * Append a new row.
     */
    public void appendRow() 
    {
	model.appendRow();
    }

    //
    //  Loads a class by name, as a class literal would.
    //

    static Class classForName(String className) 
    {
      try {
        // A missing class becomes an unchecked NoClassDefFoundError with the lookup failure as its
        // cause, so the constructor needs no throws clause.
        return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        NoClassDefFoundError error = new NoClassDefFoundError();
        error.initCause(e);
        throw error;
      }
    }

    //----------------------------------------------------------------//
    //  TT table editors and renderers.
    //----------------------------------------------------------------//

    /**
     * An editor that provides tool tips.
     */
    private class TTTableCellEditor extends DefaultCellEditor 
    {
	/**
	 * Edits cell values as plain text in a JTextField.
	 */
	public TTTableCellEditor() 
	{
	    super(new JTextField());
	}

	public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
						     int col) 
	{

	    // DefaultCellEditor reuses one component for every cell, so the tooltip is reset on each
	    // call to follow the cell being edited. These are inner classes so they can reach the
	    // table's model.
	    final Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, col);
	    if (comp instanceof JComponent) 
	    {
	      ((JComponent) comp).setToolTipText(model.getTooltip(row, col));
	    }
	    return comp;
	}
    }

    /**
     * A renderer that provides tool tips.
     */
    private class TTTableCellRenderer extends DefaultTableCellRenderer 
    {
	public TTTableCellRenderer() 
	{
	}

	public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
						       int col) 
	{
	    // DefaultTableCellRenderer returns the same component for every cell, so the tooltip is
	    // set again for each cell it paints.
	    final Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
	    if (comp instanceof JComponent) 
	    {
	      ((JComponent) comp).setToolTipText(model.getTooltip(row, col));
	    }

	    return comp;
	}
    }
}
