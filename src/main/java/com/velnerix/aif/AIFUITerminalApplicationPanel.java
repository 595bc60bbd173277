package com.velnerix.aif;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel for the terminal application.
 * 
 * @see AIFUITerminalApplication
 */
public class AIFUITerminalApplicationPanel extends JPanel
{
/*********************************************************************************
 * 									Instance Variables
 *********************************************************************************/
	// Text area containing terminal application's output text.
	private JTextArea statusText = null;
	
	/**
	 * Mirror of the text area's contents. println appends to it and replaces the whole text.
	 */
	private String buffer = null;
	
	private String prompt;
	
	private AIFUITerminalApplication application;

/*********************************************************************************
 * 								Constructor Methods
 *********************************************************************************/
	/**
	 * Creates a panel for displaying a simple text application.
	 * @param application - application for which this panel is being displayed
	 */
    public AIFUITerminalApplicationPanel(AbstractAIFUIApplication application)
	{
		super(new BorderLayout());
		buffer = "";
	
        // The parameter is declared as the base type, but it must be an AIFUITerminalApplication
        // or this cast throws.
        this.application = (AIFUITerminalApplication)application;
		// Add the application header
        add(BorderLayout.NORTH, new AIFUIApplicationHeader(application));
		statusText = new JTextArea( 4, 35 );
		
		statusText.addKeyListener( new KeyAdapter()
		{
			// Handled on key release, after Enter has already inserted the newline that is cut off
			// below.
			public void keyReleased( KeyEvent e )
			{
				if( e.getKeyCode() == KeyEvent.VK_ENTER )
				{
					// The user has hit enter.  Process the last line of the text.
					if( prompt == null )
					{
						// The prompt is fetched on the first Enter and cached. Later setPrompt
						// calls on the application are not seen here.
						prompt = AIFUITerminalApplicationPanel.this.application.getPrompt();
					}
					
					// Drop the trailing newline just typed.
					String line = statusText.getText().substring( 0, statusText.getText().length() - 1);
					buffer = line;
					// Only the buffer is trimmed, not line. At 5000 characters, the first 1000 are
					// dropped and 4000 are kept for the next println.
					if( line.length() > 4050 )
					{
					buffer = line.substring( 1000 );
					}
					
					int lastIndex = line.lastIndexOf( '\n' );
					String line1;
					// Only text after the last newline is treated as the command. Text with no
					// newline is neither processed nor followed by a prompt.
					if( lastIndex >= 0 )
					{
						line1 = line.substring( lastIndex + 1, line.length() );
						// The prompt is stripped only when the line starts with it.
						if( line1.indexOf( prompt ) == 0 )
						{
							line1 = line1.substring( prompt.length() );
						}
						
						// "CLS" (any case) clears both the buffer and the text area instead of
						// being passed to the application.
						if( line1.equalsIgnoreCase( "CLS" ) )
						{
							buffer = "";
							statusText.setText( "" );
						}
						else
						{
							AIFUITerminalApplicationPanel.this.application.processCommandLine( line1 );
						}
						AIFUITerminalApplicationPanel.this.application.printPrompt();
					}
				}
			}
		});
		
		add(BorderLayout.CENTER,new JScrollPane( statusText ));
    }



/*********************************************************************************
 * 								Public Methods
 *********************************************************************************/
	public void println( String msg )
	{
		// Each message starts on a new line. Typed text survives setText only because the Enter
		// handler copies it into the buffer first.
		buffer = buffer.concat( "\n" + msg );
		statusText.setText( buffer.toString() );
	}
	
}
