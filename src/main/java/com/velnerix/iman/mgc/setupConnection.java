package com.velnerix.iman.mgc;

import com.velnerix.iman.kernel.IMANUserService;

/**
 * Establishes the connection to the Communication Socket on the client(Java) side
 * and starts reading from it when the connection succeeds.
 *
 */
public class setupConnection
{
	static int myInt;
	private int retValue = 1;

	public setupConnection(IMANUserService userService, String retPortName)
	{
		// The status becomes -1 if the native library is missing, otherwise the native connect
		// result.
		Mentor1 mentor1 = new Mentor1(userService, retPortName);

		// Attempt to connect.
		retValue = mentor1.connect();
		
		// If connection successful, start thread to continously read and process client requests.
		if (retValue == 0)
		{
			// Reading starts only after a successful connect.
			mentor1.read();
		}
	}

	
	// Returns 0 if success.
	public int getStatus()
	{
		return retValue;
	}
}
