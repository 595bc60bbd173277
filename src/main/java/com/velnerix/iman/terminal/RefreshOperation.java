/*
 * Implements the terminal's Refresh command. It looks up the terminal variable named by the first
 * argument and, if it holds an IMANComponent, calls refresh on it and prints the component.
 * Otherwise it prints a message.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

public class RefreshOperation extends AbstractTerminalOperation
{
        private IMANTerminal terminal = null;
        private IMANSession session = null;
        private String[] args = null;
        
        
        public RefreshOperation(IMANTerminal t)
    {
                terminal = t;
                session = terminal.getSession();
    }

        //////////////////////////////////////////////////////////////////////////////        
        // RefreshOperation implementation
        //////////////////////////////////////////////////////////////////////////////
    public void setArguments(String[] a) { args = a;}
    public String getName() { return "Refresh";}

    public String getDescription()
    {
        return "Refreshes the component.   Refresh [variable representing the component].";
    }

    public void executeOperation() throws Exception
    {        
        String resultStr = null;        
        IMANComponent component = null;
        Object variable = null;        
        session.setStatus("Processing " + getName() + "... Operation.");

        if ( args != null )
        {
            // Variable names are lowercased before the lookup, so "Refresh Qry0" looks up "qry0".
            String name = args[0].toLowerCase();
            if (terminal.containsVariableKey(name) )
            {
                variable = terminal.getVariable(name);
            }
            // An unknown name leaves variable null, which fails instanceof. Missing variables and
            // non-components therefore get the same message.
            if ( variable instanceof IMANComponent )
            {
                component = (IMANComponent) variable;
                // After refresh, the component's string form is built into the success message.
                component.refresh();
                resultStr = "Refreshed component: " + component;
            }
            else
            {
                resultStr = "Variable [" + name + "] is not an IMANComponent!";
            }
        }
        else
        {
            resultStr ="Useage: Refresh [variable]";
        }

        terminal.println( resultStr );
        session.setStatus("Finished Processing " + getName() + " Operation.");
    }
}
