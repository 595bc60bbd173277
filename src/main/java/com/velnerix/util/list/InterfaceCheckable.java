package com.velnerix.util.list;

import javax.swing.ImageIcon;

/**
 * Elements implementing this get a clickable checkbox in iList; other elements render as plain
 * entries.
 */
public interface InterfaceCheckable
{

	public boolean isChecked();

	public void setChecked (boolean bChecked);

	/**
	 * @return optional icon to display with checkbox
	 */
	public ImageIcon getIcon();

}
