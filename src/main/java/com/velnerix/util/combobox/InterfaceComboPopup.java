package com.velnerix.util.combobox;

import javax.swing.ImageIcon;

/**
 * Contract for a combo box popup list that keeps display objects and their data objects apart,
 * with selection by data, by index or by matching typed text.
 */
public interface InterfaceComboPopup{

    // allow acess to the selected display objects
    public Object[] getSelectedItems();

    // allow acess to the selected data objects
    public Object   getSelectedItem();

    // allow acess to the selected display objects
    public String[] getSelectedNames();

    // allow acess to the selected data objects
    public String   getSelectedName();

    // allow acess to the selected index 
    public int      getSelectedIndex();

    // allow access to all the data objects
    public Object[] getItems();

    // clear previous selections
    public void     clearSelections();

    // set selections
    public void     setSelected(Object[] data);

    /**
     * Index-based counterpart of setSelected(Object[]).
     */
    public void     setSelected(int index);

    // scroll constraints
    public void     scrollToVisible(Object data);
   
    // search for the closest match given text
    public String   matchText(StringBuffer value);

    // retrieve the specified object icon
    public ImageIcon getObjectIcon(Object value);
}
