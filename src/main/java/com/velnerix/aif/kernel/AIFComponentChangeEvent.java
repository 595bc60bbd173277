package com.velnerix.aif.kernel;

/**
 * Event fired when a Component has changed. The specific change context can
 * be identified by the event strings.
 * 
 */
public class AIFComponentChangeEvent extends AIFComponentEvent {
    /**
     * The flag is false unless it is set through the boolean constructor or setRTSaveFlag.
     */
    private boolean saveRT = false;

    /**
     * Constructs an instance of an event for a modified Component. <BR>
     * Event context is set to the Component change event as the initial
     * activity of the event is to update the state of its listeners.
     * 
     * @param source
     *            Item which fired the event.
     * @param component
     *            Component that was changed.
     */
    public AIFComponentChangeEvent(Object source,
            InterfaceAIFComponent component) {
        super(source, component);
    }

    /**
     * Constructs an instance of an event for a modified Component. <BR>
     * Event context is set to the Component change event as the initial
     * activity of the event is to update the state of its listeners.
     * 
     * @param source
     *            Item which fired the event.
     * @param component
     *            Component that was changed.
     * @param rtSave
     *            command to tell the transport layer to preform an RTSave on
     *            the component
     */
    public AIFComponentChangeEvent(Object source,
            InterfaceAIFComponent component, boolean rtSave) {
        super(source, component);
        saveRT = rtSave;
    }

    /**
     * Constructs an instance of an event for a modified Component (and
     * identifies a specific context for the change). <BR>
     * Event context is set to the Component change event as the initial
     * activity of the event is to update the state of its listeners.
     * 
     * @param source
     *            Item which fired the event.
     * @param component
     *            Component that was changed.
     * @param context
     *            context of the change to the component.
     */
    public AIFComponentChangeEvent(Object source,
            InterfaceAIFComponent component, String context) {
        // The context constructors leave the RTSave flag false. Call setRTSaveFlag afterwards to
        // request one.
        super(source, component, context);
    }

    /**
     * Constructs an instance of an event for a modified Component (and
     * identifies specific contexts for the change). <BR>
     * Event context is set to the Component change event as the initial
     * activity of the event is to update the state of its listeners.
     * 
     * @param source
     *            Item which fired the event.
     * @param component
     *            Component that was changed.
     * @param contexts
     *            contexts of the change to the component.
     */
    public AIFComponentChangeEvent(Object source,
            InterfaceAIFComponent component, String[] contexts) {
        // Same as the single-context form: the RTSave flag starts false.
        super(source, component, contexts);
    }

    /**
     * Sets the RTSave flag for this event.
     * 
     * @param rtSave
     *            command to tell the transport layer to preform an RTSave on
     *            the component
     */
    public void setRTSaveFlag(boolean rtSave) {
        // The flag can be changed after construction, so its value is whatever was set last before
        // the event is read.
        saveRT = rtSave;
    }

    /**
     * @return boolean command to tell the transport layer to preform an RTSave
     *         on the component
     */
    public boolean getRTSaveFlag() {
        return saveRT;
    }
}
