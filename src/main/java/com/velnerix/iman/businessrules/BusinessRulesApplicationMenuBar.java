package com.velnerix.iman.businessrules;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;
import com.velnerix.util.Registry;

import javax.swing.JMenu;

/**
 * This class represents the Business Rules Desktop Client's menu bar.
 */
public class BusinessRulesApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar {

protected  AbstractAIFUIApplication  app;
protected  Registry registry;
	/** 
	 * Creates a new instance of this JMenuBar.
	 */
	public BusinessRulesApplicationMenuBar(AbstractAIFUIApplication app)  {
		super(app);
		// The registry is loaded only if the superclass constructor has not already set it.
		if (registry == null)  {
			registry = Registry.getRegistry(this);
		}
		this.app = app;
		
		addViewMenu();
		
	} 
	/**
	 * Leaves the File menu unchanged.
	 */	
	protected	void	manipulateFileMenu() { }
	/**
	 * Leaves the Edit menu unchanged.
	 */	
	protected	void	manipulateEditMenu() { }
	/**
	 * Leaves the View menu unchanged.
	 */	
	protected void manipulateViewMenu() { }
	/**	
	 * Adds no Actions menu.
	 */	
	protected void addActionsMenu() { }

	/**	
	 * Leaves the Tools menu unchanged.
	 */	
	protected	void	manipulateToolsMenu() { }

	/**
	 * Adds the View menu with the refresh item.
	 */	

	protected	void	addViewMenu() 	{
		// The registry must be set before this runs. The menu goes in at index 2 of the bar, and
		// the mnemonic falls back to 'V'.
		JMenu	menu = new JMenu(registry.getString("viewMenu.NAME"));
		menu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
		menu.setActionCommand( "viewMenu" );
		this.add(menu, 2);
		addMenuItem(menu, "refreshBusinessRuleTypeTreeAction");
	}	
}
