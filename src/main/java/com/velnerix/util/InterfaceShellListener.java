package com.velnerix.util;

/** Told the exit code of a shell command when it ends. */
public interface InterfaceShellListener
{
    public void shellCompleted(int exitCode) throws Exception;
}
