package com.velnerix.iman.interop.kernel;

import com.velnerix.aif.AIFShell;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.InterfaceShellListener;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The <code>InteropWriter</code> class is an abstract class, subclassed depending on the interop protocol
 * being used, containing methods to start the external application and write data to the external application.
 */
public abstract class InteropWriter
	implements InterfaceShellListener
{
	protected InteropSession interop_session = null;
	/**
	 * Listeners are notified once per application run and then discarded.
	 */
	private Vector listeners = new Vector();
	/**
	 * Set true when a start begins; reset by shellCompleted or a failed start.
	 */
	private boolean in_progress = false;
	protected File tempDirFile = null;

	/**
	 * The private default constructor disallows instantiation.
	 */
	private InteropWriter()
	{
		// do nothing
	}

	/**
	 * Constructor
	 * @param session the interop session that uses this writer
	 */
	public InteropWriter(InteropSession session)
	{
		interop_session = session;
	}

	// ---------------------
	// concrete methods
	// ---------------------

	private void findTempDir()
	{
		// This fallback is used only if the java.io.tmpdir property is unset.
		String default_temp_dir = null;
		if (System.getProperty("os.name").startsWith("Windows"))
		{
			default_temp_dir = "C:" + File.separator + "temp" + File.separator;
		}
		else
		{
			default_temp_dir = File.separator + "tmp" + File.separator;
		}

		// get the temporary directory and create File object for the temporary directory
   		String temp_dir_name = System.getProperty("java.io.tmpdir", default_temp_dir);
		tempDirFile = new File(temp_dir_name);

		try
		{
			if (    (tempDirFile.isDirectory() == false) &&
			     	(tempDirFile.exists() == false)	)
			{
				// create the temporary directory
				boolean b = tempDirFile.mkdir();
				if (!b)
				{
					System.err.println("===> Unable to create temporary directory " + temp_dir_name);
					System.err.println("     Will use current working directory for temporary files.");
					// The current working directory is the last resort for temporary files.
					tempDirFile = new File(System.getProperty("user.dir"));
				}
			}
		}
		catch (Exception ex)
		{
			System.err.println("===> Unable to use temporary directroy " + temp_dir_name);
			System.err.println("     Will use current working directory for temporary files.");
			tempDirFile = new File(System.getProperty("user.dir"));
		}
	}

	/**
	 * Initialization method common to all writers.  This concrete implementation
	 * only needs to get the current temp directory.
	 */
	protected void init()
	{
		Debug.println(InteropConst.DEBUG, "> " + this.getClass().getName() + ":init()");

		// This must run before getTemporaryFile. Otherwise tempDirFile is null and
		// File.createTempFile uses the platform default directory.
		findTempDir();

		Debug.println(InteropConst.DEBUG, "< " + this.getClass().getName() + ":init()");
	}

	/**
	 * Creates a temporary file of the given type in the temporary directory.
	 */
	protected synchronized File getTemporaryFile(int type) throws IOException
	{
		String infix = null;
		String suffix = "";
		switch (type)
		{
			case (InteropConst.BOOKMARK_FILE):
			{
				infix = "_bkm";
				suffix = ".bkm";
				break;
			}

			case (InteropConst.IOR_FILE):
			{
				infix = "";
				suffix = ".ior";
				break;
			}

			case (InteropConst.TEXT_FILE):
			{
				infix = "";
				suffix = ".txt";
				break;
			}

            default:
            {
            	infix = "";
            	suffix = "";
            	break;
            }
		}

		// the prefix is the user name, padded with 'xxx' if too short
		String prefix = System.getProperty("user.name");
		// File.createTempFile rejects a prefix shorter than 3 characters. For example, user "ab"
		// with no infix becomes "abxxx", while "ab" plus "_bkm" is already long enough.
		if ((prefix.length() + infix.length()) < 3)
		{
			// prefix is less than three characters long
			prefix = prefix.concat("xxx");
		}

		// build the prefix
		prefix = prefix.concat(infix);

		// The platform inserts a unique number between the prefix and the suffix, e.g.
		// "ab_bkm12345.bkm". An empty suffix gives no extension.
		File tempfile = File.createTempFile(prefix, suffix, tempDirFile);

		return(tempfile);
	}

	/**
	 * Concrete method that returns whether or not this writer's
	 * process is in progress.
	 * 
	 * @return <code>true</code> if the process is in progress; otherwise, 
	 *			<code>false</code>
	 */
	public boolean inProgress()
	{
		return(in_progress);
	}

	/**
	 * Concrete method that sets the 'in_progress' value of the writer.
	 *
	 * @param state boolean - '<code>true</code>' - the process is in progress
	 *					and '<code>false</code>' - it is not.
	 */
	protected void setState(boolean state)
	{
		// The state also gates addListener, which drops new listeners while it is true.
		in_progress = state;
	}

	/**
	 * Concrete method that starts the external application associated with
	 * the subclass interop type.
	 * 
	 * @exception IMANException if the application cannot be started
	 */
	protected final synchronized void startApplication() throws IMANException
	{
		Debug.println(InteropConst.DEBUG, "> " + this.getClass().getName() + ":startApplication()");

		try
		{
			// The session and this writer are registered before start, so a fast exit still
			// reaches them.
			AIFShell shell = new AIFShell(interop_session.getApplicationMimeType(), "");

			// add this session as listener so that it can close
			addListener(interop_session);

			// listen for change of state on this object
			shell.registerListener(this);

			String temp_string = "Starting application with MIME type " + interop_session.getApplicationMimeType() + ".";
			Debug.println(InteropConst.WARN, temp_string);

			// start the shell
			setState(true);
			shell.start();
		}
		catch (Exception e)
		{
			removeListener(interop_session);
			setState(false);
			String error_msg = "ERROR: Failed to start the external application with MIME type " +
					interop_session.getApplicationMimeType();
			Debug.println(InteropConst.WARN, error_msg);
			Debug.printStackTrace(InteropConst.WARN, e);
			throw new IMANException(e);
		}

		Debug.println(InteropConst.DEBUG, "< " + this.getClass().getName() + ":startApplication()");
	}

	/**
	 * Concrete method that starts the external application associated with
	 * the subclass interop type using the given arguments.
	 *
	 * @param arguments the startup arguments of the application
	 * @exception IMANException if the application cannot be started
	 */
	protected final synchronized void startApplication(String[] arguments) throws IMANException
	{
		Debug.println(InteropConst.DEBUG, "> " + this.getClass().getName() + ":startApplication(arguments)");

		try
		{
			AIFShell shell = new AIFShell(interop_session.getApplicationMimeType(), arguments);

			// add this session as listener so that it can close
			addListener(interop_session);

			// listen for change of state on this object
			shell.registerListener(this);

			String temp_string = "Starting application with MIME type " + interop_session.getApplicationMimeType() + ".";
			Debug.println(InteropConst.WARN, temp_string);
			Debug.println(InteropConst.WARN, "Arguments:");
			for (int i=0; i<arguments.length; i++)
			{
				Debug.println(InteropConst.WARN, "\t" + arguments[i]);
			}

			// start the shell
			setState(true);
			shell.start();
		}
		catch (Exception e)
		{
			removeListener(interop_session);
			setState(false);
			String error_msg = "ERROR: Failed to start the external application with MIME type " +
					interop_session.getApplicationMimeType();
			Debug.println(InteropConst.WARN, error_msg);
			Debug.printStackTrace(InteropConst.WARN, e);
			throw new IMANException(e);
		}

		Debug.println(InteropConst.DEBUG, "< " + this.getClass().getName() + ":startApplication(arguments)");
	}

	/**
	 * Concrete method that adds a listener.  Since this class implements the InterfaceShellListener,
	 * the processes's 'shellCompleted' method is overridden.
	 * 
	 * @param listener the shell listener object to add for listening to events
	 * of that type.
	 */
	public void addListener(InterfaceShellListener listener)
	{
		// don't allow listeners at this time
		if (!inProgress())
		{
			// Listeners added while an application runs are dropped, not queued.
			listeners.addElement(listener);
		}
	}

	/**
	 * Concrete method that removes a listener
	 * 
	 * @param listener the shell listener object to remove from listening to events
	 * of that type.
	 */
	public void removeListener(InterfaceShellListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Concrete method that is passed to all interested listeners when the
	 * external application has completed.
	 * 
	 * @param status the status the shell is returning
	 */
	public final void shellCompleted(int status)
	{
		// A listener's exception is swallowed so the rest are still notified. Afterwards the list
		// is emptied, so each start needs fresh registrations.
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements())
		{
			InterfaceShellListener listener = (InterfaceShellListener)enumeration.nextElement();
			try
			{
				listener.shellCompleted(status);
			}
			catch (Exception e)
			{
				// unable to notify that the application has finished
			}
		}
		// clear out the listeners
		listeners.removeAllElements();

		// set the 'in progress' flag to false
		setState(false);
	}

	// ---------------------
	// abstract methods
	// ---------------------

	/**
	 * This method exports data to the external application.   If the data is not
	 * in interop format, it is converted before the transfer.<br>
	 *
	 * @param generator the interop data object to export
	 *
	 * @exception IMANException if the data cannot be written
	 * @exception IOException if the data cannot be written
	 */
	public abstract void performAction(InterfaceInteropDataGenerator generator) throws IMANException, IOException;

	/**
	 * Abstract methods that close the writer
	 */
	public abstract void close() throws IMANException;
}
