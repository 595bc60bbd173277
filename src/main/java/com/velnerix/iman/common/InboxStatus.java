/*
 * Swing label that appears when a user's inbox holds new tasks and opens that inbox on
 * double-click. The constructor reads the polling interval in minutes from a preference and, if it
 * is not negative, starts the MonitorInboxStatus thread, which calls checkInbox and then sleeps
 * and re-reads the preference. checkInbox queues an operation on the first IMANSession; the
 * operation refreshes each session's inbox, shows the label and records sessionGotTask when new
 * tasks exist. The label is hidden again on double-click or when the desktop displays the
 * application named by applicationName. interval, checkFlag, currentSessionArray and
 * sessionGotTask are shared between the UI, the monitor thread and the queued operation.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFDisplayApplicationEvent;
import com.velnerix.aif.AIFDisplayApplicationListener;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTaskInBox;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
This class implements an inbox status icon.
The icon is displayed only when there are new tasks in the user's inbox.
*/
 
public class InboxStatus extends JLabel implements
        AIFDisplayApplicationListener
{
    
/**
 * Used to find the session manager while polling and to post the inbox application on
 * double-click.
 */
private AIFDesktop desktop;
    /**
     * Refreshed by each checkInbox call and read later by the queued operation when it runs, not
     * when it is queued.
     */
    private AbstractAIFSession [] currentSessionArray;
    /**
     * Session whose inbox had new tasks at the last check; the double-click handler opens this
     * inbox and hides the label when it is null.
     */
    private IMANSession sessionGotTask = null;
    /**
     * Minutes between checks: 0 means check once, -1 or any other negative value stops polling.
     */
    private int interval = 5; // minutes
    /**
     * When false, checkInbox returns before doing anything, pausing checks without stopping the
     * thread.
     */
    private boolean checkFlag = true;
    /**
     * The monitor thread re-reads the interval preference through this session only.
     */
    private IMANSession sessionFromConstructor;

    /**
     * Overwritten in the constructor by the registry entry "inboxStatusApplicationName".
     */
    private String applicationName = "com.velnerix.iman.explorer.ExplorerApplication";

    public final static String INBOX_INTERVAL_PREF = "IMAN_inbox_interval";

    /**
     * Constructor
     * @param session 
     * @param desktop 
     */
    public InboxStatus(IMANSession session, AIFDesktop desktop, ImageIcon inboxIcon)
    {
        this.desktop = desktop;
        // Registry lookups supply the default icon, the tooltip and the application name.
        Registry registry = Registry.getRegistry(this);
        //put in panel
        if ( inboxIcon == null)
        {
	        setIcon (registry.getImageIcon ("inboxStatus.ICON"));
        }
        else 
        { 
        	setIcon(inboxIcon);
        }
        // Starts hidden; only the queued inbox check makes it visible.
        setVisible (false);
        setToolTipText (registry.getString ("inboxStatus.TIP"));

        // get the interval
        try
        {
            String prefStr = session.getPreferenceService().getString(
                    IMANPreferenceService.IMAN_preference_all, INBOX_INTERVAL_PREF);
            // A missing or non-numeric preference throws, and the catch below sets -1, so no
            // monitor is started.
            interval = (new Integer(prefStr)).intValue();
            if (session.isSessionSuspensionEnabled())
            {
                int suspensionInterval = session.getSessionSuspensionInterval();
                // Raises the interval above the suspension interval, e.g. a preference of 5 with a
                // suspension interval of 10 gives 11; -1 is left as is.
                if (interval < suspensionInterval && interval != -1)
                {
                    interval = suspensionInterval + 1;
                }
            }
        }

        catch (Exception ex)
        {
            // if not exist, don't inform the user about unseen task any more
            interval = -1;
        }
        // Kept so the monitor thread can re-read the preference after each sleep.
        this.sessionFromConstructor = session;
        applicationName = registry.getString("inboxStatusApplicationName");
        
        if (Debug.isOn ("InboxStatus"))
        {
            Debug.println ("Interval for checking inbox status is " + interval);
            Debug.println ("The application associated to task is "
                    + applicationName);
        }

        // on double click it should open up inbox
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent ae)
            {
                // Only a double-click acts; single clicks are ignored.
                if (ae.getClickCount() == 2)
                {
                    if (sessionGotTask == null)
                    { // this is for safety against clicking this label. This
                        // should never happen
                        // but if we get here, simply make the label invisble
                        setVisible(false);
                        return;
                    }

                    try
                    {
                        IMANComponentTaskInBox inbox = (IMANComponentTaskInBox) sessionGotTask
                                .getUser().getUserInBox();
                        // The inbox application is posted before the inbox and its children are
                        // refreshed.
                        desktop.postApplication(applicationName, inbox);

                        //refresh the tasks.
                        inbox.refresh();
                        // Refreshes each child component after the inbox so their task state is
                        // current.
                        AIFComponentContext[] contextArray = inbox.getChildren();
                        if (contextArray != null)
                        {
                            for (int i = 0; i < contextArray.length; i++)
                            {
                            	((IMANComponent)contextArray[i].getComponent()).refresh();
                            }
                        }
                        // Hidden only when opening succeeded; after an IMANException the label
                        // stays visible.
                        setVisible(false);
                    } catch (IMANException ex)
                    {
                        if (Debug.isOn("InboxStatus"))
                        {
                            Debug.println("Exception in opening inbox: "
                                    + ex.toString());
                        }
                    }
                }
            }
        });

        // start monitoring the inbox
        if (interval >= 0)
        {
            // With a negative interval no thread is started and the label never shows.
            MonitorInboxStatus monitor = new MonitorInboxStatus();
            monitor.start();
        }
    }

    /**
     * Sets checkFlag
     */
    public void setCheckFlag(boolean v)
    {
        checkFlag = v;
    }

    /**
     * Gets checkFlag
     */
    public boolean getCheckFlag()
    {
        return checkFlag;
    }

    /**
     * Gets interval
     */
    public int getInterval()
    {
        return interval;
    }

    /**
     * Sets interval
     */
    public void setInterval(int v)
    {
        interval = v;
    }

    /**
     * Gets applicationName - the application associated with the task in the
     * inbox
     */
    public String getApplicationName()
    {
        return applicationName;
    }

    /**
     * Sets applicationName
     */
    public void setApplicationName(String v)
    {
        applicationName = v;
    }

    /**
     * When the associated application is displayed, the inbox status label becomes invisble
     */
    public void AIFDisplayApplicationRequested(AIFDisplayApplicationEvent event)
    {
        // Compares the class name of the event source with applicationName, so the registry value
        // must be a fully qualified class name.
        String applicationClassName = event.getSource().getClass().getName();
        if (Debug.isOn("InboxStatus"))
        {
            Debug.println("Following app is displayed: "
                    + applicationClassName);
        }

        if (applicationClassName.equals(getApplicationName()))
        {
            setVisible(false);
        }
    }
    
    /**
     * Queues an operation on the first IMANSession, which refreshes the
     * inbox of each session: if it has new tasks, shows the label;
     * otherwise, hides it.
     */
    private void checkInbox() 
    {       
        // Lets callers pause checks through setCheckFlag while the monitor thread keeps running.
        if (checkFlag == false)
        {
            if (Debug.isOn("InboxStatus"))
            {
                Debug.println("Check flag is false, don't need to check inbox");
            }
            return;
        }
        
        // get IMANSession:
        currentSessionArray = desktop.getDesktopManager().getKernel()
                .getSessionManager().getSessions();        
        
        // With no sessions the label is hidden and nothing is queued.
        if (currentSessionArray == null || currentSessionArray.length == 0)
        {
            if (Debug.isOn("InboxStatus"))
            {
                Debug.println("No sessions are found");
            }
            setVisible(false);
            return;
        }
        IMANSession session = null;
        
        //get one from the session:        
        for (int i = 0; i < currentSessionArray.length; i++)
        {
            // Only the first IMANSession is used to queue the operation; the operation itself
            // scans every session.
            if (currentSessionArray[i] instanceof IMANSession)
            {
                session = (IMANSession) currentSessionArray[i];
                break;
            }
        }

        if (session == null)
        {
            if (Debug.isOn("InboxStatus"))
            {
                Debug.println("No IMANSessions are found");
            }
            setVisible(false);
            return;
        }

        if (Debug.isOn("InboxStatus"))
        {
            Debug.println("Inbox Interval: " + interval);
        }
        // A visible label is not rechecked, so it stays until double-clicked or until the
        // associated application is displayed.
        if (isVisible())
        {
            // if already visible, don't need to check
            if (Debug.isOn("InboxStatus"))
            {
                Debug.println("InboxStatus is still visible, don't need to check.");
            }
            return;
        }

        // No check is queued while the first session is suspended.
        if (session.isSessionSuspended())
        {
            return;
        }

        AbstractAIFOperation aifoperation = new AbstractAIFOperation()
        {
            public void executeOperation()
            {
                IMANSession s;
                IMANComponentTaskInBox inbox = null;
                // Sessions are visited in array order, and the scan stops at the first session
                // with new tasks.
                int count = currentSessionArray.length;
                
                try
                {
                    for (int i = 0; i < count; i++)
                    {
                        if (currentSessionArray[i] instanceof IMANSession)
                        {
                            s = (IMANSession) currentSessionArray[i];
                            // A suspended session ends the whole scan, so later sessions are not
                            // checked in this round.
                            if (s.isSessionSuspended())
                            {
                                return;
                            }
                            inbox = (IMANComponentTaskInBox) s.getUser()
                                    .getUserInBox();
                            
                            inbox.refresh();
                            // The label shows the first session with new tasks and records it for
                            // the double-click handler.
                            if (inbox.isNewTasks())
                            {
                                setVisible(true);
                                sessionGotTask = s;
                                return;
                            } else
                            {
                                // A session without new tasks clears the label and the recorded
                                // session, so the last session scanned decides when none has
                                // tasks.
                                sessionGotTask = null;
                                setVisible(false);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    if (Debug.isOn("InboxStatus"))
                    {
                        Debug.println("InboxStatus: exception in checkInbox()");
                        e.printStackTrace();
                    }
                }
            }
        };
        // The check runs as an AIF operation on the session, not on the monitor thread.
        session.queueOperation(aifoperation);
    }

    /**
     * This class implements the background thread that polls the inbox
     * every interval and re-reads the interval preference.
     */
    private class MonitorInboxStatus extends Thread
    {
        /**
         * Consructor - sets the name of the thread.
         */
        public MonitorInboxStatus()
        {
            // Named so the polling thread can be told apart from others.
            setName("MonitorInboxStatus");
        }

        /**
         * Execution method for the thread.
         */
        public void run()
        {
            if (Debug.isOn("InboxStatus"))
            {
                Debug.println("Start monitor for inbox status ... ");
            }
            try
            {
                long time;
                while (true)
                {
                    // get the time
                    if (interval >= 1)
                    {
                        // Minutes to milliseconds, e.g. 5 gives 300000.
                        time = interval * 60 * 1000 /* MinuteToMilliSecond */;
                    } else if (interval == 0)
                    {
                        // Zero means one check with no waiting, after which the loop ends.
                        time = 0;
                    } else if (interval == -1)
                    {
                        return;
                    } else
                    {
                        return;
                    }

                    // no polling in http mode
                    if (IMANSession.isHttp())
                    {
                        // Polling stops entirely when the session runs over HTTP.
                        return;
                    }

                    // check it now
                    if (Debug.isOn("InboxStatus"))
                    {
                        Debug.println("Checking inbox status ... ");
                    }
                    // The check happens before the first sleep, so the inbox is tested as soon as
                    // the thread starts.
                    checkInbox();

                    // stop if no time to wait
                    if (time == 0)
                    {
                        break;
                    }

                    // wait for specified time
                    Thread.sleep(time);

                    // update interval
                    try
                    {
                        // While suspended, the preference is not read and the previous interval is
                        // reused.
                        if (sessionFromConstructor.isSessionSuspended() == false)
                        {
                            String prefStr = sessionFromConstructor
                                    .getPreferenceService()
                                    .getString(
                                            IMANPreferenceService.IMAN_preference_all,
                                            INBOX_INTERVAL_PREF);
                            // Re-read each round so a changed preference takes effect after the
                            // current sleep; a failed read sets -1 and ends the loop at the next
                            // pass.
                            interval = (new Integer(prefStr)).intValue();
    
                            if (sessionFromConstructor.isSessionSuspensionEnabled())
                            {
                                int suspensionInterval = sessionFromConstructor.getSessionSuspensionInterval();
                                if (interval < suspensionInterval && interval != -1)
                                {
                                    interval = suspensionInterval + 1;
                                }
                            }
                        }
                    } catch (Exception ex)
                    {
                        // if not exist, don't inform the user about unseen task
                        // any more
                        interval = -1;
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }    
}
