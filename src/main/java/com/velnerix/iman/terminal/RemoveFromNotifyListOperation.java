/*
 * Implements the terminal's RemoveFromNotifyList command. It looks up the terminal variable named
 * by the first argument and, when it holds an IMANComponent, asks the session's reservation
 * service to drop the current session user from that component's notify list. A missing variable
 * and a variable that is not a component print different messages.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

public class RemoveFromNotifyListOperation extends AbstractTerminalOperation
{
        private IMANTerminal terminal = null;
        private IMANSession session = null;
        private String[] args = null;
        
        
        public RemoveFromNotifyListOperation(IMANTerminal t)
    {
                terminal = t;
                session = terminal.getSession();
    }

        //////////////////////////////////////////////////////////////////////////////        
        // RemoveFromNotifyListOperation implementation
        //////////////////////////////////////////////////////////////////////////////
    public void setArguments(String[] a) { args = a;}
    public String getName() { return "RemoveFromNotifyList";}

    public String getDescription()
    {
        return "Removes User From The Notify List for the IMANComponent.";
    }

    public void executeOperation() throws Exception
    {        
        String resultStr = null;        
        IMANComponent component = null;
        Object variable = null;        
        session.setStatus("Processing " + getName() + "... Operation.");

        if ( args != null )
        {
            // The variable name is lowercased before the lookup, as in the other variable-based
            // commands.
            String name = args[0].toLowerCase();
            if (terminal.containsVariableKey(name) )
            {
                variable = terminal.getVariable(name);
                if ( variable instanceof IMANComponent )
                {
                    component = (IMANComponent) variable;
                    // The user passed in is always the session's own user, so this command only
                    // affects the person running the terminal. No message is set on this path.
                    session.getReservationService().removeFromNotifyList(component,session.getUser());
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
