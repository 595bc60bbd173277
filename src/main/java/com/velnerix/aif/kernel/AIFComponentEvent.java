package com.velnerix.aif.kernel;

import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Vector;

/**
 * Generic event class for the Component.
 *
 * All events are queued for dispatch and are dispatched asynchronously.
 * Events are compressed if possible both when queued and when dispatched.
 *
 */
public class AIFComponentEvent extends EventObject implements Comparable
{

    /** indicates that all properties on the component have been updated or
     * are being set for the first time */
    static public String UPDATE_ALL = "_update_all_";

    /** event priorities used to process events in order */
    protected int priority = 100;

    /** the component that originated the event */
    protected InterfaceAIFComponent component = null;

    /** the eventStrings include all the properties that have been changed,
     * if applicable */
    protected String[] eventStrings = null;

    /** the AIFApplication that sent this event */
    protected String appSource = "";

    /**
     * Constructor - stores the event object and component object and reduces
     * the priority if appropriate.
     *
     * Note that lower priority numbers are processed first. Any events not
     * specifically mentioned below get treated last.
     *
     */
    public AIFComponentEvent(Object o, InterfaceAIFComponent aifcomp)
    {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs a
        // non-null source.
        super(o);
        // Starts with an empty array so the other constructors and combine can read
        // eventStrings.length without a null check.
        eventStrings = new String[0];
        component = aifcomp;

        // Priority depends on the runtime subclass, and lower numbers sort first through
        // compareTo. The first matching branch wins, so a class matching more than one listed type
        // gets the smallest number. Any type not listed keeps the default of 100 and sorts after
        // all of these.
        if ( this instanceof AIFComponentDeleteEvent )
        {
            priority = 0;
        }
        else if ( this instanceof AIFComponentRemoveChildEvent )
        {
            priority = 1;
        }
        else if ( this instanceof AIFComponentAddChildEvent )
        {
            priority = 2;
        }
        else if ( this instanceof AIFComponentCreateEvent )
        {
            priority = 3;
        }
        else if ( this instanceof AIFComponentChildCountChangeEvent )
        {
            priority = 4;
        }
        else if ( this instanceof AIFComponentPropertyChangeEvent )
        {
            priority = 5;
        }
    }

    /**
     * Creates a new AIFComponentEvent for<br>
     * a specified component and <br>
     * reason (Deleted, Created, etc.) and <br>
     * one property should that have changed.
     *
     * @param source - the object that sent this event
     * @param aifcomp - the component that changed
     * @param eventString - the property that specifically changed
     */
    public AIFComponentEvent(Object source, InterfaceAIFComponent aifcomp,
                             String eventString)
    {
        // Priority has already been set by the base constructor at this point.
        this(source, aifcomp);
        eventStrings = new String[1];
        eventStrings[0] = eventString;
    }

    /**
     * Creates a new AIFComponentEvent for<br>
     * a specified component and <br>
     * reason (Deleted, Created, etc.) and <br>
     * a specified string array of which properties changed.  If null, an
     * empty list is used.
     *
     * @param source - the object that sent this event
     * @param aifcomp - the component that changed
     * @param eventStrings - the properties that changed
     */
    public AIFComponentEvent(Object source, InterfaceAIFComponent aifcomp,
                             String[] eventStrings)
    {
        this(source, aifcomp);

        if (eventStrings != null)
        {
            // The caller's array is stored as given, not copied, so later changes to it show up in
            // this event.
            this.eventStrings = eventStrings;
        }
        else
        {
            this.eventStrings = new String[0];
        }
    }

    /**
     * Gets the InterfaceAIFComponent associated with this AIFComponentEvent
     *
     * @return InterfaceAIFComponent
     */
    public InterfaceAIFComponent getComponent()
    {
        return component;
    }

    /**
     * Gets the changed properties associated with this AIFComponentEvent.
     *
     * @return String[];
     */
    public String[] getEventStrings()
    {
        // eventStrings is protected, so a subclass may have set it to null; this turns that back
        // into an empty array.
        if (eventStrings == null)
        {
            eventStrings = new String[0];
        }
        return eventStrings;
    }

