package com.velnerix.aif.kernel;

/** Creates the components of one type for a component manager, by key. */
public interface InterfaceAIFComponentFactory
{
    public String getName();

    public InterfaceAIFComponent newComponent(Object key) throws Exception;
}
