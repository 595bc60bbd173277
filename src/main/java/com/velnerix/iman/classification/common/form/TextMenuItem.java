/*
 * Menu item that carries a list-of-values key alongside its visible text.
 */
package com.velnerix.iman.classification.common.form;

import javax.swing.JMenuItem;

class TextMenuItem extends JMenuItem
{
	// --------------------------------------------------
	private String m_lovKey;
		
	// --------------------------------------------------
	public TextMenuItem(String key, String text)
	{
		super(text);
		m_lovKey = key;
	}
	
	// --------------------------------------------------
	public String toString()
	{
		// Returns the visible text, not the key, wherever the item is turned into a string.
		return getText();
	}
	
	// --------------------------------------------------
	public String getLOVKey()
	{
		return m_lovKey;
	}
};
