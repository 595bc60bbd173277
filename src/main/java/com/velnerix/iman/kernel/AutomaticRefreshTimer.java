package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
 ***************************************************************************
 ***************************************************************************
 * Class which is used to help in implementing an automatically refreshing
 * session. It can be used to implement the necessary automatic refresh
 * function in GUIs. All the refresh logic including the timing information
 * is contained within this class.
 *
 * <B>Usage rules and design notes: </B>
 * <OL>
 *		<LI>This class needs to be instantiated by providing the session which
 * 		 	is in use and the initial waiting time as well as the wait time
 *			between refreshes. Both are expressed in minutes.
 *		<LI>The class can be disabled by calling {@code stopAutomaticRefresh()}
 *			and can be enabled by calling {@code startAutomaticRefresh()} or
 *			{@code continueAutomaticRefresh()}.
 *		<LI> The re-initialization of the timing information is possible by
 *			calling {@code setWaitingTime(newTime)} and {@code setInterval(newInterval)}.
 *		<LI> A refresh is only attempted when the session has been busy since
 *			the last refresh and the session is not suspended. Each refresh
 *			triggered by the timer disables the timer.
 *	</OL>
 */
public class AutomaticRefreshTimer implements ActionListener, PropertyChangeListener {

	/*---------------------------------------------------------------------*
	 * private variables
	 *---------------------------------------------------------------------*/
	/**
	 * Default refresh interval used when the given interval is not positive.
	 */
	private int DEFAULT_INTERVAL = 10;
	
	/** 
	 * To permit AutoRefresh to be clearly aware of the session's busy state
	 */
	private int IDLE_STATE = 0, BUSY_STATE = IDLE_STATE + 1, DONOT_CHECK = BUSY_STATE + 1;

	/**
	 * The waiting time in minutes after which the initial refresh happens.
	 */
	private int waiting = 0;
	
	/**
	 * The interval in minutes between regular refreshes
	 */
	private int interval = 0;
	
	/**
	 * The list limit passed to the session's refresh operation
	 */
	private int listLimit = 0;
	
	/**
	 * The session associated with this automater.
	 */
	private IMANSession session = null;
	
	/**
	 * Helps keep track of session busy state
	 */
	private int sessionWasBusy = DONOT_CHECK;
	
	/**
	 * Flag used to determine whether automatic refresh is currently on
	 */
	protected boolean amActive = false;
	
	/**
	 * The actual Timer for controlling the timing of refresh operations
	 */
	private Timer myTimer = null;
	
	/*---------------------------------------------------------------------*
	 * constructors
	 *---------------------------------------------------------------------*/

