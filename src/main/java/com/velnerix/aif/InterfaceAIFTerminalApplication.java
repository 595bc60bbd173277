/*
 * Contract for a text terminal application. It covers the welcome text and prompt, line output,
 * and command-line processing that reports a boolean result. It also holds a key-value variable
 * store read through enumerations and counts, and gives access to the owning AIFPortal.
 */
package com.velnerix.aif;

import java.util.Enumeration;

public interface InterfaceAIFTerminalApplication
{
    public void setWelcome(String welcome);

    public String getWelcome();

    public void setPrompt(String prompt);

    public String getPrompt();

    public void printPrompt();

    public void println(String line);

    public boolean processCommandLine(String commandLine);

    public void setVariable(Object key, Object value);

    public void removeVariable(Object key);

    public void clearVariables();

    public Object getVariable(Object key);

    public Enumeration getVariableKeys();

    public Enumeration getVariableValues();

    public boolean containsVariableKey(Object key);

    public int getVariableCount();

    public AIFPortal getAIFPortal();
}
