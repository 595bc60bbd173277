package com.velnerix.cme.common;

/**
 * 
 * Interface that is used to display an action either in selected or deselected state.
 * 
 */
public interface InterfaceToggleActionSupport
{

    /**
     * Read and set per action name, so each action keeps its own state.
     */
    public boolean getToggleState(String actionName);

    public void setToggleState(String actionName, boolean state);

} // end of interface InterfaceToggleActionSupport
