package com.velnerix.iman.commandsuppression.commandstree;

import com.velnerix.aif.AbstractAIFUIApplication;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node for the root application or one menu item. The hidden flag is only data, drawn by the
 * renderer and written out by the tree's save.
 */
public class CSCommandsTreeNode extends DefaultMutableTreeNode
{
	private boolean hidden;
	private String actionCommand;
	private AbstractAIFUIApplication application;
	
	/**
	* The constructor for the root node
	*/
	public CSCommandsTreeNode(AbstractAIFUIApplication application)
	{
		// The root's user object is the title and its action command is null.
		super(application.getTitle());
		this.application = application;
		hidden = false;
		actionCommand = null;
	}

	/**
	 * Keeps the menu item itself as the user object. A menu item with no explicit action command
	 * returns its text here.
	 */
	public CSCommandsTreeNode(JMenuItem mi)
	{
		super(mi);
		application = null;
		actionCommand = mi.getActionCommand();
		hidden = false;
	}

	/**
	* Returns the Application object
	*/
	public AbstractAIFUIApplication getApplication()
	{
		return application;
	}

	/**
	* Returns the action command
	*/
	public String getActionCommand()
	{
		return actionCommand;
	}
	
	/** 
	* Returns the text of the menu item
	*/
	public String getDisplayText()
	{
		// Null for the root node.
		Object ob = getUserObject();
		String displayString = null;
		if (ob instanceof JMenuItem)
		{
			displayString = ((JMenuItem)ob).getText();
		}
		return displayString;
	}

	/** Returns the icon of the menu item */
	public Icon getDisplayIcon()
	{
		Object ob = getUserObject();
		Icon icn = null;
		if (ob instanceof JMenuItem)
		{
			icn = ((JMenuItem)ob).getIcon();
		}
		return icn;
	}

	/**
	* Has the item been hidden ?
	*/
	public boolean isHidden()
	{
		return hidden;
	}

	/**
	* Set the item as hidden|shown
	*/
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}
}
