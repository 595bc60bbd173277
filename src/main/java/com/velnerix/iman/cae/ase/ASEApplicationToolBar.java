package com.velnerix.iman.cae.ase;

import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationToolBar;

/**
 * Creates PSE application's toolbar and adds new tools
 * 
 */
public class ASEApplicationToolBar extends PSEApplicationToolBar {
	public ASEApplicationToolBar(PSEApplication appPanel) {
		super(appPanel);
		
		addToToolBar();
	}
	
	/**
	 * Adds no tools, so the toolbar is the PSE toolbar unchanged.
	 */
	private void addToToolBar() {
		
	}
}
