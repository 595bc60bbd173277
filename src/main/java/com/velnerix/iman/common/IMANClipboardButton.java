package com.velnerix.iman.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.AIFClipboardButton;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.sendtoug.SendToUGCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * The IMAN subclass of AIFClipboardButton.
 *
 * @see com.velnerix.aif.common.AIFClipboardButton
 */

public class IMANClipboardButton extends AIFClipboardButton {
	//buttons
	protected JButton sendToUGButton;

	/**
	 * IMANClipboardButton constructor
	 *
	 * @param aDesktop the desktop assigned to this clipboard.
	 */
	public IMANClipboardButton(AIFDesktop aDesktop) {
		// The superclass is set up first, because the popup menu being extended comes from it.
		super(aDesktop);
		extendPopupMenu();


	}

	/**
	 * IMANClipboardButton constructor
	 *
	 * @param aDesktop the desktop assigned to this clipboard.
	 * @param uparrowIcon ImageIcon the arrow icon.
	 * @param listData Vector the initial data of the clipboard dialog list.
	 */
	public IMANClipboardButton(AIFDesktop aDesktop, ImageIcon uparrowIcon, Vector listData) {
		super(aDesktop, uparrowIcon, listData);
		extendPopupMenu();

	}

	/**
	 * Populates a JButton for the given object.
	 * The object (i.e. value) that this button needs to represent can come from the AIF Clipboard
	 * or a local list, etc.
	 *
	 * @param value InterfaceAIFComponent the object to represent.
	 * @param button JButton the button to populate.
	 */
	public void renderClipboardEntry(InterfaceAIFComponent value, JButton button) {
		// IMANComponents get the type icon. Other entries fall back to the default rendering.
		if (value instanceof IMANComponent) {
			IMANComponent imanValue = (IMANComponent) value;
			button.setText(imanValue.toString());
			button.setIcon(IMANTypeRenderer.getIcon(imanValue, false));
		} else {
			super.renderClipboardEntry(value, button);
		}
	}

	/**
	 * Constructs the dialog.
	 */
	protected void constructDialog() {
		// The superclass call comes first, because listButtonPanel and listModel must exist before
		// the button is added.
		super.constructDialog();

		//set iman cell renderer
		setListCellRenderer(new IMANCellRenderer());

		Registry registry = Registry.getRegistry(this);

		//SentToUG button
		sendToUGButton = new JButton(registry.getImageIcon("sendToUG.ICON"));
		sendToUGButton.setToolTipText(registry.getString("sendToUG.TEXT"));
		sendToUGButton.setMargin(new Insets(0, 0, 0, 0));
		listButtonPanel.add("top.nobind.center.center", sendToUGButton);
		// The button starts disabled for an empty clipboard, and updateButton keeps it in step
		// afterwards.
		if (listModel.isEmpty()) {
			sendToUGButton.setEnabled(false);
		}

		//action listeners
		//-- send to ug button
		sendToUGButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Sends the whole clipboard contents, not only the selected list entries.
				new SendToUGCommand(AIFPortal.getClipboard().toVector()).run();
			}
		});
	}

	/**
		* Updates the clipboard button appearance.
		*/
	protected void updateButton() {
		// Assumes constructDialog has run, because sendToUGButton is created there.
		super.updateButton();
		if (listModel.isEmpty()) {
			sendToUGButton.setEnabled(false);
		} else {
			sendToUGButton.setEnabled(true);
		}
	}

	/**
	 * Extend the popup menu
	 */
	private void extendPopupMenu() {
		JMenuItem sendToUG =
			new JMenuItem(
				Registry.getRegistry(this).getString("sendToUG.TEXT"),
				Registry.getRegistry(this).getImageIcon("sendToUG.ICON"));
		// The menu item sends the whole clipboard, the same as the dialog button.
		getPopupMenu().add(sendToUG);
		sendToUG.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				new SendToUGCommand(AIFPortal.getClipboard().toVector()).run();

			}
		});
	}
}
