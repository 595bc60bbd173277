package com.velnerix.iman.classification.common.favorites;

import java.util.EventListener;

/**
 * This interface is used to create the listeners for the Interface G4MFavoritesNodeDeleteListener. 
 */
public interface G4MFavoritesNodeDeleteListener extends EventListener
{
    /**
     * This method processes a fired G4MFavoritesNodeDeleteEvent.
     * @param event Listen G4MFavoritesNodeDeleteEvent        
     */
    public void processFavoritesDeleteEvent(G4MFavoritesNodeDeleteEvent event);
}
