/*
 * Adds an Analysis menu to the PSE menu bar; the constructor runs the empty file-menu hook and
 * then builds the menu.
 */
package com.velnerix.iman.cae.ase;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.pse.PSEApplicationMenuBar;

import javax.swing.JMenu;

/**
 * Makes new CAE menu items available to the stand CAE Application
 * 
 */
public class ASEApplicationMenuBar extends PSEApplicationMenuBar {

	public ASEApplicationMenuBar(AbstractAIFUIApplication appPanel) {
		super(appPanel);

		addToFileMenu();
		addAnalysisMenu();
	}
	
	private void addToFileMenu() {
		
	}
	
	private void addAnalysisMenu() {
		String caeMenuLabel = registry.getString("analysisMenu.NAME");
		
		JMenu analysisMenu = new JMenu(caeMenuLabel);
		analysisMenu.setMnemonic(registry.getChar("analysisMenu.MNEMONIC", 'A'));
		analysisMenu.setActionCommand("analysisMenu");
		
		// Inserted at position 4 of the menu bar.
		add(analysisMenu,4);
		
		// Each later item names the previous key as its anchor, so the order is view results,
		// filter, compare, and the first item uses an empty anchor.
		addMenuItemAfter(analysisMenu, "viewResultsAction", "");
		analysisMenu.addSeparator();
		addMenuItemAfter(analysisMenu, "filterBVRAction", "viewResultsAction");
		addMenuItemAfter(analysisMenu, "AIFCompareAction", "filterBVRAction");
	}
}
