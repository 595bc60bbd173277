package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

// A custom Document type that limits the text length to the format size
// and converts inserted text to upper or lower case as the format requires.
//
class TextDocument extends PlainDocument
{
	// --------------------------------------------------
	private ICSFormat m_icsFormat;
	/**
	 * 1 converts inserted text to uppercase, 2 to lowercase, and any other value leaves it as
	 * typed.
	 */
	private int m_modifier;

	// --------------------------------------------------
	public TextDocument(ICSFormat format, G4MFormTextElement owner)
	{
		m_icsFormat = format;		
		m_modifier = m_icsFormat.getFlagA();
	}

	// --------------------------------------------------
	public void insertString(int offset, String s, AttributeSet attributeset)
	throws BadLocationException
	{
		String toInsert = s;
		
		try
		{
			int size = m_icsFormat.getSize();

			// A format size of 99 is widened to a limit of 256 characters.
			if( size == 99)
				size = 256;

			// The length after insertion is checked. An insert that would exceed the limit
			// is dropped by the catch below without telling the caller.
			if( getLength() + s.length() > size)
				throw new Exception("To many characters");
				
	    	if( m_modifier == 1) // uppercase
				toInsert = s.toUpperCase();
			else if( m_modifier == 2) // lowercase
				toInsert = s.toLowerCase();
		}
		catch(Exception exception)
		{
			System.out.println("TextDocument Exception : "+exception);
			return;
		}
		
		super.insertString(offset, toInsert, attributeset);
	}
	
} // end of: class TextDocument
