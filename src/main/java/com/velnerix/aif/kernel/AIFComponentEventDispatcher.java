package com.velnerix.aif.kernel;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.util.log.Debug;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

/**
 * The AIFComponentEventDispatcher collects component events for a session
 * and dispatches them to the registered listeners.
 *
 */
public class AIFComponentEventDispatcher
{

    /** the session responsible for this dispatcher */
    protected AbstractAIFSession session = null;

    /** the component manager responsible for this dispatcher */
    protected AIFComponentManager componentManager = null;

    /** the listeners to dispatch events to */
    protected EventListenerList listeners = null;

    /** the map of events since last dispatch */
    protected HashMap events = null;

    /** whether this dispatcher has been suspended */
    protected boolean suspended = false;

    /** flag to indicate whether a null operation has been queued so that
     * only one is queued at a time.
     */
    private boolean nullOperationQueued = false;

    /**
     * One chain per component, newest first, linked through previous. sequence is the event's slot
     * in the next dispatched array, so dispatch order follows arrival order across all components.
     */
    private static class SequencedEvent
    {
        /** Simple class that associates a sequence number with an event
         * in order to maintain the order of events.
         */
        AIFComponentEvent event;
        SequencedEvent previous;
        int sequence;

        SequencedEvent(AIFComponentEvent event, int sequence)
        {
            this(event, sequence, null);
        }

        SequencedEvent(AIFComponentEvent event, int sequence,
                                    SequencedEvent previousEvent)
        {
            this.event = event;
            this.sequence = sequence;
            this.previous = previousEvent;
        }
    }

    /** counter for the current sequence number used to enumerate events and
     * maintain their order since the last dispatch.
     */
    int currentSequence = 0;

    /**
     * Initializes the dispatcher for the given component manager.
     **/
    void initialize(AIFComponentManager manager)
    {
        componentManager = manager;
        session = componentManager.getSession();
        events = new HashMap();
        listeners = new EventListenerList();
    }

    /**
     * Gets the AbstractAIFSession associated with this component event manager
     *
     * @return AbstractAIFSession
     */
    protected AbstractAIFSession getSession()
    {
        return session;
    }

    /**
     * Gets the AIFComponentManager associated with this component event manager
     *
     * @return AIFComponentManager
     */
    protected AIFComponentManager getComponentManager()
    {
        return componentManager;
    }


    /**
     * Add the specified event to the dispatcher queue
     * Events are only added to the queue
     *
     **/
    protected void addEvent(AIFComponentEvent event)
    {
        if ( Debug.isOn("dispatcher") )
        {
            System.out.println("AIFComponentEventDispatcher: addEvent: " + event);
        }
        // The map is keyed by component, so queued events are grouped by the component's own
        // equals and hashCode. The same lock guards currentSequence.
        synchronized(events)
        {
            // A new event is combined only with the newest queued event for its component. If that
            // fails, it is chained as a new entry even when an older queued event could have
            // absorbed it.
            AIFComponentEvent newEvent = event;
            // see if we've already created an event for this component
            SequencedEvent existingSequencedEvent =
                                     (SequencedEvent)events.get(newEvent.getComponent());
            // Once a delete is queued, later events for the same component are dropped until the
            // next dispatch.
            if (existingSequencedEvent != null &&
                existingSequencedEvent.event instanceof AIFComponentDeleteEvent)
            {
                // nothing further is necessary once a delete event has been queued
            }
            else if (newEvent instanceof AIFComponentDeleteEvent)
            {
                // delete event replaces everything queued for the component
                if (existingSequencedEvent != null)
                {
                    // The delete takes over the head's sequence number. The discarded events leave
                    // unused slots, and dispatch squeezes those out.
                    existingSequencedEvent.event = newEvent;
                    existingSequencedEvent.previous = null;
                }
                else
                {
                    events.put(newEvent.getComponent(),
                               new SequencedEvent(newEvent, currentSequence++));
                }
            }
            else if (existingSequencedEvent == null ||
                        !existingSequencedEvent.event.combine(newEvent))
            {
                // chain the new event to the events already queued for the component
                events.put(newEvent.getComponent(),
                         new SequencedEvent(newEvent, currentSequence++,
                                            existingSequencedEvent));
            }
        }
    }

    /**
     * Adds an InterfaceAIFComponentEventListener to the list of listeners
     *
     * @param listener the listener to add
     */
    protected void addAIFComponentEventListener(InterfaceAIFComponentEventListener listener)
    {
        // The listener class is looked up once and cached in a static field. EventListenerList
        // keys each listener by this class.
        listeners.add(interfaceListenerClass==null ?
             (interfaceListenerClass = loadClass("com.velnerix.aif.kernel.InterfaceAIFComponentEventListener")) : interfaceListenerClass,
             listener);
    }

    /**
     * Removes an InterfaceAIFComponentEventListener from the list of listeners
     *
     * @param listener the listener to remove
     */
    protected void removeAIFComponentEventListener(InterfaceAIFComponentEventListener listener)
    {
        listeners.remove(interfaceListenerClass==null ?
             (interfaceListenerClass = loadClass("com.velnerix.aif.kernel.InterfaceAIFComponentEventListener")) : interfaceListenerClass,
             listener);
    }

    /**
     * Called when component event processing has started.  By default, this
     * method will do nothing.
     */
    protected void startedComponentEventProcessing()
    {

    }

