/*
 * Text field that accepts only an integer, with an optional leading minus sign, or the word All,
 * and can cap its length. createDefaultModel installs IntegerPlainDocument, so every typed or
 * pasted string passes through its insertString filter. Rejected input beeps and leaves the text
 * unchanged.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends JTextField implements InterfaceDocument {
	private int maxLength;
	private boolean maxLengthEnforced;

	
	public IntegerDocument(int columns) {
		this(0, columns, -1);
	}
	
	public IntegerDocument(int columns, int maxLength) {
		this(0, columns, maxLength);
	}
	
	public IntegerDocument(int value, int columns, int maxLength) {
		// The superclass constructor installs the model and sets this starting text before
		// maxLength is assigned, so the starting value is never checked against the cap.
		super(Integer.toString(value), columns);
		this.maxLength = maxLength;
		// Only -1 turns the cap off; any other value, including 0, enforces it.
		if (maxLength == -1)
			maxLengthEnforced = false;
		else
			maxLengthEnforced = true;
	}

	protected Document createDefaultModel() {
		return new IntegerPlainDocument();
	}
	
	private class IntegerPlainDocument extends PlainDocument {

		public void insertString(int offset, String text, AttributeSet attrSet) throws BadLocationException {
			try {
				// A leading "a" is upper-cased and following "l"s are lower-cased,
				// so that typing "all" yields "All"; a leading "-" is also allowed.
				if ( getLength() == 0
					&& ( text.equals("-") || text.toLowerCase().equals("a") || text.equals("All") ) ) {

					   if (  text.toLowerCase().equals("a") ) {
						   text = text.toUpperCase();						   
					   } 
					   
				} else if ( ( getLength() == 1 && text.toLowerCase().equals("l")
								|| getLength() == 2 && text.toLowerCase().equals("l") )
								&& text.toLowerCase().equals("l") ) {
									text = text.toLowerCase();	
				} else {
					// Only the thrown exception matters here. A non-number, or a number outside
					// int range such as a pasted 99999999999, is dropped.
					Integer.parseInt(text);
				}

			} catch (NumberFormatException e) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
						
			if (maxLengthEnforced) {
				// The whole insert is dropped, not truncated. With maxLength 3 and text 12,
				// pasting 34 gives 2 + 2 = 4 > 3, so nothing is added.
				if ((getLength() + text.length()) > maxLength) {
					Toolkit.getDefaultToolkit().beep();
				} else {
					super.insertString(offset, text, attrSet);
				}
			} else {
				super.insertString(offset, text, attrSet);
			}
		}
	}
	
}
