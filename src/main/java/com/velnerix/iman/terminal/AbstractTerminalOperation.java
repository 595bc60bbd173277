package com.velnerix.iman.terminal;

import com.velnerix.aif.AbstractAIFOperation;

/**
 * This abstract class defines the methods for an IMAN Terminal operation.
 *
 * @see	com.velnerix.iman.terminal.IMANTerminal
 */
public abstract class AbstractTerminalOperation extends AbstractAIFOperation
{

    /**
     * Returns the name of the operation.
     */
    abstract public String getName();

    /**
     * Returns the description of the operation.
     */
    abstract public String getDescription();

    /**
     * Sets any arguments necessary to perform the operation.
     */
    abstract public void setArguments(String[] args);
}
