package com.velnerix.cme.common;

/**
 * 
 * This method is used to access the tabbed pane which holds the main Task Panels so that the menu
 * item selection can update the particular tab appropriately.
 * 
 * 
 */
public interface InterfaceTabController
{

    public Object[] getAllTabs();

    public void addTab(Object object);

    public void removeTab(Object object);

    /**
     * Inverse of tabAtIndex for the same tab object.
     */
    public int indexForTab(Object object);

    public Object tabAtIndex(int index);

} // end of interface InterfaceTabController
