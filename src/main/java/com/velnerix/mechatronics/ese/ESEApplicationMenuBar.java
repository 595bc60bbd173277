/*
 * Extends the PSE menu bar with an actions menu whose name and mnemonic come from the registry
 * bundle com.velnerix.mechatronics.ese.ese. The constructor builds the superclass first and then
 * runs addActionsMenu. The menu is placed at index 4 of the bar and holds relation actions, a
 * hard-coded "Paste Associate System" submenu of source, target and transmitter actions, then
 * redundant-signal, process-variable and relation-removal actions in groups split by separators.
 */
package com.velnerix.mechatronics.ese;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.pse.PSEApplicationMenuBar;
import com.velnerix.util.Registry;

import javax.swing.JMenu;

public class ESEApplicationMenuBar extends PSEApplicationMenuBar
{
	AbstractAIFUIApplication appication;

	public ESEApplicationMenuBar(AbstractAIFUIApplication appication)
	{
		super(appication);
		this.appication = appication;
		addActionsMenu();
	}

	private void addActionsMenu()
	{
		Registry reg = Registry.getRegistry("com.velnerix.mechatronics.ese.ese");
		JMenu henuMenu = new JMenu(reg.getString("actionsMenu.NAME"));
		henuMenu.setMnemonic(reg.getChar("actionsMenu.MNEMONIC", 'A'));
		henuMenu.setActionCommand("actionsMenu");
		addMenuItem(henuMenu, "implementedByAction");
		addMenuItemAfter(henuMenu, "realizedByAction", "implementedByAction");
		addMenuItem(henuMenu, "removeImplementedByAction");
		addMenuItem(henuMenu, "removeRealizedByAction");

		// Items and separators added after this call still appear, since the bar holds the same
		// JMenu instance.
		add(henuMenu, 4);
		henuMenu.addSeparator();

		JMenu submenu = new JMenu("Paste Associate System");
		addMenuItem(submenu, "setSourceAction");
		addMenuItem(submenu, "setTargetAction");
		addMenuItem(submenu, "setTransmitterAction");

		henuMenu.add(submenu);

		henuMenu.addSeparator();
		addMenuItem(henuMenu, "setRedundantSignalsAction");
		henuMenu.addSeparator();
		addMenuItem(henuMenu, "setPVariableAction");
		henuMenu.addSeparator();
		
		addMenuItem(henuMenu, "removeSignalRelationAction");
		addMenuItem(henuMenu, "removePVariableRelationAction");
	}
}
