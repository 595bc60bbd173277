package com.velnerix.iman.pse.treetable.table.editors;

import com.velnerix.iman.pse.treetable.table.JamSwingCellEditorType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * Combo box editor for both tables and trees. The cell value is a ComboBoxModel, which is
 * installed in the combo box and handed back as the edited value.
 */
public class JamSwingComboBoxCellEditor extends AbstractCellEditor
  implements TableCellEditor, TreeCellEditor, JamSwingCellEditorType
{
  private JComboBox m_comboBox = new JComboBox();

  /**
   * Construct an editor that can be used for either Tables or Trees
   */
  public JamSwingComboBoxCellEditor()
  {
    // Editable, so typed entries not in the list can be committed.
    m_comboBox.setEditable(true);
    // component listeners
    m_comboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Writes the current choice, typed text included, into the model and ends the edit, so
        // each pick or Enter commits at once.
        m_comboBox.getModel().setSelectedItem(m_comboBox.getSelectedItem());
        fireEditingStopped();
      }
    });
  }

  /**
   * Notifies registered <code>CellEditorListeners</code> that editing has
   * stopped.
   */
  public void fireEditingStopped()
  {
    super.fireEditingStopped();
  }


  /**
   * TableCellEditor Implementation
   */ 
  public Component getTableCellEditorComponent(JTable table, Object value,
    boolean isSelected, int row, int column)
  {
    setValue(value);
    return m_comboBox;
  }

  /**
   * TreeCellEditor Implementation
   */
  public Component getTreeCellEditorComponent(JTree tree, Object value,
    boolean selected, boolean expanded, boolean leaf, int row)
  {
    setValue(value);
    return m_comboBox;
  }


  /**
   * Installs the given value's model in the combo box if it is a
   * ComboBoxModel; other values are ignored.
   */
  public void setValue(Object value)
  {
    // Values that are not a ComboBoxModel leave the previous model in place.
    if (value instanceof ComboBoxModel)
    {
      ComboBoxModel comboBoxModel = (ComboBoxModel)value;
      // The model's selection is read first and set again once installed, so the editor opens on
      // the value the model already holds.
      Object selected = comboBoxModel.getSelectedItem();
      m_comboBox.setModel(comboBoxModel);
      m_comboBox.setSelectedItem(selected);
    }
  }


  /**
   * CellEditor/AbstractCellEditor Overrides
   */
  public Object getCellEditorValue()
  {
    // Returns the model itself, not the selected item; callers read the choice from it.
    return m_comboBox.getModel(); 
  }


  public JComboBox getComponent()
  {
    return m_comboBox;
  }
  
  /**
   * JamSwingCellEditorType Implementation
   */
  public int getCellEditorType()
  {
    return 0;  // object editor
  }


  public boolean selectedToEdit()
  {
    return false;
  }

  
  public boolean delayEditing()
  {
    return false;
  }
}
