package com.velnerix.aif.kernel;

import com.velnerix.util.log.Debug;

/**
 * Event for a newly created component. It subsumes any event it is combined with.
 */
public class AIFComponentCreateEvent extends AIFComponentEvent
{

    /**
     * Constructs an instance of an event for the creation of the specified
     * Component.
     *
     * @param source Item which fired the event.
     * @param c Component that was created.
     */
    public AIFComponentCreateEvent(Object source, InterfaceAIFComponent c)
    {
        super(source,c);
    }

    /**
     * Constructs an instance of a create event for the specified Component with
     * a single event string recorded.
     *
     * @param source Item which fired the event.
     * @param c Component that was created.
     * @param eventString Event string. Further documentation of the event can be
     *                    assigned by this string.
     */
    public AIFComponentCreateEvent(Object source, InterfaceAIFComponent c, String eventString)
    {
        super(source,c,eventString);
    }

    /**
     * Constructs an instance of a create event for the specified Component with
     * a set of event strings recorded.
     *
     * @param source Item which fired the event.
     * @param c Component that was created.
     * @param eventStrings Event string. Further documentation of the event can be
     *                     assigned by this string.
     */

    public AIFComponentCreateEvent(Object source, InterfaceAIFComponent c, String[] eventStrings)
    {
        super(source,c,eventStrings);
    }

    /**
     * Adds the event strings from the specified event to this event. The
     * designated two events for combination are presumed to be of equivalent
     * type.
     * <p>
     * This event is always designated as subsumed. Creation of a Component
     * always invalidates any prior state.
     *
     * @param event Event whose eventStrings are to be added to this event.
     *
     * @return Whether the event was subsumed.
     */
    @Override
    public boolean combine(AIFComponentEvent event)
    {
        // Returns true for any event passed, including null. No event strings are copied here.
        return true;
    }

    /**
     * Dumps the eventStrings array from a valid event for use
     *  in debugging.
     */
    @Override
    public void dump()
    {
        if (Debug.isOn("eventdump"))
        {
            String string = "";
            // Every entry gets a leading ", ", so {"a","b"} dumps as ", a, b".
            for (int ndx=0;ndx<eventStrings.length;ndx++)
            {
                string = string + ", " +eventStrings[ndx];
            }
            // component must not be null when the debug flag is on, since getKey is called on it.
            Debug.println("Dumping Event [" +
                          this.getClass().getName() +
                          "] for created component (key [" +
                          component.getKey() +
                          "]) with eventStrings = [" +
                          string +
                          "].");
        }
    }
}