    /**
     * Dispatch events to all event listeners.
     *
     **/
    public void dispatchEvents(AIFComponentEvent[] myEvents)
    {

        // Guaranteed to return a non-null array
        Object[] listenerArray = listeners.getListenerList();

        boolean debug = Debug.isOn("dispatcher") ? true : false;

        // Process the listener array in the order the listeners were added.
        for (int i=0; i<listenerArray.length; i+=2)
        {
            // EventListenerList returns class and listener pairs, hence the step of 2 and the
            // identity check on the class.
            if (listenerArray[i] == (interfaceListenerClass==null ?
         (interfaceListenerClass = loadClass("com.velnerix.aif.kernel.InterfaceAIFComponentEventListener")) : interfaceListenerClass))
            {
                InterfaceAIFComponentEventListener listener =
                            (InterfaceAIFComponentEventListener)listenerArray[i+1];
                if (debug)
                {
                    System.out.println("AIFComponentEventDispatcher: dispatch " +
                        myEvents.length + " events to " +
                        listener.getClass().getName());
                }
                // Every listener receives the same array, so changes a listener makes to it are
                // seen by listeners called after it.
                listener.processComponentEvents(myEvents);
            }
        }
    }

    /**
     * Take the current queue of events.
     * Calls startedComponentEventProcessing, notifies all listeners and removes the events.
     *
     **/
    public void dispatchEvents()
    {
        // sleep for a while to see if additional events come in as a result of handling these...
        try
        {
            // Pauses the calling thread for 200 ms so events fired while handling the previous
            // batch join this batch. An interrupt restores the thread's interrupt status and
            // leaves the queued events for a later dispatch.
            Thread.sleep(200);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return;
        }

        // Do not dispatch while suspended or while operations are still queued
        if (!suspended && session.operationManager.isOperationQueueEmpty())
        {
            // Called before the empty check, so it also runs when nothing is queued.
            startedComponentEventProcessing();
            AIFComponentEvent[] myEvents;
            synchronized(events)
            {
                if (events.size() == 0)
                {
                    if ( Debug.isOn("dispatcher") )
                    {
                        System.out.println("AIFComponentEventDispatcher: no events to dispatch");
                    }
                    return;
                }

                Collection col = events.values();
                // Sequence numbers run from 0 to currentSequence - 1 since the last dispatch, so
                // each event lands in its arrival slot.
                myEvents = new AIFComponentEvent[currentSequence];

                int count = 0;
                SequencedEvent sequencedEvent;
                for (Iterator iter=col.iterator(); iter.hasNext(); )
                {
                    // take existing list and put them onto something we can efficiently access
                    sequencedEvent = (SequencedEvent)iter.next();
                    while (sequencedEvent != null)
                    {
                        myEvents[sequencedEvent.sequence] = sequencedEvent.event;
                        count ++;
                        sequencedEvent = sequencedEvent.previous;
                    }
                }
                // Resetting inside the lock makes events added from now on start a fresh batch at
                // sequence 0.
                events.clear();
                currentSequence = 0;

                // having a size mismatch is not likely, but needs to be
                // handled just in case
                if (count != myEvents.length)
                {
                    // Slots left empty by a replaced chain are removed here, keeping arrival
                    // order.
                    AIFComponentEvent[] myEvents2 = new AIFComponentEvent[count];
                    count = 0;
                    for (int i=0; i<myEvents.length; i++)
                    {
                        if (myEvents[i] != null)
                            myEvents2[count++] = myEvents[i];
                    }
                    if (count != myEvents2.length)
                    {
                        throw new RuntimeException("Count mismatch: " + count +
                                           " " + myEvents2.length);
                    }
                    myEvents = myEvents2;
                }
            }
            // Listeners run outside the lock, so they can queue new events while handling this
            // batch.
            dispatchEvents(myEvents);
        }
    }

    /**
     * Queue a null operation. They are very cheap but will ensure that
     * the event processing code gets invoked -- if there are component
     * events ready to be processed.
     */
    private void queueNullOperation()
    {
        // A no-op operation is queued only while the session is idle. At most one is pending at a
        // time, and the flag clears when it runs.
        if (session.isIdle() && !nullOperationQueued)
        {
            nullOperationQueued = true;
            session.queueOperation(new AbstractAIFOperation()
                                   {
                                       public void executeOperation()
                                       {
                                           nullOperationQueued = false;
                                       }
                                   });
        }
    }

    /**
     * Add a Component Event to the dispatcher queue
     * and queue a null operation with the session so that the events get
     * processed.
     **/
    public void fireAIFComponentEvent(AIFComponentEvent event)
    {
        addEvent(event);

        queueNullOperation();
    }

    /**
     * Create a component change event and queue it for the component.
     *
     **/
    public void fireAIFComponentChangeEvent(final InterfaceAIFComponent component)
    {
        fireAIFComponentEvent( new AIFComponentChangeEvent(session, component) );
    }

    /**
     * Create a component delete event and queue it for the component.
     *
     **/
    public void fireAIFComponentDeleteEvent(final InterfaceAIFComponent component)
    {
        fireAIFComponentEvent( new AIFComponentDeleteEvent(session, component) );
    }


    /* Lazily loaded class of the listener interface */
    static Class interfaceListenerClass;
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // A missing class is reported as NoClassDefFoundError with the
                // ClassNotFoundException as its cause.
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
                    throw rethrow (t);
                }
    }
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
                // The cast is erased, so t is thrown unchanged without being declared. Because of
                // the return type, callers can write "throw rethrow(t)".
                throw (T)t;
        }



    }
