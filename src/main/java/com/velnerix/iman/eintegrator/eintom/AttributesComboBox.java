/*
 * Shows a list of icon-and-text entries in a combo box placed at the top of a panel, with each
 * entry expected to be an ImageIcon. A custom renderer draws each entry as its icon beside its
 * description text. The wrapper methods pass listeners, indexes and item changes straight to the
 * inner combo box. Reading the selection returns the description string, not the icon itself.
 */
package com.velnerix.iman.eintegrator.eintom;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class AttributesComboBox extends JPanel
{
    /**
     * Public, so callers can also reach the combo box directly and bypass the wrapper methods.
     */
    public JComboBox attrList;

    public AttributesComboBox(Vector listOfAttrs)
    {
        attrList = new JComboBox(listOfAttrs);

        AttrComboBoxRenderer attrRenderer = new AttrComboBoxRenderer();
        // The renderer casts every item to ImageIcon, so items of any other type fail when
        // painted.
        attrList.setRenderer (attrRenderer);
        setLayout(new BorderLayout());
        add(attrList, BorderLayout.NORTH);
    }

    public void removeAllItems()
    {
        attrList.removeAllItems();
    }

    public void addItems(Vector attrs)
    {
        for (int i = 0; i < attrs.size(); i++)
            attrList.addItem( attrs.elementAt(i) );

        // A fresh renderer replaces the current one after adding, so new items are drawn the same
        // way.
        AttrComboBoxRenderer attrRenderer = new AttrComboBoxRenderer();
        attrList.setRenderer (attrRenderer);
    }

    public void addActionListener(ActionListener listener)
    {
        attrList.addActionListener(listener);
    }

    public int getSelectedIndex()
    {
        return attrList.getSelectedIndex();
    }

    public void setSelectedIndex(int n)
    {
        attrList.setSelectedIndex(n);
    }

    public Object getSelectedItem()
    {
        // Returns null when nothing is selected, for example after removeAllItems.
        ImageIcon item = (ImageIcon)attrList.getSelectedItem();
        if (item != null)
            return item.getDescription();
        else
            return null;
    }

     //custom renderer (to allow more than simple Object)
    private class AttrComboBoxRenderer extends JLabel implements ListCellRenderer
    {
        public AttrComboBoxRenderer()
    	{
            // Opaque, so the background colours set below are actually painted.
            setOpaque(true);
        }
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            // The list's own selection colours are reused, so the highlight matches the look and
            // feel.
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            ImageIcon icon = (ImageIcon)value;

            setText(icon.getDescription());
            setIcon(icon);

            return this;
        }
    }
}
