package com.velnerix.iman.listofvalues;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;
import com.velnerix.util.Registry;

import javax.swing.JMenu;

/**
 * The ListOfValues MenuBar.
 *
 */
public class ListOfValuesApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar
{
	/** The Registry */
	private Registry  registry       = Registry.getRegistry(this);

	
	/**
	 * Constructor for the ListOfValuesApplicationMenuBar.
	 */
	public ListOfValuesApplicationMenuBar(ListOfValuesApplication application)
	{
		super(application);
		// Called here, after super returns, because the registry field is initialized only then.
		addViewMenu();
	}
	
	/**
	 * Add the view menu.
	 */
	protected void addViewMenu()
	{
		JMenu menu = new JMenu(registry.getString("viewMenu.NAME"));			
		// Falls back to 'V' when the registry has no mnemonic.
		menu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
		menu.setActionCommand("viewMenu");
		addMenuItem(menu, "refreshWindowAction");	
		// Inserted at position 2 in the menu bar, not appended.
		add(menu, 2);
	}	
}
