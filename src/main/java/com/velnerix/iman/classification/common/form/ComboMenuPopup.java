package com.velnerix.iman.classification.common.form;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

/*
 * Create a custom combo box Popup that displays valid values in menus and submenus
 * This class allows for the menu system to be used when selecting a value from a combo
 * box instead of a flat list.
 *
 */
class ComboMenuPopup extends BasicComboPopup
{
  /**
   * Builds the menu selection path from the selected item up to this popup
   * by using a SwingUtilites method to find the ancestor popups.
   */
  protected MenuElement[] syncMenuSelectionWithComboBoxSelection()
  {
    // The selected item must be a JMenuItem inside a JPopupMenu, or the cast or getInvoker fails.
    JMenuItem selectedItem = (JMenuItem)comboBox.getSelectedItem();

    Vector v = new Vector();

    if (null != selectedItem)
    {
      v.add(selectedItem);
      JPopupMenu p = (JPopupMenu)SwingUtilities.getAncestorOfClass(JPopupMenu.class, selectedItem);
      Component invoker = p.getInvoker();

      // Climbs from the item through each submenu and its popup until the invoker is no longer a
      // JMenu.
      while (invoker instanceof JMenu)
      {
        v.add(p);
        v.add(invoker);
        p = (JPopupMenu)SwingUtilities.getAncestorOfClass(JPopupMenu.class, invoker);
        invoker = p.getInvoker();
      }
    }
    // This popup is added last, so after the reversal it becomes the root of the path.
    v.add(this);

    MenuElement[] allMenuElements = new MenuElement[v.size()];

    for (int i = 0; i < allMenuElements.length; i++)
    {
      // Reversing puts the path root first, as MenuSelectionManager expects. For example, [item,
      // popupA, menuA, this] becomes [this, menuA, popupA, item].
      allMenuElements[i] = (MenuElement)v.elementAt(allMenuElements.length - i - 1);
    }

    return allMenuElements;
  }

  /**
   * Right now it is just a wrapper because the super's definition is protected.
   */
  public void processKeyEventPublic(KeyEvent e)
  {
    processKeyEvent(e);
  }

  /**
   * Show this popup adding some synchronization with the MenuSelectionManager.
   */
  @Override
  public void show()
  {
    setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
    // Opens directly below the combo box, aligned with its left edge.
    show( comboBox, 0, comboBox.getHeight() );

    /* Synchronize new popup with MenuSelectionManager. */
    MenuSelectionManager.defaultManager().setSelectedPath( syncMenuSelectionWithComboBoxSelection() );
  }

  /**
   * Create a combo popup menu
   */
  public ComboMenuPopup(JComboBox combo)
  {
    super(combo);

    //necessary to override the protected member variable from super
    this.comboBox = combo;
    // Make sure that the entire instance has the same invoker
    setInvoker(this.comboBox);
  }

  /**
   * Overridden in order to not use the super.
   * Calling super.configurePopup() will do the original definition.
   */
  protected void configurePopup()
  {
  }
}
