package com.velnerix.aif.kernel;

import com.velnerix.util.log.Debug;

/**
 * Event for a component about to be deleted. combine is not overridden, so merging follows
 * AIFComponentEvent.
 */
public class AIFComponentDeleteEvent extends AIFComponentEvent {
    /**
     * Constructs an instance of an event for the deletion of the specified
     * Component.
     *
     * @param source Item which fired the event.
     * @param c Component to be deleted.
     */
    public AIFComponentDeleteEvent(Object source, InterfaceAIFComponent c) {
        super(source,c);
    }

    /**
     * Constructs an instance of a delete event for the specified Component with
     * a single event string recorded.
     *
     * @param source Item which fired the event.
     * @param c Component to be deleted.
     * @param eventString Event string. Further documentation of the event can be
     *                    assigned by this string.
     */
    public AIFComponentDeleteEvent(Object source, InterfaceAIFComponent c, String eventString) {
        super(source,c,eventString);
    }

    /**
     * Constructs an instance of a delete event for the specified Component with
     * a set of event strings recorded.
     *
     * @param source Item which fired the event.
     * @param c Component to be deleted.
     * @param eventStrings Event strings. Further documentation of the event can be
     *                     assigned by this string.
     */

    public AIFComponentDeleteEvent(Object source, InterfaceAIFComponent c, String[] eventStrings) {
        super(source,c,eventStrings);
    }

    /**
     * Dumps the eventStrings array from a valid event for use
     *  in debugging.
     */
    @Override
    public void dump()
    {
        // Nothing is built unless the "eventdump" flag is on. When it is, component must not be
        // null because getKey is called on it.
        if (Debug.isOn("eventdump"))
        {
            String string = "";
            for (int ndx=0;ndx<eventStrings.length;ndx++)
            {
                string = string + ", " +eventStrings[ndx];
            }
            Debug.println("Dumping Event [" +
                          this.getClass().getName() +
                          "] for deleted component (key [" +
                          component.getKey() +
                          "]) with eventStrings = [" +
                          string +
                          "].");
        }
    }
}
