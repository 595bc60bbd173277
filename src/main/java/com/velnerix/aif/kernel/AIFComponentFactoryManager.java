package com.velnerix.aif.kernel;

/**
 * Default component factory manager.
 *
 **/
public class AIFComponentFactoryManager extends AbstractAIFComponentFactoryManager
{
}