    /**
     * Returns true if it is a UPDATE_ALL event
     *
     * @return boolean
     */
    public boolean isUpdateAll()
    {
        return Utilities.contains(UPDATE_ALL, eventStrings);
    }

    /**
      * Gets the application source that originated this AIFComponentEvent
     *
     * @return String
     **/
    public String getApplicationSource()
    {
        return appSource;
    }

    /**
      * Sets the application source that originated this AIFComponentEvent
     */
    public void setApplicationSource(String application)
    {
        appSource = application;
    }

    /**
     * Tries to combine another AIFComponentEvent into this event.<br>
     *
     * Events fired to two different components, or two different types of events
     * fired to the same component, cannot be combined so will return false.
     * All combinations should return true.
     *
     */
    public boolean combine(AIFComponentEvent e)
    {
        // Combining requires a non-null component on both events, equal component keys and exactly
        // the same class, not merely a subclass. Otherwise this returns false and changes nothing.
        boolean combined = false;
        AIFComponentEvent event = e;

        // events for different components are incompatible
        if (component.getKey().equals(event.getComponent().getKey())
                && getClass().equals(event.getClass()))
        {
            String[] inEvents = event.getEventStrings();

            // An incoming event with no properties still counts as combined; this event's
            // properties stay as they are.
            if (inEvents.length != 0) // if the incoming event has properties, add them, removing duplicates.
            {
                if (this.eventStrings.length == 0)
                {
                    // The incoming array is shared rather than copied.
                    this.eventStrings = inEvents;
                }
                else
                {
                    // Order is kept: this event's properties come first, then new ones in arrival
                    // order. A property already collected is skipped, including a repeat inside
                    // the incoming array. For example, [a, b] combined with [b, c, c] gives [a, b,
                    // c].
                    Vector outVector = new Vector(this.eventStrings.length + inEvents.length);

                    // loop through this event
                    for (int i=0; i<this.eventStrings.length; i++)
                    {
                        outVector.addElement(this.eventStrings[i]);
                    }

                    // add properties from second event if not already added.
                    for (int i=0; i<inEvents.length; i++)
                    {
                        if (!outVector.contains(inEvents[i]))
                        {
                            outVector.addElement(inEvents[i]);
                        }
                    }

                    this.eventStrings = new String[outVector.size()];

                    for (int i=0; i<outVector.size(); i++)
                    {
                        this.eventStrings[i] = (String)outVector.elementAt(i);
                    }
                }
            }

            combined = true;
            if ( Debug.isOn("dispatcher") )
            {
                String buf = "";
                for ( int i = 0; i < eventStrings.length; i++ )
                {
                    buf += ", " + eventStrings[i];
                }
                Debug.println("Combined component event with component key = [" +
                        event.getComponent().getKey() + "], eventString [" +
                        buf + "]");
            }
        }
        return combined;
    }

    public void dump()
    {
        if ( Debug.isOn("eventdump") )
        {
            String buf = "";
            for ( int i = 0; i < eventStrings.length; i++ )
            {
                buf += ", " + eventStrings[i];
            }
            Debug.println("Dumping Event [" + getClass().getName() +
                    "] for component = [" + component.toString() +
                    "] (key [" + component.getKey() + "]) " +
                    "with eventStrings = [" + buf + "].");
        }
    }

    public String toString()
    {
        String className = getClass().getName();
        // Strips the package prefix, so an event of this class prints as "[AIFComponentEvent
        // component=...]".
        int i = className.lastIndexOf('.');
        if (i > 0)
        {
            className = className.substring(i + 1);
        }
        return "[" + className + " component=" + component + "]";

    }

    /**
     * Orders by priority only, so two different events with the same priority compare as 0. Any
     * object that is not an event gets -1.
     */
    public int compareTo(Object obj)
    {
        Integer int1 = new Integer(priority);
        if (obj instanceof AIFComponentEvent)
        {
            Integer int2 = new Integer(((AIFComponentEvent)obj).priority);
            return int1.compareTo(int2);
        }
        return -1;
    }

