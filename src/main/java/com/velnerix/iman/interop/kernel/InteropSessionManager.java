package com.velnerix.iman.interop.kernel;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.lang.reflect.Constructor;

/**
 * The <code>InteropSessionManager</code> class defines the session manager.<br>
 */
public final class InteropSessionManager
{
	/**
	 * One manager serves the whole process.
	 */
	private static InteropSessionManager interop_session_manager = null;
	/**
	 * This is static and replaced on every getSessionManager call, so all sessions see the session
	 * of the most recent caller.
	 */
	private static IMANSession iman_session = null;
	private IMANInteropService interop_service = null;
	private Registry appReg = null;
	private InteropType[] interop_types = null;
	/**
	 * Shared by all callers so that logging is configured only once per process.
	 */
	private static boolean loggingStarted = false;
    /**
     * Starts true and is only ever set to false, when a load finds no INTEROP_TYPES key.
     */
    private static boolean bValidInteropPropsFile = true;

	// ---------------------
	// constructors
	// ---------------------
	
	/**
	 * Constructor that reads in the interop types from the resource file
	 */
	private InteropSessionManager()
	{
		// Logging starts before init_types so that its debug and warning output is emitted.
		appReg = Registry.getRegistry(this);
		
		// With no LOGLEVEL resource, only warnings are logged.
		String theLevel = appReg.getString("LOGLEVEL", InteropConst.WARN);
		// start logging (no-op if already started)
		startLogging(theLevel);
		
		init_types();
	}
	
	/**
	 * Reads the data for the external types from the interop properties file
	 */
	private void init_types()
	{
		String dummy_string = "";
		Class obj_class = this.getClass();
		Class string_class = dummy_string.getClass();

		// Every session class named in ClassName must declare a public constructor with exactly
		// this signature: (InteropSessionManager, String, String, String). The arguments built in
		// getSession follow the same order.
		Class consArgs[] = {obj_class, string_class, string_class, string_class};

		String[] tokens = appReg.getStringArray("INTEROP_TYPES");
		
		if (tokens == null)
		{
            bValidInteropPropsFile = false;
		}
		else
		// process the resource file
		{
			int num_keys = tokens.length;
			// There is one slot per token; a token with missing keys leaves its slot null. The
			// index i is also stored as the type's number.
			interop_types = new InteropType[num_keys];

			for (int i=0; i < num_keys; i++)
			{
				String interopId = tokens[i];
				Debug.println(InteropConst.DEBUG, "Found interop type " + interopId);
	            // get the necessary data for the type
	            String name =
	                    appReg.getString(interopId + ".Name", null);
	            String mime_type =
	                    appReg.getString(interopId + ".MimeType", null);
	            String default_tool =
	                    appReg.getString(interopId + ".DefaultTool", null);
	            String tool_prefix =
	            		appReg.getString(interopId + ".ToolPrefix", null);
	            String constructor =
	                    appReg.getString(interopId + ".ClassName", null);

	            Debug.println(InteropConst.DEBUG, "    Name:        " + ((name == null) ? "<null>" : name));
	            Debug.println(InteropConst.DEBUG, "    MimeType:    " + ((mime_type == null) ? "<null>" : mime_type));
	            Debug.println(InteropConst.DEBUG, "    DefaultTool: " + ((default_tool == null) ? "<null>" : default_tool));
	            Debug.println(InteropConst.DEBUG, "    ToolPrefix:  " + ((tool_prefix == null) ? "<null>" : tool_prefix));
				Debug.println(InteropConst.DEBUG, "    ClassName:   " + ((constructor == null) ? "<null>" : constructor));

	            // Does the data make sense?
	            if ((name == null) || (mime_type == null) || (default_tool == null) ||
	            	(constructor == null) || (tool_prefix == null))
	            {
	                // properties file lacks key - so get the "missing" message and then send it out
	                String missing_msg = appReg.getString("missingType.MESSAGE");
		            Debug.println(InteropConst.WARN, missing_msg + " " + interopId);
	            	// advance to next tool
	                continue;
	            }

	            Class consTypes = null;

	            // verify the existance of the class in the classpath
	            try
	            {
					consTypes = Class.forName(constructor);
	            }
	            catch (ClassNotFoundException cnfe)
	            {
		            Debug.println(InteropConst.WARN, "ERROR: no class found with name " + constructor);
		            Debug.printStackTrace(InteropConst.WARN, cnfe);
                    // A missing class or constructor ends the whole load, so slots for this and
                    // all later tokens stay null.
                    return;
	            }

	            // verify that a constructor of the correct type exits
	            Constructor cons = null;
				try
				{
					// getConstructor finds only public constructors.
					cons = consTypes.getConstructor(consArgs);
				}
				catch (NoSuchMethodException nsme)
				{
		            Debug.println(InteropConst.WARN, "ERROR: no constructor of this type");
		            Debug.printStackTrace(InteropConst.WARN, nsme);
                    return;
				}

	            // build the interop_type element
                interop_types[i] = new InteropType(interopId, i, name, mime_type, default_tool, tool_prefix, cons);
	        }
        }
    }

