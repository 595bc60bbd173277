package com.velnerix.aif.kernel;

import com.velnerix.util.log.Debug;

/**
 * AIFComponentIncrementalChangeEvent provides an implementation of the AIFComponentEvent for incremental
 * change
 *
 */
public class AIFComponentIncrementalChangeEvent extends AIFComponentEvent
{

    /** constants for the different types of incremental change events */
    public static final int AIF_reason_incremental_change_add = 1;
    /**
     * Values for changeType. The constructors store any int without checking it.
     */
    public static final int AIF_reason_incremental_change_remove = 2;
    public static final int AIF_reason_incremental_change_create = 3;
    public static final int AIF_reason_incremental_change_delete = 4;
    public static final int AIF_reason_remove_incremental_changes = 5;
    public static final int AIF_reason_ic_on_predecessor = 6;

    // the type of event
    private int changeType;

    // the parent to search under to remove child
    private InterfaceAIFComponent parentComponent;

    // the change context on which to remove a child from
    private String context;

    /** Constructor
     * called when an event has no list of changed properties.
     */
    public AIFComponentIncrementalChangeEvent( Object source,
                                            InterfaceAIFComponent parent,
                                            InterfaceAIFComponent component,
                                            String context,
                                            int changeType )
    {
        // parent and context are stored as given and may be null.
        super( source, component );
        this.changeType = changeType;
        parentComponent = parent;
        this.context = context;
    }

    /** Constructor
     * called when an event contains the name of a single property
     * that changed.
     */
    public AIFComponentIncrementalChangeEvent( Object source,
                                            InterfaceAIFComponent parent,
                                            InterfaceAIFComponent component,
                                            String context,
                                            int changeType,
                                            String eventName )
    {
        super( source, component, eventName );
        this.changeType = changeType;
        parentComponent = parent;
        this.context = context;
    }



    /**
     * Constructor
     * called when an event contains a list of strings
     */
    public AIFComponentIncrementalChangeEvent( Object source,
                                        InterfaceAIFComponent parent,
                                        InterfaceAIFComponent component,
                                        String context,
                                        int changeType,
                                        String[] events)
    {
        super(source, component, events);
        this.changeType = changeType;
        parentComponent = parent;
        this.context = context;
    }

    /**
     * The reason id for this change event
     **/
    public int changeType()
    {
        // combine and equals ignore changeType, parent and context. Two incremental events for the
        // same component key therefore merge, and the receiving event keeps its own values.
        return changeType;
    }

    /**
     * The parent to search for the child to remove
     */
    public InterfaceAIFComponent getParentComponent()
    {
        return parentComponent;
    }

    /**
     * The change context to use for removing a child
     */
    public String getContext()
    {
        return context;
    }


    /**
     * Unlike the base dump, this does not print the component itself but still reads its key, so
     * component must be non-null when event dumping is on.
     */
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
                    "] for PC component (key [" + component.getKey() + "]) " +
                    "with eventStrings = [" + buf + "].");
        }
    }

}
