package com.velnerix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.font.TextAttribute;
import java.util.Dictionary;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * <p><code>iTextField</code> is an extension of the JTextField for supporting
 * features like setting the field limit and providing focus transfer between
 * text components.</p>
 */
public class iTextField extends JTextField
{
	protected Container focusScopeContainer = null;
	protected boolean required = false;
	protected JLabel fieldLabel = null;

	/**
	 * Create a TextField instance.
	 */
	public iTextField() 
	{
		// Defaults: no document, no text, zero columns, no scope container, length limit -1, not
		// required.
		this(null, null, 0);
	}
	/**
	 * Create a TextField instance.
	 * @param fswc the container that bounds focus transfer between text fields
	 */
	public iTextField(Container fswc) 
	{
		this(null, null, 0, fswc);
	}
	/**
	 * Create a TextField instance.
	 * @param text the text to be displayed
	 */
	public iTextField(String text) 
	{
		this(null, text, 0);
	}
	/**
	 * Create a TextField instance.
	 * @param text the text to be shown
	 * @param fswc the container that bounds focus transfer between text fields
	 */
	public iTextField(String text, Container fswc) 
	{
		this(null, text, 0, fswc);
	}
	/**
	 * Create a TextField instance.
	 * @param columns the number of columns
	 */
	public iTextField(int columns) 
	{
		this(null, null, columns);
	}

