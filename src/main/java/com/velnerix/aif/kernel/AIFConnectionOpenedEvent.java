package com.velnerix.aif.kernel;

/**
 * An event that signifies a new connection to a server has been established.
 */
public class AIFConnectionOpenedEvent extends AIFConnectionEvent 
{

	/**
	 * @param source
	 * @param serverName
	 */
	public AIFConnectionOpenedEvent(
                   Object source, 
                   String serverName ) 
	{
		// Carries only the source and the server name of the new connection.
		super( source, serverName );
	}
}
