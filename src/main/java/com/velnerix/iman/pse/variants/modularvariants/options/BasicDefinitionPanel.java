/*
 * Lays out five supplied panels. Name sits on the left of a top block, with description filling
 * the rest and variation beneath them. Type selection and based-on sit side by side at the bottom,
 * with based-on taking the right edge.
 */
package com.velnerix.iman.pse.variants.modularvariants.options;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class BasicDefinitionPanel extends JPanel
{
	private static final int GAP = 5;

	BasicDefinitionPanel(JPanel namePanel, JPanel descPanel, JPanel variationPanel, JPanel typeSelectionPanel, JPanel basedOnPanel)
	{
		super(new BorderLayout(GAP, GAP));

		JPanel topPanel = new JPanel(new BorderLayout(GAP, GAP));
		topPanel.add(namePanel, BorderLayout.WEST);
		topPanel.add(descPanel, BorderLayout.CENTER);
		topPanel.add(variationPanel, BorderLayout.SOUTH);
		add(topPanel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel(new BorderLayout(GAP, 0));
		centerPanel.add(typeSelectionPanel, BorderLayout.CENTER);
		centerPanel.add(basedOnPanel, BorderLayout.EAST);
		add(centerPanel, BorderLayout.SOUTH);
	}
}
