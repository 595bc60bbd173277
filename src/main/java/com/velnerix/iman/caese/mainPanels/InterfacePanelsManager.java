package com.velnerix.iman.caese.mainPanels;

import javax.swing.JTabbedPane;

/**
 * 
 * This interface facilitates the ability to switch 
 * between panels in the CAESE application.
 */

public interface InterfacePanelsManager
{
    /**
     * To be called to get a specific contained panel
     * based off its identifier. 
     */
    public AbstractHolderPanel getHolderPanel(String identifier);
    
    /**
     * Activates an specific panel based off 
     * its identifier.
     */
    public void setActive(String identifier);
    
    /**
     * Gets a reference to the panel 
     * in which each panel is housed, in this case JTabbedPane.
     */
    public JTabbedPane getTabbedPane();
    
    /**
     * Gets a reference to the currently active panel.
     */
    public AbstractHolderPanel getActivePanel();
    
    public boolean closeAllPanels();
}
