package com.velnerix.iman.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFDisplayApplicationEvent;
import com.velnerix.aif.AIFDisplayApplicationListener;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
  * Status icon which shows the user the message sent when the remote TCFS mode changes.
  */
public class BackupStatus extends JLabel implements AIFDisplayApplicationListener {
	private AIFDesktop desktop;
	private AbstractAIFSession[] currentSessionArray;
	private IMANSession sessionGotMessage = null;

	/**
	 * Interval in minutes. A value of 0 or less disables checking, but the monitor still wakes
	 * every five minutes.
	 */
	private int interval = 5; //minitues
	private boolean checkFlag = true;
	
	private String applicationName = "com.velnerix.iman.navigator.NavigatorApplication";
	/**
	 * Static, so all instances share one last-seen mode. Starting at 0 means a first reading of 0
	 * counts as unchanged.
	 */
	private static int previousMode = 0;
	
	private static final String TCFSMODE_CHECK_INTERVAL_PREF = "IMAN_check_tcfsMode_interval";
	private static final String IMANFSMODE_CHECK_INTERVAL_PREF = "IMAN_check_imanfsMode_interval";	  

	/**
	  * Consructor for this class.
	  */
	public BackupStatus(IMANSession session, AIFDesktop desktop, ImageIcon icon) {
		this.desktop = desktop;

		Registry registry = Registry.getRegistry(this);
		
		if(icon == null) {
			setIcon(registry.getImageIcon("BackupStatus.ICON"));
		} else {
			setIcon(icon);
		}
		
		// The icon stays hidden until a mode change is reported.
		setVisible(false);
		setToolTipText(registry.getString("BackupStatus.TIP"));
		
		try {
			// Tries the TCFS preference first, then the IMANFS one, then falls back to 5. A
			// missing value or a non-numeric one lands in the catch.
			String imanInterval = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,TCFSMODE_CHECK_INTERVAL_PREF);
           	interval = new Integer(imanInterval).intValue();
       	} catch(Exception e) {
       		try {
       			String imanInterval = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,IMANFSMODE_CHECK_INTERVAL_PREF);
           		interval = new Integer(imanInterval).intValue();
           	} //end try
	       	catch(Exception e1) {
    	   		interval = 5; //default checking interval is 5 minutes
    	   	} //end catch       		    	   		    	   		    	   		           	  
       	} //end catch
       	
       	// A registry value replaces the default application name used by
       	// AIFDisplayApplicationRequested().
       	applicationName = registry.getString("BackupStatusApplicationName");
       	
       	if (Debug.isOn("BackupStatus")) {
       		Debug.println("Interval for checking tcfs Message status is " + interval);
       		Debug.println("The application associated to Message is " + applicationName);       		
       	} //end if

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) { // double click
					// Until a session has reported a change, double-clicking does nothing.
					if(sessionGotMessage==null) {
						return;
					}
					try {
						String tcfsMessage = sessionGotMessage.getArchiveRestoreService().getRemoteTcfsMessage();
						MessageBox messageForTcfs = null;
						messageForTcfs = new MessageBox(tcfsMessage,"Tcfs Message",MessageBox.INFORMATION);
						messageForTcfs.setModal(true);
						messageForTcfs.setVisible(true);		
						// Hides the icon only after the modal box is dismissed.
						setVisible(false);
					} catch(IMANException iex) {
						if (Debug.isOn("BackupStatus")) {
							Debug.println("BackupStatus: exception in displaying BackupMessage");
							iex.printStackTrace();           
	       				}
					}
				} //end if doulbe click
			} //end mouseClicked(event)
		}); //end mouseClicked(event)				 			
				
		// Started once per instance and never interrupted here. It runs until an exception ends
		// its loop.
		MonitorBackupStatus monitorAccessMessageStatus = new MonitorBackupStatus();
		monitorAccessMessageStatus.start();
	}

	public void setCheckFlag(boolean flag) {
		checkFlag = flag;
	}
	
	public boolean getCheckFlag() {
		return checkFlag;
	}
	
	public int getInterval() { return interval; }
	public void setInterval(int interval) { this.interval = interval; }
   
	public String getApplicationName() {
		return applicationName;
	}
   
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	  * Hides this component if the associated application is displayed.
	  */
	public void AIFDisplayApplicationRequested(AIFDisplayApplicationEvent aine) {
		String name = aine.getSource().getClass().getName();

		if (Debug.isOn("BackupStatus")) {
			Debug.println("Following app is displayed: " + name);
		}

		if (name.equals(getApplicationName())) {
			setVisible(false);
		}
	}
 
	private void checkMessage() {   
		if(checkFlag==false) {
			if (Debug.isOn("BackupStatus")) {
				Debug.println("Check flag is false, don't need to check Message");
			}
			return;
		}
	
		// check message for tcfs mode or cache mode
		currentSessionArray = desktop.getDesktopManager().getKernel().getSessionManager().getSessions();
		
		if (currentSessionArray==null || currentSessionArray.length == 0) {
			if (Debug.isOn("BackupStatus")) {
	    		Debug.println("No sessions are found");
	    	} //end if
	    	setVisible(false);
			return;
		}
		
		//the interval preference is read from the first IMANSession
		IMANSession currentSession = null;
		
		for(int i=0; i<currentSessionArray.length; i++) {
			if(currentSessionArray[i] instanceof IMANSession) {
				currentSession = (IMANSession) currentSessionArray[i];
				break;
			} // end if
		} // end for
		
		if(currentSession==null) {
			if (Debug.isOn("BackupStatus")) {
	    		Debug.println("No IMANSessions are found");
	    	} //end if			
			setVisible(false); //if no IMANSession exist, hide the icon
			return;
		} //end if
	
		//interval might be changed through the preferences
		try {
			// Only the TCFS preference is re-read here. If only the IMANFS preference is set, the
			// interval becomes 5 at the first check.
			String imanInterval = currentSession.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, TCFSMODE_CHECK_INTERVAL_PREF);
        	interval = new Integer(imanInterval).intValue();	
       	} catch(Exception e1) {
       		interval = 5; //default checking interval is 5 minutes
       	}             		
		
		//if interval is <= 0, don't need to check
		if(interval<=0) {
			if (Debug.isOn("BackupStatus")) {
				Debug.println("Interval is <= 0, so don't check Message");
			}
			return; 
		} //end if
		
		if (Debug.isOn("BackupStatus")) {
			Debug.println("Message Interval: " + interval);
		}	

		// Queued on the first IMANSession found. The operation reads the currentSessionArray
		// field, which a later check may replace before it runs.
		currentSession.queueOperation(new AbstractAIFOperation() {
			public void executeOperation() {
				MessageBox messageForTcfs = null;
				IMANSession session = null;           	           	
				// once a session reports an unchanged mode, later sessions are not reported
				boolean modeChanged = true;
				try {
					for(int i=0, c=currentSessionArray.length; i<c; i++) {
						if(currentSessionArray[i] instanceof IMANSession) {
							session = (IMANSession) currentSessionArray[i];							
							IMANArchiveRestoreService tcfsService = session.getArchiveRestoreService();
							int currentMode = tcfsService.getRemoteTcfsMode();
		           	    
		           	    	// Worked example: with previousMode 2, session A at mode 2 and session
		           	    	// B at mode 3, nothing is shown and sessionGotMessage ends null.
		           	    	if(previousMode==currentMode) {
		           	    		modeChanged = false;
		           	    	} //end if	            	                       
						
		    	           	if(modeChanged==true) {
		        	   			previousMode =  currentMode;		        	   			
		        	   			String tcfsMessage = tcfsService.getRemoteTcfsMessage();
								messageForTcfs = new MessageBox(tcfsMessage,"Tcfs Message",MessageBox.INFORMATION);
								messageForTcfs.setModal(true);
								messageForTcfs.setVisible(true);
								// The icon is shown only after the modal message has been
								// dismissed.
								setVisible(true);
								sessionGotMessage = session;
								break;
		    	           	} else {
		    	           		sessionGotMessage = null;
		    	           	} //end else
		    	        } //end if	        
	        	} //end for	      
	    	} catch (Exception e) {
	    		if (Debug.isOn("BackupStatus")) {
	    			Debug.println("BackupStatus: exception in checkMessage()");
    		    	e.printStackTrace();           
 	        	} //end if
			} //end catch
		} //end executeOperation
	});
   }

	private class MonitorBackupStatus extends Thread {
		public MonitorBackupStatus() {
		}

		public void run() {
			if (Debug.isOn("BackupStatus")) {
				Debug.println("Start monitor for Message status ... ");
			} //end if
			long sleepInterval = 0;

			try {
				while (true) {
					if(interval<=0) {
						sleepInterval = 300000; // if interval<=0, check every five minutes, so that if value changed, can handle it
					} else {
						// Worked example: an interval of 5 gives 300000 ms. Above 35791 minutes
						// the int product overflows to a negative value, sleep() throws, and the
						// monitor stops.
						sleepInterval = interval*60*1000;
					} //end else
					
					// interval is read before sleeping, so a changed preference takes effect one
					// cycle later.
					Thread.sleep(sleepInterval);
					if (Debug.isOn("BackupStatus")) {
						Debug.println("Checking Message status ... ");
					} //end if
					checkMessage();
				} //end while 
			}	catch (Exception exp) {
				//the monitor stops on any exception
			} //end catch
		} //end run    
	} //end MonitorBackupStatus

} //end BackupStatus
