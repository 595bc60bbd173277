package com.velnerix.iman.commands.addresslist;

import com.velnerix.util.Registry;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 *  Renders AddressMember list elements with an icon matching the member type
 *  (user, group, alias or e-mail).
 */
public class MemberListRenderer extends DefaultListCellRenderer {
	private ImageIcon userIcon; // address list/user
	private ImageIcon groupIcon; // address list/group
	private ImageIcon aliasIcon; // address list/alias
	private ImageIcon eMailIcon; // address list/email

	public MemberListRenderer()
	{
		// Each type icon falls back to the generic address list icon when its registry key yields
		// no image.
		Registry r = Registry.getRegistry(this);
		ImageIcon genericIcon = r.getImageIcon("addressList.ICON");

		userIcon = r.getImageIcon("user.ICON");
		if (userIcon == null) userIcon = genericIcon;
		groupIcon = r.getImageIcon("group.ICON");
		if (groupIcon == null) groupIcon = genericIcon;
		aliasIcon = r.getImageIcon("alias.ICON");
		if (aliasIcon == null) aliasIcon = genericIcon;
		eMailIcon = r.getImageIcon("email.ICON");
		if (eMailIcon == null) eMailIcon = genericIcon;
	}

	/**
  * 	Return the JLabel component that renders the list element.
  * @param list, JList
  * @param value, the list element Object
  * @param index, int
  * @param isSelected, true if element is selected
  * @param cellHasFocus, true if element has focus
  */
	public Component getListCellRendererComponent(
		JList		list,
		Object 	value,
		int			index,
		boolean	isSelected,
		boolean	cellHasFocus)
	{
		// The superclass call sets text, colours and selection state; only the icon is replaced
		// afterwards. Every list value must be an AddressMember or the cast fails.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		int type = ((AddressMember)value).getType();
		// 0 = user, 1 = group, 2 = alias, anything else = e-mail
		if (type == 0)
			setIcon(userIcon);
		else if (type == 1)
			setIcon(groupIcon);
		else if (type == 2)
			setIcon(aliasIcon);
		else
			setIcon(eMailIcon);
		return this;
	}

}
