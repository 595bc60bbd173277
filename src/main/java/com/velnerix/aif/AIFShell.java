package com.velnerix.aif;

import com.velnerix.util.Registry;
import com.velnerix.util.Shell;
import com.velnerix.util.log.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a helper class used to run a program in an external shell through the runner. It can be extended for a
 * specific type of program to be run. For example, a browser would need a URL as a parameter.
 */
public class AIFShell extends Shell
{
	/**
	 * Action codes for setAction(); run() passes them to the runner as "-action=O" or "-action=P".
	 */
	public static final String ACTION_OPEN  = "O";
	public static final String ACTION_PRINT = "P";
	
	// contains parameter flags that set the runnable to any modifications necessary.
	protected Hashtable params = new Hashtable();
	
	private static final String SWITCH_WINDOW = "-window";		// show the executable in a window.
	private static final String SWITCH_DIRECTORY = "-dir";			// The path to execute in.
	private static final String SWITCH_MIME = "-mime";			// Operating system executable mime-type.
	private static final String SWITCH_ACTION = "-action";		// Operating system action. ACTION_PRINT, ACTION_OPEN, etc.
	private static final String SWITCH_VERBOSE = "-v";
	private static final String SWITCH_EXT = "-fileExt";
	private static final String SWITCH_BY = "-searchBy";
	
	protected String runnerCommand = null;
	
	public AIFShell(String a_command)
	{
		super(a_command);
	}
	public AIFShell(String a_mime, String a_command)
	{
		super(a_command);
		
		setMimeType(a_mime);
	}
	public AIFShell(String a_mime, String[] a_command)
	{
		super(a_command);
		
		setMimeType(a_mime);
	}

	public AIFShell(String a_mime, String a_startDirectory, String a_command)
	{
		super(a_command);

		setMimeType(a_mime);
		setStartingDirectory(a_startDirectory);
	}

	// Intended for built in viewers that use the runner.
	public AIFShell(String a_mime, String a_startDirectory, String a_action, Boolean a_windowVisible, String a_command)
	{
		super(a_command);

		setMimeType(a_mime);
		setAction(a_action);
		setStartingDirectory(a_startDirectory);
		setShellWindowVisible(a_windowVisible);
	}

	public void setMimeType(String a_mime)
	{
		// Every setter first drops the old switch, so passing null clears it. Hashtable rejects
		// null values, so only non-null values are stored.
		if(params.containsKey(SWITCH_MIME))
			params.remove(SWITCH_MIME);

		if(a_mime != null)
			params.put(SWITCH_MIME, a_mime);
	}

	public void setStartingDirectory(String a_dir)
	{
		if(params.containsKey(SWITCH_DIRECTORY))
			params.remove(SWITCH_DIRECTORY);

		if(a_dir != null)
			params.put(SWITCH_DIRECTORY, a_dir);
	}

	public void setAction(String a_action)
	{
		if(params.containsKey(SWITCH_ACTION))
			params.remove(SWITCH_ACTION);

		if(a_action != null)
			params.put(SWITCH_ACTION, a_action);
	}

	public void setFileExtension(String a_ext)
	{
		if(params.containsKey(SWITCH_EXT))
			params.remove(SWITCH_EXT);

		if(a_ext != null)
			params.put(SWITCH_EXT, a_ext);
	}

	public void setSearchBy(String a_searchBy)
	{
		if(params.containsKey(SWITCH_BY))
			params.remove(SWITCH_BY);

		if(a_searchBy != null)
			params.put(SWITCH_BY, a_searchBy);
	}

	public void setShellWindowVisible(Boolean a_visible)
	{
		if(params.containsKey(SWITCH_WINDOW))
			params.remove(SWITCH_WINDOW);

		if(a_visible != null)
		{
			// The runner receives the window switch as "-window=ON" or "-window=OFF"; a null
			// argument omits it.
			if(a_visible.booleanValue())
				params.put(SWITCH_WINDOW, "ON");
			else
				params.put(SWITCH_WINDOW, "OFF");
		}
	}

	public void setVerbose()
	{
		// Stored with an empty value because run() emits this key bare, as "-v", not "-v=".
		if(!params.containsKey(SWITCH_VERBOSE))
			params.put(SWITCH_VERBOSE, "");
	}

	public void run()
	{
		Registry registry = null;
		try
		{
			// If the registry cannot be found, nothing is executed.
			registry = Registry.getRegistry(this);
		}
		catch(Exception e)
		{
			System.err.println("Registry class not found for [" + getClass().getName() + "]");
			return;
		}

		Vector vecExec = new Vector();
		// Must add the runner command at the front of our string.
		String runner = registry.getString("runnerCommand", "runner");

		// Add the -f param if necessary.
		int n = runner.indexOf(" -f=");

		// Splits the runner string at the first " -f=", so "runner -f=a.rbf" becomes the two
		// arguments "runner" and "-f=a.rbf". A string that starts with " -f=" gives n == 0 and
		// stays whole.
		if(n > 0)
		{
			// Space represents the point to split things at.

			String commandLine = runner.substring(0, n);
			String rbf = runner.substring(n + 1);

			// We have to set up the runner command line...
			vecExec.addElement(commandLine);
			vecExec.addElement(rbf);
		}
		else
			vecExec.addElement(runner);

		// Add the verbose parameter for the runner if we are debugging.
		if(Debug.isOn("Runner"))
			vecExec.addElement("-v");

		// Hashtable order is unspecified, so the switches may come in any order. Each switch
		// appears at most once, but "-v" appears twice when both "Runner" debugging and
		// setVerbose() are on.
		Enumeration keys = params.keys();
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			if(key.equals(SWITCH_VERBOSE))
				vecExec.addElement(key);
			else
			{
				String val = (String)params.get(key);

				vecExec.addElement(key + "=" + val);
			}
		}

		// Append the program command.
		String[] command = getCommand();

		for(int i=0; i<command.length; i++)
		{
			// Null or empty parts of the program command are dropped, not passed as blank
			// arguments.
			if(command[i] == null || command[i].length() == 0) continue;
			vecExec.addElement(command[i]);
		}

		String[] finalCommand = new String[vecExec.size()];
		vecExec.toArray(finalCommand);

		// set this one on the shell executors
		setCommand(finalCommand);

		if(Debug.isOn("proxylink"))
		{
			Debug.println("===== Shell Parameters =====");
			for(int i=0; i<finalCommand.length; i++)
				Debug.println(finalCommand[i]);
			Debug.println("============================");
		}

		super.run();
	}

}