	/**
	 * Starts application logging with the given log level of interop warnings (interop_warn),
	 * info (interop_warn and interop_info), or debug (interop_warn, interop_info, and interop_debug).  If the given log
	 * level is not valid, the level is defaulted to interop_warn.  After this method has been called once, any
	 * subsequent call becomes a no-op, allowing for any invoking class to potentially call this method (and thus ensure
	 * that the logging is activated) without having to first check if the logging has already been started
	 * (i.e., the caller can invoke this method without any concerns about the logging already having been started.
	 *
	 * @param logLevel the log level for the module
	 */
	public static void startLogging(String logLevel)
	{
		// Only the first call takes effect; a later level is ignored, even a valid one.
		if (loggingStarted)
		{
			// the logging has already been started so do not restart it
			return;
		}

		// A null return means the name was not one of the three level names; the warn level is
		// then used.
		String theLogLevel = InteropConst.validLogLevel(logLevel);
		// start the logging or use the warning level if no level was passed in or was invalid
		if (InteropConst.validLogLevel(logLevel) == null)
		// the given log level is invalid so use the warning level
		{
			System.err.println("The log level " + logLevel + " is not valid.");
			System.err.println("Defaulting to level 'INTEROP_WARN'.");
			theLogLevel = InteropConst.WARN;
		}

		Debug.on(theLogLevel);

		// write a header to each log level
		Debug.println(InteropConst.WARN, "------ Interop Module: warn log level ------");
		Debug.println(InteropConst.INFO, "------ Interop Module: info log level ------");
		Debug.println(InteropConst.DEBUG, "----- Interop Module: debug log level -----");

		// Set only after Debug.on, so a call that fails before this point can be retried.
		loggingStarted = true;
	}

	// ---------------------
	// static methods
	// ---------------------
	
	/**
	 * Gets an instance of the <code>InteropSessionManager</code> object. This object is a singleton object.
	 * 
	 * @return the instance of the session manager for the current Iman session
	 * 
	 * @see IMANSession
	 */
	public static InteropSessionManager getSessionManager(IMANSession session)
	{
		// Created lazily on the first call; the session argument is stored on every call, not just
		// the first.
		if (interop_session_manager == null)
		{
			interop_session_manager = new InteropSessionManager();
		}
		
		InteropSessionManager.iman_session = session;
		
		return(interop_session_manager);
	}
		
	// ---------------------
	// concrete methods
	// ---------------------
	
	/**
	 * Returns the Iman session associated with this session manager
	 * 
	 * @return the session manager of the Iman session
	 */
	public IMANSession getIMANSession()
	{
		return(iman_session);
	}
	
	/**
	 * Returns the interop session associated with the requesting tool, found by
	 *   the MIME type of the tool.
	 *
	 * @param tool_name String - the name of the tool making the request.
	 * @return InteropSession - the interop session associated with the type of tool making the request
	 * @exception IMANException if the session cannot be created
	 *  
	 * @see IMANInteropService
	 * @see InteropSession
	 */
	public InteropSession getSession(String tool_name) throws IMANException
	{
		if (interop_service == null)
		// this should only happen the first time this method is invoked
		{
			// The service comes from the session current at the first call and is cached until
			// close().
			interop_service = iman_session.getInteropService();
		}

		String mime_type = interop_service.getToolMimeType(tool_name);
		InteropSession session = getSession(mime_type, tool_name);
		 
		return(session);
	}

	/**
	 * Returns the interop session associated with the MIME type
	 * 
	 * @param mime_type String - the MIME type requesting a persistent session
	 * @param tool_name String - the tool requesting this session
	 * 
	 * @return InteropSession - a new interop session associated with the tool passed in
	 * 
	 * @exception IMANException if the session cannot be created
	 */
	private InteropSession getSession(String mime_type, String tool_name) throws IMANException
	{
		InteropSession session = null;
		Constructor type_args = null;
		String new_tool_name = "";

		if (interop_types == null)
		// the resource file had no interop types defined
		{
			return(null);
		}

		for (int i=0; i < interop_types.length; i++)
		// loop over the types looking for a matching MIME type
		{
			// Sessions are cached per type; when two types share a mime type, the first one in
			// INTEROP_TYPES wins.
			if (interop_types[i] == null) continue;
			session = interop_types[i].session;

			if (interop_types[i].mime_type.equals(mime_type))
			{

				if (session == null)
				// no session exists so create a new one
				{
					// get the constructor
					type_args = interop_types[i].constructor;

					if (type_args == null)
					// there is no associated constructor
					{
						String error_msg =
                            "ERROR: no constructor for " + interop_types[i].name;
						Debug.println(InteropConst.WARN, error_msg);

						throw new IMANException(error_msg);
					}

					// This order must match consArgs in init_types.
					Object new_obj[] = {this, interop_types[i].identifier, interop_types[i].mime_type, tool_name};

					try
					{
						// create a new instance using the constructor
						session = (InteropSession)type_args.newInstance(new_obj);
					}
					catch (Exception e)
					{
						Debug.println(InteropConst.WARN, "ERROR:");
						Debug.printStackTrace(InteropConst.WARN, e);

						throw new IMANException(e);
					}

					// save a reference for future use
					interop_types[i].session = session;
				}
				else
				{
					// The cached session is reused, so only its tool name and role change.
					session.setToolName(tool_name);
				}

				Debug.println(InteropConst.DEBUG, "\tSession: " + session.toString());

				return(session);
			}
		}

		// No matching mime type gives null; callers must check for it.
		return(null);
    }

