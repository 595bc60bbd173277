/*
 * Filters text inserted into an integer attribute field: each insert is checked against the whole
 * text it would produce and is silently dropped when it fails. Outside mode 1 the result must fit
 * the format size and parse as a long; in mode 1 only a looser length limit applies.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class IntegerDocument extends PlainDocument
{
    private G4MFormIntegerElement m_formElement;
    private ICSFormat m_icsFormat;
    
    public IntegerDocument(ICSFormat icsFormat, G4MFormIntegerElement formElement)
    {
        m_icsFormat = icsFormat;
        m_formElement = formElement;
    }
    
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        try
        {
            // Builds the full text as it would be after insertion; inserting "7" at offset 1 of
            // "12" gives "172".
            String newValue = getText(0, offs) + str + getText(offs, getLength() - offs);
            
            // A lone sign, or empty text, skips every check, so a number can be started with + or
            // -.
            if ((newValue.length()>1)
                    || (newValue.length() == 1 && (newValue.charAt(0) != '+') && (newValue.charAt(0) != '-')))
            {
                if (m_formElement.getForm().getMode() != 1)
                {
                    // Compares the length after insertion against the size.
                    if (newValue.length() > m_icsFormat.getSize())
                    {
                        throw new Exception("To many characters");
                    }
                    if (newValue.startsWith("+"))
                    {
                        // A leading plus is stripped before parsing. A parse failure, as for
                        // "12a", throws and rejects the insert.
                        Long.parseLong(newValue.substring(1));
                    }
                    else
                    {
                        Long.parseLong(newValue);
                    }
                }
                else
                {
                    // Mode 1 allows up to twice the size plus three characters and does not parse;
                    // with size 4 that is 11 characters.
                    if (newValue.length() > m_icsFormat.getSize()*2 + 3)
                    {
                        throw new Exception("To many characters");
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Every rejection lands here: the message is printed, and returning before
            // super.insertString leaves the document unchanged.
            System.out.println("IntegerDocument Exception : " + e);
            return;
        }
        
        super.insertString(offs, str, a);
    }
}
