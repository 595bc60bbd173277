/*
 * Builds a popup menu from actions configured in a registry and sends their clicks to the
 * application. Each add method first checks the "<command>.POPUP" flag, then initializeMenuItem
 * reads name, icon, mnemonic and accelerator from the registry, places the item on the popup or on
 * a given submenu, and attaches two action listeners. Both localInitialization methods assign the
 * application and registry fields before calling initialize(), because the add methods read them.
 * Each time the popup is made visible, selected and enabled states are copied from the
 * application's menu items that share an action command.
 */
package com.velnerix.aif;

import com.velnerix.util.Registry;
import com.velnerix.util.iPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

/**
 * Subclasses build their items in initialize(), which the constructor calls. Subclass field
 * initializers have not run yet at that point.
 */
abstract public class AbstractAIFUIPopupMenu extends iPopupMenu
{
	/**
	 * Target of every item's actions: it both runs performAction and is added as an ActionListener
	 * itself.
	 */
	protected AbstractAIFUIApplication application;
	protected Registry registry;
	protected static final String SEPARATOR="separator";
	protected static final String LOOKANDFEEL="lookAndFeel";

	public AbstractAIFUIPopupMenu(AbstractAIFUIApplication app)
	{
		localInitialization(app);
	}

	/**
	 * The application is resolved from the given component.
	 */
	public AbstractAIFUIPopupMenu(JPanel comp)
	{
		localInitialization(AbstractAIFUIApplication.getCurrentApplication(comp));
	}

	public AbstractAIFUIPopupMenu(AbstractAIFUIApplication app, Registry reg)
	{
		localInitialization(app, reg);
	}

	public AbstractAIFUIPopupMenu(JPanel comp, Registry reg)
	{
		localInitialization(AbstractAIFUIApplication.getCurrentApplication(comp), reg);
	}
	/**
	 * Called exactly once, from whichever constructor runs, after application and registry are
	 * assigned.
	 */
	abstract protected void initialize();

	private void localInitialization(AbstractAIFUIApplication app)
	{
		application=app;
		// Without an explicit registry, the one associated with this class is used.
		registry=Registry.getRegistry(this);

		// Must stay last: items added in initialize() read registry at once and their listeners
		// use application.
		initialize();
	}

	private void localInitialization(AbstractAIFUIApplication app, Registry reg)
	{
		application=app;
		registry=reg;

		initialize();
	}

	public JMenuItem findMenuItem(String actionCommand)
	{
		// actionCommand must not be null, since equals is called on it.
		return findMenuItem(actionCommand, getSubElements());
	}

	/**
	 * Direct children are checked before any submenu is searched. Returns the first match, or null
	 * when elements is null or nothing matches.
	 */
	private JMenuItem findMenuItem(String actionCommand, MenuElement elements[])
	{
		JMenuItem retItem=null;
		if(elements!=null)
		{
			for(int i=0; i<elements.length; i++)
			{
				if(!(elements[i].getComponent() instanceof JMenuItem))
					continue;
				JMenuItem b=(JMenuItem)elements[i].getComponent();
				// Items whose action command is null never match, because equals on a null
				// argument is false.
				if(actionCommand.equals(b.getActionCommand()))
				{
					retItem=b;
					break;
				}
			}
			if(retItem==null)
			{
				// A JMenu's only sub-element is its inner popup menu, which fails the JMenuItem
				// check above and is only descended into. So for [A, Sub{X}], searching "X" checks
				// A and Sub, then recurses through Sub's popup to reach X.
				for(int i=0; i<elements.length; i++)
				{
					retItem=findMenuItem(actionCommand, elements[i].getSubElements());
					if(retItem!=null)
						break;
				}
			}
		}
		return retItem;
	}

	/**
	 * Each add method adds nothing and returns null unless "<actionCommand>.POPUP" is true.
	 */
	public JMenuItem addMenuItem(String actionCommand)
	{
		if(isActionPopupAble(actionCommand)==false)
			return null;
		JMenuItem menuItem=new JMenuItem();
		initializeMenuItem(actionCommand, null, menuItem);
		return menuItem;
	}

	public JMenuItem addMenuItem(JMenu menu, String actionCommand)
	{
		if(isActionPopupAble(actionCommand)==false)
			return null;
		JMenuItem menuItem=new JMenuItem();
		initializeMenuItem(actionCommand, menu, menuItem);
		return menuItem;
	}

	public JRadioButtonMenuItem addRadioButtonMenuItem(String actionCommand)
	{
		if(isActionPopupAble(actionCommand)==false)
			return null;
		JRadioButtonMenuItem menuItem=new JRadioButtonMenuItem();
		initializeMenuItem(actionCommand, null, menuItem);
		return menuItem;
	}

