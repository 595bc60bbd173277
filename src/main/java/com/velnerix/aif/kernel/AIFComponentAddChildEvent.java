package com.velnerix.aif.kernel;

import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

/**
 * Event for a child added under a component. It carries the added child and an optional sibling,
 * and is never merged with another event.
 */
public class AIFComponentAddChildEvent extends AIFComponentEvent
{


    /** The component added to the event.
     */
    private InterfaceAIFComponent childAdded;

    /** An optional sibling component of the added to the event.
     */
    private InterfaceAIFComponent sibling;

    /**
     * Constructs an instance of an event for the addition of a child to the
     * specified Component.
     *
     * @param source Item which fired the event.
     * @param component Component that was changed.
     * @param childAdded Child Component that was added.
     * @param sibling Optional sibling Component of the added child.
     */
    public AIFComponentAddChildEvent(Object source,
                                     InterfaceAIFComponent component,
                                     InterfaceAIFComponent childAdded,
                                     InterfaceAIFComponent sibling)
    {
        super(source, component);
        this.childAdded = childAdded;
        this.sibling = sibling;
    }

    /**
     * Retrieves the child added to the Component. <BR>
     * Events for children have their own Components accessible via the
     * getComponent() method. This method retrieves the child added to this
     * Components children.
     *
     * @return The child Component that was added.
     */
    public InterfaceAIFComponent getAddedChild()
    {
        return childAdded;
    }

    /**
     * Retrieves an optional sibling Component. This optional Component can be
     * used as a place to insert into if ordering is defined.
     *
     * @return The sibling Component or <CODE>null</CODE> if no sibling is
     *         specified.
     */
    public InterfaceAIFComponent getSibling()
    {
        return sibling;
    }

    /**
     * Add child events are never combined with other events.
     *
     * @return Whether the event was subsumed.
     */
    @Override
    public boolean combine(AIFComponentEvent event)
    {
        // Returning false keeps each add-child event separate, so a second addition to the same
        // parent is never folded into the first.
        return false;
    }

    /**
     * Method equals.
     * @param obj AIFComponentAddChildEvent
     * @return boolean
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean equal = super.equals(obj);

        if (equal)
        {
            // The cast relies on super.equals having already accepted obj as a comparable event.
            AIFComponentAddChildEvent evnt = (AIFComponentAddChildEvent)obj;

            // Two events are equal only when the base fields, the added child and the sibling all
            // match.
            equal = (Utilities.isEqual(childAdded, evnt.childAdded) &&
                     (Utilities.isEqual(sibling, evnt.sibling)));
        }

        return (equal);
    }

    /**
     * Dumps the eventStrings array from a valid event for use in debugging.
     */
    @Override
    public void dump()
    {
        // Nothing is built unless the "eventdump" debug flag is on.
        if (Debug.isOn("eventdump"))
        {
            String string = "";
            // Every entry gets a leading ", ", so the strings {"a","b"} dump as ", a, b".
            for (int ndx = 0; ndx < eventStrings.length; ndx++)
            {
                string = string + ", " + eventStrings[ndx];
            }
            Debug.println("Dumping Event [" +
                          this.getClass().getName() +
                          "] for Added component (key [" +
                          component.getKey() +
                          "]) with eventStrings = [" +
                          string + "].");
        }
    }
}
