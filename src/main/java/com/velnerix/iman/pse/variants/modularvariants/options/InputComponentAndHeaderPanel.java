/*
 * Shows a header label above the wrapped input's component and forwards getValue to that input.
 * getInputComponent exposes the wrapper itself to subclasses such as ComboAndHeaderPanel.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class InputComponentAndHeaderPanel extends JPanel
{
	private InputComponent inputComponent;

	InputComponentAndHeaderPanel(InputComponent inputComponent, String header)
	{
		super(new BorderLayout());
		this.inputComponent = inputComponent;
		add(new JLabel(header), BorderLayout.NORTH);
		add(inputComponent.getComponent(), BorderLayout.SOUTH);
	}

	InputComponent getInputComponent()
	{
		return inputComponent;
	}

	Object getValue()
	{
		return inputComponent.getValue();
	}
}
