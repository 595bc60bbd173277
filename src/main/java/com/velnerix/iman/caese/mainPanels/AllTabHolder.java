/*
 * Builds one tab per entry of CAESEConstants.PANEL_TITLES, in that order, each showing the holder
 * panel that the panels manager returns for that title, and tracks which panel is active.
 */
package com.velnerix.iman.caese.mainPanels;

import com.velnerix.iman.caese.common.CAESEConstants;

import javax.swing.JTabbedPane;

public class AllTabHolder extends JTabbedPane {

	private AbstractHolderPanel activePanel;
	
	private InterfacePanelsManager panelsManager;
	
	/**
	 * Creates a new instance of AllTabHolder
	 */
	protected AllTabHolder(InterfacePanelsManager panelsManager)
	{
		this.panelsManager = panelsManager;
		constructTabHolder();
	}
	
	private void constructTabHolder() {
		for (int i=0; i < CAESEConstants.PANEL_TITLES.length; i++) {
			AbstractHolderPanel holderPanel =
				panelsManager.getHolderPanel(CAESEConstants.PANEL_TITLES[i]);
			
			this.addTab(CAESEConstants.PANEL_TITLES[i], holderPanel);
		}
	}

	protected AbstractHolderPanel getActivePanel() {
		return activePanel;
	}
	
	/**
	 * Sets the active panel and selects its tab.
	 */
	void setActivePanel(AbstractHolderPanel currentPanel) {
		// setSelectedComponent throws IllegalArgumentException if the panel is not one of the
		// tabs, after activePanel has already been updated.
		activePanel = currentPanel;
		setSelectedComponent(currentPanel);
	}
	
}
