package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.InterfaceShellListener;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.IOException;
import java.util.Vector;

/**
 * The <code>InteropSession</code> class is an abstract class, subclassed depending on the interop protocol
 * being used.
 */
public abstract class InteropSession
	implements InterfaceShellListener
{
	private InteropSessionManager session_manager = null;
	private InteropWriter interop_writer = null;
	private InteropReader interop_reader = null;
	/**
	 * The role is derived from toolname and recomputed whenever the tool name changes.
	 */
	private String role = "";
	private String toolname = "";
	private String identifier = "";
	
	// ---------------------
	// constructors
	// ---------------------

	/**
	 * The default protected constructor disallows instantiation.
	 */
	protected InteropSession()
	{
		// do nothing
	}

	/**
	 * Constructor
	 * @param manager the interop session manager that created this session
	 * @param identifier the interop_type identifier (constant) for the type of interop session
	 * @param mimeType the mime type of the external session
	 * @param toolname the name of the iman tool making the request
	 */
	public InteropSession(InteropSessionManager manager, String identifier,
						  String mimeType, String toolname)
	{
		// The manager and identifier must be assigned before setRoleFromTool, which looks up the
		// tool prefix through both.
		session_manager = manager;
		this.toolname = toolname;
		this.identifier = identifier;
		setRoleFromTool(toolname);
	}

	// ---------------------
	// concrete methods
	// ---------------------

	private void setRoleFromTool(String toolname)
	{
		// Only the prefix length is used; its text is not compared. A 4-character prefix and a
		// 10-character tool name leave the last 6 characters as the role. An unknown identifier
		// gives prefix "", so the role is the whole name. A tool name shorter than the prefix
		// makes substring throw. The tool name must not be null.
		if (toolname.length() > 0)
		{
			String tool_prefix = session_manager.getToolPrefix(identifier);
			// the role is the remainer of the tool name
			role = toolname.substring(tool_prefix.length());
		}
		else
		{
			role = "";
		}
	}
	
	/**
	 * Determines if the OPEN corba protocol is used for data exchange.
	 * @return <code>true</code> if the OPEN corba protocol is used; otherwise <code>false</code>.
	 */
	public boolean usePDICorba() throws IMANException
	{
		// Subclasses that use CORBA override this to return true.
		return(false);
	}
	
	/**
	 * Determines if the HTTP protocol is used for data exchange.
	 * Overridden in subclasses that use this protocol.
	 * @return <code>true</code> if the HTTP protocol is used; otherwise <code>false</code>.
	 */
	public boolean usePDIHttp() throws IMANException
	{
		return(false);
	}

	/**
	 * Add any additional session-specific arguments specified by the portal's inheriting classes
	 * @param options_args the list of other startup arguments
	 * @return <code>true</code> if there are some additional argument to be added to the
	 * startup arguments; otherwise, <code>false</code> is returned by default.
	 */
	public boolean addAdditionalOptsArguments(Vector options_args) throws IMANException
	{
		// By default nothing is added to options_args.
		return false;
	}

	/**
	 * Gets the interop session manager that created this session.
	 * 
	 * @return the interop session manager instance that created this session
	 * 
	 * @see #InteropSessionManager
	 */
	public final InteropSessionManager getInteropSessionManager()
	{
		return(session_manager);
	}

	/**
	 * Gets the interop writer for this session.
	 * 
	 * @return the interop writer for this session
	 * 
	 * @see #InteropWriter
	 */
	public final InteropWriter getInteropWriter()
	{
		return(interop_writer);
	}

	/**
	 * Sets the interop writer for this session.
	 *
	 * @param theInteropWriter the interop writer that manages the writing of data
	 *
	 * @see #InteropWriter
	 */
	public final void setInteropWriter(InteropWriter theInteropWriter)
	{
		interop_writer = theInteropWriter;
	}

	/**
	 * Gets the interop reader for this session.
	 *
	 * @return the interop reader for this session
	 *
	 * @see #InteropReader
	 */
	public final InteropReader getInteropReader()
	{
		return(interop_reader);
	}

	/**
	 * Sets the interop reader for this session.
	 *
	 * @param theInteropReader the interop reader that manages the reading of data
	 *
	 * @see #InteropReader
	 */
	public final void setInteropReader(InteropReader theInteropReader)
	{
		interop_reader = theInteropReader;
	}

	/**
	 * Gets the request role for this session.
	 *
	 * @return the request role for this session
	 *
	 */
	public final String getRole()
	{
		return(role);
	}

	/**
	 * Sets the request role for this session.
	 *
	 * @param theRequest the role of the interop session
	 */
	public final void setRole(String theRequest)
	{
		role = theRequest;
	}

	/**
	 * Gets the mime type of the application
	 *
	 */
	public final String getApplicationMimeType()
	{
		// The mimeType constructor argument is not stored; the value always comes from the
		// manager's table for this identifier.
		String mimetype = session_manager.getMimeType(identifier);
		return(mimetype);
	}

	/**
	 * Gets the name of the application
	 * @return the name of the external application associated with this
     * request, as defined in the interop properties file.
	 */
	public final String getName()
	{
		// Gives "" when the identifier is not in the manager's table.
		String name = session_manager.getApplicationName(identifier);
		return(name);
	}

	/**
	 * Concrete method that sets the toolname associated with this session.  It also will
	 * reset the role since the role is a part of the tool name.
	 * 
	 * @param name the tool name
	 */
	protected final void setToolName(String name)
	{
		// The manager calls this when it hands a cached session to another tool, so the role
		// follows the latest requester.
		Debug.println(InteropConst.DEBUG, "> " + this.getClass().getName() + ":setToolName(tool_name)");
		toolname = name;
		setRoleFromTool(toolname);
		Debug.println(InteropConst.DEBUG, "< " + this.getClass().getName() + ":setToolName(tool_name)");
	}

	/**
	 * Returns the name of the tool associated with this session.
	 */
	protected final String getToolName()
	{
		return(toolname);
	}

	/**
	 * Concrete method that returns whether or not this session's writer
	 * process is in progress.
	 *
	 * @return <code>true</code> if the writer's process is in progress, <code>false</code> otherwise
	 */
	public final boolean inProgress()
	{
		// A session with no writer is never reported as in progress.
		boolean progress = false;
		if (interop_writer != null)
		{
			progress = interop_writer.inProgress();
		}
		return(progress);
	}

	/**
	 * Concrete method that collects the data to be exchanged with the external application
	 * from the generator, converting to interop format and exchanging the data.
	 *
	 * @param generator the data generator
	 *
	 * @exception IMANException if an error occurs getting the interop data
	 * @exception IOException if an I/O error occurs when directly reading from or writing to the process
	 *
	 * @see InterfaceInteropDataGenerator
	 */
	public final void interoperate(InterfaceInteropDataGenerator generator) throws IMANException, IOException
	{
		// only proceed if the writer has been set
		if (interop_writer != null)
		{
			// set the status to indicate that the application is starting
			Registry registry = Registry.getRegistry(this);
			// The default text is used when the resource key is absent; the application name is
			// appended.
			String resource_key = "statusStarting.MESSAGE";
			String status_string = registry.getString(resource_key, "Starting application");
			status_string = status_string + " " + getName();
			getInteropSessionManager().getIMANSession().setStatus(status_string);

			// If performAction throws, the status keeps the starting message because the ready
			// status below is not reached.
			interop_writer.performAction(generator);

			// set the status back to ready
			getInteropSessionManager().getIMANSession().setReadyStatus();
		}
	}
	
	/**
	 * Concrete method that lets the reader process the message coming from the
	 * external application.
	 * 
	 * @exception IMANException if an error occurs while processing the interop data
	 * @exception IOException if an I/O error occurs when directly reading from or writing to the process 
	 */
	public final void processMessage() throws IMANException, IOException
	{
		// only proceed if the reader has been set
		if (interop_reader != null)
		{
			// With no reader this call does nothing, and nothing tells the caller.
			interop_reader.processMessage();
		}
	}

	/**
	 * Starts the external application associated with this session type
	 *
	 * @exception IMANException if an error occurs while starting the applciaiton
	 */
	public final void startApplication() throws IMANException
	{
		// only proceed if the writter has been set
		if (interop_writer != null)
		{
			// With no writer the call is ignored, and no exception signals that nothing was
			// started.
			interop_writer.startApplication();
		}
	}

	/**
	 * Concrete method that adds a listener
	 * 
	 * @param listener the shell listener object to add for listening to events
	 * of that type.
	 */
	public final void addListener(InterfaceShellListener listener)
	{
		// only proceed if the writer has been set
		if (interop_writer != null)
		{
			// The writer drops listeners added while its application is running.
			interop_writer.addListener(listener);
		}
	}

	/**
	 * Concrete method that removes a listener
	 * 
	 * @param listener the shell listener object to remove from listening to events
	 * of that type.
	 */
	public final void removeListener(InterfaceShellListener listener)
	{
		// only proceed if the writer has been set
		if (interop_writer != null)
		{
			interop_writer.removeListener(listener);
		}
	}

	/**
	 * Concrete method that refers object and file cleanup to the writer.
	 */
	public final void close() throws IMANException
	{
		// only proceed if the writer has been set
		if (interop_writer != null)
		{
			interop_writer.close();
		}
	}

	// ---------------------
	// abstract methods
	// ---------------------

	/**
	 * This method returns the data type of this session.
	 *
	 * @return the data type to use in the interop file to indicate this session
	 */
	public abstract int getInteropDataType();

	/**
	 * This is an implementation of the InterfaceShellListener interface so that when the
	 * method is invoked, interop sessions know when they are completed.
	 */
	public abstract void shellCompleted(int status);

	/**
	 * Abstract init method that is overridden by the more derived classes to both
     * customize their behavior and initialize the writers and readers
	 */
	protected abstract void init();
}
