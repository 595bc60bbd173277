package com.velnerix.iman.workflow.commands.remoteinbox;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The <code>RemoteInboxOperation</code> class is used to run the actual
 * operation of subscription to a Remote Inbox.
 */
public class RemoteInboxOperation extends AbstractAIFOperation
{
	/**
	 * A reference to the parent Desktop.
	 */
	private AIFDesktop desktop = null;
	/**
	 * A reference to the current session.
	 */
	private IMANSession session = null;
	/**
	 * A reference to the Registry property file.
	 */
	private Registry registry;
	/**
	 * A list of all Remote Inboxes this user has selected to understand as
	 * being subscribed.
	 */
	private IMANComponentSite[] sites = null;
	/**
	 * Property regestry key String for abort process.
	 */
	public static final String ABORT_REG_KEY = "abort";

	// Property regestry constants for static Strings.
	private static final String SUB_SITE_MSG_REG_KEY = "subscriptStatusMsg";
	private static final String NO_NAME_MSG_REG_KEY  = "noSiteNameMessage";

	/**
	 * Constructor <code>RemoteInboxOperation</code>
	 *
	 * This keeps a reference to the current IMANSession, the launching
	 * desktop and the Remote Inboxes to subscribe.
	 *
	 * @param session - the current IMANSession that will ultimatly do the work.
	 * @param desktop - the AIFDesktop of whom launched the operation.
	 * @param sites - the Remote Inboxes to subscribe.
	 */
	public RemoteInboxOperation(IMANSession session, AIFDesktop desktop, IMANComponentSite[] sites)
	{
		this.session  = session;
		this.registry = Registry.getRegistry(this);
		this.desktop  = desktop;
		this.sites    = sites;
	}

	/**
	 * The AbstractAIFOperation version of executing a command.
	 */
	public void executeOperation() throws Exception
	{
		try
		{
			subscribeInboxs();
		}
		catch (Exception e)
		{
			// The message is the registry prefix followed by e.toString(). Without a desktop it
			// goes to standard error, and the exception is rethrown either way.
			String message = registry.getString("failedSubscribSiteMessage") + e.toString();

			if (desktop != null)
				new MessageBox(desktop, message, null, registry.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
			else
				System.err.println(message);

			throw e;
		}
	}

	/**
	 * This does the dirty work behind the scene.  It subscribes to a Remote Inbox
	 * component.
	 */
	public void subscribeInboxs()
       	throws IMANException
	{
		// This is set first so the abort or empty-list message below replaces it.
		session.setStatus(registry.getString(SUB_SITE_MSG_REG_KEY));

		// Stop if the operation was aborted, or if no Remote Inboxes
		// were given to subscribe to.
		if (abortRequested)
		{
			session.setStatus(registry.getString(ABORT_REG_KEY));
			return;
		}
		else if (sites == null || sites.length == 0)
		{
			session.setStatus(registry.getString("noSiteNameMessage"));
			return;
		}

		try
		{
			// The failure text goes to the status bar, and the exception is rethrown for
			// executeOperation to report.
			session.getTypeComponent("EPMTaskTemplate");
			session.setReadyStatus();
		}
		catch (IMANException e)
		{
			session.setStatus( e.toString() );
			throw e;
		}
   }
}
