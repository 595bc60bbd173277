/*
 * Supplies the allowed-values editor for string options. Users type a value and add it to the base
 * class's list box; on add, a "string" option type also gets the value as a choice in the dialog's
 * default-value combo. Removing an entry takes it out of that combo too. getAllowedValuesMvl
 * quotes every list entry and joins them with commas.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import com.velnerix.iman.pse.variants.modularvariants.MVLLexer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/*
 * Provides the UI for adding constraints to string option values.
 */
class AllowedStringValuesPanel extends AllowedValuesPanel
{
	private JTextField 	textField;
	
	AllowedStringValuesPanel(OptionDefinitionDialog d)
	{
		super(d);
		
		// This listener is added on top of the base class's add button: when the dialog's selected
		// type maps to "string", the typed text also becomes a choice in the default-value combo
		// and the default input is refreshed.
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (optionDialog.getSelectedType().getMvl().equals("string")) 
				{
					optionDialog.getDefaultInputPanel().getStringCombo().addItem(textField.getText());
					optionDialog.changeDefaultInput(optionDialog.getSelectedType());
				}
			}
		});
		
		// Mirrors the add listener by removing the list's selected value from the default-value
		// combo, again only for "string" types.
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (optionDialog.getSelectedType().getMvl().equals("string")) 
					optionDialog.getDefaultInputPanel().getStringCombo().removeItem(listBox.getSelectedValue());
			}
		});			
	}
		
	/** 
	 * Returns a comma delimited string of the allowed values
	 * or an empty string if there are no allowed values.
	 * @return a String that's either empty or containing all 
	 * of the allowed values delimited with commas.
	 */	
	String getAllowedValuesMvl()
	{
		String delim = new String();
		String output = new String();
		
		for (Enumeration e = ((DefaultListModel)listBox.getModel()).elements(); e.hasMoreElements();) 
		{
			// Each entry goes through MVLLexer.mvlQuoteString before it is joined with ", ", and
			// an empty list gives "".
			output += delim + MVLLexer.mvlQuoteString(e.nextElement().toString());
			
			if(e.hasMoreElements())
				output += ", ";
		}

		return output;
	}

	protected Component createInputComponent()
	{
		textField = new JTextField();
		textField.addCaretListener(new CaretListener(){
									public void caretUpdate(CaretEvent ce)
									{
										addButton.setEnabled(topPanelInputIsComplete());
									}});
		// Pressing Enter clicks add, then clears the field and keeps the focus on it for the next
		// value.
		textField.addActionListener(new ActionListener(){
										public void actionPerformed(ActionEvent ae){
											addButton.doClick();
											textField.setText("");
											textField.requestFocus();
										}});
		textField.addFocusListener(clearSelectionFocusListener);
		
		return textField;
	}

	protected Object getNewListElement()
	{
		return textField.getText();
	}

	protected boolean topPanelInputIsComplete()
	{
		// Any non-empty text counts as complete, and the caret listener above uses this to enable
		// the add button.
		return textField.getText().length() > 0;
	}
		
	void clearValues()
	{
		super.clearValues();
		textField.setText("");
	}
						
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		textField.setEnabled(enable);
	}
}
