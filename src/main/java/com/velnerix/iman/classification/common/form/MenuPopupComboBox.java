/*
 * Combo box whose drop-down is a menu tree built from a key LOV instead of a flat list. createList
 * walks the LOV entries with a stack of open containers: marker keys open a submenu, close it or
 * add a separator. Each other entry becomes a TextMenuItem that goes both into the current menu
 * and into the flat combo model. Key presses open the popup or are passed to it. The item that
 * menu navigation or a click lands on becomes the selected item.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSKeyLov;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Stack;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;

class MenuPopupComboBox extends JComboBox implements ActionListener
{
    /**
     * Set when a submenu tries to take focus; resetFocusRequester reads and clears it.
     */
    boolean isMyFocusRequester = false;
    
    private final static String uiClassID = "MenuPopupComboBoxUI";
    
    /**
     * Registers the UI delegate under the custom class id before any instance exists. The
     * JComboBox constructor's UI lookup through getUIClassID therefore installs
     * MenuPopupComboBoxUI, whose popup createList needs.
     */
    static
    {
        UIManager.put(uiClassID, MenuPopupComboBoxUI.class.getName());
    }
    
    public MenuPopupComboBox(ICSKeyLov lov)
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel(createList(lov));
        setModel(model);
        
    }
    
    @Override
    public void processKeyEvent(KeyEvent ev)
    {
        // Only the release of space is dropped; other keys, and the press of space, pass on.
        if (ev.getID() == KeyEvent.KEY_RELEASED && ev.getKeyCode() == KeyEvent.VK_SPACE )
        {
            ev.consume();
            return;
        }
        super.processKeyEvent(ev);
    }
    
    public boolean selectWithKeyChar(char keyChar)
    {
        boolean result = super.selectWithKeyChar(keyChar);
        if (result == true && isPopupVisible())
        {
            setPopupVisible(true);
        }
        return result;
    }
    
    protected void processComponentKeyEvent(KeyEvent evt)
    {
        super.processComponentKeyEvent(evt);
        // Events the superclass already consumed are left alone.
        if (evt.isConsumed() == false)
        {
            if (evt.getID() == KeyEvent.KEY_PRESSED)
            {
                // A key press with the popup hidden only opens it and goes no further.
                if (!isPopupVisible())
                {
                    setPopupVisible(true);
                    evt.consume();
                }
                else
                {
                    ComboMenuPopup popup = ((MenuPopupComboBoxUI)ui).getPopup();
                    popup.processKeyEventPublic(evt);
                    if (evt.isConsumed())
                    {
                        // After the popup handles the key, the deepest element on the menu
                        // selection path, if it is a text item, becomes the combo selection, so
                        // arrow navigation moves the selection along.
                        MenuElement[] sel = MenuSelectionManager.defaultManager().getSelectedPath();
                        int i = sel.length - 1;
                        if (i >= 0 && sel[i] instanceof TextMenuItem)
                        {
                            setSelectedItem(sel[i]);
                        }
                    }
                }
            }
            else
            {
                // Key events other than presses that reach here are consumed.
                evt.consume();
            }
        }
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // The clicked menu item is itself an entry of the model, so it can be selected directly.
        setSelectedItem(e.getSource());
    }
    
    public String getUIClassID()
    {
        return uiClassID;
    }
    
    public boolean resetFocusRequester()
    {
        // Reports whether a submenu asked for focus since the last call, then clears the flag, so
        // each request is reported once.
        boolean result = isMyFocusRequester;
        isMyFocusRequester = false;
        return result;
    }
    
    protected TextMenuItem[] createList(ICSKeyLov lov)
    {
        ICSKeyLov.KeyLov[] entries = lov.getEntries(true);
        ComboMenuPopup popup = ((MenuPopupComboBoxUI)ui).getPopup();
        popup.removeAll();
        // Slot 0 holds a blank item, and the rest must hold every non-marker entry, so
        // getValueCount must be at least their number or the array overflows. For example, entries
        // A, #> Sub, B, #<, C give [blank, A, B, C], with B inside submenu Sub.
        TextMenuItem[] illegalList = new TextMenuItem[lov.getValueCount() + 1];
        TextMenuItem default_menuItem = new TextMenuItem(" ", " ");
        illegalList[0] = default_menuItem;
        illegalList[0].addActionListener(this);
        popup.add(default_menuItem);
        Stack st = new Stack();
        st.push(popup);
        JMenuItem mi;
        Component container;
        String key;
        int index = 0;
        for (int i = 0; i < entries.length; i++)
        {
            key = entries[i].getKey();
            if ("#>".equals(key))
            {
                // The submenu only records focus requests instead of taking focus. It becomes the
                // container for the following entries until a matching #<.
                mi = new JMenu(entries[i].getValue())
                {
                    public void requestFocus()
                    {
                        isMyFocusRequester = true;
                    }
                };
                ((JComponent)st.peek()).add(mi);
                st.push(mi);
            }
            else if ("#<".equals(key))
            {
                st.pop();
            }
            else if ("#-".equals(key))
            {
                container = ((JComponent)st.peek());
                // A separator goes into the open submenu or, at top level, into the popup.
                if (container instanceof JMenu)
                {
                    ((JMenu)container).addSeparator();
                }
                else
                {
                    popup.addSeparator();
                }
            }
            else
            {
                mi = new TextMenuItem(key, entries[i].getDisplayValue());
                mi.addActionListener(this);
                ((JComponent)st.peek()).add(mi);
                index++;
                illegalList[index] = (TextMenuItem)mi;
            }
        }
        return illegalList;
    }
}
