/*
 * Wraps a JList in a scroll pane under a titled etched border, optionally topped by a checkbox.
 * Checking the box clears and disables the list, and getSelectedValues then reports every model
 * element instead of the selection; unchecking the box enables the list again. With a null
 * checkbox label the list is single-select and the checkbox is created but never shown.
 */
package com.velnerix.iman.pse.variants.modularvariants.presents;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This panel metaphorically contains a selectable list box.
 * 
 */
class ListBoxAndHeaderPanel
        extends JPanel {

    /**
     * Preferred size in pixels of the scroll pane that holds the list.
     */
    private static int LIST_WIDTH = 175;
    private static int LIST_HEIGHT = 75;

    private JList listBox;

    private JCheckBox checkAll;

    ListBoxAndHeaderPanel(
            String columnHeader,
            ListModel listModel,
            String selectAllString)
    {
        super(new BorderLayout());

        //
        // Create the list box
        //
        listBox = new JList(listModel);
        // Multiple interval selection is used only when a checkbox label is given.
        listBox.setSelectionMode((selectAllString != null) ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(listBox);
        scrollPane.setPreferredSize(new Dimension(LIST_WIDTH, LIST_HEIGHT));

        //
        // Create the check all checkbox
        //
        checkAll = new JCheckBox(selectAllString);
        // The checkbox is built even for a null label, so isEverythingSelected and the setters
        // work without null checks; it is just never added to the panel.
        checkAll.addItemListener(new ItemListener() {

            public void itemStateChanged(
                ItemEvent event)
            {
                if (event.getStateChange() == ItemEvent.SELECTED)
                {
                    // Clearing matters because getSelectedValues ignores the list selection while
                    // the box is checked.
                    listBox.clearSelection();
                    listBox.setEnabled(false);
                }
                else
                {
                    // This is an "enable" branch
                    listBox.setEnabled(true);
                }
            }
        });
        // The box starts unselected, so no item event fires here.
        checkAll.setSelected(false);
        //
        // Add the components to the panel. Omit the "checkAll" if the string is
        // null
        //
        if (selectAllString != null)
            add(checkAll, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);

        //
        // Set the border and title
        //
        TitledBorder title = new TitledBorder(new EtchedBorder(), columnHeader);
        setBorder(title);
    }

    ListBoxAndHeaderPanel(
            String columnHeader,
            ListModel listModel)
    {
        this(columnHeader, listModel, null); // no "checkAll" checkbox
    }

    Object[] getSelectedValues()
    {

        // if the checkbox is set, return every element of the model
        if (isEverythingSelected())
        {
            // Elements are returned in model order.
            ListModel model = listBox.getModel();
            Object values[] = new Object[model.getSize()];

            for (int i = 0; i < model.getSize(); i++)
                values[i] = model.getElementAt(i);
            return values;
        }

        return listBox.getSelectedValues();
    }

    Object getSelectedValue()
    {
        return listBox.getSelectedValue();
    }

    JList getListBox()
    {
        return listBox;
    }

    boolean isEverythingSelected()
    {
        return checkAll.isSelected();
    }

    void clickCheckBox()
    {
        // doClick toggles the state and fires the item listener, just as a user click would.
        checkAll.doClick();
    }

    /**
     * setSelected fires the item listener only when the state actually changes.
     */
    void setCheckBox(
            boolean enable)
    {
        // this is for the path selection checkbox
        checkAll.setSelected(enable);
    }

    void setCheckBoxEnabled(
            boolean enable)
    {
        // Disabling the box leaves its checked state as it is.
        checkAll.setEnabled(enable);
    }

}
