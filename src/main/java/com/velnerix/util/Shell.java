/*
 * Runs an external command on its own thread. run() starts the process through Runtime.exec and
 * starts two FlushInputStream threads that read its standard output and error while it runs. It
 * then waits for the process to exit and passes the exit code to the registered
 * InterfaceShellListener. The outer printOutput flag decides whether both readers echo each line
 * to System.err. The command and listener are read only when run() executes, so set them before
 * start(). If the process cannot be started, or the wait is interrupted, the listener is still
 * called, with exit code 0.
 */
package com.velnerix.util;

import com.velnerix.aif.HeadCheck;
import com.velnerix.util.log.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Shell extends Thread
{
  /*
   * a thread that drains the output of an external app
   * executing in a separate process.
   */
  public class FlushInputStream extends Thread
  {
    public volatile boolean stillRunning = true;
    private InputStream in = null;
    
    public FlushInputStream (InputStream in)
	{
      this.in = in;
	}
    
    public void run()
	{
      BufferedReader bi = new BufferedReader(new InputStreamReader(in));
      
      while (stillRunning)
	  {
		// A read that throws is skipped and the loop goes on to the next line.
		try
	    {
		  String line = bi.readLine();
          // readLine returns null at end of stream, once the process closes its side, and that
          // ends the loop whatever stillRunning holds.
          if (line == null)
            break;
	      // printOutput belongs to the enclosing Shell, so both readers of one Shell share it;
	      // with false, lines are still read but discarded.
	      if (printOutput)
            System.err.println(line);
		}
		catch (Exception ex)
	    {
		  // Ignore read errors
		}
	  }
      try
      {
        bi.close();
      }
      catch (IOException ex)
      {
        // Ignore close errors
      }
	}
  }
  
  private String[] command = null;
  private boolean printOutput = true;
  private InterfaceShellListener listener = null;
  
  /**
   * The whole string becomes the single array element, so Runtime.exec treats it all as the
   * program name with no separate arguments; printOutput keeps its default of true.
   */
  public Shell (String command)
  {
    this.command = new String[1];
    this.command[0] = command;
  }
  
  public Shell (String[] command)
  {
	super();
    this.command = command;
  }
  
  public Shell (String[] command, boolean printOutput)
  {
    this(command);
    this.printOutput = printOutput;
  }
  
  public void registerListener(InterfaceShellListener l)
  {
	listener = l;
  }
  
  public void setCommand (String[] command)
  {
    this.command = command;
  }
  
  public String[] getCommand()
  {
    return command;
  }
  
  public void run()
  {
    Process p = null;
    if (Debug.isOn("Runner,dataset"))
	{
	  for (int i=0; i<command.length; i++)
	  {
	    Debug.println(command[i]);
  	  }
	}
    Runtime runner = Runtime.getRuntime();
    // Stays 0 unless the process starts and waitFor returns normally, so a failed start or an
    // interrupted wait reaches the listener as 0.
    int exit_code = 0;
    
    try
    {
      p = runner.exec(command);
    }
    catch (IOException ioex)
    {
	  if (Debug.isOn("exception,dataset,Runner"))
	  {
        Debug.println("***Error in running command");
        for (int i=0; i<command.length; i++)
          Debug.println("    " + command[i]);
        Debug.printStackTrace(ioex);
	  }
	  else
	  {
	    System.err.println("Error in running command:");
	    for (int i=0; i<command.length; i++)
          System.err.println(command[i]);
	    System.err.println(ioex);
	  }
    }
    if (p != null)
    {     
	  try
	  {
	    FlushInputStream outFlush = new FlushInputStream(p.getInputStream());
        FlushInputStream errFlush = new FlushInputStream(p.getErrorStream());	
	    outFlush.start();
	    errFlush.start();
	    if (Debug.isOn("dataset,Runner"))
		  Debug.println("==> Created process " + p);
        // Wait for the process to finish
        p.waitFor();
		// The drainers are joined after waitFor returns, so output written up to the exit
		// is read before they are stopped.
		outFlush.join();
		errFlush.join();
		outFlush.stillRunning = false;
		errFlush.stillRunning = false;
        // Read only after waitFor has returned, when the process has ended and exitValue has a
        // value to give.
        exit_code = p.exitValue();
        try
        {
          p.getOutputStream().close();
        }
        catch (IOException ioex)
        {
          // Ignore close errors
        }
        if (Debug.isOn("dataset,Runner"))
		  Debug.println("==> exit spawned process " + p + ", exit_code " + exit_code);
      }
      catch (InterruptedException ex)
      {
        System.err.println(ex);
        if (Debug.isOn("exception,dataset,Runner"))
	    {
          Debug.println("***Interrupted process");
		  Debug.printStackTrace(ex);
		}
      }
     }
     if(listener != null)
     {
        try
        {
          if (Debug.isOn("dataset,Runner"))
		  {
			Debug.println("Notify listener "+listener.getClass().getName());
			Debug.println("Calling "+listener.getClass().getName()
				+".shellCompleted("+exit_code+")"); 
		  }
          // Runs on this Shell thread; an exception from it is posted in a MessageBox, or printed
          // to System.err when HeadCheck reports headless.
          listener.shellCompleted(exit_code);
          if (Debug.isOn("dataset,Runner"))
		  {
            Debug.println("Finished "+listener.getClass().getName()
                       +".shellCompleted("+exit_code+")");
		  }
        } 
        catch (Exception ex)
        {
          if (Debug.isOn("exception,dataset,Runner"))
		  {
            Debug.println("FAILED: "+listener.getClass().getName()
                        +".shellCompleted("+exit_code+")");
            Debug.printStackTrace(ex);
		  }
          if (HeadCheck.isHeadless())
            System.err.println(ex);
          else
            MessageBox.post(ex);
        }
	}
  }
}
