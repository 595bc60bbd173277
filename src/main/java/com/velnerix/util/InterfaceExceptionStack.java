package com.velnerix.util;

/** An exception that carries a stack of server errors: texts, codes and severities. */
public interface InterfaceExceptionStack
{
    public String[] getErrorStack();

    public int[] getErrorCodes();

    public int[] getErrorSeverities();
}
