/*
 * Callback through which a listener receives events asking for new favorites components or a
 * folder under a parent directory.
 */
package com.velnerix.iman.explorer.common;

import java.util.EventListener;

public interface FavoritesNodeCreateListener extends EventListener
{
    
    /**
     * handle the event.
     */
    
    void processFavoritesCreateEvent(FavoritesNodeCreateEvent event);
}
