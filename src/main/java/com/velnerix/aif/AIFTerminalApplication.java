package com.velnerix.aif;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Default non GUI application, reading commands from System.in.
 */
public class AIFTerminalApplication extends AbstractAIFApplication implements Runnable, InterfaceAIFTerminalApplication
{
    private String welcome;
    private String prompt;
    
    private Hashtable variables;
    private boolean finished;
    
    public AIFTerminalApplication(AIFPortal a_portal) throws Exception
    {
        super(a_portal);
        
        variables = new Hashtable();
        finished = false;
        welcome = "Welcome to AIF";
        prompt = "AIF> ";
    }

    
    /**
     * Sets the welcome message. It will be output just prior to taking command line input.
     */
    public void setWelcome(String a_welcome)
    {
        welcome = a_welcome;
    }
    
    public String getWelcome()
    {
        return welcome;
    }
    
    /**
     * Allows changing the prompt. The default prompt is "AIF> ".
     */
    public void setPrompt(String a_prompt)
    {
        prompt = a_prompt;
    }
    
    public String getPrompt()
    {
        return prompt;
    }
    
    /**
     * Simple prompt output of the current prompt string. A line break will be appended.
     */
    public void printPrompt()
    {
        println(prompt);
    }
    
    /**
     * Simple System.out.println method
     */
    public void println(String a_line)
    {
        if(a_line != null)
            System.out.println(a_line);
    }
    
    /**
     * Once finished is set it is never cleared, so a second call only prints the ending line.
     */
    public void run()
    {
        if(!finished)
        {
            String line = null;
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            println(welcome);
            
            // Loops until exit or bye is entered or the input ends.
            while(!finished)
            {
                try
                {
                    // print, not println, keeps the typed input on the prompt line; printPrompt()
                    // adds a line break instead.
                    System.out.print(prompt);
                    line = br.readLine();
                    // At end of input readLine() returns null. processCommandLine ignores null,
                    // and the loop then stops.
                    processCommandLine(line);
                    if(line == null)
                        finished = true;
                }
                catch(IOException e)
                {
                    println("Error reading input: " + e.getMessage());
                    finished = true;
                }
            }
        }
        
        println("Ending terminal application.");
    }
    
    /**
     * Gets called every time a command line is entered. Exit or bye ends the command loop, lines starting with # are
     * ignored and anything else is reported as invalid. Always returns true.
     */
    public boolean processCommandLine(String a_command)
    {
        if(a_command != null)
        {
            // Matching ignores surrounding blanks and case, but the error message shows the line
            // as typed. A blank line does not start with "#", so it is reported as invalid.
            String command = a_command.trim();
            if(command.equalsIgnoreCase("exit") || command.equalsIgnoreCase("bye"))
                finished = true;
            else if(!command.startsWith("#")) // comment
            {
                println("Invalid command: " + a_command);
            }
        }
        
        return true;
	}
    
	

    /**
     * Set a variable for the command tool.
     */
    public void setVariable(Object key, Object value)
    {
	    // Hashtable throws NullPointerException for a null key or value.
	    variables.put(key, value);
    }
    
    public void removeVariable(Object key)
    {
	    variables.remove(key);
    }
    
    public void clearVariables()
    {
	    variables.clear();
    }
    
    public Object getVariable(Object key)
    {
	    return variables.get(key);
    }
    
    public Enumeration getVariableKeys()
    {
	    return variables.keys();
    }
    
    public Enumeration getVariableValues()
    {
	    return variables.elements();
    }
    
    public boolean containsVariableKey(Object key)
    {
	    return variables.containsKey(key);
    }
    
    public int getVariableCount()
    {
	    return variables.size();
    }
}
