package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.util.BlankIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * The G4MArrowCombo can be used in class creation and searching when we want to
 * have the user select a value from a list of values to an attribute. This
 * Combo box is implemented with a blank arrow icon that makes it look like a
 * true combobox but it is actually a MenuItem.
 *
 */
public class G4MArrowComboDocument extends JMenuBar
{
  private JMenu menu; // The Menu
  Dimension preferredSize; // Prefered size
  ICSProperty property = null; // The property the value is being kept inside

  /**
   * Creates a new G4MArrowComboDocument.
   *
   * @param icsPd
   *          description of the property being modified
   * @param prop
   *          the property be shown in the G4MContainer
   * @param menu
   *          The menu from the calling class
   */
  public G4MArrowComboDocument(ICSPropertyDescription icsPd, ICSProperty prop, JMenu menu)
  {
    this.menu = menu ;
    property = prop;

    // The selection background is briefly set to the normal menu background so that updateUI
    // installs colours that do not highlight the open menu. The global default is restored right
    // after, so other components are not affected.
    Color bkg = UIManager.getColor("Menu.selectionBackground"); // get the menu selection background color
    UIManager.put("Menu.selectionBackground", UIManager.getColor("Menu.background")); // Set menu select bkgnd the same as menu bkgnd
    this.menu.updateUI(); // Update the menu
    UIManager.put("Menu.selectionBackground", bkg); // Reset the menu select bkgnd

    MenuItemListener listener = new MenuItemListener();

    // Listeners go on leaf items only. Submenus are walked recursively.
    setListener(this.menu,listener); // Set a listener for our menu and all child menus

    this.add(this.menu); // Add the menu to our menu bar

  }

  /**
   * For all JMenuItems in a JMenu, when those menu ITems are clicked, we will
   * receive a notice in the listener
   *
   * @param mi
   *          The Menu Item we want to use pressing as our click event
   * @param listener
   *          The listener that will catch our click Event
   */
  private void setListener(JMenuItem mi, ActionListener listener)
  {
    if (mi instanceof JMenu)
    {
      // If we have a menu, recursively iterate the sub items
      JMenu m = (JMenu)mi;
      int itemCnt = m.getItemCount();

      for (int i = 0; i < itemCnt; i++)
      {
        JMenuItem miSub = m.getItem(i);
        setListener(miSub, listener);
      }
    }
    else
    {
      // It is not a menu, so we can safely add a listener
      if (mi != null)
      {
        mi.addActionListener(listener);
      }
    }
  }

  /**
   * Gets the selected item from the combo menu
   *
   * @return
   *        The combo box item that has been selected
   */
  public String getSelectedItem()
  {
    // Returns the menu label, which is the constructor's name until an item is chosen.
    return menu.getText();
  }

  /**
   * Sets the preferred size of the G4MArrowComboMenu
   *
   * @param dim
   *          The Dimensions we want our panel to be
   */
  @Override
  public void setPreferredSize(Dimension dim)
  {
    // Only stores the size. getPreferredSize returns it from then on instead of measuring.
    this.preferredSize = dim;
  }

  /**
   * Get the prefered size for the combo menu. If the prefered size is null, we
   * will create the prefered size by measureing all the menus and padding to
   * the maximum
   *
   * @return
   *          the Prefered size for the combo menu
   */
  @Override
  public Dimension getPreferredSize()
  {
    // Measured once and cached. The width is that of the widest item in any submenu, and the
    // height is the tallest item plus the menu's top and bottom margins.
    if (preferredSize == null)
    {
      Dimension psMenu = getItemSize(menu);

      Insets ins = menu.getMargin();

      Dimension prefSize = new Dimension(psMenu.width, ins.top + ins.bottom + psMenu.height );
      menu.setPreferredSize(prefSize);
      preferredSize = prefSize;
    }

    return preferredSize;
  }

  /**
   * Computes the largest width and height of all items in a menu and its submenus.
   *
   * @param topMenu
   *          the menu to measure
   * @return
   *          the maximum item size
   */
  private Dimension getItemSize(JMenu topMenu)
  {
    Dimension prefSize = new Dimension(0, 0 );

    int itemCnt = topMenu.getItemCount() ;

    for (int i = 0; i < itemCnt; i++)
    {
      JMenuItem mi = topMenu.getItem(i);

      Dimension psMI;
      if (mi instanceof JMenu)
      {
        JMenu m = (JMenu)mi;
        // A submenu counts as the size of its largest item, not of its own label.
        psMI = getItemSize(m);
      }
      else
      {
        if (mi != null)
        {
          psMI = mi.getPreferredSize();
        }
        else
        {
          psMI = new Dimension(0,0);
        }
      }

      prefSize.width = Math.max(prefSize.width, psMI.width);
      prefSize.height = Math.max(prefSize.height, psMI.height);
    }

    return prefSize;
  }

  /**
   * Creates a menu that looks like a combo box.
   *
   * @param name
   *          the text of the menu
   * @return
   *          the new menu
   */
  public static  JMenu createMenu(String name)
  {
    return new G4MArrowComboMenu(name);
  }

  /**
   * A menu that is drawn like a combo box with an arrow icon
   */
  public static class G4MArrowComboMenu extends JMenu
  {
    G4MArrowIcon iconRenderer = new G4MArrowIcon(4);// Icon Arrow Type

    /**
     * Constructor for the G4M Arrow Combo Menu class
     *
     * @param name
     *        The String name of the box
     */
    public G4MArrowComboMenu(String name)
    {
      super(name); // Call super's constuctor

      setBorder(new EtchedBorder()); // Set the border of the menu
      setIcon(BlankIcon.icon16x16); // Set the icon
      setHorizontalTextPosition(AbstractButton.LEFT);

      setFocusPainted(true);
    }

    /**
     * Paints our custom JMenu
     *
     * @param gc
     *         AWT graphics context
     */
    @Override
    public void paintComponent(Graphics gc)
    {
      super.paintComponent(gc);

      Dimension dim = getPreferredSize();
      // The arrow is placed 3 pixels in from the right edge and centred vertically, raised by 2
      // and never below 0. It uses the preferred size, not the current size.
      int paintX = Math.max(0, dim.width - iconRenderer.getIconWidth()-3);
      int paintY = Math.max(0, (dim.height - iconRenderer.getIconHeight())/2-2);

      iconRenderer.paintIcon(this, gc, paintX,paintY);
    }
  }

  /**
   * Menu Item listener class
   */
  class MenuItemListener implements ActionListener
  {
    /**
     * Action performed
     *
     * @param e
     *         Action event thrown by the menu item
     */
    public void actionPerformed(ActionEvent e)
    {
      JMenuItem src = (JMenuItem)e.getSource();

      // The chosen item's text becomes both the visible label and, when a property is set, its
      // value.
      menu.setText(src.getText());

      if (property != null)
      {
        property.setValue(src.getText());
      }

      menu.requestFocus();
    }
  }

}