	/**
	 * Preferred constructor which binds the timer with its associated
	 * session, specifies the initial waiting time and the interval in minutes.
	 * The timer is not started by the constructor.
	 * @param theSession the associated {@code IMANSession}
	 * @param initialWait the delay in minutes
	 * @param theInterval the interval at which refresh will be attempted
	 * @param chosenListLimit the list limit used for the refresh
	 */
	public AutomaticRefreshTimer(IMANSession theSession , int initialWait , int theInterval , int chosenListLimit){
		super();
		session = theSession;
		waiting = initialWait;
		// A negative initial wait is clamped to zero, so the first tick can fire as soon as the
		// timer starts.
		if(waiting < 0) waiting = 0;
		// A zero or negative interval falls back to DEFAULT_INTERVAL (10 minutes), so the repeat
		// delay is never zero.
		if(theInterval > 0){
			interval = theInterval;
		}else{
			interval = DEFAULT_INTERVAL;
		}
		listLimit = chosenListLimit;
		amActive = false;
		// Starting in BUSY_STATE lets the first tick refresh even though no state change has been
		// reported yet.
		sessionWasBusy = BUSY_STATE;
		// propertyChange is the only place that marks the session busy again after a refresh, so
		// this registration is what lets later refreshes happen.
		session.addStateChangeListener(this);
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("AutomaticRefreshTimer: waiting time= "+waiting+" interval="+interval+" limit="+listLimit);
		}
		return;
	}
	/*---------------------------------------------------------------------*
	 * getters and setters
	 *---------------------------------------------------------------------*/
	/**
	 * Getter method for the waiting time.
	 * @return the actual waiting time
	 */
	public int getWaitingTime(){
		return waiting;
	}
	/**
	 * Setter method for the waiting time.
	 * If the waiting time changes and the timer is currently running, the
	 * timer is restarted with the new initial delay.
	 * @param chosenWait Sets the new waiting time in minutes
	 */
	public void setWaitingTime(int chosenWait){
		// The change test uses the raw argument, before clamping. With waiting already 0, passing
		// -1 still counts as a change and reapplies the delay.
		boolean waitHasChanged = (chosenWait != waiting);
		if(chosenWait >= 0){
			waiting = chosenWait ;
		}else{
			waiting = 0;
		}
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("setWaitingTime: timer = "+((myTimer != null && myTimer.isRunning())?"on":"off")+" amActive= "+amActive);
		}
		if(waitHasChanged && myTimer != null){
			// Minutes become milliseconds, e.g. 5 gives 5 * 60 * 1000 = 300000. The product fits
			// in an int only up to 35791 minutes.
			int waitingInMillis = waiting * 60 * 1000;
			// The new initial delay applies only from the next start or restart. The repeat delay
			// is not changed.
			myTimer.setInitialDelay(waitingInMillis);
			if(myTimer.isRunning()){
				/* re-snooze the timer if it is currently running */
				/* debug */
				if(Debug.isOn("RefreshNotify")){
				System.out.println("setWaitingTime: initial snooze .... ("+Integer.toString(waitingInMillis)+")");
				}
				// Restarting makes a running timer count the new initial delay from now, instead
				// of finishing its current countdown.
				myTimer.stop();
				myTimer.restart();
			}
		}
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("setWaitingTime: timer = "+((myTimer != null && myTimer.isRunning())?"on":"off")+" amActive= "+amActive);
		}
		return;
	}
	/*---------------------------------------------------------------------*
	 * public methods
	 *---------------------------------------------------------------------*/
	/**
	 * Method to actually enable the timer and start the refresh process. 
	 * The first refresh is attempted after the waiting time. If the timer
	 * is already running, it is left untouched.
	 */
	public void startAutomaticRefresh(){
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("startAutomaticRefresh: timer = "
				+((myTimer != null && myTimer.isRunning())?"on":"off")+" amActive= "+amActive);
		}
		// The flag is set first because actionPerformed refreshes only while it is true.
		amActive = true;
		if(myTimer == null){
			// The first tick comes after the waiting time and later ticks come every interval. For
			// example, waiting 2 and interval 10 tick at 2, 12 and 22 minutes.
			int startDelay = waiting * 60 * 1000;
			int refreshDelay = interval * 60 * 1000;
			/* debug */
			if(Debug.isOn("RefreshNotify")){
			System.out.println("startAutomaticRefresh: new timer .... initial delay = ("+Integer.toString(startDelay)+")");
			}
			myTimer= new Timer(refreshDelay , this);
			myTimer.setInitialDelay(startDelay);
			myTimer.start();
		}else if( ! myTimer.isRunning()){
			/* try to re-snooze a stopped timer */
			int snoozeTime = waiting * 60 * 1000;
			/* debug */
			if(Debug.isOn("RefreshNotify")){
			System.out.println("startAutomaticRefresh: snooze .... ("+Integer.toString(snoozeTime)+")");
			}
			// A stopped timer waits the full waiting time again. A running timer falls through
			// untouched.
			myTimer.setInitialDelay(snoozeTime);
			myTimer.restart();
		}
		/* silently ignore any other case */
		return;
	}
	/**
	 * Method to activate this Timer. The difference between this and
	 * {@code startAutomaticRefresh()} is in the behaviour at the start
	 * of the first refresh. While {@code startAutomaticRefresh()} always
	 * starts after the initial wait interval, this method starts a refresh
	 * after one interval. If the timer is already
	 * running when this method is invoked, there is no impact on the overall
	 * sequence of refreshes, except for the corner case where the timer had
	 * previously been disabled. In this case, the ticking of the clock will
	 * continue after a snooze of one interval.
	 */
	public void continueAutomaticRefresh(){
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("continueAutomaticRefresh: timer = "
				+((myTimer != null && myTimer.isRunning())?"on":"off")+" amActive= "+amActive);
		}
		amActive = true;
		if(myTimer == null){
			// Both the first and the repeat delay are one interval here. For example, interval 10
			// ticks at 10, 20 and 30 minutes.
			int startDelay = interval * 60 * 1000;
			/* debug */
			if(Debug.isOn("RefreshNotify")){
			System.out.println("continueAutomaticRefresh: new timer .... initial delay = ("+Integer.toString(startDelay)+")");
			}
			myTimer= new Timer(startDelay , this);
			myTimer.setInitialDelay(startDelay); 
			myTimer.start();
		}else if(! myTimer.isRunning()){
			/* try to re-snooze a stopped timer */
			int snoozeTime = interval * 60 * 1000;
			/* debug */
			if(Debug.isOn("RefreshNotify")){
			System.out.println("continueAutomaticRefresh: snooze .... ("+Integer.toString(snoozeTime)+")");
			}
			// A stopped timer resumes after one interval, whatever initial delay it had before.
			myTimer.setInitialDelay(snoozeTime); 
			myTimer.restart();
		}
		/* silently ignore any other case */
		return;
	}
	/**
	 * Method to disable the automatic refresh process.
	 */
	public void stopAutomaticRefresh(){
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("stopAutomaticRefresh: timer = "
				+((myTimer != null && myTimer.isRunning())?"on":"off")+" amActive= "+amActive);
		}
		// Clearing the flag also makes a tick that is already queued skip the refresh.
		amActive = false;
		if(myTimer != null && myTimer.isRunning()){
			myTimer.stop();
		}
		return;
	}
	/**
	 * Setter method for the interval value.
	 * @param chosenInterval Sets the new interval between refreshes in minutes.
	 *		If the interval changes and the timer is running, the timer is
	 *		restarted with the new delay.
	 */
	public void setInterval(int chosenInterval){
		// As in setWaitingTime, the change test uses the raw argument, so a non-positive value
		// counts as a change even if it maps to the current interval.
		boolean intervalHasChanged = (chosenInterval != interval);
		if(chosenInterval > 0){
			interval = chosenInterval ;
		}else{
			interval = DEFAULT_INTERVAL;
		}
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("setInterval: timer = "+((myTimer != null && myTimer.isRunning())?"on":"off")+" amActive= "+amActive);
		}
		if(intervalHasChanged && myTimer != null){
			int intervalInMillis = interval * 60 * 1000;
			// Only the repeat delay changes. After the restart below, the first tick still waits
			// the current initial delay, which is either the waiting time or one interval.
			myTimer.setDelay(intervalInMillis);
			if(myTimer.isRunning()){
				/* re-snooze the timer if it is currently running */
				/* debug */
				if(Debug.isOn("RefreshNotify")){
				System.out.println("setInterval: re-snooze .... ("+Integer.toString(intervalInMillis)+")");
				}
				myTimer.stop();
				myTimer.restart();
			}
		}
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("setInterval: timer = "+((myTimer != null && myTimer.isRunning())?"on":"off")+" amActive= "+amActive);
		}
		return;
	}
	/**
	 * Setter method for the list limit used during refresh.
	 * @param chosenLimit the maximum limit
	 */
	public void setListLimit(int chosenLimit){
		listLimit = chosenLimit;
		return;
	}
	/*---------------------------------------------------------------------*
	 * implement ActionListener
	 *---------------------------------------------------------------------*/
	/**
	 * Implement the actionPerformed.
	 * This is just used to handle the action on each timer tick. A refresh is
	 * only attempted when the session has been busy since the last refresh
	 * (tracked via property change events) and the session is not suspended.
	 * Any exception raised during the refresh is logged and ignored.
	 */
	public void actionPerformed(ActionEvent event){
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("AutomaticRefreshTimer.actionPerformed: amActive="
				+(amActive?"(true)":"(false)")+" busy state= "+sessionWasBusy);
		}
		// An exception from the refresh is printed and dropped. By then the timer has already been
		// stopped, and sessionWasBusy keeps its old value.
		try{
		// The timer must be active, the session must have been busy since the last refresh, and
		// the session must not be suspended. Otherwise the tick does nothing and the timer keeps
		// running.
		if(amActive && (sessionWasBusy >= BUSY_STATE) 
				&& ! session.isSessionSuspended()){
			/* debug */
			if(Debug.isOn("RefreshNotify")){
			System.out.println("AutomaticRefreshTimer: calling refresh....");
			}
			// A tick from the timer stops the timer and clears amActive, so there is one refresh
			// per start or continue. A direct call with a null event leaves the timer running.
			if(event != null){
				/* disable the timer */
				stopAutomaticRefresh();
			}
			session.refreshNotifiedComponents(null , listLimit);
			// A DONOT_CHECK state survives the refresh, so the busy test keeps passing. Any other
			// state returns to idle until the session reports busy again.
			if(sessionWasBusy != DONOT_CHECK){
				sessionWasBusy = IDLE_STATE;
			}
		}
		}catch(Exception e){
			/* anything which happens within this process is not fatal */
			Debug.printStackTrace(e);
		}
		/* debug */
		if(Debug.isOn("RefreshNotify")){
		System.out.println("AutomaticRefreshTimer.actionPerformed: amActive="
				+(amActive?"(true)":"(false)")+" busy state= "+sessionWasBusy);
		}
		return;
	}
	/*---------------------------------------------------------------------*
	 * implement PropertyChangeListener for method binding
	 *---------------------------------------------------------------------*/
	/**
	 * Implement {@code PropertyChangeListener.propertyChange(...)} to be notified
	 * of changes to the state of the {@code session}. 
	 */
	public void propertyChange(PropertyChangeEvent evt){
		Object source = evt.getSource();
		if(source != null)
			if(source == session){
				String property = evt.getPropertyName();
				// Only "STATE" events whose source is this session are handled.
				if( property != null && property.equals("STATE") ){
					/* this is an important situation. the type of the event as well
					   as the nature of the state must be captured */
					Boolean isNowIdle = (Boolean)evt.getNewValue();
					if( isNowIdle != null && ! isNowIdle.booleanValue()){
						sessionWasBusy = BUSY_STATE;
					}
					/* debug */
					if(Debug.isOn("RefreshNotify")){
					System.out.println("AutomaticRefreshTimer.propertyChange: busy state= "+sessionWasBusy
							+" idle state="+((isNowIdle != null && isNowIdle.booleanValue())?"idle":"busy"));
					}
				}
			}
		
		return; 
	}
}
