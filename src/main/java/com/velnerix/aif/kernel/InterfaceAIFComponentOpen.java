package com.velnerix.aif.kernel;

/** A component that knows how to open itself. */
public interface InterfaceAIFComponentOpen
{
    public void open() throws Exception;
}
