package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;

import java.util.EventObject;

/**
 * This class defines an event that occurs when a component subtype is created, modified, or deleted.
 */

public class ComponentTypeChangeEvent extends EventObject {
    /**
     * Event type constant for creating types.
     */
    public static int CREATE = 0;

    /**
     * Event type constant for modifying types.
     */
    public static int MODIFY = 1;

    /**
     * Event type constant for deleting types.
     */
    public static int DELETE = 2;

    private int eventType;

// the category of types that were changed
    private String typeCategory;

    private IMANComponent affectedComponent;

    /**
     * Creates a ComponentTypeChangeEvent.
     *
     * @param source Object that initiated the event.
     */
    public ComponentTypeChangeEvent( Object source, int eventKind, String typeCategory, IMANComponent component ) {
        super( source );
        // Any kind other than CREATE or MODIFY, including out-of-range values, is recorded as
        // DELETE. getEventType therefore only ever returns one of the three constants.
        if ( eventKind == CREATE ) {
            eventType = CREATE;
        } else if ( eventKind == MODIFY ) {
            eventType = MODIFY;
        } else {
            eventType = DELETE;
        }
        // The category and component are stored as given; either may be null.
        this.typeCategory = typeCategory;
        affectedComponent = component;
    }

    /**
     * Gets the type of the event.
     *
     * @return The event type.
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * Gets the category of the types affected by the event.
     *
     * @return The types' category.
     */
    public String getTypeCategory() {
        return typeCategory;
    }

    /**
     * Returns the <code>IMANComponent</code> created, modified, or deleted by the event.
     *@return The <code>IMANComponent</code>.
     */
    public IMANComponent getAffectedComponent() {
        return affectedComponent;
    }
}
