package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.util.log.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
 * Polls the session for refresh-notify changes on a Swing timer. A tick pulls only if polling is
 * on, the session has gone busy since the last pull, and the session is not suspended.
 */
public class RefreshNotifyPullTimer implements ActionListener, PropertyChangeListener,
    InterfaceAIFSessionSuspensionListener
{
    private int DEFAULT_INTERVAL = 15;
    private int IDLE_STATE = 0;
    private int BUSY_STATE = 1;
    private int DONOT_CHECK = 2;

    protected boolean amActive;
    private boolean activeBeforeSuspend = true;
    private int interval;

    private IMANSession session;
    /**
     * A tick may pull only while this is BUSY_STATE or higher. A pull moves BUSY_STATE back to
     * IDLE_STATE but leaves DONOT_CHECK as it is, so DONOT_CHECK would let every tick pull.
     */
    private int sessionWasBusy = DONOT_CHECK;

    private Timer myTimer;

    public RefreshNotifyPullTimer(IMANSession s, boolean b, int i)
    {
        amActive = true;
        myTimer = null;
        session = s;

        // A zero or negative interval falls back to DEFAULT_INTERVAL, which is 15 minutes.
        if(i > 0)
        {
            interval = i;
        }
        else
        {
            interval = DEFAULT_INTERVAL;
        }

        amActive = b;
        
        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("RefreshNotifyPullTimer: interval= "+interval+" active="+amActive);
        }

        // The interval is in minutes, so 15 becomes 900000 ms. Anything above 35791 minutes
        // overflows int.
        int ms = interval * 60 * 1000;    // initial delay parameter is in milliseconds

        // A Swing Timer uses this value both as its first delay and as its repeat period, and
        // calls actionPerformed on the event dispatch thread.
        myTimer = new Timer(ms, this);

        if(amActive)
        {
            myTimer.start();
        }

        // Starting in BUSY_STATE lets the first tick pull before any busy event has arrived.
        sessionWasBusy = BUSY_STATE; //assume the session is busy so that we can check immediately

        session.addStateChangeListener(this);
        session.addAIFSessionSuspensionListener(this);

    }

    /**
     * Get Refresh-Notify Pull timer interval.
     */
    public int getInterval()
    {
        return interval;
    }

    /**
     * Set Refresh-Notify Pull timer interval.
     */
    public void setInterval(int i)
    {
        boolean ivalChanged = false;

        // This compares the raw request, before the fallback. A non-positive request therefore
        // counts as a change even when it resolves to the interval already in use.
        if(i != interval)
        {
            ivalChanged = true;
        }

        if(i > 0)
        {
            interval = i;
        }
        else
        {
            interval = DEFAULT_INTERVAL;
        }

        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("setInterval: timer = "+((myTimer==null)?"off":(myTimer.isRunning()?"on" : "off"))+" amActive= "+amActive);
        }

        if((ivalChanged == true) && (myTimer != null))
        {
            int ms = interval * 60 * 1000;    // timer intervals are in milliseconds
            // Both values are set so that the restart below and every later repeat use the new
            // period.
            myTimer.setInitialDelay(ms);
            myTimer.setDelay(ms);

            // Only a running timer is restarted. A stopped timer keeps the new delay until
            // something starts it again.
            if(myTimer.isRunning())
            {
                if (Debug.isOn("RefreshNotify"))
                {
                    System.out.println("setInterval: re-snooze .... ("+Integer.toString(ms)+")");
                }

                myTimer.stop();
                myTimer.restart();
            }
        }

        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("setInterval: timer = "+((myTimer==null)?"off":(myTimer.isRunning()?"on" : "off"))+" amActive= "+amActive);
        }

    }

    /**
     * Return whether Refresh-Notify polling is turned ON or not.
     */
    public boolean isRefreshNotifyPullEnabled()
    {
        return amActive;
    }

    /**
     * Set Refresh-Notify polling ON or OFF.
     */
    public void setRefreshNotifyPullEnabled(boolean b)
    {
        boolean onOffChanged = false;

        if(b != amActive)
        {
            onOffChanged = true;
        }

        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("setRefreshNotifyPullEnabled: timer = "+((myTimer==null)?"off":(myTimer.isRunning()?"on" : "off"))+" amActive= "+amActive);
        }

        amActive = b;

        // This acts only on a real on/off change. Enabling while already enabled leaves a timer
        // that a pull has stopped still stopped.
        if(onOffChanged && amActive)
        {
            if(myTimer == null)   //we don't want to start it earlier than necessary
            {
                int ms = interval * 60 * 1000;  // timer interval is in milliseconds

                if (Debug.isOn("RefreshNotify"))
                {
                    System.out.println("setRefreshNotifyPullEnabled: new timer.... ");
                }
                
                myTimer = new Timer(ms, this);
                myTimer.start();
            }
            else if(myTimer.isRunning() == false)
            {
                if (Debug.isOn("RefreshNotify"))
                {
                    int ms = interval * 60 * 1000;  // timer intervals are in milliseconds
                    System.out.println("setRefreshNotifyPullEnabled: snooze .... ("+Integer.toString(ms)+")");
                }
                
                // restart() waits a full interval before the next tick; it does not fire at once.
                myTimer.restart();
            }
        }
        else if(onOffChanged && (! amActive) && (myTimer != null))
        {
            if(myTimer.isRunning())
            {
                myTimer.stop();
            }
        }
        
        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("setRefreshNotifyPullEnabled: timer = "+((myTimer==null)?"off":(myTimer.isRunning()?"on" : "off"))+" amActive= "+amActive);
        }

    }
    
    /**
     * Restarts the timer after a pull has stopped it. A pull leaves amActive true, so
     * setRefreshNotifyPullEnabled(true) would see no change and would not restart it.
     */
    public void continueAutomaticPull()
    {
        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("continueAutomaticPull: timer = "+((myTimer==null)?"off":(myTimer.isRunning()?"on" : "off"))+" amActive= "+amActive);
        }
        
        // This also turns polling back on if it had been switched off.
        amActive = true;
        
        if(myTimer != null)
        {
            if(! myTimer.isRunning())
            {
                if (Debug.isOn("RefreshNotify"))
                {
                    int ms = interval * 60 * 1000;  // timer intervals are in milliseconds
                    System.out.println("continueAutomaticPull: snooze .... ("+Integer.toString(ms)+")");
                }
                
                myTimer.restart();
            }
        }
    }
    
    
    /**
     * This is called in the event thread to do the refresh-notify pull.....
     */
    public void actionPerformed(ActionEvent e)
    {
        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("RefreshNotifyPullTimer.actionPerformed: amActive="+((amActive==true)?"(true)":"(false)") +
                               " busy state= "+sessionWasBusy);
        }

        try
        {
            if((amActive == true) && (sessionWasBusy >= BUSY_STATE))
            {
                if(session.isSessionSuspended() == false)
                {
                    if (Debug.isOn("RefreshNotify"))
                    {
                        System.out.println("RefreshNotifyPullTimer: pulling ....");
                    }
                    
                    //stop the timer while we pull
                    myTimer.stop();
                
                    // The timer stays stopped after the pull. Only continueAutomaticPull or an
                    // off-then-on toggle starts it again.
                    session.refreshNotifyPull(true); // refresh-notify resources
                
                    if(sessionWasBusy != DONOT_CHECK)
                    {
                        sessionWasBusy = IDLE_STATE;
                    }

                }

            }
        }
        catch(Exception ex)
        {
            // A failed pull is logged and not rethrown. The timer stays stopped if stop() had
            // already run.
            Debug.printStackTrace(ex);
        }

        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("RefreshNotifyPullTimer.actionPerformed: amActive="+((amActive==true)?"(true)":"(false)") +
                               " busy state= "+sessionWasBusy );
        }

    }


    /**
     * This is called by the busy bit listener and is used to record a change so we can refresh/notify
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        Object source = evt.getSource(); // source is the AIFSession object or a subclass of AIFSession

        if (source != null)
        {
            if(source == session)
            {
                String propertyName = evt.getPropertyName();
                if (propertyName != null)
                {
                    if (propertyName.equals("STATE"))
                    {
                        // The new value must be a Boolean; any other type throws
                        // ClassCastException here. A null value leaves the busy flag unchanged.
                        Boolean b = (Boolean)evt.getNewValue();
                        if(b != null)
                        {
                            //we trigger the pull regardless of whether we become idle or busy
                            //so that the user get immediate feedback
                            if(b.booleanValue() == false) //When session becomes busy, it's false
                            {
                                // Only the busy transition marks a pull as due. An idle event
                                // never changes the flag.
                                sessionWasBusy = BUSY_STATE;
                            }
                        }

                        if (Debug.isOn("RefreshNotify"))
                        {
                            System.out.println("RefreshNotifyPullTimer.propertyChange: "+ 
                                               "busy state= "+sessionWasBusy+ " idle state="+((b!=null) && (b.booleanValue() == true)? "idle" : "busy"));
                        }
                    }
                }
            }
        }
    }
    
    public boolean isSessionSuspendable()
    {
        return true;
    }

    /**
     * This only logs. Polling is turned off in sessionSuspended.
     */
    public void sessionBeingSuspended()
    {
        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("RefreshNotifyPullTimer.sessionBeingSuspended: timer = "+((myTimer==null)?"off":(myTimer.isRunning()?"on" : "off"))+" amActive= "+amActive);
        }
    }

    /**
     * Turns polling back on when the session is resumed, if it was on before the suspend.
     */
    public void sessionResumed() throws Exception
    {
        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("RefreshNotifyPullTimer.sessionResumed: timer = "+((myTimer==null)?"off":(myTimer.isRunning()?"on" : "off"))+" amActive= "+amActive);
        }

        // This restarts the timer only if polling was on before the suspend. The first tick then
        // comes after a full interval.
        setRefreshNotifyPullEnabled(activeBeforeSuspend);
    }

    /**
     * Turns polling off while the session is suspended.
     */
    public void sessionSuspended() throws Exception
    {
        if (Debug.isOn("RefreshNotify"))
        {
            System.out.println("RefreshNotifyPullTimer.sessionSuspended: timer = "+((myTimer==null)?"off":(myTimer.isRunning()?"on" : "off"))+" amActive= "+amActive);
        }

        // Clears amActive and stops the timer, so a tick that was already queued does not pull.
        activeBeforeSuspend = amActive;
        setRefreshNotifyPullEnabled(false);
    }

}
