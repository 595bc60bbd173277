package com.velnerix.util;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Dictionary;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * <p><code>iTextArea</code> is an extension of the JTextArea for supporting 
 * features like setting the field limit and providing focus transfer using up 
 * and down arrow keys.</p>
 */
public class iTextArea extends JTextArea
{
	protected Container focusScopeContainer = null;
	protected boolean required = false;
	protected JLabel fieldLabel = null;

	/**
	 * Create a TextArea instance.
	 */
	public iTextArea() 
	{
		// Defaults: no document, no text, zero rows and columns, no scope container, length limit
		// -1, not required.
		this(null, null, 0, 0);
	}
	/**
	 * Create a TextArea instance.
	 * @param fswc the container that bounds focus transfer between text areas
	 */
	public iTextArea(Container fswc) 
	{
		this(null, null, 0, 0, fswc);
	}
	/**
	 * Create a TextArea instance.
	 * @param text the text to be shown
	 */
	public iTextArea(String text) 
	{
		this(null, text, 0, 0);
	}
	/**
	 * Create a TextArea instance.
	 * @param text the text to be shown
	 * @param fswc the container that bounds focus transfer between text areas
	 */
	public iTextArea(String text, Container fswc) 
	{
		this(null, text, 0, 0, fswc);
	}
	/**
	 * Create a TextArea instance.
	 * @param rows the number or rows
	 * @param columns the number of columns
	 */
	public iTextArea(int rows, int columns) 
	{
		this(null, null, rows, columns);
	}
	/**
	 * Create a TextArea instance.
	 * @param rows the number or rows
	 * @param columns the number of columns
	 * @param lengthLimit maximum length of field
	 * @param required true/false required field
	 */
	public iTextArea(int rows, int columns, int lengthLimit, boolean required) 
	{
		this(null, null, rows, columns, lengthLimit, required, null);
	}
	/**
	 * Create a TextArea instance.
	 * @param rows the number or rows
	 * @param columns the number of columns
	 * @param lengthLimit maximum length of field
	 * @param required true/false required field
	 * @param fswc the container that bounds focus transfer between text areas
	 */
	public iTextArea(int rows, int columns, int lengthLimit, boolean required, Container fswc) 
	{
		this(null, null, rows, columns, lengthLimit, required, fswc);
	}
	/**
	 * Create a TextArea instance.
	 * @param rows the number or rows
	 * @param columns the number of columns
	 * @param required true/false required field
	 */
	public iTextArea(int rows, int columns, boolean required) 
	{
		// -1 is the length limit these constructors pass when none is given.
		this(rows, columns, -1, required);
	}
	/**
	 * Create a TextArea instance.
	 * @param rows the number or rows
	 * @param columns the number of columns
	 * @param fswc the container that bounds focus transfer between text areas
	 */
	public iTextArea(int rows, int columns, Container fswc) 
	{
		this(null, null, rows, columns, fswc);
	}
	/**
	 * Create a TextArea instance.
	 * @param text the text to be shown
	 * @param rows the number or rows
	 * @param columns the number of columns
	 */
	public iTextArea(String text, int rows, int columns) 
	{
		this(null, text, rows, columns);
	}
	/**
	 * Create a TextArea instance.
	 * @param text the text to be shown
	 * @param rows the number or rows
	 * @param columns the number of columns
	 * @param fswc the container that bounds focus transfer between text areas
	 */
	public iTextArea(String text, int rows, int columns, Container fswc) 
	{
		this(null, text, rows, columns, fswc);
	}
	/**
	 * Create a TextArea instance.
	 * @param doc the document
	 * @param text the text to be shown
	 * @param rows the number or rows
	 * @param columns the number of columns
	 */
	public iTextArea(Document doc, String text, int rows, int columns) 
	{
		this(doc, text, rows, columns, null);
	}
	/**
	 * Create a TextArea instance.
	 * @param doc the document
	 * @param text the text to be shown
	 * @param rows the number or rows
	 * @param columns the number of columns
	 * @param fswc the container that bounds focus transfer between text areas
	 */
	public iTextArea(Document doc, String text, int rows, int columns, Container fswc) 
	{
		this(doc, text, rows, columns, -1, false, fswc);
	}
	/**
	 * Create a TextArea instance.
	 * @param doc the document
	 * @param text the text to be shown
	 * @param rows the number or rows
	 * @param columns the number of columns
	 * @param lengthLimit maximum length of field
	 * @param required true/false required field
	 * @param fswc the container that bounds focus transfer between text areas
	 */
	public iTextArea(Document doc, String text, int rows, int columns, int lengthLimit, boolean required, Container fswc) 
	{
		// The JTextArea constructor calls the overridden setDocument, creating a default document
		// when doc is null.
		super(doc, text, rows, columns);

		focusScopeContainer = fswc;
		// Down moves focus forward and Up moves it backward through the text components under
		// getFocusTransferContainer. The key event is not consumed.
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_DOWN)
					iTextField.transferFocus(iTextArea.this, true);
				else if (keyCode == KeyEvent.VK_UP)
					iTextField.transferFocus(iTextArea.this, false);
			}
		});

		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				Object source = e.getSource();
				// A double-click selects the whole text.
				if(source instanceof JTextArea && e.getClickCount() == 2)
					((JTextArea)source).selectAll();
			}
		});

		// This replaces any document that is not a FilterDocument, copying its text over, so a doc
		// passed in may not be the one the area ends up using.
		setLengthLimit(lengthLimit);
		setRequired(required);
	}
	/**
	 * Also runs from the JTextArea constructor, before this class's fields are set, so it must not
	 * rely on them. The document must be an AbstractDocument, or the cast throws.
	 */
	public void setDocument(Document doc)
	{
    	super.setDocument(doc);

		Dictionary dd = ((AbstractDocument)doc).getDocumentProperties();
		// Whenever the run-direction property is present, it is removed from the document's
		// properties.
		if(dd.get(TextAttribute.RUN_DIRECTION) != null)
		{
			// drop the run direction from the doc props and notify listeners
        	dd.remove(TextAttribute.RUN_DIRECTION);
			firePropertyChange("document", getDocument(), doc);
		}
	}
	/**
	* Return the scope container for text areas. The default will not allow
	* text areas to transfer focus outside of the parent Frame but this can be
	* changed when the text area is constructed by providing a node in the 
	* component hierarchy at which moving through text areas is terminated.
	*
	* @return focus scope container for text areas
	*/
	public Container getFocusTransferContainer()
	{
		// Without an explicit scope, focus moves only within the parent frame.
		if(focusScopeContainer == null)
			return Utilities.getParentFrame(this);
		return focusScopeContainer;
	}
	/**
	 * Returns the FilterDocument of the text area, replacing the current
	 * document with a new FilterDocument if it is not one.
	 *
	 * @return FilterDocument object
	 */
	public FilterDocument getFilterDocument()
	{
		Document doc = getDocument();
		if(doc instanceof FilterDocument)
    		return (FilterDocument) doc;

		// Not a FilterDocument so we'll have to create a new 
		// one and transfer as much of the data as possible
		String oldText = getText();
		FilterDocument newDoc = new FilterDocument();
		// The new document starts empty, so the text is read before the swap and set again after
		// it.
		setDocument(newDoc);
		setText(oldText);
		return newDoc;
	}

	/**
	 * Converts the contents of the text field to an int.
	 * @return int value for the contents of the text field or 0 if it 
	 * was not possible to convert the contents to an int.
	 * @see #getInt(int)
	 * @see #getDouble()
	 * @see #getDouble(double)
	 */
	public int getInt()
	{
		return getInt(0);
	}
	/**
	 * Converts the contents of the text field to an int.
	 * @param defval int value to use if it was not possible to convert the 
	 * contents to an int.
	 * @return int value for the contents of the text field or the defval.
	 * @see #getInt()
	 * @see #getDouble()
	 * @see #getDouble(double)
	 */
	public int getInt(int defval)
	{
		String value = getText();
		int rc = defval;
		if(value != null && value.trim().length()>0)
			try {  rc = Integer.parseInt(value.trim());  } catch (Exception e) { }
		return rc;
	}
	/**
	 * Converts the contents of the text field to a double.
	 * @return double value for the contents of the text field or 0 if 
	 * it was not possible to convert the contents to an double.
	 * @see #getDouble(double)
	 * @see #getInt()
	 * @see #getInt(int)
	 */
	public double getDouble()
	{
		return getDouble(0);
	}
	/**
	 * Converts the contents of the text field to a double.
	 * @param defval double value to use if it was not possible to convert the contents 
	 * to a double.
	 * @return double value for the contents of the text field or the defval.
	 * @see #getDouble()
	 * @see #getInt()
	 * @see #getInt(int)
	 */
	public double getDouble(double defval)
	{
		String value = getText();

		double rc = defval;
		if(value != null &&  value.trim().length()>0)
			try { rc = Double.parseDouble(value);  } catch(Exception e) {}
		return rc;
	}

	/**
	 * Checks to see if the contents of the text field is null or blank.
	 * @return true if the text is null or only whitespace, false otherwise.
	 */
	public boolean isInputEmpty()
	{
		String value = getText();
		return (value == null || value.trim().length() <= 0);
	}
	/**
	 * Sets the maximum length of the text field.
	 * @param limit maximum length of text field
	 * @see FilterDocument
	 */
	public void setLengthLimit(int limit)
	{
		// May replace the current document; see getFilterDocument.
		getFilterDocument().setLength(limit);
	}
	/**
	 * Set the required state of the text field.
	 * @param required whether it is required
	 */
	public void setRequired(boolean required)
	{
		this.required = required;
	}
	/**
	 * Return the required state of the text field.
	 * @return whether it is required
	 */
	public boolean isRequired()
	{
		return required;
	}
	/**
	 * Set the enabled state of the text area. The label, if any, is enabled
	 * or disabled along with it.
	 * @param enabled whether it is enabled
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if(fieldLabel != null)
			fieldLabel.setEnabled(enabled);
	}

	public JLabel getLabel()
	{
		return fieldLabel;
	}

	public void setLabel(JLabel label)
	{
		fieldLabel = label;
	}

	public JLabel createLabel(String text)
	{
		// Replaces any earlier label, and setEnabled then follows the new one.
		fieldLabel = new JLabel(text);
		return fieldLabel;
	}

	public boolean isEquals(String text)
	{
		// Compares against the label's text, not the area's content. Returns false when the label,
		// its text or the argument is null.
		if(fieldLabel != null && fieldLabel.getText() != null && text != null)
			return text.equals(fieldLabel.getText());
		return false;
	}
	/**
	 * The paint method is extended so that we can paint the required field indicator as 
	 * required. 
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		if(required)
			Painter.paintIsRequired(this, g);
	}
}
