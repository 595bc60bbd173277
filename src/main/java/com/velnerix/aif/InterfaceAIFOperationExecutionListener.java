/*
 * Operation listener that is also told about exceptions raised during an operation.
 */
package com.velnerix.aif;

public interface InterfaceAIFOperationExecutionListener
    extends InterfaceAIFOperationListener
{
    public abstract void exceptionThrown(Exception exception);
}
