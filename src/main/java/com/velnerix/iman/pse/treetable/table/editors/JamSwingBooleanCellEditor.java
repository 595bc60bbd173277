/*
 * Check-box editor for boolean cells that centres the box and makes it non-opaque so the cell
 * background shows through.
 */
package com.velnerix.iman.pse.treetable.table.editors;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public class JamSwingBooleanCellEditor extends JamSwingBasicCellEditor
{
  public JamSwingBooleanCellEditor()
  {
    super(new JCheckBox());
    JCheckBox checkbox = (JCheckBox)getComponent();
    checkbox.setHorizontalAlignment(SwingConstants.CENTER);
    checkbox.setOpaque(false);
  }
}
