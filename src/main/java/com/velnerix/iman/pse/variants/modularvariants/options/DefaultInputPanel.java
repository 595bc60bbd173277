/*
 * Edits an option's default value through four cards: a string combo, a true/false combo, a string
 * text field and a numeric text field, switched by show with an InputType key. setDefaultValue
 * loads a value into the widgets that match the option's MVL type name. getMvl reads the same
 * widgets back into a "default ..." clause, or an empty string when nothing is entered.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import com.velnerix.iman.pse.variants.modularvariants.MVLLexer;
import com.velnerix.iman.pse.variants.modularvariants.ModularOptionModel;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DefaultInputPanel extends JPanel
{
	/**
	 * Localized display texts for true (index 0) and false (index 1), matched against
	 * ModularOptionModel.mvlLogicals by the same indexes in getMvl.
	 */
	private String[] logicals;
	private JComboBox stringCombo;
	private JComboBox logicalCombo;
	private JTextField stringText;
	private JTextField numericText;
	private JPanel cardPanel;

	DefaultInputPanel()
	{
		super(new BorderLayout());

		Registry reg = Registry.getRegistry(this);

		add(new JLabel(reg.getString("defaultInput.default")), BorderLayout.WEST);

		stringCombo = new JComboBox(new Object[] { new String() });
		logicals = new String[2];
		logicals[0] = reg.getString("ovetrue.TEXT");
		logicals[1] = reg.getString("ovefalse.TEXT");
		// The leading empty entry lets the user choose no default.
		logicalCombo = new JComboBox(new Object[] { new String(), logicals[0], logicals[1] });
		stringText = new JTextField();
		numericText = new JTextField();

		cardPanel = new JPanel(new CardLayout());
		cardPanel.add(stringCombo, InputType.STRING_COMBO.getType());
		cardPanel.add(logicalCombo, InputType.LOGICAL_COMBO.getType());
		cardPanel.add(stringText, InputType.STRING_TEXT.getType());
		cardPanel.add(numericText, InputType.NUMERIC_TEXT.getType());
		add(cardPanel, BorderLayout.CENTER);
	}

	void show(InputType inputType)
	{
		((CardLayout) cardPanel.getLayout()).show(cardPanel, inputType.getType());
	}

	void setDefaultValue(TypeSelectionPanel.OveType inputType, Object value)
	{
		if (inputType.getMvl().equals("string"))
		{
			stringText.setText(value.toString());
			for (int i = 0; i < stringCombo.getItemCount(); i++)
			{
				// Selects the combo entry equal to the value, if there is one; otherwise the combo
				// selection is left as it was.
				if (stringCombo.getItemAt(i).equals(value)) stringCombo.setSelectedIndex(i);
			}
		}
		else if (inputType.getMvl().equals("integer") || inputType.getMvl().equals("real"))
		{
			numericText.setText(value.toString());
		}
		else if (inputType.getMvl().equals("logical"))
		{
			// Values other than the two Boolean constants leave the logical combo unchanged.
			if (value.equals(Boolean.TRUE))
			{
				logicalCombo.setSelectedItem(logicals[0]);
			}
			else if (value.equals(Boolean.FALSE))
			{
				logicalCombo.setSelectedItem(logicals[1]);
			}
		}
	}

	/**
	 * Leaves the string combo with only its blank entry, so getMvl falls back to the string text
	 * field.
	 */
	void clearValues()
	{
		stringCombo.removeAllItems();
		stringCombo.addItem(new String());
		stringText.setText("");
		numericText.setText("");
	}

	String getMvl(TypeSelectionPanel.OveType inputType)
	{
		String val = "";
		if (inputType.getMvl().equals("string"))
		{
			// The combo is used only when it holds entries beyond the blank one; a lone blank
			// entry means the text field's text is read instead.
			val = stringCombo.getItemCount() > 1 ?
				stringCombo.getSelectedItem().toString()
				: stringText.getText();
			if (val.length() > 0) val = MVLLexer.mvlQuoteString(val);
		}
		else if (inputType.getMvl().equals("integer") || inputType.getMvl().equals("real"))
		{
			val = numericText.getText();
		}
		else if (inputType.getMvl().equals("logical"))
		{
			String value = logicalCombo.getSelectedItem().toString();
			if (value.length() > 0)
			{
				if (value.equals(logicals[0]))
				{
					val = ModularOptionModel.mvlLogicals[0];
				}
				else
				{
					val = ModularOptionModel.mvlLogicals[1];
				}
			}
			else
			{
				// The blank entry yields an empty value, so no default clause is produced.
				val = value;
			}
		}

		// Example: numeric text "5" gives "default 5"; an empty value, or a type name not handled
		// above, gives "".
		return val.length() > 0 ? "default " + val : "";
	}

	JComboBox getStringCombo()
	{
		return stringCombo;
	}

	JComboBox getLogicalCombo()
	{
		return logicalCombo;
	}

	JTextField getStringText()
	{
		return stringText;
	}

	JTextField getNumericText()
	{
		return numericText;
	}

	/**
	 * Fixed set of card keys. The private constructor limits instances to the four constants,
	 * whose type strings name the CardLayout cards.
	 */
	static class InputType
	{
		static final InputType STRING_COMBO = new InputType("STRING_COMBO");
		static final InputType LOGICAL_COMBO = new InputType("LOGICAL_COMBO");
		static final InputType STRING_TEXT = new InputType("STRING_TEXT");
		static final InputType NUMERIC_TEXT = new InputType("NUMERIC_TEXT");
		private String type;

		String getType()
		{
			return type;
		}

		private InputType(String type)
		{
			this.type = type;
		}
	}
}
