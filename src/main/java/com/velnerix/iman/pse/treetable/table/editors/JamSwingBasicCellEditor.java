/*
 * Wraps DefaultCellEditor around a text field, check box or combo box and reports through
 * JamSwingCellEditorType how the table should treat it. Only the kind of component decides. Check
 * boxes and combo boxes give type 0 and false for selectedToEdit and delayEditing; a text field
 * gives type 1 and true for both.
 */
package com.velnerix.iman.pse.treetable.table.editors;

import com.velnerix.iman.pse.treetable.table.JamSwingCellEditorType;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class JamSwingBasicCellEditor extends DefaultCellEditor
  implements JamSwingCellEditorType
{
  /**
   * Class Constructors
   */
  public JamSwingBasicCellEditor(JTextField textField)
  {
    super(textField);
  }


  public JamSwingBasicCellEditor(JCheckBox checkBox)
  {
    super(checkBox);
  }


  public JamSwingBasicCellEditor(JComboBox comboBox)
  {
    super(comboBox);
  }

  /**
   * JamSwingCellEditorType Implementation
   */
  public int getCellEditorType()
  {
    if (editorComponent instanceof JCheckBox ||
      editorComponent instanceof JComboBox)
    {
      return 0;  // object editor
    }
    return 1;    // text editor
  }


  public boolean selectedToEdit()
  {
    if (editorComponent instanceof JCheckBox ||
      editorComponent instanceof JComboBox)
    {
      return false;
    }
    return true;
  }


  public boolean delayEditing()
  {
    if (editorComponent instanceof JCheckBox ||
      editorComponent instanceof JComboBox)
    {
      return false;
    }
    return true;
  }


  /**
   * DefaultCellEditor Overrides
   */
  @Override
  public boolean isCellEditable(EventObject event)
  {
    // Returns true for any event instead of making the click-count test that DefaultCellEditor
    // makes.
    return true;
  }
}
