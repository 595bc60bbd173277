/*
 * Callback through which a listener receives events reporting a favorites component or folder
 * removed from a parent directory.
 */
package com.velnerix.iman.explorer.common;

import java.util.EventListener;

public interface FavoritesNodeDeleteListener extends EventListener
{
    
    /**
     * handle the event.
     */
    
    void processFavoritesDeleteEvent(FavoritesNodeDeleteEvent event);
    
}
