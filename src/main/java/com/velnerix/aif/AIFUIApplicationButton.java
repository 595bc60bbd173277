package com.velnerix.aif;

import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Container;
import java.awt.Font;

import javax.swing.ImageIcon;

/**
 * Hyperlink style button representing an application on the desktop.
 */
public class AIFUIApplicationButton extends HyperLink
{
	/**
	 * Construct a button using the appropriate action. All other properties will be fetched from the command registry.
	 */
	public AIFUIApplicationButton(String a_command)
	{
		super(a_command);

		setArmWithUnderline(false);
		setOpaque(false);

		Registry registry = Registry.getRegistry(this);
		// Registry keys are "<command>.TITLE", ".TIP" and ".ICON". The title falls back to the
		// command text.
		String title = registry.getString(a_command + "." + "TITLE", a_command);
		String tooltip = registry.getString(a_command + "." + "TIP", null);
		ImageIcon icon = registry.getImageIcon(a_command + "." + "ICON", 20, 20);
		// setup icon (default it to just the basic icon
		if(icon == null)
			icon = registry.getImageIcon("defaultApplication.ICON", 20, 20);

		setText(title);
		setIcon(icon);
		if(tooltip != null)
			setToolTipText(tooltip);
		setHorizontalAlignment(LEFT);

		// see if the font is available
		String textFontName = registry.getString("GroupFont.NAME");
		Font textFont = Utilities.validateFont(textFontName, Font.PLAIN, registry.getInt("GroupFont.SIZE", 12), title);
		if(textFont != null)
			setFont(textFont);
		else
		// otherwise warn about the font once
		{
			// The flag is static, so the font warning appears once across all buttons, not once
			// per button.
			if(wrongFontMsgDone == false)
			{
				wrongFontMsgDone = true;
				String mesg = textFontName + " " + registry.getString("fontNotSupported.MSG", "font is not supported");
				String title1 = registry.getString("fontNotSupported.TITLE", "Input Font Not Supported");

				// Non-modal, so building the desktop is not blocked by the warning.
				MessageBox msgBox = new MessageBox(mesg, title1, MessageBox.WARNING);
				msgBox.setModal(false);
				msgBox.setVisible(true);
			}
		}

		// reload() looks up the registry entries by the action command.
		setActionCommand(a_command);
	}


	public void reload()
	{
		Registry registry = Registry.getRegistry(this);
		String command = getActionCommand();
		String title = registry.getString(command + "." + "TITLE", command);
		String tooltip = registry.getString(command + "." + "TIP", null);
		ImageIcon icon = registry.getImageIcon(command + "." + "ICON");
		if(icon == null)
			icon = registry.getImageIcon("defaultApplication.ICON");

		// now set everything
		setText(title);
		// Unlike the constructor, this clears the tooltip when no TIP entry exists.
		setToolTipText(tooltip);
		setIcon(icon);

		validate();
		repaint();

		// The button must already be in a container. The parent is resized to its preferred size
		// so a changed title or icon fits.
		Container parent = getParent();
		parent.setBounds(0, 0, parent.getPreferredSize().width, parent.getPreferredSize().height);
		parent.validate();
		parent.repaint();
	}


	private static boolean wrongFontMsgDone = false;
}
