package com.velnerix.aif.commands.help;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.util.Registry;

/**
 * HelpOperation is the backing actor for F1 help.
 *
 */
public class HelpOperation extends AbstractAIFOperation
{
	private Object helpContext;

    /**
     * Constructor:
     * @param helpContext  Any object. Its registry is used to look up the help page.
     */
    public HelpOperation( Object helpContext )
    {
		this.helpContext = helpContext;
    }

    /**
     * executeOperation() - The actual operation:
     **/
    public void executeOperation()
    {
		Registry registry = Registry.getRegistry( this );
		String portalWebServer = registry.getString( "portalHelpWebServer" );
		String portalHelpPage = registry.getString( "portalHelpPage" );
		String helpPage = null;
		String basePage = portalHelpPage;
		// Default target is the index page under portalHelpPage. It stays in use when helpContext is null
		// or the object has no helpPage.
		String helpURL = getURLAddress( portalWebServer, portalHelpPage + "/index.htm" );
		if( helpContext == null )
		{
			getSession().setStatus( registry.getString( "frameworkHelpStatus.MSG" ));
		}
		else
		{
			Registry objectRegistry = Registry.getRegistry( helpContext );
			helpPage = objectRegistry.getString( "helpPage", null ); // should never be null if it is specified

			/* 
			 * For express client, we will pick the expressHelpPage. 
			 * If expressHelpPage is missing or only resolves to its own key,
			 * which is not desired for express client, we skip it by returning from here.
			 */
			String LAUNCH_EXPRESS = null;
            if ( System.getProperty("LAUNCH_EXPRESS") != null )
            	LAUNCH_EXPRESS = System.getProperty("LAUNCH_EXPRESS");
			// Only a LAUNCH_EXPRESS value of "true", in any case, switches to expressHelpPage. An
			// unusable value ends the operation with no status change and no shell.
			if ((LAUNCH_EXPRESS != null) && (LAUNCH_EXPRESS.equalsIgnoreCase("true")))
			{
				helpPage = objectRegistry.getString( "expressHelpPage", null );
				if( helpPage == null || helpPage.equals("") || helpPage.equals("expressHelpPage")) return;
			}

			if( helpPage != null )
			{
				// Example: server "srv", base "help" and page "/a.htm" give "help/a.htm", then
				// "srv/help/a.htm".
				helpURL = getURLAddress( portalWebServer, getURLAddress( basePage, helpPage ));
			}
			getSession().setStatus( registry.getString( "applicationHelpStatus.MSG" ));
		}
		// create shell to do the work...
		AIFShell shell = new AIFShell( "text/html", helpURL );
		shell.start();
		try
		{
			// A fixed two-second pause comes before the ready status is restored; an interrupt
			// just ends it early.
			Thread.sleep( 2000 );
		}
		catch( Exception ex )
		{
			// don't care, just wait until the shell shows up
		}
		getSession().setReadyStatus();
    }

	/**
	 * Joins the two parts with a single slash at the seam. An empty or null side returns the other
	 * side unchanged.
	 */
	private String getURLAddress( String server, String url )
	{
		if(( server == null ) || ( server.length() == 0 ))
		{
			return url;
		}
		if(( url == null ) || ( url.length() == 0 ))
		{
			return server;
		}
		String serverString = server;
		String urlString = url;
		if( ! server.endsWith( "/" ))
		{
			serverString = server + "/";
		}
		if( url.startsWith( "/" ))
		{
			urlString = url.substring( 1 );
		}
		return serverString + urlString;
	}
}
