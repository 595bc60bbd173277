package com.velnerix.aif;

import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.iMenuBar;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.UIManager;

/**
 * AIFUIApplicationMenuBar is responsible for creating and managing menu items
 * within the menu bar of an application.
 */
public class AIFUIApplicationMenuBar extends iMenuBar
{
	/**
     * A reference to the custom application this menu bar belongs to.
     */
   protected AbstractAIFUIApplication application;
   /**
    * Taken from the application in the constructor; all labels, mnemonics and icons are read
    * through it.
    */
   protected Registry registry;

   /**
	 * Creates an applications default menu bar.
	 *
	 * @param application The parent application to which this menu bar belongs.
	 */
   public AIFUIApplicationMenuBar(AbstractAIFUIApplication application)
   {
	    super();

	    this.application = application;
	    // The loaders below read every label and mnemonic through registry, so it has to be
	    // assigned before they run.
	    this.registry = application.getRegistry();

		// Menus appear left to right in this order: File, Desktop, Help.
		this.add(loadFileMenu());
		this.add(loadDesktopMenu());
		this.add(loadHelpMenu());
   }

   /**
    * Returns a JMenu with the specified action command or null if
    * such JMenu doesn't exist.
    *
    * @param actionCommand The menu action command.
    * @return JMenu The menu.
    */
   protected JMenu findMenu(String actionCommand)
   {
	   return findMenuEntry(actionCommand, this.getSubElements());
   }

   /**
    * Checks all direct children before descending, so the shallowest match wins. actionCommand
    * must not be null, since equals is called on it. A JMenu's only sub-element is its popup menu,
    * so the descent passes through that popup.
    */
   private JMenu findMenuEntry(String actionCommand, MenuElement[] nodes)
   {
	   if(nodes != null)
	   {
		   for(int i = 0; i < nodes.length; i++)
		   {
			   if(nodes[i].getComponent() instanceof JMenu)
			   {
				   JMenu jMenu = (JMenu)nodes[i].getComponent();
				   if(actionCommand.equals(jMenu.getActionCommand()))
				   {
					   return jMenu;
				   }
			   }
		   }

		   for(int i = 0; i < nodes.length; i++)
		   {
			   JMenu jMenu = findMenuEntry(actionCommand, nodes[i].getSubElements());
			   if(jMenu != null)
			   {
				   return jMenu;
			   }
		   }
	   }

	   return null;
   }

   /**
    * Returns a JMenuItem with the specified action command or null if
    * such JMenuItem doesn't exist.
    *
    * @param actionCommand The menu item action command.
    * @return JMenuItem The menu item.
    */
   public JMenuItem findMenuItem(String actionCommand)
   {
	   return findMenuItem(actionCommand, this.getSubElements());
   }

   /**
    * JMenu extends JMenuItem, so this can return a submenu as well as a plain item. It uses the
    * same level-by-level order and non-null rule as findMenuEntry.
    */
   private JMenuItem findMenuItem(String actionCommand, MenuElement[] nodes)
   {
	   if(nodes != null)
	   {
		   for(int i = 0; i < nodes.length; i++)
		   {
			   if(nodes[i].getComponent() instanceof JMenuItem)
			   {
				   JMenuItem jMenuItem = (JMenuItem)nodes[i].getComponent();
				   if(actionCommand.equals(jMenuItem.getActionCommand()))
				   {
					   return jMenuItem;
				   }
			   }
		   }

		   for(int i = 0; i < nodes.length; i++)
		   {
			   JMenuItem jMenuItem = findMenuItem(actionCommand, nodes[i].getSubElements());
			   if(jMenuItem != null)
			   {
				   return jMenuItem;
			   }
		   }
	   }

	   return null;
   }

   /**
	 * Loads the 'File' menu.
	 *
	 * @return The menu.
	 */
	private JMenu loadFileMenu()
	{
	    JMenu menu = new JMenu(registry.getString("fileMenu.NAME"));
	    menu.setMnemonic(registry.getChar("fileMenu.MNEMONIC", 'F'));
	    menu.setActionCommand("fileMenu");

	    addMenuItem(menu,"closeAction");
	    addMenuItem(menu,"exitAction");

	    return menu;
	}

