package com.velnerix.aif.kernel;

/**
 * An event that signifies 1 or more connections to a server have been closed.
 */
public class AIFConnectionClosedEvent extends AIFConnectionEvent 
{

	/**
	 * @param source
	 * @param serverName
	 */
	public AIFConnectionClosedEvent(
                   Object source,
                   String serverName ) 
	{
           // Only the source and server name are recorded; the number of closed connections is
           // not.
           super( source, serverName );		
	}
}
