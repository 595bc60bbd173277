package com.velnerix.aif.kernel;

import java.util.EventObject;

/**
 * An event indicating a change in the state of a connection to a server.
 */
public class AIFConnectionEvent extends EventObject 
{
	protected String serverName = null;
	
	/**
	 * @param source
	 * @param serverName
	 */
	public AIFConnectionEvent( 
            Object source,
            String serverName ) 
	{
		super( source );
		// Stored exactly as given, null included, and returned unchanged by getServerName.
		this.serverName = serverName;
	}
	
	public String getServerName()
	{
		return serverName;
	}
}
