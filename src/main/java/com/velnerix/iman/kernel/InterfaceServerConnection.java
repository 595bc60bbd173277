package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.servicegateway.TcServiceGateway;

import org.omg.CORBA.ORB;

/**
 * Provides the interface to methods that will perform a handshake with a server.
 */
public interface InterfaceServerConnection {
	/**
	 * Function to connect to a server.
	 * @return boolean, indicating the success or failure of the operation.
	 */
	public boolean connect() throws Exception;
	/**
	 * Try to reconnect to a server.
	 */
	public void reconnect() throws Exception;

	/**
	 * @return the stub.
	 */
	public TcServiceGateway getGatewayService();

	/**
	 * @return the object name.
	 */
	public String getName();

	/**
	 * @return the host name.
	 */
	public String getHost();

	/**
	 * Return the ORB associated with this connection.
	 * @return org.omg.CORBA.ORB
	 */
	public ORB getORB();

	/**
	 * Return the string representation.
	 * @return String.
	 */
	public String toString();
}
