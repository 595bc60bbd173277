package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Custom Document class for Float GUI elements with edit masks.
 */

class FloatDocument
    extends PlainDocument
{

  public FloatDocument(ICSFormat format, G4MFormFloatElement element)
  {
    m_icsFormat = format;
    m_formElement  = element;
  }

  @Override
  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException
  {
    try
    {
      // A lone "+" or "-" is always accepted; any other value is checked
      // for length and, outside of mode 1, for being a valid float.
      StringBuffer newValue = new StringBuffer();
      newValue.append(getText(0, offs));
      newValue.append(str);
      newValue.append(getText(offs, getLength() - offs));
      String newValueString = newValue.toString();

      //Check for empty field or +,- as the entry
      if ((newValueString.length() > 1) ||
          ((newValueString.length() == 1 &&
            (newValueString.charAt(0) != '+' && newValueString.charAt(0) != '-'))))
      {

      //in mode 1 a range is allowed, else must be a single value

      if ((m_formElement.getForm().getMode() == 1))
      {
         //check string length - matches what we allow in textfield
        int len = newValueString.length() ;
        // len is the length after this insert. For example, size 6 allows at most
        // 15 characters.
        if (len > (	2*m_icsFormat.getSize()+3 ))
        {
          throw new Exception("too long");
        }
      }
      else
      {
        // Outside mode 1 the limit is the format size, and the whole new text must parse as a
        // float.
        if (newValueString.length() > (m_icsFormat.getSize()))
        {
          throw new Exception("too long");
        }
         Float.parseFloat(newValueString); //make sure string value parses
      }
      }

    }
    catch (Exception e)
    {
      //not valid; reject the insert
      return;
    }
    // Only reached when no check threw. Rejected inserts are dropped without any message.
    super.insertString(offs, str, a);
  }

  private ICSFormat m_icsFormat;
  private G4MFormFloatElement m_formElement;
}
