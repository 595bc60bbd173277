/*
 * Runs a command as a child process on its own thread, prefixed with a runner program read from
 * the "client_specific" registry and with switches gathered by the setters. run() builds the
 * argument array in this order: the runner, then one "switch=value" per stored parameter, then the
 * caller's command strings. It stores that array back through setCommand, starts the process, and
 * echoes its stdout and stderr to System.err on two FlushInputStream threads. It then waits for
 * the process to exit and hands the exit code to the registered listener. The setters only take
 * effect if they are called before start(), because run() reads params once.
 */
package com.velnerix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Thread that runs a command through the runner program configured in the
 * "client_specific" registry, passing the mime type, starting directory,
 * action and window switches. A registered InterfaceShellListener is told
 * the exit code once the command has completed.
 */
public class iShell extends Thread
{
	/**
	 * Constant for the open action.
	 * @see #setAction
	 */
	public static final String ACTION_OPEN = "O";
	/**
	 * Constant for the print action.
	 * @see #setAction
	 */
	public static final String ACTION_PRINT = "P";
	private static final String SWITCH_WINDOW = "-window";
	private static final String SWITCH_DIRECTORY = "-dir";
	private static final String SWITCH_MIME = "-mime";
	private static final String SWITCH_ACTION = "-action";

	/**
	 * Keyed by switch name, so setting a switch again replaces its value and each switch appears
	 * at most once on the command line.
	 */
	protected Hashtable params = new Hashtable();
	protected String runnerCommand = null;
	private String[] command = null;
	private InterfaceShellListener listener = null;

	public iShell(String command)
	{
		super();
		this.command = new String[] {command};
	}

	public iShell(String mimeType, String command)
	{
		this(command);
		setMimeType(mimeType);
	}

	public iShell(String mimeType, String[] commands)
	{
		super();
		command = commands;
		setMimeType(mimeType);
	}

	public iShell(String mimeType, String startPath, String command)
	{
		this(command);
		setMimeType(mimeType);
		setStartingDirectory(startPath);
	}	


	public iShell(String mimeType, String startPath, String action, Boolean createWindow, String command)
	{
		this(command);
		setMimeType(mimeType);
		setAction(action);
		setStartingDirectory(startPath);
		setShellWindowVisible(createWindow);
	}

	public void registerListener(InterfaceShellListener listener)
	{
		this.listener = listener;
	}

	public void setCommand(String[] command)
	{
		this.command = command;
	}

	public String[] getCommand()
	{
		return this.command;
	}

	public void setMimeType(String mime)
	{
		// Null or blank mime types are ignored; the stored value is trimmed.
		if(mime != null && mime.trim().length()>0)
			params.put(SWITCH_MIME, mime.trim());
	}

	public void setStartingDirectory(String startPath)
	{
		if(startPath != null && startPath.trim().length() > 0)
			params.put(SWITCH_DIRECTORY, startPath.trim());
	}

	public void setAction(String action)
	{
		if(action != null && action.trim().length() > 0)
        	params.put(SWITCH_ACTION, action);
	}

	public void setShellWindowVisible(Boolean visible)
	{
		// Null counts as OFF, so once this is called the window switch is always passed.
		params.put(SWITCH_WINDOW, (visible != null && visible.booleanValue()) ? "ON" : "OFF");
	}

	public void run() 
	{
		int rc = 0;
		Registry registry = null;
		try 
		{
			registry = Registry.getRegistry("client_specific");
		}
		catch (Exception e)
		{
			System.err.println("Registry class not found for [" + this.getClass().getName() + ']');
			// On registry failure the thread ends here and the listener is not called.
			return;
		}
		
		Vector cmdln = new Vector();
		String runcmd = registry.getString("runnerCommand","runner");		
		// For example, "loader.exe -f=abc" gives loader "loader.exe" and the separate argument
		// "-f=abc"; seppos+1 drops the space, and a match at index 0 is not split.
		int seppos = runcmd.indexOf(" -f=");
		if(seppos > 0)
		{
			String loader = runcmd.substring(0,seppos);
			String flags = runcmd.substring(seppos+1);
			cmdln.addElement(loader);
			cmdln.addElement(flags);
		}
		else
			cmdln.addElement(runcmd);

		// Hashtable enumeration order is unspecified, so the switches may come in any order.
		Enumeration e = params.keys();
		while(e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			String val = (String)params.get(key);
			cmdln.addElement(key + '=' + val);
		}

		String[] oldcmd = getCommand();
		for(int i=0;i<oldcmd.length;i++)
			cmdln.addElement(oldcmd[i]);

		String[] newcmd = new String[cmdln.size()];
		cmdln.toArray(newcmd);
		// The full argument array replaces command, so the error report below prints exactly what
		// was executed.
		setCommand(newcmd);

		Runtime runtime = Runtime.getRuntime();
		Process child = null;
		try 
		{
			child = runtime.exec(command);
		}
		catch (IOException ioe) 
		{
			System.err.println("Error in running command:");
			for(int i=0;i<command.length;i++)
				System.err.println(command[i]);
			System.err.println(ioe);
		}

		// If exec failed, child is null, rc stays 0, and the listener is still called with 0.
		if(child != null)
		{
			try 
			{
				FlushInputStream outstream = new FlushInputStream(
					child.getInputStream());
				FlushInputStream errstream = new FlushInputStream(
					child.getErrorStream());

				outstream.start();
				errstream.start();
				child.waitFor();
				// the flushers end at the end of the output, so all of it is echoed
				outstream.join();
				errstream.join();
				try { child.getOutputStream().close(); } catch (IOException ioe) { }

				// shut down the flusher threads
				outstream.stillRunning = errstream.stillRunning = false;
				rc = child.exitValue();
			}
			catch (InterruptedException ie)
			{
				// On interrupt rc keeps its current value, 0 unless exitValue has already run, and
				// the listener is still notified.
				System.err.println(ie);
			}
		}

		if(listener != null)
			try 
			{
				// Exceptions thrown by the listener are swallowed so they cannot escape the
				// thread.
				listener.shellCompleted(rc);
			}
			catch (Exception e2) 
			{
			}
	}


	public class FlushInputStream extends Thread
	{
		/**
		 * Flag that controls shutdown of the flusher thread.
		 */
		public volatile boolean stillRunning = true;
		
		private InputStream in;

		public FlushInputStream(InputStream in)
		{
			super();
			this.in = in;
		}

		public void run()
		{
			BufferedReader rbin = new BufferedReader(new InputStreamReader(in));
			// Each line is echoed to System.err until the stream ends or stillRunning is cleared;
			// read exceptions are ignored and the loop tries again.
			while(stillRunning)
			{
				try
				{
					String line;
					line = rbin.readLine();
					if(line == null)
						break;
					System.err.println(line);
				}
				catch (Exception e)
				{
				}
			}
			try { rbin.close(); } catch (IOException ioe) { }
		}
	}
}
