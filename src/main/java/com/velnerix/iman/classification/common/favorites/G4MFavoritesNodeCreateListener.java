package com.velnerix.iman.classification.common.favorites;

import java.util.EventListener;

/**
 * This interface is used to create the listeners for the Interface G4MFavoritesNodeCreateListener. 
 */
public interface G4MFavoritesNodeCreateListener extends EventListener
{
    /**
     * This method processes a fired G4MFavoritesNodeCreateEvent.
     * @param event Listen G4MFavoritesNodeCreateEvent        
     */
    public void processFavoritesCreateEvent(G4MFavoritesNodeCreateEvent event);
}