	/**
	 * Closes all the sessions created by this session manager.
	 */
	public void close() throws IMANException
	{
		// null the service
		interop_service = null;

		// Sessions stay cached after close, so a later getSession returns the same instance.
		if (interop_types == null)
		{
			return;
		}

		// close all the sessions
		for (int i=0; i < interop_types.length; i++)
		// go through all known types looking for associated sessions
		{
			if (interop_types[i] != null && interop_types[i].session != null)
			// close this session
			{
				interop_types[i].session.close();
			}
		}
	}

	/**
	 * Returns the MIME TYPE associated with this session
	 *
	 * @return the MIME type associated with the interop session
	 */
	public String getMimeType(InteropSession session)
	{
		// Matches with equals and gives "" when the session is not cached here.
		String mimetype = "";
		// loop through available types until we find the session
		if (interop_types != null)
		{
			for (int i=0; i < interop_types.length; i++)
			{
				if (interop_types[i] != null && interop_types[i].session != null && interop_types[i].session.equals(session))
				{
					mimetype = interop_types[i].mime_type;
					break;
				}
			}
		}

		return(mimetype);
	}

	/**
	 * Returns the MIME TYPE associated with this identifier
	 *
	 * @return the MIME type associated with the interop type
	 */
	public String getMimeType(String identifier)
	{
		// Gives "" when no type has this identifier.
		String mimetype = "";
		// loop through available types until we find the session
		for (int i=0; interop_types != null && i < interop_types.length; i++)
		{
			if (interop_types[i] != null && interop_types[i].identifier.equals(identifier))
			{
				mimetype = interop_types[i].mime_type;
				break;
			}
		}

		return(mimetype);
	}

	/**
	 * Returns the Tool Prefix associated with this session identifier.
	 *
	 * @return the interop Tool Prefix associated with the interop identifer.
	 */
	public String getToolPrefix(String identifier)
	{
		String tool_prefix = "";
		if (interop_types != null)
		{
			for (int i=0; i < interop_types.length; i++)
			{
				if (interop_types[i] != null && interop_types[i].identifier.equals(identifier))
				{
					tool_prefix = interop_types[i].tool_prefix;
					break;
				}
			}
		}
		return(tool_prefix);
	}
	
	/**
	 * Returns the name associated with this identifier.
	 *
	 * @return the name associated with the identifier
	 */
	public String getApplicationName(String identifier)
	{
		String name = "";
		if (interop_types != null)
		{
			for (int i=0; i < interop_types.length; i++)
			{
				if (interop_types[i] != null && interop_types[i].identifier.equals(identifier))
				{
					name = interop_types[i].name;
					break;
				}
			}
		}
		return(name);
	}
	
	/**
	 * Returns the default tool associated with this identifier.
	 *
	 * @return the default tool associated with the identifier
	 */
	public String getDefaultTool(String identifier)
	{
		String tool = "";
		if (interop_types != null)
		{
			for (int i=0; i < interop_types.length; i++)
			{
				if (interop_types[i] != null && interop_types[i].identifier.equals(identifier))
				{
					tool = interop_types[i].default_tool;
					break;
				}
			}
		}
		return(tool);
	}
	
    /**
     * Method that returns the value of the flag denoting whether or not a
     * valid interop properties file was used to create this instance.
     *
     * @return the flag denoting whether or not the interop properties file
     * is valid
     */
    public boolean validInteropPropsFile()
    {
        return(bValidInteropPropsFile);
    }

	/**
	 * Inner class used to store the used interop types and the associated session.
	 */
	private class InteropType
	{
		/**
		 * One entry per INTEROP_TYPES token; type holds the token's position in that list.
		 */
		protected String identifier = "";
		protected String name = "";
		protected String mime_type = "";
		protected String default_tool = "";
		protected Constructor constructor = null;
		protected int type = 0;
		protected String tool_prefix = "";
		protected InteropSession session = null;

		protected InteropType(String id, int type, String name, String mime_type,
							  String default_tool, String tool_prefix, Constructor cons)
		{
			this.identifier = id;
			this.type = type;
			this.name = name;
			this.mime_type = mime_type;
			this.default_tool = default_tool;
			this.constructor = cons;
			this.tool_prefix = tool_prefix;
		}
	}
	
}
