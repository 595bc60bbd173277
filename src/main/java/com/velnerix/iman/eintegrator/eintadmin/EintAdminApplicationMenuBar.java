package com.velnerix.iman.eintegrator.eintadmin;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;
import com.velnerix.util.Registry;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Defines the extensions of the standard Application menu
 */
public class EintAdminApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar
{
	/*
	 * ============================================================ Fields
	 * ============================================================
	 */
	private Registry registry = Registry.getRegistry(this);

	/**
	 * Field initializers run after the base constructor, so the standard File menu already exists
	 * here.
	 */
	JMenu fileMenu = findMenu("fileMenu");

	/**
	 * Depends on registry, which is declared and therefore initialized above this line.
	 */
	JMenu fileNewMenu = new JMenu(registry.getString("fileNewMenu.NAME"));

	JMenuItem renameMenuItem;

	JMenu toolsMenu;
	JMenuItem dsConnectMenuItem;

	/*
	 * ============================================================ Constructors
	 * ============================================================
	 */

	/**
	 * Constructs a new <code>EintAdminApplicationMenuBar</code>
	 */
	public EintAdminApplicationMenuBar(EintAdminApplication aiFApplication)
	{
		super(aiFApplication);

		//
		// Construct the File Menu
		//

		// Construct New menu for file menu
		fileNewMenu.setMnemonic(registry.getChar("fileNewMenu.MNEMONIC", 'N'));
		fileNewMenu.setActionCommand("fileNewMenu");

		// Add New Form Type menu item to New menu
		addMenuItem(fileNewMenu, "newFormTypeAction");

		// Add New menu to File Menu
		fileMenu.insert(fileNewMenu, 0);

		// Add Rename Action to File Menu
		renameMenuItem = addMenuItem(fileMenu, "renameAction", 1);

		
		// Construct the tools menu
		addToolsMenu();
		// The items are built and placed first, then detached, so setAppMenuVisible can reinsert
		// these same objects at the same positions.
		setAppMenuVisible(false);
	}

	/*
	 * ============================================================ Methods
	 * ============================================================
	 */

	/** constructs the tools menu */
	protected void addToolsMenu()
	{
		// Construct Tools menu
		toolsMenu = new JMenu(registry.getString("toolsMenu.NAME"));
		toolsMenu.setMnemonic(registry.getChar("toolsMenu.MNEMONIC", 'T'));
		toolsMenu.setActionCommand("toolsMenu");

		// Add Tools menu Items
		addMenuItem(toolsMenu, "SQLAction");
		// Kept so callers can reach it through getDsConnectMenuItem.
		dsConnectMenuItem = addMenuItem(toolsMenu, "dataSourceConnectAction");

		// Add Tools menu to the menu bar
		add(toolsMenu, 2);
	}

	/**
	 * @return The menu holding all the File->New menu items
	 */
	public JMenu getFileNewMenu()
	{
		return fileNewMenu;
	}

	/**
	 * @return The rename menu item
	 */
	public JMenuItem getRenameMenuItem()
	{
		return renameMenuItem;
	}

	/**
	 * @return The menu item for connecting datasources
	 */
	public JMenuItem getDsConnectMenuItem()
	{
		return dsConnectMenuItem;
	}

	/**
	 * hides / displays eintegrator specific menus items
	 * 
	 * @param visible
	 *            true to show, false to hide
	 */
	public void setAppMenuVisible(boolean visible)
	{
		// Calls must alternate: hiding twice in a row removes whatever then sits at File positions
		// 0 and 1 and menu-bar position 2.
		if (visible)
		{
			fileMenu.insert(fileNewMenu, 0);
			fileMenu.insert(renameMenuItem, 1);
			add(toolsMenu, 2);
		}
		else
		{
			// Index 1 goes before index 0, because removing 0 first would shift rename down to 0.
			fileMenu.remove(1); // rename
			fileMenu.remove(0); // new
			remove(2); // tools
		}
	}
}
