/*
 * Callbacks marking the start of a named operation and its end.
 */
package com.velnerix.aif;

public interface InterfaceAIFOperationListener
{
    public abstract void startOperation(String operationName);
    public abstract void endOperation();
}
