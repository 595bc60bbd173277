/*
 * Holds the portal and creates the session manager. The manager's class comes from the
 * "SESSION_MANAGER" registry entry when one exists and yields an AIFSessionManager; otherwise the
 * default AIFSessionManager is used. The manager is then initialized with this kernel.
 */
package com.velnerix.aif.kernel;

import com.velnerix.aif.AIFPortal;
import com.velnerix.util.Registry;

public class AIFKernel
{
    private AIFSessionManager sessionManager = null;
    private AIFPortal         portal         = null;

    public AIFKernel( AIFPortal portal )
    {
        // The portal is set before the session manager is initialized, so getPortal already
        // returns it during that call.
        this.portal = portal;
    	this.sessionManager = null;
    	String key = "SESSION_MANAGER";
    	Object newInstance = null;
        Registry registry = Registry.getRegistry( this );
        
        if ( registry.getString( key, null ) != null )
        {
        	newInstance = registry.newInstanceFor( key );
        }
        if (    newInstance != null 
        	 && newInstance instanceof AIFSessionManager 
        	)
        {
        	this.sessionManager = (AIFSessionManager)newInstance;
        }
        else
        {
        	this.sessionManager = new AIFSessionManager();
        }
        this.sessionManager.initialize( this );
    }

    public AIFSessionManager getSessionManager()
    {
        return sessionManager;
    }

    public AIFPortal getPortal()
    {
        return portal;
    }

}