	/**
	 * Create a TextField instance.
	 * @param columns the number of columns
	 * @param lengthLimit maximum length of field
	 * @param required true/false required field
	 */
	public iTextField(int columns, int lengthLimit, boolean required) 
	{
		this(null, null, columns, lengthLimit, required, null);
	}
	/**
	 * Create a TextField instance.
	 * @param columns the number of columns
	 * @param required true/false required field
	 */
	public iTextField(int columns, boolean required) 
	{
		// -1 is the length limit these constructors pass when none is given.
		this(columns, -1, required);
	}
	/**
	 * Create a TextField instance.
	 * @param columns the number of columns
	 * @param fswc the container that bounds focus transfer between text fields
	 */
	public iTextField(int columns, Container fswc) 
	{
		this(null, null, columns, fswc);
	}
	/**
	 * Create a TextField instance.
	 * @param text the text to be shown
	 * @param columns the number of columns
	 */
	public iTextField(String text, int columns) 
	{
		this(null, text, columns);
	}
	/**
	 * Create a TextField instance.
	 * @param text the text to be shown
	 * @param columns the number of columns
	 * @param fswc the container that bounds focus transfer between text fields
	 */
	public iTextField(String text, int columns, Container fswc) 
	{
		this(null, text, columns, fswc);
	}
	/**
	 * Create a TextField instance.
	 * @param doc the document
	 * @param text the text to be shown
	 * @param columns the number of columns
	 */
	public iTextField(Document doc, String text, int columns) 
	{
		this(doc, text, columns, null);
	}
	/**
	 * Create a TextField instance.
	 * @param doc the document
	 * @param text the text to be shown
	 * @param columns the number of columns
	 * @param fswc the container that bounds focus transfer between text fields
	 */
	public iTextField(Document doc, String text, int columns, Container fswc) 
	{
		this(doc, text, columns, -1, false, fswc);
	}
	/**
	 * Create a TextField instance.
	 * @param doc the document
	 * @param text the text to be shown
	 * @param columns the number of columns
	 * @param lengthLimit maximum length of field
	 * @param required true/false required field
	 * @param fswc the container that bounds focus transfer between text fields
	 */
	public iTextField(Document doc, String text, int columns, int lengthLimit, boolean required, Container fswc) 
	{
		// The JTextField constructor calls the overridden setDocument, creating a default document
		// when doc is null.
		super(doc, text, columns);

		focusScopeContainer = fswc;
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				Object source = e.getSource();
				// Selecting everything on focus gain means typing replaces the content. This also
				// applies when focus arrives through transferFocus.
				if(source instanceof JTextField)
					((JTextField)source).selectAll();
			}
		});

		// This replaces any document that is not a FilterDocument, copying its text over, so a doc
		// passed in may not be the one the field ends up using.
		setLengthLimit(lengthLimit);
		setRequired(required);
	}
	/**
	 * Also runs from the JTextField constructor, before this class's fields are set, so it must
	 * not rely on them. The document must be an AbstractDocument, or the cast throws.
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
	* Return the scope container for text fields. The default will not allow
	* text fields to transfer focus outside of the parent Frame but this can be
	* changed when the text field is constructed by providing a node in the 
	* component hierarchy at which moving through text fields is terminated.
	*
	* @return focus scope container for text fields
	*/
	public Container getFocusTransferContainer()
	{
		// Without an explicit scope, focus moves only within the parent frame.
		if(focusScopeContainer == null)
			return Utilities.getParentFrame(this);
		return focusScopeContainer;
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
	 * Transfer focus to next/previous component.
	 *
	 * @param target Starting component.
	 * @param direction true if forward, false if backwards.
	 */
	public static void transferFocus(Component target, boolean direction)
	{
		Container container = null;
		// iTextField and iTextArea use their own scope container; any other component uses its
		// parent frame.
		if(target instanceof iTextField)
		{
			iTextField thisTarget = (iTextField) target;
			container = thisTarget.getFocusTransferContainer();
		}
		else if(target instanceof iTextArea)
		{
			iTextArea thisTextArea = (iTextArea) target;
			container = thisTextArea.getFocusTransferContainer();
		}
		else 
			container = Utilities.getParentFrame(target);

		Vector focusComponent = new Vector();
		getAllFocusableComponents(container, target, focusComponent);
		// Nothing moves when the scope is null or hidden, or holds no candidates.
		if(focusComponent.isEmpty())
			return;

		Component nextComponent;
		// Candidates are in depth-first container order. A target missing from the list gives
		// index -1, so forward picks the first candidate and backward picks the last.
		int index = focusComponent.indexOf(target);
		if(direction)
		{
			// Focus wraps around: with [A, B, C], forward from C goes to A and backward from A
			// goes to C.
			if(index+1 >= focusComponent.size())
				nextComponent = (Component)focusComponent.firstElement();
			else
				nextComponent = (Component)focusComponent.elementAt(index+1);
		}
		else
		{
			if(index-1 < 0)
				nextComponent = (Component)focusComponent.lastElement();
			else
				nextComponent = (Component)focusComponent.elementAt(index-1);
		}
		nextComponent.requestFocus();
	}

	private static void getAllFocusableComponents(Container container, Component target, Vector focusComponent)
	{
        // A container that is not showing hides its whole subtree, so none of it is collected.
        if(container == null || !container.isShowing())
			return;

		Component components[] = container.getComponents();
		if(components == null || components.length <= 0)
			return;

		for(int i=0;i<components.length;i++)
		{
			// Text fields, text areas and combo boxes are collected but never descended into. The
			// target is always collected when showing, whatever its type.
			if(components[i] instanceof JTextField 
				|| components[i] instanceof JTextArea
				|| components[i] instanceof JComboBox
				|| components[i] == target)
			{
				// skip components that are not shown
				if(components[i].isShowing())
					focusComponent.add(components[i]);
			}
			else if(components[i] instanceof Container)
				getAllFocusableComponents((Container)components[i], target, focusComponent);
		}
	}
	/**
	 * Set the enabled state of the text field. The label, if any, is enabled
	 * or disabled along with it.
	 * @param state whether it is enabled
	 */
	public void setEnabled(boolean state)
	{
		super.setEnabled(state);
		if(fieldLabel != null)
			fieldLabel.setEnabled(state);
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
		// Compares against the label's text, not the field's content. Returns false when the
		// label, its text or the argument is null.
		if(fieldLabel != null && fieldLabel.getText() != null && text != null)
			return text.equals(fieldLabel.getText());
		return false;
	}
	/**
	 * Returns the FilterDocument of the text field, replacing the current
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
	 * The paint method is extended so that we can paint the required field indicator as 
	 * required. 
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		// Drawn after super.paint so the indicator lies over the text.
		if(required)
			Painter.paintIsRequired(this, g);
	}

	/**
	 * Moves the keyboard focus to this field.
	 */
	public void requestTextFocus()
	{
		requestFocus();
	}
}
