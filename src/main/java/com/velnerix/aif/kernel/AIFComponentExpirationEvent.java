package com.velnerix.aif.kernel;

/**
 * Event fired when a component expires.
 *
 */
public class AIFComponentExpirationEvent extends AIFComponentEvent
{
    public AIFComponentExpirationEvent(Object source,
                                    InterfaceAIFComponent component )
    {
        // Not one of the listed event types, so its priority stays at the default 100.
        super(source,component);
    }
}
