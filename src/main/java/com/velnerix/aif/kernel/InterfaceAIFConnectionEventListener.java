package com.velnerix.aif.kernel;

/** Told when a session opens or loses its server connection. */
public interface InterfaceAIFConnectionEventListener extends java.util.EventListener
{
    public void connectionOpened(AIFConnectionEvent e);

    public void connectionClosed(AIFConnectionEvent e);
}
