package com.velnerix.iman.mgc;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANUserService;
import com.velnerix.util.MessageBox;

/**
 * Class to establish connection, read and write to the Communication Socket established on
 * client(Java) side. The connection created is between a input port used by Java client and
 * output port used by IMAN server.
 *
 */
public class Mentor1
{
	private IMANUserService userService;
	private String connectionPortName;
	static int myInt;
	String myString;
	static
	{
		loaded = true;
		try
		{
			// Catching Error covers a missing native library; connect then returns -1 instead of
			// invoking a native method.
			System.loadLibrary("mgcjni"); // call to jni for native function
											// calls
		}
		catch (Error e)
		{
			loaded = false;
		}
	}

	/**
	 * Connects the native socket.
	 * @return int 0 for success
	 */
	public static native int connect_socket(String socketHandle);

	/**
	 * Reads from the native socket.
	 *
	 * @return String the data read
	 */
	public static native String read_socket();

	/**
	 * Writes to the native socket.
	 *
	 * @return int 0 for success OR error code
	 */
	public static native int write_socket(String message);

	/**
	 * Instantiates a new mentor1.
	 *
	 * @param userService The user service
	 * @param retPortName connection port name
	 */
	public Mentor1(IMANUserService userService, String retPortName)
	{
		this.userService = userService;
		connectionPortName = retPortName;
	}

	/**
	 * No initializer here: static initializers run in textual order, so one would overwrite the
	 * value set by the block above.
	 */
	private static boolean loaded;

	/**
	 * Connect.
	 *
	 * @return int 0 for success and -1 if the native library is not loaded
	 */
	public int connect()
	{
		if (!loaded)
		{
			return -1;
		}
		return connect_socket(connectionPortName);
	}

	/**
	 * Starts a daemon thread that reads from the socket.
	 *
	 * @return String
	 */
	public String read()
	{
		Mentor2 mentor2 = new Mentor2();
		Thread thread = new Thread(mentor2);
		thread.setDaemon(true);
		thread.start();
		return "back in main";
	}

	private class Mentor2 implements Runnable
	{
		public void run()
		{
			String readData = "";
			// Ends only when the socket returns exactly "connection_close"; that marker is itself
			// forwarded to the server before the loop stops.
			while (!readData.equals("connection_close"))
			{
				readData = Mentor1.read_socket();
				// A null read shows a message and the loop reads again.
				if (readData == null)
				{
					new MessageBox("Internal error from iman_mgc read_socket = null - contact your system admin.", "IMAN-MGC Integration", MessageBox.ERROR).setVisible(true);
				}
				else
				{
					try
					{
						Object args[] = new Object[1];
						args[0] = readData;
						// Each message is passed as a single argument; a failed call is reported
						// and reading continues.
						userService.call("iman_mgc_us_process_request", args);
					}
					catch (IMANException ex)
					{
						new MessageBox("Internal error from iman_mgc_us_process_request - contact your system admin.", "IMAN-MGC Integration",
								MessageBox.ERROR).setVisible(true);
					}
				}
			}
		}
	}
}
