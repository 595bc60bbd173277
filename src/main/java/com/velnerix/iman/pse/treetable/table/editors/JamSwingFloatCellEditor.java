/*
 * Text cell editor whose document drops every inserted character except digits, a minus sign as
 * the first character kept at offset zero, and a single decimal point.
 */
package com.velnerix.iman.pse.treetable.table.editors;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JamSwingFloatCellEditor extends JamSwingBasicCellEditor
{
  public JamSwingFloatCellEditor()
  {
    super(new JTextField());
    JTextField textField = (JTextField)super.getComponent();
    textField.setDocument(new DecimalDocument());
  }


  public class DecimalDocument extends PlainDocument
  {
    public void insertString(int offs, String str, AttributeSet attr)
      throws BadLocationException
    {
      char[]  cstr        = str.toCharArray();
      char[]  newarr      = new char[cstr.length];
      int     newindex    = 0;
      String  possible    = getText(0, getLength());
      for(int i=0; i<newarr.length; i++)
      {
        // possible grows with each kept character, so a second point in the same insert is caught
        // too; inserting "-1.2.3x" at offset 0 into empty text keeps "-1.23".
        if(Character.isDigit(cstr[i]) || (offs == 0 && newindex == 0 &&
          cstr[i] == '-') || (cstr[i] == '.' && possible.indexOf('.') < 0))
        {
          newarr[newindex++] = cstr[i];
          possible += cstr[i];
        }
      }
      super.insertString(offs, new String(newarr, 0, newindex), attr);
    }
  }
}
