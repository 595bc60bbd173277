package com.velnerix.iman.classification.common.tree;

import java.util.EventListener;

/**
 * This abstraction is to be implemented by gui-classes which want to listen to
 * G4MTree's node events (click, select and more).
 *
 */

public interface InterfaceG4MTreeListener extends EventListener
{
    /**
     * Node clicked.
     * @param nodeType 
     * @param nodeName 
     */
    public void nodeClicked( String nodeType, String nodeName );

    /**
     * Node selected.
     * @param nodeType 
     * @param nodeName 
     */
    public void nodeSelected( String nodeType, String nodeName );

    /**
     * Node command.
     * @param command 
     * @param nodeType 
     * @param nodeName 
     */
    public void nodeCommand( String command, String nodeType, String nodeName );
}
