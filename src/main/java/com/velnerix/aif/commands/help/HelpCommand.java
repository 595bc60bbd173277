package com.velnerix.aif.commands.help;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AbstractAIFSession;

/**
 * HelpCommand is the "meta" command to be used for launching F1 help.
 *
 */
public class HelpCommand
    extends AbstractAIFCommand
{
	private AbstractAIFSession session;
	private Object              helpContext = null;

    /**
     * Constructor:
     * @param helpContext  Any object. Its registry is used to look up the help page.
     */
    public HelpCommand( Object helpContext, AbstractAIFSession session )
    {
		this.helpContext = helpContext;
		this.session = session;
    }

    /**
     * Leaves helpContext null, which HelpOperation turns into the framework help index page rather than a
     * page from an object's registry.
     */
    public HelpCommand( AbstractAIFSession session )
    {
		this.session = session;
    }

   /**
    * executeCommand():
    *   Performs a HelpOperation on the session
    **/
    protected void executeCommand() throws Exception
    {
		session.performOperation( new HelpOperation( helpContext ));
    }

}
