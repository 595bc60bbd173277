package com.velnerix.cme.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

import javax.swing.JTable;

/**
 * This interface is used to access the Component Browser Panel public methods to update Data Panel
 * appropriately.
 * 
 */
public interface InterfaceCMEBrowsingPanel
{

    public String[] getStructureDependentPanelKeys();

    public InterfaceAIFComponent[] getSelected();

    public JTable getBrowsingTable();

    /**
     * Paired with getDataPanelStatus, which should return the value last set here.
     */
    public void setDataPanelStatus( boolean status );

    public boolean getDataPanelStatus();

}// end of interface InterfaceCMEBrowsingPanel
