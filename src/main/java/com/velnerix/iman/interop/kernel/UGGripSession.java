package com.velnerix.iman.interop.kernel;

import com.velnerix.aif.AIFShell;
import com.velnerix.util.InterfaceShellListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The <code>UGGripSession</code> class is used to run GRIP programs.
 */
public class UGGripSession
        implements InterfaceShellListener
{
	/**
	 * The shell starts the program registered for this mime type.
	 */
	public static final String UG_GRIP_MIME_TYPE = "application/ugmgrgrip";

	private AIFShell aifshell = null;
	private Vector listeners = new Vector();
	private String grip_program = "";

	// ---------------------
	// constructors
	// ---------------------
	public UGGripSession()
	{
		super();
	}


	/**
	 * Constructor that takes the name of the GRIP program to start as an argument
	 * @param grip_program the name of the GRIP program to invoke
	 */
	public UGGripSession(String grip_program)
	{
		// The program name is passed to the shell as its whole argument string.
		this.grip_program = grip_program;
	}

	/**
	 * Adds a listener.
	 * 
	 * @param listener the shell listener object to add for listening to events
	 * of that type.
	 */
	public final void addListener(InterfaceShellListener listener)
	{
		listeners.addElement(listener);
	}

	/**
	 * Removes a listener.
	 * 
	 * @param listener the shell listener object to remove from listening to events
	 * of that type.
	 */
	public final void removeListener(InterfaceShellListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Runs the grip program.
	 */
	public void runGrip()
	{
		String mime_type = UG_GRIP_MIME_TYPE;
		String args = grip_program;

		// The shell is rebuilt on every run from the current grip_program.
		aifshell = new AIFShell(mime_type, args);

		// add this object as listener so that it can close itself
		aifshell.registerListener(this);

		// start GRIP
		aifshell.start();

		try
		{
			// wait up to 1 second
			synchronized (aifshell)
			{
				// This waits at most one second and returns early only if something notifies the
				// shell object, so runGrip does not wait for GRIP to finish. An interrupt ends the
				// wait early and is not passed on.
				aifshell.wait(1000L);
			}
		}
		catch (InterruptedException ie)
		{
			// handle interrupts
		}

	}

	/**
	 * Concrete method that is passed to all interested listeners when the
	 * grip process has completed.
	 * 
	 * @param status the completion status of the process (the exit code)
	 */
	public final void shellCompleted(int status)
	{
		// A listener's exception is swallowed so the rest are still notified.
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
				// unable to notify that the action has finished
			}
		}

		// clear out the listeners and grip name
		listeners.removeAllElements();
		// After completion the listener list is empty, so listeners must be added again
		// before the next run.
		grip_program = "";

		// reset the local vector and set the aifshell object to null
		listeners = new Vector();
		aifshell = null;
	}
}
