/*
 * Shows a label, a five-column number field and a units label in one row, and reads the field back
 * as a double, falling back to the panel's default when the text does not parse.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DoublePanel extends JPanel
{
	JTextField text;
	JLabel label;
	JLabel units;
	double defaultValue = 0;

	DoublePanel(String label)
	{
		this.label = new JLabel(label);
		add(this.label);
		add(text = new JTextField("0", 5));
		add(units = new JLabel(""));
		defaultValue = 0;
	}

	DoublePanel(String label, double defaultValue)
	{
		this.label = new JLabel(label);
		add(this.label);
		add(text = new JTextField("0", 5));
		add(units = new JLabel(""));
		this.defaultValue = defaultValue;
		text.setText(NumberFormat.getInstance().format(defaultValue));
	}

	DoublePanel(String label, int axis, String units)
	{
		this(label);
		this.units.setText(units);
		setAxis(axis);
	}

	void
	setAxis(int axis)
	{
		// The label colour comes from the dialog's axis colouring.
		NewBOMxformMatrixDialog.Colorize(label, axis);
	}

	void
	setUnits(String unitsText)
	{
		units.setText(unitsText);
	}

	double
	getDouble()
	{
		// On a parse failure the field is rewritten with the default so the user sees the value
		// used; for example, text "abc" with default 2.5 returns 2.5 and shows it.
		double value = defaultValue;

		try{
			value = Double.parseDouble(text.getText());
		}
		catch (Exception e){
			text.setText(NumberFormat.getInstance().format(value));
		}

		return value;
	}

	void
	setLabelText(String labelText)
	{
		// Resets to black, replacing any axis colour set by setAxis.
		label.setForeground(Color.black);
		label.setText(labelText);
	}
}