	/**
	 * Loads the 'Desktop' menu.
	 *
	 * @return The menu.
	 */
	private JMenu loadDesktopMenu()
	{
	    JMenu menu = new JMenu(registry.getString("desktopMenu.NAME"));
	    menu.setMnemonic(registry.getChar("desktopMenu.MNEMONIC", 'D'));
	   	menu.setActionCommand("desktopMenu");

	    JMenuItem newDesktopMenuItem = addMenuItem(menu,"newDesktopAction");
	    // If newDesktopAction is not authorized, this item is not in the menu and the accelerator
	    // has no effect.
	    newDesktopMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
	    menu.addSeparator();

        JMenu lfMenu = new JMenu(registry.getString("lookAndFeelMenu.NAME"));
	    lfMenu.setMnemonic(registry.getChar("lookAndFeelMenu.MNEMONIC", 'L'));
	    lfMenu.setActionCommand("lookAndFeelMenu");
	    menu.add(lfMenu);

	    String[] lfList = AIFPortal.getRegisteredLookAndFeels();
        LookAndFeelMenuItem lfMenuItem = null;
        String lfClass = null;
        // The group keeps at most one look-and-feel item checked at a time.
        ButtonGroup buttonGroup = new ButtonGroup();

        for (int i = 0; i < lfList.length; i++)
        {
            lfClass = AIFPortal.getLookAndFeel(lfList[i]);
            lfMenuItem = new LookAndFeelMenuItem(lfList[i], registry.getImageIcon("LookAndFeel.ICON"));
            // The action command carries the look-and-feel class name. The listener below
            // instantiates it, and propertyChange compares against it.
            lfMenuItem.setActionCommand(lfClass);
            buttonGroup.add(lfMenuItem);

            // Preselects the entry whose class matches the look and feel active when the menu is
            // built.
            if (lfClass.equals(UIManager.getLookAndFeel().getClass().getName()))
            {
                lfMenuItem.setSelected(true);
            }

            lfMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // Every source here is a LookAndFeelMenuItem, which extends
                        // JCheckBoxMenuItem.
                        JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
                        LookAndFeel laf = (LookAndFeel)Instancer.newInstance(item.getActionCommand());
                        // setLookAndFeel fires a "lookAndFeel" property change, which every
                        // LookAndFeelMenuItem receives to resync its check mark. If instantiation
                        // or setting fails, the error is shown and the active look and feel is
                        // unchanged.
                        UIManager.setLookAndFeel(laf);
                    }
                    catch (Exception exception)
                    {
                        new MessageBox(exception).setVisible(true);
                    }
                }
            });

            lfMenu.add(lfMenuItem);
        }
	    addMenuItem(menu,"localeAction");

	    menu.addSeparator();
	    // The item starts checked, and the listener toggles without reading isSelected. The check
	    // mark therefore matches the toolbar only while the toolbar starts shown and is toggled
	    // nowhere else.
	    JCheckBoxMenuItem showToolBarMenuItem = new JCheckBoxMenuItem(registry.getString("showToolBarAction.NAME"), true);
	    // add returns the item passed in, so the reassignment keeps the same object.
	    showToolBarMenuItem = (JCheckBoxMenuItem)menu.add(showToolBarMenuItem);
	    showToolBarMenuItem.setMnemonic(registry.getChar("showToolBarAction.MNEMONIC", 'T'));
	    showToolBarMenuItem.addActionListener(new ActionListener()
		{
		   public void actionPerformed(ActionEvent e)
		   {
		       application.getDesktop().toggleToolBarDisplay();
		   }
		});

	    return menu;
	}

	/**
	 * Loads the 'Help' menu.
	 *
	 * @return The menu.
	 */
	private JMenu loadHelpMenu()
	{
	    JMenu mainHelpMenu = new JMenu(registry.getString("helpMenu.NAME"));
	    mainHelpMenu.setMnemonic(registry.getChar("helpMenu.MNEMONIC", 'H'));
	   	mainHelpMenu.setActionCommand("helpMenu");

        // The submenu shares the top menu's label but uses "helpMenu1", so findMenu("helpMenu")
        // resolves only to the top-level entry.
        JMenu menu = new JMenu(registry.getString("helpMenu.NAME"));
	    menu.setMnemonic(registry.getChar("helpMenu.MNEMONIC", 'H'));
	   	menu.setActionCommand("helpMenu1");
        mainHelpMenu.add(menu);
        
	    JMenuItem item;
	    item = addMenuItem(menu,"frameworkHelpAction");
	    // F2 and F1 take no modifier. Both help items live in the submenu, while About sits at the
	    // top level after a separator.
	    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
	    item = addMenuItem(menu,"applicationHelpAction");
	    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
	    mainHelpMenu.addSeparator();
	    item = addMenuItem(mainHelpMenu,"aboutAction");

	    return mainHelpMenu;
	}

	/**
	 * Appends a JMenuItem at the end of the JMenu. All resource data
	 * required for this menu item from the application's property file are
	 * obtained using this identifier.
	 * Note: When a menu item is added using this method, the same identifier is
	 * provided both for locating data for it in the property file and for
	 * using it as a menu item's action command value. This way, when a user
	 * clicks on this menu item, the application will perform this menu item
	 * action.
	 *
	 * @param menu The JMenu to which a new menu item will be added.
	 * @param actionCommand The action command string for the menu item.
	 * @return The new menu item.
	 */
	public JMenuItem addMenuItem(JMenu menu, String actionCommand)
	{
        // An index of -1 means append at the end.
        return addMenuItem(menu, actionCommand, -1);
	}

	/**
	 * Adds a menu items to the JMenu after the menu item with the given action
	 * command. All resource data required for this menu item from the
	 * application's property file are obtained using this identifier.
	 * Note: When a menu item is added using this method, the same identifier is
	 * provided both for locating data for it in the property file and for
	 * using it as a menu item's action command value. This way, when a user
	 * clicks on this menu item, the application will perform this menu item
	 * action.
	 *
	 * @param menu The JMenu to which a new menu item will be added.
	 * @param actionCommands The action command string for the menu items.
	 * @param afterActionCommand The action command string of the entry to insert after.
	 * @return The new menu item.
	 */
	public JMenuItem addMenuItemsAfter(JMenu menu, String[] actionCommands, String afterActionCommand)
	{
		// Both branches return the item created for the last entry of actionCommands. An empty
		// array returns null.
		JMenuItem jMenuItem = null;

		// The anchor may sit in a submenu of menu, in which case the new items go into that
		// submenu.
		JMenuAndIndex jMenuAndIndex = findMenuAndIndex(menu, afterActionCommand);
		if(jMenuAndIndex != null)
		{
			// Each item is inserted at the same index right after the anchor, walking the array
			// backwards, so the items end up in array order. With the anchor at 2 and {a, b, c}, c
			// goes to 3, then b to 3, then a to 3, giving a, b, c at 3 to 5.
			for(int i = actionCommands.length - 1; i >= 0; i--)
			{
				JMenuItem newMenuItem = addMenuItem(jMenuAndIndex.jMenu, actionCommands[i], jMenuAndIndex.index+1);
				if(i == actionCommands.length - 1)
				{
					// return the first inserted menu
					jMenuItem = newMenuItem;
				}
			}
		}
		else
		{
			// The menu was not found, just append to the end
			for(int i = 0; i < actionCommands.length; i++)
			{
				JMenuItem newMenuItem = addMenuItem(menu, actionCommands[i]);
				if(i == actionCommands.length - 1)
				{
					// return the last inserted menu
					jMenuItem = newMenuItem;
				}
			}
		}

		return jMenuItem;
	}

	/**
	 * Adds a menu items to the JMenu after the menu item with the given action
	 * command. All resource data required for this menu item from the
	 * application's property file are obtained using this identifier.
	 * Note: When a menu item is added using this method, the same identifier is
	 * provided both for locating data for it in the property file and for
	 * using it as a menu item's action command value. This way, when a user
	 * clicks on this menu item, the application will perform this menu item
	 * action.
	 *
	 * @param menu The JMenu to which a new menu item will be added.
	 * @param actionCommand The action command string for the menu item.
	 * @param afterActionCommand The action command string of the entry to insert after.
	 * @return The new menu item.
	 */
	public JMenuItem addMenuItemAfter(JMenu menu, String actionCommand, String afterActionCommand)
	{
		JMenuAndIndex jMenuAndIndex = findMenuAndIndex(menu, afterActionCommand);
		if(jMenuAndIndex != null)
		{
			return addMenuItem(jMenuAndIndex.jMenu, actionCommand, jMenuAndIndex.index+1);
		}
		else
		{
			// The menu was not found, just append to the end
			return addMenuItem(menu, actionCommand);
		}
	}

	/**
	 * Adds a menu item to the JMenu after the menu item with the given action
	 * command. If that entry is not found, the item is appended at the end.
	 *
	 * @param menu The JMenu to which the menu item will be added.
	 * @param item The menu item to be add.
	 * @param afterActionCommand The action command string of the entry to insert after.
	 */
	public void addMenuItemAfter(JMenu menu, JMenuItem item, String afterActionCommand)
	{
		JMenuAndIndex jMenuAndIndex = findMenuAndIndex(menu, afterActionCommand);
		if(jMenuAndIndex != null)
		{
			jMenuAndIndex.jMenu.insert(item, jMenuAndIndex.index+1);
		}
		else
		{
			// The menu was not found, just append to the end
			menu.add(item);
		}
	}

	/**
	 * Adds a JMenuItem to the JMenu. If index is < 0, it is appended at
	 * the end of menu.
	 *
	 * @param menu The parent menu
	 * @param actionCommand The menu item's name identifier, which is used for
	 *        getting menu item's resources from the property file.
	 * @param index The index where the menu item will be inserted in the menu.
	 * @return The menu item.
	 */
	public JMenuItem addMenuItem(JMenu menu, String actionCommand, int index)
	{
	    JMenuItem menuItem = new JMenuItem();
	    initializeMenuItem(menu, actionCommand, index, menuItem);
	    return menuItem;
	}

	/**
	 * Appends a JMenuItem at the end of the JMenu and sets its enabled state.
	 *
	 * @param menu The parent menu
	 * @param actionCommand The menu item's name identifier, which is used for
	 *        getting menu item's resources from the property file.
	 * @param enabled true to Enable the menu item.
	 * @return The menu item.
	 */
	public JMenuItem addMenuItem(JMenu menu, String actionCommand, boolean enabled)
	{
	    JMenuItem menuItem = addMenuItem(menu, actionCommand, -1);

	    if(menuItem != null)
	    {
	    	menuItem.setEnabled(enabled);
	    }
	    
	    return menuItem;
	}

	/**
	 * Adds a separator to the JMenu after the entry with the given action
	 * command. If that entry is not found, the separator is appended at the end.
	 *
	 * @param menu The parent menu
	 * @param afterActionCommand The action command string of the entry to insert after.
	 */
	public void addSeparatorAfter(JMenu menu, String afterActionCommand)
	{
	    JMenuAndIndex jMenuAndIndex = findMenuAndIndex(menu, afterActionCommand);
	    if(jMenuAndIndex != null)
	    {
	    	jMenuAndIndex.jMenu.insertSeparator(jMenuAndIndex.index+1);
	    }
	    else
	    {
	    	menu.addSeparator();
	    }
	}

	/**
	 * Appends a JRadioButtonMenuItem at the end of the JMenu.
	 *
	 * @param menu The parent menu
	 * @param actionCommand The menu item's name identifier, which is used for
	 *        getting menu item's resources from the property file.
	 * @return The radio button menu item.
	 */
	public JRadioButtonMenuItem addRadioButtonMenuItem(JMenu menu, String actionCommand)
	{
		return addRadioButtonMenuItem(menu, actionCommand, -1);
	}

	/**
	 * Adds a JRadioButtonMenuItem to the JMenu. If index is < 0, it is appended at
	 * the end of menu.
	 *
	 * @param menu The parent menu
	 * @param actionCommand The menu item's name identifier, which is used for
	 *        getting menu item's resources from the property file.
	 * @param index The index where the menu item will be inserted in the menu.
	 * @return The radio button menu item.
	 */
	public JRadioButtonMenuItem addRadioButtonMenuItem(JMenu menu, String actionCommand, int index)
	{
	    JRadioButtonMenuItem radioButtonMenuItem = new JRadioButtonMenuItem();
	    initializeMenuItem(menu, actionCommand, index, radioButtonMenuItem);
	    return radioButtonMenuItem;
	}

	/**
	 * Appends a JCheckBoxMenuItem at the end of the JMenu.
	 *
	 * @param menu The parent menu
	 * @param actionCommand The menu item's name identifier, which is used for
	 *        getting menu item's resources from the property file.
	 * @return The checkbox menu item.
	 */
	public JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, String actionCommand)
	{
	    return addCheckBoxMenuItem(menu, actionCommand, -1);
	}

	/**
	 * Adds a JCheckBoxMenuItem to the JMenu. If index is < 0, it is appended at
	 * the end of menu.
	 *
	 * @param menu The parent menu
	 * @param actionCommand The menu item's name identifier, which is used for
	 *        getting menu item's resources from the property file.
	 * @param index The index where the menu item will be inserted in the menu.
	 * @return The checkbox menu item.
	 */
	public JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, String actionCommand, int index)
	{
	    JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem();
	    initializeMenuItem(menu, actionCommand, index, checkBoxMenuItem);
	    return checkBoxMenuItem;
	}

	public void close()
	{
		JMenu lfMenu = findMenu("lookAndFeelMenu");
		if (lfMenu != null)
		{
			for (Component component : lfMenu.getMenuComponents())
			{
				if (component instanceof LookAndFeelMenuItem)
				{
					((LookAndFeelMenuItem)component).close();
				}
			}
		}
	}
	
	/**
	 * Acts only in restricted mode. It prunes menus left with no entries, trailing separators, and
	 * menus holding only separators.
	 */
	public void reconfigureIfInRestrictedMode()
	{
        if (application.getDesktop().getAuthenticator().isRestrictedMode() == true)
		{
			int count = this.getMenuCount();
			for (int i=0; i<count; i++)
			{
				JMenu menu = this.getMenu(i);
				reconfigureIfInRestrictedMode(menu, menu);
				// Some top level menus may have been removed. Need to update count.
				if (this.getMenuCount() < count)
				{
					i--;
				}
				count = this.getMenuCount();
			}
		}
	}

	/**
	 * At the top level, parentMenu and menu are the same JMenu, and an empty one is removed from
	 * the menu bar itself.
	 */
	private void reconfigureIfInRestrictedMode(JMenu parentMenu, JMenu menu)
	{
		int count = menu.getMenuComponentCount();
		if (parentMenu.getMenuComponentCount() == 0)
		{
			// The parent menu has no entries. Remove it.
			remove(parentMenu);
		}
		else if (count == 0)
		{
			// The child menu has no entries. Remove it.
			parentMenu.remove(menu);
		}
		else
		{
			Separator separator = null;
			int separatorCount = 0;
			for (int i=0; i<count; i++)
			{
				// JPopupMenu.Separator extends JSeparator, so separators added with addSeparator
				// are caught here.
				Component component = menu.getMenuComponent(i);
				if (component instanceof JMenu)
				{
					reconfigureIfInRestrictedMode(menu, (JMenu)component);
				}
				else if ((component instanceof JSeparator) ||
				         (component instanceof Separator))
				{
					separatorCount++;
					if (i == count-1)
					{
						menu.remove(component);
						separatorCount--;
					}
				}
				// Need to get updated count in case we've removed a menu. The next entry then sits
				// in slot i, so that slot is looked at again.
				if (menu.getMenuComponentCount() < count)
				{
					i--;
				}
				count = menu.getMenuComponentCount();
			}
			// count has been refreshed, so a menu whose entries are all gone also matches (0
			// separators, 0 entries) and is removed.
			if (separatorCount == count)
			{
				// Only separator lines left. Remove the menu.
				if (parentMenu == menu)
				{
					remove(menu);
				}
				else
				{
					parentMenu.remove(menu);
				}
			}
		}
	}

	private JMenuAndIndex findMenuAndIndex(JMenu jMenu, String actionCommand)
	{
		return findMenuAndIndex(jMenu, actionCommand, jMenu.getSubElements());
	}
		  
	/**
	 * Searches level by level. Every direct child is checked before any subtree, so the shallowest
	 * match wins. Because matching is on JMenuItem, a submenu can also serve as the anchor. The
	 * index is the anchor's position among all components of its popup, separators included.
	 */
	private JMenuAndIndex findMenuAndIndex(MenuElement jMenuElement, String actionCommand, MenuElement[] nodes)
	{
		if(nodes != null)
		{
			for(int i = 0; i < nodes.length; i++)
			{
				if(nodes[i].getComponent() instanceof JMenuItem 
				   && actionCommand.equals(((JMenuItem)nodes[i].getComponent()).getActionCommand()))
				{
					Component anchor = nodes[i].getComponent();
					int insertIndex = anchor.getParent().getComponentZOrder(anchor);

					//if it is the last element in the menu, add it to the end
					if(i >= nodes.length - 1)
					{
						insertIndex = anchor.getParent().getComponentCount();
					}

					if(jMenuElement instanceof JMenu)
					{
						return new JMenuAndIndex((JMenu)jMenuElement, insertIndex);
					}
					else if(jMenuElement instanceof JPopupMenu)
					{
						Component invoker = ((JPopupMenu)jMenuElement).getInvoker();
						if(invoker instanceof JMenu)
						{
							return new JMenuAndIndex((JMenu)invoker, insertIndex);
						}
					}
				}
			}

			for(int i = 0; i < nodes.length; i++)
			{
				JMenuAndIndex menuAndInsert = findMenuAndIndex(nodes[i], actionCommand, nodes[i].getSubElements());
				if(menuAndInsert != null)
				{
					return menuAndInsert;
				}
			}
		}
		
		return null;
	}

  	private void initializeMenuItem(JMenu menu, String actionCommand, int index, JMenuItem menuItem)
	{
		// check authorization
		if(!application.getDesktop().getAuthenticator().isActionAuthorized(actionCommand))
		{
			return;
		}

		// Set the text and icon for this menu item as obtained from the Property file. 
		String text = registry.getString(actionCommand + "." + "NAME");
		Icon icon = registry.getImageIcon(actionCommand + "." + "ICON", 16, 16);
		menuItem.setIcon(icon);
		menuItem.setText(text);
		
		if(index < 0)
		{
			menu.add(menuItem);
		}
		else
		{
			menu.insert(menuItem, index);
		}
		menuItem.setHorizontalTextPosition(JButton.RIGHT);
		menuItem.setVerticalTextPosition(JButton.CENTER);

		// A space marks "not configured", so a space can be used as neither a mnemonic nor an
		// accelerator.
		char mnemonic = registry.getChar(actionCommand + "." + "MNEMONIC", ' ');
		if (mnemonic != ' ')
		{
		    menuItem.setMnemonic(mnemonic);
		}

		// The listener below reads the command from the event source at click time, so changing it
		// later redirects the action.
		menuItem.setActionCommand(actionCommand);

		char accelerator = registry.getChar(actionCommand + "." + "ACCELERATOR", ' ');
		if (accelerator != ' ')
		{
	        // KeyStroke.getKeyStroke(char) gives a typed-key stroke with no modifiers.
	        menuItem.setAccelerator(KeyStroke.getKeyStroke(accelerator));
	    }

	    menuItem.addActionListener(new ActionListener()
	    {
		    public void actionPerformed(ActionEvent e)
		    {
		    	application.performAction(((JMenuItem)e.getSource()).getActionCommand());
		    }
	    });

 	    // Each click reaches both performAction and the application's own ActionListener.
 	    menuItem.addActionListener(application);
		application.registerSelectionListener(actionCommand, registry, menuItem);
	}

	/**
	 * This class is used to manage the various Look&Feel menu options.
	 */
    private class LookAndFeelMenuItem extends JCheckBoxMenuItem implements PropertyChangeListener
    {
        /**
         * Creates one of the Look&Feel menu option.
         *
         * @param text The menu item's label.
         * @param icon The menu item's icon.
         */
        public LookAndFeelMenuItem(String text, ImageIcon icon)
        {
            super(text, icon);
		    // UIManager holds this listener, and with it the item, until close() removes it.
		    UIManager.addPropertyChangeListener(this);
		}

		/**
		 * Listen for look and feel changes from file menu.
		 *
		 * @param e UIManager change event
		 */
        public void propertyChange(PropertyChangeEvent e)
	    {
	    	if(e.getPropertyName().equals("lookAndFeel"))
        	{
        		final LookAndFeelMenuItem item = this;   	
        		String lfClass = UIManager.getLookAndFeel().getClass().getName();
	            // Only the matching, unselected item changes. The shared ButtonGroup then clears
	            // the others.
	            if (item.getActionCommand().equals(lfClass) && !item.isSelected())
	            {
		            item.setSelected(true);
		        }
	        }
	    }

        public void close()
        {
            UIManager.removePropertyChangeListener(this);
		}
    }

	/**
	 * Result of an anchor lookup: the JMenu that owns the anchor and the anchor's position.
	 * Callers insert at index + 1.
	 */
	private class JMenuAndIndex
	{
	   public JMenu jMenu;
	   public int index;

	   public JMenuAndIndex(JMenu jMenu, int index)
	   {
	   	   this.jMenu = jMenu;
	   	   this.index = index;	   
	   }
    }
}
