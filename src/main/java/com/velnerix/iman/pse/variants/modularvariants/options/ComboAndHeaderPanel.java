/*
 * Shows a header label above a combo box built from the given objects.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import javax.swing.JComboBox;

class ComboAndHeaderPanel extends InputComponentAndHeaderPanel
{
	ComboAndHeaderPanel(String header, Object[] objects)
	{
		super(new ComboBoxInputComponent(objects), header);
	}

	/**
	 * The cast holds because the constructor always passes a ComboBoxInputComponent.
	 */
	JComboBox getComboBox()
	{
		return (JComboBox)getInputComponent().getComponent();
	}
}
