/*
 * Keeps menu item icons lined up in every popup reached from this menu bar, including cascading
 * submenus. A container listener hangs one shared popup listener on the popup of each JMenu added
 * to the bar and takes it off when the menu is removed. Just before a popup shows, the listener
 * calls iPopupMenu.adjustPopupIcons on it and also registers itself on each submenu popup inside
 * it, so those are adjusted when they open. When the popup hides, it unregisters itself from those
 * submenu popups.
 */
package com.velnerix.util;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
* <p><code>iMenuBar</code> is a subclass of JMenuBar that lines up menuitem
* icons in its popup menus. Any changes made to the popup menu will cause the
* menuitem icons to be updated during the popup event.</p>
*
* @see iPopupMenu
* @see BlankIcon
*/
public class iMenuBar extends JMenuBar
{
    /**
     * Single listener shared by every top-level menu popup and, while a popup is open, by its
     * submenu popups.
     */
    private PopupHandler popupHandler;
    
    public iMenuBar()
    {
        super();
        // componentAdded reads popupHandler, which is set on the next line; no menu can be added
        // before the constructor returns, so it is never null when attached.
        addContainerListener(new MenuBarContainerHandler());
        popupHandler = new PopupHandler();
    }
    
    private class MenuBarContainerHandler implements ContainerListener
    {
        public void componentAdded(ContainerEvent e)
        {
            Component component = e.getChild();
            if (component instanceof JMenu)
            {
                JMenu menu = (JMenu)component;
                menu.getPopupMenu().addPopupMenuListener(popupHandler);
            }
        }
        public void componentRemoved(ContainerEvent e)
        {
            Component component = e.getChild();
            if (component instanceof JMenu)
            {
                JMenu menu = (JMenu)component;
                menu.getPopupMenu().removePopupMenuListener(popupHandler);
            }
        }
    }
    
    private class PopupHandler implements PopupMenuListener
    {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
            JPopupMenu popupMenu = (JPopupMenu)e.getSource();
            // A blank 16x16 icon goes on each icon-less JMenuItem only if some item here has an
            // icon; JMenu is a JMenuItem, so submenu entries are padded too.
            iPopupMenu.adjustPopupIcons(popupMenu);
            Component[] components = popupMenu.getComponents();
            for (int i = 0; i < components.length; i++) 
            {
                if(components[i] instanceof JMenu)
                {
                    JMenu menu = (JMenu)components[i];
                    // Attaching on show means nested submenus are adjusted lazily, at any depth;
                    // each show adds the listener once and the matching hide removes it once.
                    menu.getPopupMenu().addPopupMenuListener(this);
                }
            }
        }
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
            JPopupMenu popupMenu = (JPopupMenu)e.getSource();
            Component[] components = popupMenu.getComponents();
            for (int i = 0; i < components.length; i++) 
            {
                if(components[i] instanceof JMenu)
                {
                    JMenu menu = (JMenu)components[i];
                    menu.getPopupMenu().removePopupMenuListener(this);
                }
            }
        }
        public void popupMenuCanceled(PopupMenuEvent e)
        {
            // required by PopupMenuListener interface
        }
    }
}
