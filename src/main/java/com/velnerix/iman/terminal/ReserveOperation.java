/*
 * Implements the terminal's Reserve command. It looks up the terminal variable named by the first
 * argument and, when it holds an IMANComponent, reserves it through the session's reservation
 * service with fixed reservation arguments. A missing variable and a variable that is not a
 * component print different messages.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

public class ReserveOperation extends AbstractTerminalOperation
{
        private IMANTerminal terminal = null;
        private IMANSession session = null;
        private String[] args = null;
        
        
        public ReserveOperation(IMANTerminal t)
    {
                terminal = t;
                session = terminal.getSession();
    }

        //////////////////////////////////////////////////////////////////////////////        
        // ReserveOperation implementation
        //////////////////////////////////////////////////////////////////////////////
    public void setArguments(String[] a) { args = a;}


    public String getName() { return "Reserve";}

    public String getDescription()
    {
        return "Reserves the object.";
    }

    public void executeOperation() throws Exception
    {
        String resultStr = null;
        IMANComponent component = null;
        Object variable = null;

        session.setStatus("Processing " + getName() + "... Operation.");


        if ( args != null )
        {
            // The name is lowercased before the lookup, so "Reserve QRY0" finds the variable
            // stored as "qry0".
            String name = args[0].toLowerCase();
            if (terminal.containsVariableKey(name) )
            {
                variable = terminal.getVariable(name);
                if ( variable instanceof IMANComponent )
                {
                    component = (IMANComponent) variable;

                    // The comment text, the second string and the short value are fixed in code.
                    // Only the component comes from the user.
                    session.getReservationService().reserve(component,"to make change","007", (short) 1);
                    resultStr = "reserved component";
                }
                else
                {
                    resultStr = "No component for me";
                }
            }
            else
            {
                resultStr = "varable not found";
            }
        }
        else
        {
            resultStr = "args null";
        }

        terminal.println( resultStr );
        session.setStatus("Finished Processing " + getName() + " Operation.");
    }
}
