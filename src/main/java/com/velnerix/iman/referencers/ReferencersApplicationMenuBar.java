package com.velnerix.iman.referencers;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.util.Registry;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * Menu bar of the Referencers application.
 */
public class ReferencersApplicationMenuBar extends AIFUIApplicationMenuBar {

    AbstractAIFUIApplication	application	= null;

/**
 * Builds the File, Edit, View and Tools menus.
 */
public ReferencersApplicationMenuBar(AbstractAIFUIApplication app)
{
	/* Initialise the parent */
	super(app);

	// Kept for addNotify, which casts it to AbstractIMANApplication. Any other application type
	// fails there with ClassCastException.
	this.application = app;
	JMenu			menuTemp		= null;

	/* Handle to the registry */
    Registry  theRegistry = Registry.getRegistry(this);

	//********************************************//
	//********************************************//
	//********** Create the File Menu ************//
	//********************************************//
	//********************************************//
	menuTemp = findMenu("fileMenu");
	
	// Each index below is an insert position, so later items push this separator down. With open
	// at 0, openAs at 1, print at 2 and printAs at 3, the separator ends up at 4. The insert at 2
	// then gives: open, openAs, separator, print, printAs, separator, then the inherited items.
	menuTemp.insertSeparator(0);

	// Ctrl+O opens. The Edit menu's Ctrl+C below follows the same pattern.
	addMenuItem(menuTemp, "openAction", 0).setAccelerator (KeyStroke.getKeyStroke(
													KeyEvent.VK_O, InputEvent.CTRL_MASK));
    addMenuItem(menuTemp,"openAsAction", 1);

	/* Create the Print menu item */
	addMenuItem(menuTemp ,"printAction", 2);

	/* Create the Print As menu item */
	addMenuItem(menuTemp,"printAsAction", 3);

	/* Add a separator */
	menuTemp.insertSeparator(2);

	//********************************************//
	//********************************************//
	//********** Create the Edit Menu ************//
	//********************************************//
	//********************************************//
	menuTemp = new JMenu(theRegistry.getString("editMenu.NAME"));
	// 'E' is used only when the registry has no mnemonic for this key.
	menuTemp.setMnemonic(theRegistry.getChar("editMenu.MNEMONIC", 'E'));
	// The shown name comes from the registry, while the action command stays a fixed string
	// whatever the locale.
	menuTemp.setActionCommand("editMenu");

	/* Create the Copy menu item */
    /* The number following the menuItem is the placement within the menu */
	/* For example - this is first menu					 				  */
	addMenuItem(menuTemp, "copyAction", 0).setAccelerator (KeyStroke.getKeyStroke (
														    KeyEvent.VK_C,
															InputEvent.CTRL_MASK));
	/* Add the Edit Menu to the menu bar*/
	add(menuTemp, 1);

    //********************************************//
	//********************************************//
	//********** Create the View Menu ************//
	//********************************************//
	//********************************************//
	menuTemp = new JMenu(theRegistry.getString("viewMenu.NAME"));
	menuTemp.setMnemonic(theRegistry.getChar("viewMenu.MNEMONIC", 'V'));
	// add(menu, index) needs at least that many menus already in the bar. Edit at 1, View at 2 and
	// Tools at 3 must therefore be added in this order, after File.
	menuTemp.setActionCommand("viewMenu");

	// Without an index, items are appended in the order written.
	addMenuItem(menuTemp, "refreshAction");

	addMenuItem(menuTemp, "refreshWindowAction");

	//
	// Separator.
	//
	menuTemp.addSeparator( );

	addMenuItem(menuTemp, "propertiesAction");

	addMenuItem(menuTemp, "accessAction");

	/* Add the View Menu to the menu bar */
	add(menuTemp, 2);

    //********************************************//
	//********************************************//
	//********** Create the Tools Menu ***********//
	//********************************************//
	//********************************************//
	menuTemp = new JMenu(theRegistry.getString("toolsMenu.NAME"));
	menuTemp.setMnemonic(theRegistry.getChar("toolsMenu.MNEMONIC", 'T'));
	menuTemp.setActionCommand("toolsMenu");

	//********************************************//
	//********************************************//
	//************ CICO Sub menu *****************//
	//********************************************//
	//********************************************//
	// The submenus below use the inherited registry.
	JMenu cicoMenu= new JMenu(registry.getString("cicoMenu.NAME"));
	// This default is the same 'E' as the Edit menu's.
	cicoMenu.setMnemonic(registry.getChar("cicoMenu.MNEMONIC", 'E'));
	cicoMenu.setActionCommand("cicoMenu");

	addMenuItem(cicoMenu, "checkInAction");
  	addMenuItem(cicoMenu, "checkOutAction");
	cicoMenu.addSeparator();

    //
	// add transfer checkout menu option directly to this drop down menu
	//
	addMenuItem(cicoMenu, "transferCheckOutAction");

    //
	// add cancel checkout menu option directly to this drop down menu
	//
	addMenuItem(cicoMenu, "cancelCheckOutAction");

	cicoMenu.addSeparator();

    //
	// add notify list menu item directly to this drop down menu
	//
	addMenuItem(cicoMenu, "notifyListAction");

    //
	// add checkout history item directly to this drop down menu
	//
	addMenuItem(cicoMenu, "checkOutHistoryAction");

	// Add the CICO Menu to the tools menu
	menuTemp.add(cicoMenu);

    //********************************************//
	// DIMAN Sub menu
	//********************************************//
	JMenu dimanMenu= new JMenu(registry.getString("dimanMenu.NAME"));
	dimanMenu.setMnemonic(registry.getChar("dimanMenu.MNEMONIC", 'E'));
	dimanMenu.setActionCommand("dimanMenu");
	// Adding the DIMAN menu before filling it still shows the submenus added below.
	menuTemp.add(dimanMenu);

	//********************************************//
	//************* Publish Submenu **************//
	//********************************************//
	JMenu publishMenu = new JMenu(registry.getString("publishMenu.NAME"));
	// Publish and Unpublish set only a name, with no mnemonic or action command.
	dimanMenu.add(publishMenu);
	addMenuItem(publishMenu,"publishToDefaultOdsAction");
	addMenuItem(publishMenu,"publishToDefaultOdsDotDotDotAction");
	addMenuItem(publishMenu,"publishToPublicationListAction");

	//********************************************//
	//************** Unpublish Submenu **************//
	//********************************************//
	JMenu unpublishMenu = new JMenu(registry.getString("unpublishMenu.NAME"));
	dimanMenu.add(unpublishMenu);
	addMenuItem(unpublishMenu,"unpublishFromDefaultOdsAction");
	addMenuItem(unpublishMenu,"unpublishFromDefaultOdsDotDotDotAction");
	addMenuItem(unpublishMenu,"unpublishFromPublishedToSitesAction");
	addMenuItem(unpublishMenu,"unpublishFromSpecificSitesAction");

	/* Add the Tools Menu to the menu bar */
	add(menuTemp, 3);
}
/**
 * Must call super.addNotify() and the call the suppressor after
 * all the menu items are created.
 */
public void addNotify()
{
	/* Let the super do the addNotify() first */
	super.addNotify();

	/* Suppress any commands, menu items, tool bar objects, etc */
	CommandSuppressionSuppressor.suppressCommands ((AbstractIMANApplication)application, this);
}
}
