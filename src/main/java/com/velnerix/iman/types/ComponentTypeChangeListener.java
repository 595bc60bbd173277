package com.velnerix.iman.types;

import java.util.EventListener;

/**
 * The listener interface for receiving the event of a type component
 * being created, modified, or deleted.
 */

public interface ComponentTypeChangeListener extends EventListener {
    /**
     * The method that is called when a component's type is changed.
     *
     * @param event The ComponentTypeChangeEvent object.
     */
    public void componentTypeChanged( ComponentTypeChangeEvent event );
}
