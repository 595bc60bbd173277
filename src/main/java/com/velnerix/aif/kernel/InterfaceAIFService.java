package com.velnerix.aif.kernel;

/** Marks a service a session hands out by name. */
public interface InterfaceAIFService
{
}
