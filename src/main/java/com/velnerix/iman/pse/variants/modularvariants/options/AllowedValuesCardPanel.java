package com.velnerix.iman.pse.variants.modularvariants.options;

import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Provides a card-layout for each of the three types of options.
 */
class AllowedValuesCardPanel extends JPanel
{
	private OptionDefinitionDialog optionDialog;
	private AllowedStringValuesPanel stringValsPanel;
	private AllowedNumericValuesPanel numericValsPanel;
	private JLabel noLogicalValsLabel;
	private JPanel cardPanel;

	AllowedValuesCardPanel(OptionDefinitionDialog d)
	{
		super(new BorderLayout());

		Registry reg = Registry.getRegistry(this);
		optionDialog = d;

		stringValsPanel = new AllowedStringValuesPanel(optionDialog);
		numericValsPanel = new AllowedNumericValuesPanel(optionDialog);
		noLogicalValsLabel = new JLabel(reg.getString("allowedValues.noneForLogical"),
										JLabel.CENTER);
		setBorder(new TitledBorder(new EtchedBorder(), reg.getString("allowedValues.text")));

		cardPanel = new JPanel(new CardLayout());
		// Card names come from InputType, so show() has to pass these same constants to find a
		// card.
		cardPanel.add(stringValsPanel, InputType.STRING.getType());
		cardPanel.add(numericValsPanel, InputType.NUMERIC.getType());
		cardPanel.add(noLogicalValsLabel, InputType.LOGICAL.getType());

		add(cardPanel, BorderLayout.CENTER);
	}

	void show(InputType i)
		{
			((CardLayout)cardPanel.getLayout()).show(cardPanel, i.getType());
		}

		void setAllowedValues(TypeSelectionPanel.OveType t, Object[] allowedValues)
		{
			// The default input is cleared before the string values are added to its combo again.
			optionDialog.getDefaultInputPanel().clearValues();

		if(t.getMvl().equals("string")) // set display to string values
		{
				stringValsPanel.setAllowedValues(allowedValues);

				// add as combo items for string values
				JComboBox combo = optionDialog.getDefaultInputPanel().getStringCombo();
				// For string options every allowed value also becomes a choice for the default.
				for (int i = 0; i < allowedValues.length; i++)
					combo.addItem(allowedValues[i]);
		}
			else if(t.getMvl().equals("integer") || t.getMvl().equals("real")) // set display to for ranges
				numericValsPanel.setAllowedValues(allowedValues);

		}

		/**
		 * Builds and returns an mvl string representing all of the <b>allowed value</b>
		 * option constraints.  An empty string is returned if the mvl equivalent of the
		 * given option type does not allow for constrained values (e.g. an mvl logical
		 * does not allow value constraints).
		 * @param t - the option type to build the allowed value string for.
		 * @return an mvl string representing all of the allowed value constraints.
		 */
	String getMvl(TypeSelectionPanel.OveType t)
	{
		String rangeVals = "";

		// Logical types, and any other mvl, produce no allowed-values text.
		if (t.getMvl().equals("string"))
				rangeVals = stringValsPanel.getAllowedValuesMvl();
			else if (t.getMvl().equals("integer") || t.getMvl().equals("real"))
				rangeVals = numericValsPanel.getAllowedValuesMvl();
			else // vals is a logical
				return "";

		// Prefixes "= ", so two values give "= 5, >=3". An empty list gives "".
		if (rangeVals.length() > 0)
				return "= " + rangeVals;
			else
				return "";
		}

		void clearValues()
	{
			stringValsPanel.clearValues();
			numericValsPanel.clearValues();
		}

		public void setEnabled(boolean enable)
	{
			stringValsPanel.setEnabled(enable);
			numericValsPanel.setEnabled(enable);
			noLogicalValsLabel.setEnabled(enable);
		}

	/**
	 * Names the cards of the card layout. The constants are compared by identity.
	 */
	static class InputType
	{
		final static InputType STRING = new InputType("string");
		final static InputType NUMERIC = new InputType("numeric");
		final static InputType LOGICAL = new InputType("logical");

		private String type;

		private InputType(String s)
		{
			type = s;
		}

		String getType()
		{
			return type;
		}
	}
}
