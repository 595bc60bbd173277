package com.velnerix.iman.kernel;

/**
 * Client-side handle for an event type object (such as "__Attach"). The id is read through the
 * owning IMANComponentEventType.
 *
 * @see IMANComponentEventType
 */
public class IMANComponentEvent extends IMANComponent
{
    /** Refresh-notify action: the component changed, so its cache is dropped. */
    public static final int REFRESH_ACTION_REFRESH = 1;

    /** Refresh-notify action: the component was deleted. */
    public static final int REFRESH_ACTION_DELETE = 2;

    /** Refresh-notify action: the event says nothing about the cache; the component is refreshed from the server. */
    public static final int REFRESH_ACTION_NOT_APPLICABLE = 0;

    public String askId() throws IMANException
    {
        return ((IMANComponentEventType) componentType).askId(this);
    }

    /**
     * The action a refresh notification of the named event asks for: deletion events remove the
     * component, modification events drop its cache, and any other event refreshes it.
     */
    public static int askRefreshAction(String eventId)
    {
        if ("__Delete".equals(eventId))
            return REFRESH_ACTION_DELETE;
        if ("__Modify".equals(eventId))
            return REFRESH_ACTION_REFRESH;
        return REFRESH_ACTION_NOT_APPLICABLE;
    }
}
