/*
 * Explorer menu bar whose constructor lets the superclass build it, then loads this class's
 * registry and then calls addToFileMenu, which looks up the menu named fileNewMenu.
 */
package com.velnerix.mechatronics.explorer;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.explorer.ExplorerApplicationMenuBar;
import com.velnerix.util.Registry;

public class MechatronicsExplorerApplicationMenuBar extends ExplorerApplicationMenuBar
{
	Registry r = null;
	
	public MechatronicsExplorerApplicationMenuBar(AbstractAIFUIApplication application)
	{
		super(application);
		r = Registry.getRegistry(this);
		
		addToFileMenu();
	}
	
	private void addToFileMenu()
	{
		findMenu("fileNewMenu");
    }
}
