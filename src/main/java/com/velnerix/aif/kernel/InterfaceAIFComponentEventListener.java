package com.velnerix.aif.kernel;

/** Receives the component events a session dispatches after each operation. */
public interface InterfaceAIFComponentEventListener extends java.util.EventListener
{
    public void processComponentEvents(AIFComponentEvent[] events);
}
