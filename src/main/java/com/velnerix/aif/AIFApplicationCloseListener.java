/*
 * Callback contract that receives an AIFApplicationCloseEvent through applicationClosed; as an
 * EventListener it fits standard listener lists.
 */
package com.velnerix.aif;

import java.util.EventListener;

public interface AIFApplicationCloseListener extends EventListener
{

    //##################################################
    // Public
    //##################################################

    public void applicationClosed(AIFApplicationCloseEvent e);
}
