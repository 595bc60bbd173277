/*
 * Renders cells as NameRenderer does but never shows an icon.
 */
package com.velnerix.iman.common.table;

import com.velnerix.iman.kernel.IMANComponent;

import javax.swing.Icon;

public class DefaultRenderer extends NameRenderer
{
	protected Icon getDisplayIcon(IMANComponent obj, Object value)
	{
		return null;
	}
}