	public JRadioButtonMenuItem addRadioButtonMenuItem(JMenu menu, String actionCommand)
	{
		if(isActionPopupAble(actionCommand)==false)
			return null;
		JRadioButtonMenuItem menuItem=new JRadioButtonMenuItem();
		initializeMenuItem(actionCommand, menu, menuItem);
		return menuItem;
	}

	public JCheckBoxMenuItem addCheckBoxMenuItem(String actionCommand)
	{
		if(isActionPopupAble(actionCommand)==false)
			return null;
		JCheckBoxMenuItem menuItem=new JCheckBoxMenuItem();
		initializeMenuItem(actionCommand, null, menuItem);
		return menuItem;
	}

	public JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, String actionCommand)
	{
		if(isActionPopupAble(actionCommand)==false)
			return null;
		JCheckBoxMenuItem menuItem=new JCheckBoxMenuItem();
		initializeMenuItem(actionCommand, menu, menuItem);
		return menuItem;
	}

	private void initializeMenuItem(String actionCommand, JMenu menu, JMenuItem menuItem)
	{
		String menuItemName=registry.getString(actionCommand+"."+"NAME");
		menuItem.setIcon(registry.getImageIcon(actionCommand+"."+"ICON", 16, 16));
		menuItem.setText(menuItemName);

		// A null menu places the item directly on this popup.
		if(menu==null)
			add(menuItem);
		else
			menu.add(menuItem);

		menuItem.setHorizontalTextPosition(AbstractButton.RIGHT);
		menuItem.setVerticalTextPosition(AbstractButton.CENTER);

		// A space means no mnemonic and no accelerator is configured.
		char mnemonic=registry.getChar(actionCommand+"."+"MNEMONIC", ' ');
		if(mnemonic!=' ')
			menuItem.setMnemonic(mnemonic);
		// Set before the listeners are attached, because the listener reads the command back from
		// the event source, and findMenuItem and synchronizeMenuItemStates match on it.
		menuItem.setActionCommand(actionCommand);
		char accelerator=registry.getChar(actionCommand+"."+"ACCELERATOR", ' ');
		if(accelerator!=' ')
			menuItem.setAccelerator(KeyStroke.getKeyStroke(accelerator));

		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JMenuItem source=(JMenuItem)e.getSource();
				String actionCommand=source.getActionCommand();
				// getAction is called with this popup's registry before performAction.
				application.getAction(actionCommand, registry);
				application.performAction(actionCommand);
			}
		});
		// The application is also notified with the raw ActionEvent, in addition to the
		// performAction call above.
		menuItem.addActionListener(application);
	}

	protected boolean isActionPopupAble(String actionCommand)
	{
		// A missing key counts as false, so an action appears in the popup only when explicitly
		// enabled.
		return registry.getBoolean(actionCommand+"."+"POPUP", false);
	}

	/**
	 * States are refreshed from the application's menu items before the popup becomes visible.
	 */
	public void setVisible(boolean b)
	{
		if(b==true)
			synchronizeMenuItemStates();
		// When hiding, no synchronization is done.
		super.setVisible(b);
	}

	protected void synchronizeMenuItemStates()
	{
		synchronizeMenuItemStates(getSubElements());
	}

	/**
	 * Only items with a matching application menu item are updated; others keep their state.
	 * Submenus are handled recursively.
	 */
	protected void synchronizeMenuItemStates(MenuElement elements[])
	{
		JMenuItem controllerMenuItem=null;
		if(elements!=null)
		{
			for(int i=0; i<elements.length; i++)
			{
				if(!(elements[i].getComponent() instanceof JMenuItem))
					continue;
				JMenuItem b=(JMenuItem)elements[i].getComponent();
				String actionCommand=b.getActionCommand();
				if(actionCommand!=null)
				{
					// Items with no application menu item under the same command are left as they
					// are.
					controllerMenuItem=application.getMenuItem(actionCommand);
					if(controllerMenuItem!=null)
					{
						// check/uncheck
						if(b.isSelected()!=controllerMenuItem.isSelected())
							b.setSelected(controllerMenuItem.isSelected());
						// enable/disable
						if(b.isEnabled()!=controllerMenuItem.isEnabled())
							b.setEnabled(controllerMenuItem.isEnabled());
					}
				}
			}
			for(int i=0; i<elements.length; i++)
			{
				// Every element is descended into, including plain items, whose sub-element arrays
				// are usually empty; a submenu is reached through its inner popup menu.
				synchronizeMenuItemStates(elements[i].getSubElements());
			}
		}
	}

}
