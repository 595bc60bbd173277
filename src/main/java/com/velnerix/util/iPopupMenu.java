package com.velnerix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
* <p><code>iPopupMenu</code> is a subclass of JPopupMenu that automatically
* adjusts popup menu items that include icons. If at least one menu item has
* an icon, then all menu items without an icon will have a blank 16x16 icon
* assigned to it. This keeps all menu items with icons lined up in the same
* column.</p>
*
* <p>This subclass also supports a popup header using "addPopupHeader".</p>
*
* @see BlankIcon
*/
public class iPopupMenu extends JPopupMenu
{
    protected Component invoker = null;

    private JMenuItem header;
    /**
     * Shared with iMenuBar. Only JMenuItem children count; separators and other components are
     * left alone. If no item has an icon, nothing changes.
     */
    static void adjustPopupIcons(JPopupMenu target)
    {
        boolean iconFound = false;
        Component[] components = target.getComponents();
        // check if at least one menuitem has an icon
        for (int i = 0; i < components.length; i++) 
        {
            if(components[i] instanceof JMenuItem &&
               ((JMenuItem)components[i]).getIcon() != null)
            {
                iconFound = true;
                break;
            }
        }
        // Now blank out other menuitems
        if(iconFound)
            for (int i = 0; i < components.length; i++)
                if(components[i] instanceof JMenuItem)
                {
                    JMenuItem menuItem = (JMenuItem)components[i];
                    // The blank icon stays set, so this item counts as having an icon on later
                    // calls.
                    if(menuItem.getIcon() == null)
                        menuItem.setIcon(BlankIcon.icon16x16);
                }
    }

    /**
     * Popup the specified JPopupMenu at x,y location.  Adjust
     * the screen position of the popup to keep it entirely
     * visible on the screen.
     * 
     * @param c the component over which the menu will be
     *          displayed
     * @param x the desired x location for the popup
     * @param y the desired y location for the popup
     */
    public void show(final Component c, int x, int y) 
    {
        // Icons are fixed before the size is read, so the preferred width includes the blank
        // icons.
        adjustPopupIcons(this);

        invoker = c;
        // c must be showing on screen here, or getLocationOnScreen throws.
        Point popupLoc = invoker.getLocationOnScreen ();
        popupLoc.x += x;
        popupLoc.y += y;
        
        // Size of Screen
        Dimension Scrn_size = Toolkit.getDefaultToolkit().getScreenSize();
        
        // Size of Popup
        Dimension Popup_size = getSize();
        // Before the popup has first been shown its size is zero, so the preferred size is used
        // instead.
        if (Popup_size.width == 0)
            Popup_size = getPreferredSize();
        
        // Check for menu going off bottom of screen
        if((popupLoc.y + Popup_size.height) > (int)(Scrn_size.height * 0.9))
        {
            // Check for right edge going off
            if((popupLoc.x + Popup_size.width) > (int)(Scrn_size.width * 0.95))
            {
                // The shifts apply to x and y relative to c, so the popup ends at the requested
                // point instead of starting there. Example: a screen height of 768 gives a limit
                // of 691; a 150-high popup at screen y 600 reaches 750, so y drops by 150.
                x -= Popup_size.width;
                y -= Popup_size.height;
            }
            else // Menu should come closer to y or popupLoc
                y -= Popup_size.height;
        }
        else // Menu will happily come up on screen
            if((popupLoc.x + Popup_size.width) > (int)(Scrn_size.width * 0.95))
                // Menu should come closer to x or popupLoc
                x -= Popup_size.width;
            
        super.show(c, x, y);
    }    

    /**
     * Add a "title" menu item to the popup menu
     * @param title text to use for popup header
     * @return reference to menu item
     */
    public JMenuItem addPopupHeader(String title)
    {
        header = new JMenuItem(title);
        Font font = header.getFont();        
        // The header uses the current font name, made italic and one point smaller.
        Font newfont = new Font(font.getName(), Font.ITALIC, font.getSize()-1);
        header.setFont(newfont);
        header.setForeground(SystemColor.activeCaptionText);
        header.setBackground(SystemColor.controlShadow);
        add(header);
        // Each call adds another header with its two separators; getPopupHeader returns only the
        // latest.
        addSeparator();
        addSeparator();
        return header;
    }

    /**
     * Get popup header menuitem
     * @return popup header menuitem reference or null if none currently defined
     */
    public JMenuItem getPopupHeader()
    {
        return header;
    }
}