    /**
     * Events are equal only when their class names match, their components are equal and their
     * property arrays are equal.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;
        if ( obj instanceof AIFComponentEvent )
        {
            AIFComponentEvent event = (AIFComponentEvent)obj;
            if (getClass().getName().equals(event.getClass().getName()))
            {
               result = Utilities.isEqual(getComponent(),event.getComponent())
                    && Utilities.isEqual(eventStrings,event.getEventStrings());
            }
        }

        return result;
    }

    /**
     * Hash code consistent with equals: based on the class name and the component's key, since
     * components such as IMANComponent are equal by key.
     */
    public int hashCode()
    {
        int h = getClass().getName().hashCode();
        if (component != null && component.getKey() != null)
        {
            h = 31 * h + component.getKey().hashCode();
        }
        return h;
    }

    /**
     * Static method to remove duplicate events from an array.
     *
     * Uses a Set to eliminate duplicate items.
     */
    public static AIFComponentEvent[] combineEvents(AIFComponentEvent[] events)
    {
        // A null array is returned as null, and an empty array is returned unchanged.
        int cnt = events != null ? events.length : 0;
        HashSet set = new HashSet();
        for (int i=0; i<cnt; i++)
        {
            set.add(events[i]);
        }

        if ( ! set.isEmpty() )
        {
           cnt = set.size();
           // The result array has the same runtime element type as the input array. Element order
           // follows HashSet iteration, not input order.
           events = (AIFComponentEvent[])set.toArray(
                (AIFComponentEvent[])Array.newInstance(events.getClass().getComponentType(), cnt) );
        }
        return events;
    }

    /**
     * Determine if this AIFComponentEvent can be compressed into the
     * specified AIFComponentEvent.<br>
     *
     * An event without a component can always be compressed. Otherwise the
     * component must match and the specified event must be a delete or child
     * count change event, or this event must be an AIFComponentChangeEvent.
     * Subclasses may override this rule.
     *
     * @param event - the event to compare against.
     * @return boolean
     */
    public boolean canBeCompressed(AIFComponentEvent event)
    {
        // An event without a component is always dropped in favour of whatever it is compared
        // with.
        boolean compressed = (getComponent() == null) ? true : false;

        if (compressed == false && event != null)
        {
            if (event.getComponent() != null)
            {
                // Compares components with equals; combine compares component keys instead.
                if (event.getComponent().equals(getComponent()))
                {
                    // A delete or child count change event for the same component absorbs any
                    // other event for it. A change event is absorbed by any event for the same
                    // component.
                    if (event instanceof AIFComponentDeleteEvent || event instanceof AIFComponentChildCountChangeEvent)
                    {
                        compressed = true;
                    }
                    else if (this instanceof AIFComponentChangeEvent)
                    {
                        compressed = true;
                    }
                }
            }
        }

        return compressed;
    }

    /**
     * Compress the given AIFComponentEvent array.
     *
     * An event is dropped if it can be compressed into an event kept before it.
     * @see #combineEvents(AIFComponentEvent[])
     *
     * @param   events - the array of events to compress.
     * @return array of compressed events.
     */
    public static AIFComponentEvent[] compressEvent(AIFComponentEvent[] events)
    {
        ArrayList   list = new ArrayList();

        if (events != null)
        {
            for (int i = 0, n = events.length; i < n; i++)
            {
                // Each event is compared only against events already kept, in kept order. The
                // first event is always kept, and an earlier event is never dropped because of a
                // later one. For example, [delete(A), change(A)] becomes [delete(A)].
                int     j = 0, size = list.size();
                boolean canBeCompressed = false;
                AIFComponentEvent reference = null;

                while (canBeCompressed == false && j < size)
                {
                    reference = (AIFComponentEvent)list.get(j);
                    // After the first event has been kept, every entry is dereferenced, so such
                    // entries must not be null.
                    canBeCompressed = events[i].canBeCompressed(reference);
                    j++;
                }

                // drop the current event if it can be compressed into one
                // already kept, else add it into the arrayList.
                if (!canBeCompressed)
                {
                    list.add(events[i]);
                }
            }
        }

        return (AIFComponentEvent[]) list.toArray(new AIFComponentEvent[list.size()]);
    }

}
