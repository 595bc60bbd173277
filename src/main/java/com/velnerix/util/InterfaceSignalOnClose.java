package com.velnerix.util;

/** Told by {@link SignalOnClose} that the window holding it is closing. */
public interface InterfaceSignalOnClose
{
    public void closeSignaled();
}
