/*
 * Adapts a JComboBox to InputComponent, reporting the selected item, or null when nothing is
 * selected, as its value.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import java.awt.Component;

import javax.swing.JComboBox;

class ComboBoxInputComponent implements InputComponent
{
	private JComboBox component;

	ComboBoxInputComponent(Object[] objects)
	{
		component = new JComboBox(objects);
	}

	public Component getComponent()
	{
		return component;
	}

	public Object getValue()
	{
		return component.getSelectedItem();
	}
}
