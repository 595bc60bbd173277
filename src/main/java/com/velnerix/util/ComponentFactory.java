/*
 * Creates an enabled Swing button showing the given icon, with zero margins, no focus outline and
 * the given tooltip.
 */
package com.velnerix.util;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ComponentFactory {

	public static JButton createButton(ImageIcon icon, String tip) {

		JButton	button=new JButton(icon);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(false);
		button.setEnabled(true);
		button.setToolTipText(tip);

		return button;
	}
}
