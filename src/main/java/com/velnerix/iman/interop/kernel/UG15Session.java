package com.velnerix.iman.interop.kernel;

import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * The <code>UG15Session</code> class is the concrete subclass used for Unigraphics Manager Interactive
 *    interop sessions.
 */
public final class UG15Session
        extends InteropSession
{
	// ---------------------
	// constructors
	// ---------------------

	/**
	 * Private constructor disallows instantiation.
	 */
	private UG15Session()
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
	public UG15Session(InteropSessionManager manager, String identifier,
						String mimeType, String toolname)
	{
		super(manager, identifier, mimeType, toolname);
		// No reader is set, so processMessage does nothing for this session.
		setInteropWriter(new IMANInteropWriterUG15(this));

		// init does nothing for this class.
		init();
	}

	/**
	 * The data type of this interop session.
	 *
	 *   @return the data type to use in the interop file to indicate this session
	 */
	public int getInteropDataType()
	{
		// This type is written into the interop file to mark this session.
		return(InteropConst.UGMGR15_INTEROP_DATA_TYPE);
	}

    /**
     * An initialization method; this session needs no initialization.
     */
    public void init() {}

	/**
	 * Process the return code from the external application.
	 *
	 * @param status the status returned from the process
	 */
	public void shellCompleted(int status)
	{
		Debug.println(InteropConst.DEBUG, " Shell returned " + status);

		// A zero exit leaves the status as it is; only failures are reported.
		if (status != 0)
		{
			// Extract the failure message to display to the user
			Registry registry = Registry.getRegistry(this);
			String resource_key = "statusStartFailed";
			String status_string = registry.getString(resource_key, "ERROR: Failed to start application");
			status_string = status_string + " " + getName();

			// display the message
			getInteropSessionManager().getIMANSession().setStatus(status_string);
		}
	}
}
