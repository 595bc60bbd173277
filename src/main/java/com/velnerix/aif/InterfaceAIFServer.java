/*
 * Server contract that handles one command line and may throw on failure.
 */
package com.velnerix.aif;

public interface InterfaceAIFServer
{
    public abstract void processCommandLine(String commandLine)
        throws Exception;
}
