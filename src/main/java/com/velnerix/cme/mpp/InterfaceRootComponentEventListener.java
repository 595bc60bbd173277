package com.velnerix.cme.mpp;

import java.util.EventListener;

/**
 * Listener for root component changes.
 */
//-------------------------------------------------------------------------
public interface InterfaceRootComponentEventListener extends EventListener {

    // ====================================================================
    /**
     * Called when the root component has changed.
     */
    //--------------------------------------------------------------------

    public void rootComponentChanged(RootComponentEvent event);
}
