/*
 * Text-field cell editor that sets its click count to start to two.
 */
package com.velnerix.iman.pse.treetable.table.editors;

import javax.swing.JTextField;

public class JamSwingStringCellEditor extends JamSwingBasicCellEditor
{
  public JamSwingStringCellEditor()
  {
    super(new JTextField());
    setClickCountToStart(2);
  }
}
