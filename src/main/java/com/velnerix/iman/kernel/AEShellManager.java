/*
 * Tracks the AEShell objects open in a session and, as a session-close listener, stops the session
 * from closing while any remain registered.
 */
package com.velnerix.iman.kernel;

import com.velnerix.util.Registry;

import java.util.Vector;

public class AEShellManager implements InterfaceIMANSessionClose
{
    private Vector AEShells;
    
    public AEShellManager()
    {
        this.AEShells = new Vector();
    }
    
    public void addShell(AEShell shell)
    {
        // Adding the same shell twice stores it twice; removeShell drops only the first matching
        // entry.
        AEShells.addElement(shell);
    }
    
    public void removeShell(AEShell shell)
    {
        AEShells.removeElement(shell);
    }
    
    public AEShell[] getShells()
    {
        AEShell[] shells = new AEShell[AEShells.size()];
        for (int i = 0; i < AEShells.size(); i++)
        {
        	shells[i] = (AEShell)AEShells.elementAt(i);
        }
        return shells;
    }
    
    public int size()
    {
        return AEShells.size();
    }
    
    /**
     * Throws the registry text shellsRunning when the list is non-empty, which stops the close; an
     * empty list returns normally.
     */
    public void sessionClose() throws Exception
    {
        //check for running shells
        if (AEShells.size() > 0)
        {
            throw new Exception(Registry.getRegistry(this).getString("shellsRunning")); 
        }
    }    
}
