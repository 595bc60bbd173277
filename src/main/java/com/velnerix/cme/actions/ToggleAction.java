/*
 * Flips a named on/off state held by the application or its panel, keeps the matching menu item
 * and tool bar button in step, then executes a command for the new state. run first calls
 * getToggleState, which also records which object supports toggling. It then finds the widgets
 * whose action command equals the action name and updates their selection on the event thread.
 * Finally it builds the command from the registry with the application, the support object, the
 * name and the new state.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.InterfaceToggleActionSupport;
import com.velnerix.util.MessageBox;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class ToggleAction extends AbstractAIFAction
{
	public ToggleAction( AbstractAIFUIApplication app, String strAction)
	{
		super(app, strAction);
		theApp = app;
	}
	
	/**
	 * Returns the current toggle state of this action, looking up the toggle
	 * support on the application or its application panel.
	 */				
	public boolean getToggleState()
	{
		// Cleared on every call so run never passes a support object left over from an earlier
		// lookup. When neither the application nor its panel supports toggling, it stays null and
		// the state reads as false.
		toggleSupport = null;

		if(theApp instanceof InterfaceToggleActionSupport)
			toggleSupport = (InterfaceToggleActionSupport)theApp;
		else if (theApp.getApplicationPanel() instanceof InterfaceToggleActionSupport)
			toggleSupport = (InterfaceToggleActionSupport)theApp.getApplicationPanel();
		else
			return false;

		return (toggleSupport.getToggleState(actionName));
	}
	
	/** 
	 * Flips the toggle state, updates the matching menu item and tool bar
	 * button, and executes the toggle command.
	 */
	public void run()
	{
		// The target state is the negation of the current one. With no toggle support the current
		// state is false, so toggleOn becomes true and the command receives a null support object.
		toggleOn = !getToggleState();

		JMenuItem menuItem = null;
		JMenuBar menuBar = theApp.getApplicationMenuBar();
		int count;
		int index;

		count = menuBar.getMenuCount();
		// Menus are searched in menu bar order and the first match wins. A duplicate action
		// command in a later menu is never updated.
		for(index = 0; index < count; index++)
		{
			menuItem = findItemInMenu( menuBar.getMenu(index));
			if(menuItem != null)
				break;
		}

		Component toolCmps[] = theApp.getApplicationToolBar().getComponents();
		AbstractButton toolItem = null;
		String strTestCmd;

		for(index = 0; index < toolCmps.length; index++)
		{
			// Separators are skipped because they carry no action command. Only the first tool bar
			// button with the matching command is used.
			if(toolCmps[index] instanceof JSeparator)
				continue;

			// NOTE: available in AbstractButton casts and is better than assume JButton or JToggleButton.
			strTestCmd = ((AbstractButton)toolCmps[index]).getActionCommand();
			if (strTestCmd != null)
			{
				if(strTestCmd.equals(actionName))
				{
					toolItem = (AbstractButton)toolCmps[index];
					break;
				}
			}
		}
			
		try
		{
			if((menuItem != null) || (toolItem != null))
			{
				final AbstractButton toolButton = toolItem;
				final JMenuItem menu = menuItem;
				// invokeAndWait blocks until the widgets show the new state, so the command below
				// starts only after the menu item and button agree with toggleOn.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						if(toolButton != null)
						{
							toolButton.setSelected(toggleOn);
							toolButton.repaint();
						}
						
						if(menu != null)
						{
							menu.setSelected(toggleOn);
							menu.repaint();
						}
					}		
				});
			}

			// The registered command class is constructed from these four arguments in this order:
			// application, toggle support, action name, new state.
			AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(getCommandKey(), new Object[] { theApp, toggleSupport, actionName, Boolean.valueOf(toggleOn)} ); 
			command.executeModal();
		}
		catch(Exception e)
		{
			MessageBox.post(e);
		}
	}
	
	/**
	 * Depth-first search: a submenu is searched completely before the items after it, and a match
	 * inside it ends the whole search.
	 */
	private JMenuItem findItemInMenu(JMenu currentMenu)
	{
		JMenuItem scanItem;
		JMenuItem actionItem;
		int count;
		int index;
		String cmd;

		count = currentMenu.getItemCount();
		for(index = 0; index < count; index++)
		{
			scanItem = currentMenu.getItem(index);
			if(scanItem instanceof JMenu)
			{
				actionItem = findItemInMenu((JMenu)scanItem);
				if(actionItem != null)
					return actionItem;
			}
			else if(scanItem != null)
			{
				// getItem returns null for entries that are not menu items, such as separators.
				cmd = scanItem.getActionCommand();
				// actionName is the receiver of equals, so an item whose action command is null
				// simply does not match.
				if(actionName.equals(cmd))
					return scanItem;
			}				
		}
			
		return null;
	}
	
	private boolean toggleOn;
	private InterfaceToggleActionSupport toggleSupport;
	private AbstractAIFUIApplication theApp;
} // end ToggleAction.java
