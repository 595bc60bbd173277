package com.velnerix.iman.interop.kernel;

import com.velnerix.util.InterfaceShellListener;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * The <code>PVSession</code> class is the concrete subclass used for Portal viewer interop sessions.
 */
public final class PVSession
        extends InteropSession
	implements InterfaceShellListener
{
	// ---------------------
	// constructors
	// ---------------------

	/**
	 * Private constructor disallows instantiation.
	 */
	private PVSession()
	{
		// do nothing
	}

	/**
	 * Concrete constructor that takes a tool name and session manager as parameters.
	 * @param manager the interop session manager that created this session
	 * @param identifier the interop_type identifier (constant) for the type of interop session
	 * @param mimeType the mime type of the external session
	 * @param toolname the name of the iman tool making the request
	 */
	public PVSession(InteropSessionManager manager, String identifier,
						String mimeType, String toolname)
	{
		// The reader and writer must be set before init, which calls getInteropWriter().init().
		// Running init here prepares the writer's temporary directory before the session is
		// returned.
		super(manager, identifier, mimeType, toolname);
		setInteropReader(new IMANInteropReader());
		setInteropWriter(new IMANInteropWriter(this));
        this.init();
	}

	// ---------------------
	// concrete methods
	// ---------------------

	/**
	 * The data type of this interop session.
	 *
	 *   @return the data type to use in the interop file to indicate this session
	 */
	public int getInteropDataType()
	{
		// This type is written into the interop file to mark this session.
		return(InteropConst.PV_INTEROP_BKM_TYPE);
	}

	// ---------------------
	// concrete methods
	// ---------------------

    /**
     * An initialization method that initializes the writer.
     */
    public void init()
    {
        // This only prepares the writer's temporary directory.
        getInteropWriter().init();
    }

	/**
	 * Process the return code from the external application.
	 * 
	 * @param status the status returned from the process
	 */
	public void shellCompleted(int status)
	{
		Debug.println(InteropConst.DEBUG, " Shell returned " + status);

		// A zero exit restores the ready status. Any other code shows the failure text followed by
		// the application name.
		if (status == 0)
		{
			getInteropSessionManager().getIMANSession().setReadyStatus();
		}
		else
		{
			// Extract the failure message to display to the user
			Registry registry = Registry.getRegistry(this);
			String resource_key = "statusStartFailed";
			// The default text is used when the resource key is absent.
			String status_string = registry.getString(resource_key, "ERROR: Failed to start application");
			status_string = status_string + " " + getName();

			// display the message
			getInteropSessionManager().getIMANSession().setStatus(status_string);
		}
	}
}
