package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.customactions.CustomActionElement;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.InterfaceCustomActionCollection;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplicationMenuBar;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Menu bar that places custom menus and items into groups, where each group starts at a named
 * separator, and that can take the graphics menu out of the bar and put it back.
 */
public abstract class AbstractCMEApplicationMenuBar extends AbstractBOMLineViewerApplicationMenuBar implements
        InterfaceCustomActionCollection {

	private JMenu graphicsMenu;
	/**
	 * -1 means the graphics menu has not been looked up yet. -2 means the lookup failed and will
	 * not be retried. Any other value is the menu's position in the bar when it was first looked
	 * up.
	 */
	private int graphicsMenuIndex = -1;
	
    public AbstractCMEApplicationMenuBar(AbstractAIFUIApplication AbstractAIFUIApplication) {
        super(AbstractAIFUIApplication);
    }

    /**
     * Changes the state only when the element is found and, if a parent menu is named, only when
     * it sits directly in that parent's popup. Always returns false, whatever happened.
     */
    public boolean setCustomActionElementEnabled(CustomActionElement customaction, boolean state) {    	
    	CustomMenuElement cme = (CustomMenuElement) customaction;
    	
    	// element type 1 is a menu, anything else is a menu item
    	if (cme.getElementType() == 1) {
    		JMenu thismenu = findMenu(cme.getAction());
    		if (thismenu != null) {
    			if (cme.getMenu() != null) {
    				JMenu parent = findMenu(cme.getMenu());
    				if (parent != null && thismenu.getParent() == parent.getPopupMenu()) {
    					// An open popup is closed before the menu's enabled state changes.
    					if (thismenu.isPopupMenuVisible()) {
        					thismenu.setPopupMenuVisible(false);
        				}
	    				thismenu.setEnabled(state);
	    			}
	       		} else {
    				if (thismenu.isPopupMenuVisible()) {
        				thismenu.setPopupMenuVisible(false);
        			}
       				// With no parent named, the menu is changed wherever it is found.
       				thismenu.setEnabled(state);
	    		}
       		}
    	} else {
    		// Items have no no-parent branch: the item must sit directly in the named menu's
    		// popup.
    		JMenuItem thisitem = findMenuItem(cme.getAction());
    		if (thisitem != null) {
    			JMenu parent = findMenu(cme.getMenu());
    			if (parent != null && thisitem.getParent() == parent.getPopupMenu()) {
    				thisitem.setEnabled(state);
    				if (cme.IsMenuElementCheckBox()) {
    					// The cast holds only if the checkbox flag is set on elements whose item
    					// really is a JCheckBoxMenuItem.
    					JCheckBoxMenuItem jcmi = (JCheckBoxMenuItem)thisitem;
    					jcmi.setState(cme.askCheckboxState());
    				}
	      		}
    		}
    	}
        return false;
    }
    
    /**
     * Adds a new separator to the given menu with the given
     * name string and unique key in the resource bundle.
     * 
     * @param menu The menu to which to add the separator.
     * @param name The name of the menu(resouce bundle key).
     * @param key The unique key associated with the menu separator.
     */
    private void addGroup(JMenu menu, String name, String key) {
        // The group is identified by the separator's name, not by any label; findIndex and
        // findDefaultIndex look separators up by this name.
        JSeparator s = new JPopupMenu.Separator();
        s.setName(name);
        menu.add(s);
    }

    /**
     * Finds and returns the index of the appropriate insertion point
     * within the given menu for a popup menu item whose name string = name.
     * 
     * @param menu The menu with the specified name to which a new menuitem will be added.
     * @param name The resource bundle key for the menu.
     * @return integer index of the appropriate insertion point.  Returns -1 if the required group
     * was not found.
     */
    private int findIndex(JMenu menu, String name) {
        // Returns the position of the next named separator after the group's separator, so new
        // entries go at the end of that group. Unnamed separators inside a group are stepped over.
        // Example: [sepA, item, item, sepB] gives 3 for "A", which inserts before sepB. If A is
        // the last group, the result is the component count. Returns -1 if no separator has this
        // name; only the first match counts.
        int index = -1;
        // Find the index for adding a new item
        Component[] components = menu.getMenuComponents();
        for (int i = 0; i < components.length; i++) {
            String n = components[i].getName();
            if ((components[i] instanceof JSeparator) && (n != null) && (n.equals(name))) {
                for (int j = i + 1; j < components.length; j++) {
                    if ((components[j] instanceof JSeparator) && (components[j].getName() != null)) {
                        index = j;
                        break;
                    }
                }
                if (index == -1)
                    index = components.length;
                break;
            }
        }
        return index;
    }

    /**
     * Finds and returns the index of a reasonable default insertion point
     * for a popup menu item.  For this class, the "reasonable" value is
     * that of the first named separator in the given menu, or the end of
     * the menu if there is none.
     * 
     * @param menu The menu to which a new menu item will be added.
     * @return integer index of the appropriate insertion point.
     */
    private int findDefaultIndex(JMenu menu) {
        // Default entries go before the first named group. Example: [item, item, sepA] gives 2; an
        // empty menu gives 0.
        int index = -1;
        // Find the index for adding a new item
        Component[] components = menu.getMenuComponents();
        for (int i = 0; i < components.length; i++) {
            String n = components[i].getName();
            if ((components[i] instanceof JSeparator) && (n != null)) {
                index = i;
                break;
            }
        }
        if (index == -1)
            index = components.length;
        return index;
    }

    /**
     * Creates a menu from the resources of the given key and adds it.
     * If a parent name is given, the menu is added to that parent menu:
     * inside the group named subMenuName if that group exists, otherwise
     * a new group is created at the end. If no parent name is given, the
     * menu is inserted into the menu bar at the position of the desktop menu.
     * 
     * @param parentName String name of the menu that is to become the
     *  parent of this menu.
     * @param subMenuName String name of the group (separator) to add the menu to.
     * @param key the resource key of the menu (key . NAME and key . MNEMONIC).
     * @return The JMenu that was created and added to the given
     * parent menu.  If parentName could not be found, then null
     * is returned.
     */
    protected JMenu addMenu(String parentName, String subMenuName, String key) {

        // Stays null when parentName is given but that menu is not found.
        JMenu subMenu = null;

        if (parentName != null) {
            JMenu menu = findMenu(parentName);
            if (menu != null) {
                if (subMenuName != null) {
                    int index = findIndex(menu, subMenuName);
                    if (index != -1) {
                        subMenu = new JMenu(registry.getString(key + "." + "NAME"));
                        subMenu.setMnemonic(registry.getChar(key + "." + "MNEMONIC", ' '));
                        subMenu.setActionCommand(key);
                        menu.insert(subMenu, index);
                    } else {
                        // The group does not exist yet, so a named separator is appended first and
                        // the menu is added after it, at the end.
                        addGroup(menu, subMenuName, key);
                        subMenu = new JMenu(registry.getString(key + "." + "NAME"));
                        subMenu.setMnemonic(registry.getChar(key + "." + "MNEMONIC", ' '));
                        subMenu.setActionCommand(key);
                        menu.add(subMenu);
                    }
                } else {
                    subMenu = new JMenu(registry.getString(key + "." + "NAME"));
                    subMenu.setMnemonic(registry.getChar(key + "." + "MNEMONIC", ' '));
                    subMenu.setActionCommand(key);
                    menu.add(subMenu);
                }
            }
        } else {
            subMenu = new JMenu(registry.getString(key + "." + "NAME"));
            subMenu.setMnemonic(registry.getChar(key + "." + "MNEMONIC", ' '));
            subMenu.setActionCommand(key);
            JMenu demoMenu = findMenu("desktopMenu");
            // With no parent, the menu takes the desktop menu's slot and pushes it to the right.
            // If the desktop menu is not in the bar, getComponentIndex gives -1 and add appends at
            // the end.
            add(subMenu, this.getComponentIndex(demoMenu));
        }
        return subMenu;
    }

    /**
     * Adds a menu item to the given menu inside the group with the given
     * separator name.
     * 
     * @param menu JMenu to which to add a menu item.
     * @param sepName String containing the name of the separator of the group
     *  to which the menu item will be added.
     * @param key String containing menu item's resource bundle key.
     * @return a JMenuItem that was created and added to the given menu.
     */
    protected JMenuItem addMenuItem(JMenu menu, String sepName, String key) {
        // menu must not be null, because findIndex and findDefaultIndex read its components.
        JMenuItem menuItem = null;
        if (sepName != null) {
            int index = findIndex(menu, sepName);
            if (index != -1){
                menuItem = addMenuItem(menu, key, index);
            } else {
                // A missing group is created by appending its separator, so the item added next is
                // the first in that group.
                addGroup(menu, sepName, key);
                menuItem = addMenuItem(menu, key);
            }
        } else {
            menuItem = addMenuItem(menu, key, findDefaultIndex(menu));
        }
        return menuItem;
    }

    /**
     *  This method adds a menu item to the menu and sets the menu
     * item's state.  
     * 
     * @param menu JMenu to which to add the menu item.
     * @param sepName String containing the resource key of the menu seperator.
     * @param key String containing menu item's resource bundle key.
     * @param selected boolean indicating whether or not the menu item is checked.
     * @return a JCheckBoxMenuItem that was created and added to the given menu.
     */
    protected JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, String sepName, String key, boolean selected) {
        // Placement follows the same rules as addMenuItem. The checked state is set only after the
        // item is inserted.
        JCheckBoxMenuItem menuItem = null;
        if (sepName != null) {
            int index = findIndex(menu, sepName);
            if (index != -1){
                menuItem = addCheckBoxMenuItem(menu, key, index);
            } else {
                addGroup(menu, sepName, key);
                menuItem = addCheckBoxMenuItem(menu, key);
            }
        } else {
            menuItem = addCheckBoxMenuItem(menu, key, findDefaultIndex(menu));
        }
        menuItem.setState(selected);
        return menuItem;
    }

    /**
     * Finds the menu item with the given resource key.
     * 
     * @param key the resource key for the menu item to find.
     * @return <code>JMenuItem</code> 
     */
    public JMenuItem findMPPMenuItem(String key) {
    	return findMenuItem(key);
    }

    /**
     * Sets Accelerators(shortcuts) for the given menuitem.
     * 
     * @param menuItem the <code>JMenuITem</code> to set the accelerator for.
     * @param ce the <code>CustomMenuElement of the menu item.</code>
     */
    protected void setCustomMenuItemAccelerator(JMenuItem menuItem, CustomMenuElement ce) {
    	 // The default is a single space. A missing key therefore takes the one-character branch,
    	 // and the ' ' default of getChar leaves the item without an accelerator.
    	 String accel = registry.getString(ce.getAction() + "." + "ACCELERATOR", " ");
    	 if (accel.length() == 0){
             return;
         }
         if (accel.length() == 1) {
             // The char is widened to an int key code and combined with Ctrl. Only upper-case
             // letters and digits have codes that match their VK_ constants, e.g. "S" gives
             // Ctrl+S.
             char accelerator = registry.getChar(ce.getAction() + "." + "ACCELERATOR", ' ');
             if (accelerator != ' '){
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(accelerator, InputEvent.CTRL_MASK));
             }
         } else {
             // Upper-cased so that "delete" or "f5" also match. Only DELETE and F1 to F10 are
             // recognised, with no modifier; any other longer value sets nothing.
             String value = accel.toUpperCase();
             if ( value.equals("DELETE")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
             }
             if ( value.equals("F1")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
             }
             if ( value.equals("F2")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
             }
             if ( value.equals("F3")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
             }
             if ( value.equals("F4")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
             }
             if ( value.equals("F5")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
             }
             if ( value.equals("F6")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
             }
             if ( value.equals("F7")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
             }
             if ( value.equals("F8")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
             }
             if ( value.equals("F9")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
             }
             if ( value.equals("F10")) 
             {
                 menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
             }
         }
    }
    
    /**
     * Adds or removes menu items in the tools menu based upon integration status.
     * 
     * @param interopFlag boolean array telling for each action whether its menu item should be present.
     * @param interopActionStrings String array that contains all possible actions
     */
    public void addOrRemoveInteropMenus(boolean[] interopFlag, String[] interopActionStrings){
        // Nothing happens unless both arrays are non-null, non-empty and the same length. Index i
        // of one array pairs with index i of the other.
        if (interopFlag == null ||
            interopActionStrings == null ||
            interopFlag.length < 1 ||
            interopFlag.length != interopActionStrings.length){
            return;
        }
        final JMenu baseMenu  = findMenu("toolsMenu");
        for(int i = 0; i < interopFlag.length; i++){
            // Final locals, so the deferred runnables can capture them.
            final String actionName = interopActionStrings[i];
            final JMenuItem actionItem = findMenuItem(actionName);

            // Presence is checked now, but the add or remove runs later on the event thread. Two
            // calls made before that runs can both queue an add for the same action.
            if (actionItem == null && interopFlag[i]){
               SwingUtilities.invokeLater(new Runnable(){
                   public void run(){
                       addMenuItem(baseMenu , "externalToolsGrp",actionName);
                   }
               });
            }
            else if(actionItem != null && !interopFlag[i]){
               SwingUtilities.invokeLater(new Runnable(){
                   public void run(){
                       // Removes the item only from the tools menu.
                       baseMenu.remove(actionItem);
                   }
               });

            }
        }
    }

    /**
     * Set the visibility of the graphics menu item.
     * 
     * @param visible boolean indicating whether or not to show graphicsMenu.
     */
    public void setGraphicsMenuVisibility (boolean visible) {

    	// The graphics menu was not found earlier, so every later call does nothing.
    	if (graphicsMenuIndex == -2)
    		return;
    	
		if (graphicsMenuIndex == -1)
		{
			graphicsMenu = findMenu("graphicsMenu");
			if (graphicsMenu == null)
			{				
				graphicsMenuIndex = -2;
				return;
			}
			// The position is captured on the first call, so that call has to happen while the
			// menu is still in the bar. If it is not there, -1 is stored again and the lookup
			// repeats on the next call.
			graphicsMenuIndex = getComponentIndex(graphicsMenu);
		}
		// A component index of -1 means the menu is currently out of the bar.
		boolean iscurrentlyshowing = getComponentIndex(graphicsMenu) >= 0;
		if (visible == iscurrentlyshowing)
			return;
		
		if (visible)
			this.add(graphicsMenu, graphicsMenuIndex);
		else
			this.remove(graphicsMenu);
		
		// Lays the bar out again after a menu is added or removed.
		this.validate();
    }
}
