/*
 * Shows the checked-out icon from the registry for cells whose value is "Y" or "y", and no text in
 * any cell.
 */
package com.velnerix.iman.common.table;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This renderer renders icon indicate the property is checkedout or not.
 */
public class CheckoutRenderer extends AbstractIMANTableCellRenderer
{
	protected Icon getDisplayIcon(IMANComponent comp, Object value)
	{
		return getValueIcon(value);
	}

	protected String getDisplayText(Object value)
	{
		return null;
	}

	protected void initiateIcons()
	{
		ImageIcon icon = Registry.getRegistry(this).getImageIcon("checkedout.ICON");

		// Both cases map to one icon, so either form of the flag shows it.
		setValueIcon("Y", icon);
		setValueIcon("y", icon);
	}
}
