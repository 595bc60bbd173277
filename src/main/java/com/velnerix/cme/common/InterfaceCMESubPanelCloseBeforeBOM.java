package com.velnerix.cme.common;

/**
 * 
 * Interface for any SubPanel to implement that wants to know when the associated
 * BOM window is closing.
 * 
 * 
 */
public interface InterfaceCMESubPanelCloseBeforeBOM extends InterfaceCMESubPanel
{

    // No new methods currently
}
