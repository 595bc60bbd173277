package com.velnerix.cme.common;

/**
 * 
 * This is used as a listener for Favorite Object panel so that any change in this list can be
 * broadcasted to interactive applications.
 * 
 * 
 */
public interface InterfaceFavoriteObjectsListener
{

    /**
     * Called whenever the favorite objects list changes. The role names which list changed.
     */
    public void objectsChanged(String role);
} // end of interface InterfaceFavoriteObjectsListener
