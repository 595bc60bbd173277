/*
 * Text cell editor whose document drops every inserted character except digits and a minus sign
 * that is the first character kept at offset zero.
 */
package com.velnerix.iman.pse.treetable.table.editors;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JamSwingIntegerCellEditor extends JamSwingBasicCellEditor
{
  public JamSwingIntegerCellEditor()
  {
    super(new JTextField());
    JTextField textField = (JTextField)super.getComponent();
    textField.setDocument(new IntDocument());
  }


  public class IntDocument extends PlainDocument
  {
    public void insertString( int offs, String str, AttributeSet attr )
      throws BadLocationException
    {  
      char[]  cstr        = str.toCharArray();
      char[]  newarr      = new char[cstr.length];
      int     newindex    = 0;
      for(int i=0; i<newarr.length; i++)
      {
        // newindex stops being 0 once a character is kept, so inserting "-12a-3" at offset 0 keeps
        // "-123", and a minus inserted at any other offset is dropped.
        if(Character.isDigit(cstr[i]) || (offs == 0 && newindex == 0 &&
          cstr[i] == '-'))
        {  
          newarr[newindex++] = cstr[i];
        }
      }
      super.insertString(offs, new String(newarr, 0, newindex), attr);
    }
  }
}
