/*
 * A change event that adds no state or behavior of its own; each of its three constructors passes
 * its arguments straight to AIFComponentChangeEvent, so the RTSave flag starts false.
 */
package com.velnerix.aif.kernel;

public class AIFComponentChildCountChangeEvent extends AIFComponentChangeEvent {
    public AIFComponentChildCountChangeEvent(Object source,
            InterfaceAIFComponent component) {
        super(source, component);
    }

    public AIFComponentChildCountChangeEvent(Object source,
            InterfaceAIFComponent component, String context) {
        super(source, component, context);
    }

    public AIFComponentChildCountChangeEvent(Object source,
            InterfaceAIFComponent component, String[] contexts) {
        super(source, component, contexts);
    }
}
