package com.velnerix.aif;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Sample terminal application.  </BR>
 * Interacts with the user via a command shell/processor. Maintains a set of internal variables. 
 * 
 *  @see com.velnerix.aif.AbstractAIFUIApplication
 *  @see com.velnerix.aif.AIFUITerminalApplicationPanel
 */

public class AIFUITerminalApplication extends AbstractAIFUIApplication implements Runnable, InterfaceAIFTerminalApplication 
{
	private String welcome;
	private String prompt;
	
	/**
	 * A Hashtable, so a null key or value in setVariable throws NullPointerException.
	 */
	private Hashtable variables = new Hashtable();
	private AIFUITerminalApplicationPanel panel = null;

	/**
	 * Creates the terminal application on the given desktop.
	 * @param desktop AIFDesktop 
	 */
	public AIFUITerminalApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);
		welcome = "Welcome to AIF";
		prompt = "AIF> ";
		// This cast holds only while loadPanel returns an AIFUITerminalApplicationPanel.
		panel = (AIFUITerminalApplicationPanel) getApplicationPanel();
	}
	
	/**
	 * Creates and returns a new AIFUITerminalApplicationPanel.
	 */
	protected JPanel loadPanel()
	{
		return new AIFUITerminalApplicationPanel( this );
	}
	
/*********************************************************************************
 * 								Instance Methods
 *********************************************************************************/
	public void setWelcome( String s )
	{
		welcome = s;
	}
	
	public String getWelcome()
	{
		return welcome;
	}

	public void setPrompt( String s )
	{
		prompt = s;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void printPrompt()
	{
		println( prompt );
	}
	
	public void println( String line )
	{
    	// Null lines are dropped silently.
    	if (null != line) {
    		panel.println( line );
    	}
	}

	/**
	 * Base behaviour only echoes the line to the panel.
	 */
	public boolean processCommandLine( String line )
	{
		println(line);
		return true;
	}

	public void setVariable( Object key, Object value )
	{
		variables.put( key, value );
	}
	
	public void removeVariable( Object key )
	{
		variables.remove( key );
	}
	
	public void clearVariables()
	{
		variables.clear();
	}
	
	public Object getVariable( Object key )
	{
		return variables.get( key );
	}
	
	public Enumeration getVariableKeys()
	{
		return variables.keys();
	}
	
	public Enumeration getVariableValues()
	{
		return variables.elements();
	}
	
	public boolean containsVariableKey( Object key )
	{
		return variables.containsKey( key );
	}
	
	public int getVariableCount()
	{
		return variables.size();
	}
	
/*********************************************************************************
 * 								Implementation of Runnable
 *********************************************************************************/
	/**
	 * Main thread for terminal application.
	 */
	public void run()
	{
	    // Reads commands from standard input until the line is exactly "exit" or "bye"
	    // (case-sensitive).
	    String line          = "";
	    
	    BufferedReader input = new BufferedReader( new InputStreamReader( System.in ) );

	    println( welcome );
	    
	    do
	    {
	    	try
	    	{
	    		// The prompt goes to the console, while command output goes to the panel.
	    		System.out.print( prompt );
	    		line = input.readLine();
	    		// Process the command from the user.
	    		processCommandLine( line );
	    	}
	    	catch( IOException iox )
	    	{
	    		// A failed read ends the loop, as the end of input does.
	    		line = null;
	    	}
	    } 
	    while (line != null && !( line.equals( "exit" ) || line.equals( "bye" ) ) );
	    
	    println( "Bye." );
	}
}
