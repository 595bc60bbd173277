/*
 * Shows a mail icon in a label when new items appear in a user's mailbox, and opens that mailbox
 * when the label is double-clicked. The constructor reads the polling interval, raising it above
 * the session suspension interval when needed, and warns about bad intervals. It then starts a
 * background thread that sleeps for the interval and calls checkMail. checkMail rereads the
 * interval and queues an operation on a session; that operation refreshes the mailbox and compares
 * its items with a list stored in a preference. The fields interval, currentSessionArray and
 * sessionGotMail are shared by the thread, the queued operation and the mouse handler.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFDisplayApplicationEvent;
import com.velnerix.aif.AIFDisplayApplicationListener;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class MailStatus extends JLabel implements AIFDisplayApplicationListener
{
	/**
	 * Mail interval value that means mail checks are turned off; it is exempt from the suspension
	 * warning in validateIntervals.
	 */
	private static final int MAIL_STATUS_DISABLED = 0;
    /**
     * Preference holding the string form of each mailbox item, as written when new mail was last
     * reported.
     */
    private static final   String MAIL_STATUS_PREF = "IMAN_mail_list";
    private static final   String MAIL_INTERVAL_PREF = "IMAN_mail_interval";
    private AIFDesktop desktop = null;
    /**
     * Set by each checkMail call; the queued operation reads this field when it runs, not a copy
     * taken at queue time.
     */
    private AbstractAIFSession [] currentSessionArray = null;
    /**
     * Session whose mailbox held new mail at the last check, or null; the double-click handler
     * opens this session's mailbox.
     */
    private IMANSession sessionGotMail = null; 
	/**
	 * Read by the monitor thread before each sleep; a value of zero or less makes it wait five
	 * minutes and then skip the check.
	 */
	private int interval = 5; // in minutes, 0 means no automatic refresh
	/**
	 * When false, checkMail returns at once, so the thread keeps waking without querying mail.
	 */
	private boolean checkFlag = true; 
	/**
	 * Replaced in the constructor by the registry value; compared with the class name of each
	 * displayed application.
	 */
	private String applicationName =  "com.velnerix.iman.explorer.ExplorerApplication";  

	
	public MailStatus(IMANSession session, AIFDesktop desktop, ImageIcon icon)
	{
		this.desktop = desktop;
		Registry registry = Registry.getRegistry( this );

		//set the icon and the tool tip
		if ( icon == null )
		{
			this.setIcon( registry.getImageIcon("mailStatus.ICON") );
		}
		else
		{
			this.setIcon( icon );
		}

		this.setVisible( false );
		this.setToolTipText(registry.getString("mailStatus.TIP"));

		// May post an information message before the interval is read, only when session
		// suspension is enabled.
		validateIntervals(session);   		
		
		// set the interval
		try
		{
			String prefString = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, MAIL_INTERVAL_PREF );
			// A missing or non-numeric preference throws here and falls to the catch, leaving the
			// five-minute default.
			interval = new Integer(prefString).intValue();
			
			// If interval < suspension interval there are issues... 
			// So we'll set it to suspension interval + 1.
			if ( session.isSessionSuspensionEnabled() )
			{
				// Example: with a suspension interval of 10, an interval of 5 becomes 11, 0 stays
				// 0 (disabled), and 15 is unchanged.
				int suspensionInterval = session.getSessionSuspensionInterval();
				if ( interval < suspensionInterval )
        			 if ( interval != 0 )
    				{
        				interval = suspensionInterval + 1;
        			 }

			}
		}
		catch (Exception e)
		{
			interval = 5; // default to five minutes
		}
		
		// get the application associated to mail status
		applicationName = registry.getString("mailStatusApplicationName");
		
		if ( Debug.isOn("MailStatus") )
		{
			Debug.println("Interval for checking mail status is "+interval );
			Debug.println("The application associated to mail is "+applicationName );
		}
		
		// add a listener to tell when the label is clicked
		addMouseListener(
			new MouseAdapter()
			{
				// Only a double-click acts; single clicks are ignored.
				public void mouseClicked(MouseEvent e)
				{
					//it calls the open command
			        if (e.getClickCount()==2)
					{
						// execute open command on mail box.
						if ( sessionGotMail == null )
						{
							if ( Debug.isOn("MailStatus") )
							{
								Debug.println("sessionGotMail is null.");
							}
							return;
						}
						
						try
						{	
							if ( Debug.isOn("MailStatus") )
							{
								Debug.println("launch open command.");
							}
							
							IMANComponentFolder folder = sessionGotMail.getUser().getMailBox();
				
							// The command is built by the actions registry from the key
							// openCommand, with the desktop and mailbox folder as arguments.
							AbstractAIFCommand openCommand = (AbstractAIFCommand) Registry.getRegistry( "com.velnerix.iman.common.actions.actions" )
									.newInstanceFor( "openCommand", new Object[] { desktop, folder } );
		
							// After launching, the label is hidden, so the next check may show it
							// again only if the mailbox differs from the stored list.
							openCommand.executeModeless();
		
							// read message reset and set visible to false
							setVisible(false);
						}
						catch(IMANException exception)
						{
							if (Debug.isOn("MailStatus"))
								Debug.println("Exception in launching open command: " + exception.toString());
						}
					}
				}
			}
		);
		
		// Started last, after the interval and listener are set, so the thread sees the
		// constructor's values.
		MonitorMailStatus monitor = new MonitorMailStatus();
		monitor.start();
	}
	
	private class MonitorMailStatus extends Thread
	{
		public MonitorMailStatus()
		{
			setName( "MonitorMailStatus" );
		}
			
		public void run()
		{
			if ( Debug.isOn("MailStatus") )
				Debug.println("Start monitor for mail status ... ");

			// Any exception, including an interrupt during sleep, ends the loop silently and stops
			// all further checks.
			try
			{
				long sleepTime = 5*60*1000; // default 5 min
				while ( true )
				{
					// Example: an interval of 3 gives 3*60*1000 = 180000 ms of sleep.
					if ( interval <= 0 )
						sleepTime = 5*60*1000; // delay to check if interval changed
					else
						sleepTime = interval*60*1000; // ms

					// The sleep comes first, so the first check runs one interval after
					// construction; on waking in HTTP mode the thread ends for good.
					Thread.sleep( sleepTime );

					// Stop updating the mail status in HTTP mode.
					if (IMANSession.isHttp())
						return;

					if ( Debug.isOn("MailStatus") )
						Debug.println("Checking mail status ... ");


					checkMail();
				}
			}
			catch ( Exception e)
			{
			}
		}
	} // End of Class MonitorMailStatus
	
	public void setCheckFlag( boolean value)
	{
		checkFlag = value;
	}
	
	public boolean getCheckFlag()
	{
		return checkFlag;
	}

	public int getInterval()
	{
		return interval;
	}
	
	/**
	 * checkMail overwrites this value from preferences on each run that gets past the flag and
	 * session tests.
	 */
	public void setInterval(int inter)
	{
		interval = inter;
	}
	
	public String getApplicationName()
	{
		return applicationName;
	}
	
	public void setApplicationName(String name)
	{
		applicationName = name;
	}
	
	/**
	 * catch an event showing that an application launched
	 * if it's the associated application, hide the icon 
	 * 
	 * @param event
	 */
	public void AIFDisplayApplicationRequested(AIFDisplayApplicationEvent event) 
	{		
		// The displayed application is identified by the class name of the event source.
		String app = event.getSource().getClass().getName();
		if ( Debug.isOn("MailStatus") )
			Debug.println("Following app is displayed: "+app );
		if ( app.equals( getApplicationName() ) )
		{
			setVisible( false );
		}
	}

	private void checkMail()
	{
		if ( checkFlag == false )
		{
			if ( Debug.isOn("MailStatus") )
			{
				Debug.println("Check flag is false, don't need to check mail");
			}
			return;
		}
		
		// get all the sessions
		currentSessionArray = desktop.getDesktopManager().getKernel().getSessionManager().getSessions();
		// With no sessions the label is hidden, so a shown icon does not outlive its sessions.
		if ( currentSessionArray == null || currentSessionArray.length == 0)
		{
			if ( Debug.isOn("MailStatus") )
				Debug.println("No sessions are found");
			setVisible( false );
			return;
		}

		// find a session connected to IMAN
		int size = currentSessionArray.length;
		IMANSession session = null;
		// Only the first IMANSession is used for the suspension test, the interval and queueing
		// the operation.
		for ( int i = 0; i < size; i++ )
		{
			if ( currentSessionArray[i] instanceof IMANSession )
			{ 
				session = (IMANSession)currentSessionArray[i];
				break;
			}
		}
		
		if ( session == null )
		{
			if ( Debug.isOn("MailStatus") )
				Debug.println("No IMANSessions are found");
			setVisible( false );
			return;
		}
      		 
		// skip the check while the session is suspended
		if (session.isSessionSuspended())
			return;
		
		// set the interval
		try
		{
			// Rereading here lets a changed preference apply from the next sleep on, with the same
			// suspension adjustment as the constructor.
			String prefString = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, MAIL_INTERVAL_PREF );  
			interval = new Integer(prefString).intValue();
			
			// If interval < suspension interval there are issues... 
			// So we'll set it to suspension interval + 1.
			if ( session.isSessionSuspensionEnabled() )
			{
				int suspensionInterval = session.getSessionSuspensionInterval();
				if ( interval < suspensionInterval )
        			 if ( interval != 0 )
    				{
        				interval = suspensionInterval + 1;
        			 }

			}
					
			
		}
		catch (Exception e)
		{
			interval = 5; // default to five minutes
		}
		// Zero or negative means disabled; the label is left as it is.
		if ( interval <= 0 )
		{
			if ( Debug.isOn("MailStatus") )
			{
				Debug.println("Interval is <= 0, so don't check mail");
			}
			return;
		}
		
		if ( Debug.isOn("MailStatus") )
			Debug.println("Mail Interval: " + interval);

		// check if mailstatus is still visible
		if ( isVisible() )
		{
			if ( Debug.isOn("MailStatus") )
			{
				Debug.println("MailStatus is still visible, don't need to check.");
			}
			return;
		}
		
		// While the label is visible no operation is queued; otherwise the mailbox work runs in
		// the session's operation queue rather than on the monitor thread.
		session.queueOperation( new AbstractAIFOperation()
		{
			public void executeOperation()
			{
				IMANSession session = null;
				IMANComponentFolder folder = null;
				AIFComponentContext[] contextArray = null;
				String[] mailList = null;
				
				// Every IMANSession is checked in turn: the first with new mail sets the label and
				// stops the loop, while each session without new mail clears sessionGotMail and
				// hides it.
				int size =  currentSessionArray.length;
				try
				{
					for ( int i = 0; i < size; i++ )
					{
						if ( currentSessionArray[i] instanceof IMANSession )
						{
							session = (IMANSession)currentSessionArray[i];
							folder = session.getUser().getMailBox();
							folder.refresh();
							contextArray = folder.getChildren();
							// A null child array ends the operation without changing the label.
							if ( contextArray == null )
							{
								return;
							}
							int numChildren = contextArray.length;
							
							mailList = new String[numChildren];
							for ( int j = 0; j < numChildren; j++ )
							{
								// Items are compared by their string form, so two items with the
								// same text count as one.
								mailList[j] = session.componentToString(contextArray[j].getComponent());
							}
	
							// check preference array to compare mail items
							//
							if ( checkPreferencesForMail( mailList, session ) )
							{
								setVisible( true );
								sessionGotMail = session;
								return;
							}
							
							sessionGotMail = null;
							setVisible( false );
						}
					}
				}
				catch (Exception e)
				{
					if ( Debug.isOn("MailStatus") )
					{
						Debug.println("MailStatus: exception in checkMail()" );
						e.printStackTrace();
					}
				}
			}
		}); 
		
	}

	/**
	 * Returns true when the current list is longer than the stored one, or holds any item the
	 * stored one lacks, and stores the current list in both cases. Example: stored [a,b], current
	 * [a,c] gives true and stores [a,c]. Stored [a,b,c], current [a] gives false and writes
	 * nothing, so the removed items stay stored. A failed read returns false.
	 */
	private boolean checkPreferencesForMail(String[] mailItems, IMANSession session)
	{
		IMANPreferenceService prefService = null;
		String[] prevMailItems = null;
		boolean newMail = false;
        
    	
		if ( Debug.isOn("MailStatus") )
			Debug.println("Read previous mail status from preferences file ");

		// get the previous mail items from preferences file
    	try 
    	{
    		prefService = session.getPreferenceService();
			prevMailItems = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, MAIL_STATUS_PREF);
		} 
    	catch (Exception ex) 
    	{
    		prevMailItems = null;
    		if ( Debug.isOn("MailStatus") )
    		{
    			Debug.println("MailStatus::checkPreferencesForMail() exception: " + ex.toString());
    		}
    		return newMail;
    	}

        int numPrevMessages = prevMailItems.length; 
        int numMessages = mailItems.length;
        
        // A longer list is reported as new without comparing items.
        if ( numPrevMessages < numMessages )
        {
		    if ( Debug.isOn("MailStatus") )
		    {
		    	Debug.println("Previous mail list size = "+numPrevMessages+", current = "+numMessages);
		    }
		    updatePreferences(mailItems, prefService);
		    return true;
        }

        // otherwise, we need to check the items
        Vector writtenMessages = new Vector();
        for (int i = 0; i < numPrevMessages; i++)
        {
           writtenMessages.addElement( prevMailItems[i] );
        }
        
        for (int i = 0; i < numMessages; i++)
        {
            if ( writtenMessages.contains(mailItems[i]) == false )
            {
                if ( Debug.isOn("MailStatus") )
                	Debug.println("A new mail is found: " + mailItems[i]);
                if(newMail == false)
                	newMail = true;
                // The first unmatched item ends the scan; the whole current list is stored, not
                // just that item.
                updatePreferences(mailItems, prefService);
                return newMail;
            }
        }
		if ( Debug.isOn("MailStatus") )
			Debug.println("No new mails are found.");
        return newMail;
	}

	/**
	 * A write failure is only logged, so the next check compares with the old stored list and
	 * reports the same mail again.
	 */
	private void updatePreferences(String[] mailItems, IMANPreferenceService prefService)
	{
		if ( Debug.isOn("MailStatus") )
			Debug.println("New mails are found, update the preference file");
    	try
		{
			prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, MAIL_STATUS_PREF, mailItems);
		}
    	catch ( IMANException ex )
    	{
    		if ( Debug.isOn("MailStatus") )
    			Debug.println("MailStatus::updatePreferences() exception: " + ex.toString());
    		return;
    	}
	}

	

	/**
	 * Warns only when suspension is enabled: a mail interval below the suspension interval, unless
	 * it is 0, or an inbox interval below it, unless it is -1, is bad. One message is posted,
	 * chosen for both, mail only or inbox only. Example: suspension 10, mail 5, inbox -1 posts the
	 * mail message. Any exception, such as a non-numeric preference, suppresses the warning.
	 */
	private void validateIntervals( IMANSession session )
	{ 	

    	try
		{
    		// Warn the user if the mail or inbox interval is < the session suspension interval
    		if ( session.isSessionSuspensionEnabled() )
    		{
    			int suspensionInterval = session.getSessionSuspensionInterval();

    			IMANPreferenceService prefService = session.getPreferenceService();
    			String prefString = prefService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_inbox_interval"); // in minutes, -1 means never
    			int inboxInterval = new Integer(prefString).intValue();
    			prefString = prefService.getString(IMANPreferenceService.IMAN_preference_all, MAIL_INTERVAL_PREF );
    			int mailInterval = new Integer(prefString).intValue();

    			boolean mailBad = false, inboxBad = false; 

    			// A mail interval of 0 and an inbox interval of -1 mean no updating
    			if ( ( mailInterval < suspensionInterval ) && ( mailInterval != MAIL_STATUS_DISABLED ) ) mailBad = true; 
    			if ( ( inboxInterval < suspensionInterval ) && ( inboxInterval != -1 ) ) inboxBad = true; 

    			Registry registry = Registry.getRegistry( this );
    			String msgTitle = registry.getString("suspensionConfigIssue.TITLE");
    			String msg = null;

    			if ( ( mailBad ==  true ) && ( inboxBad == true ) )
    			{    	       	 
    				msg = registry.getString("suspensionConfigIssueMailAndInbox.MSG");
    				MessageBox.post( msg, msgTitle, MessageBox.INFORMATION);
    			}
    			else if ( mailBad )
    			{       	 
    				msg = registry.getString("suspensionConfigIssueMail.MSG");
    				MessageBox.post( msg, msgTitle, MessageBox.INFORMATION);
    			}
    			else if ( inboxBad )
    			{    	       	 
    				msg = registry.getString("suspensionConfigIssueInBox.MSG");
    				MessageBox.post( msg, msgTitle, MessageBox.INFORMATION);
    			} 
    		}
    	}
    	catch ( Exception e )
    	{
    	}
	}
}
