/*
 * Records a signoff decision and its comments on the signoff and, when the decision changes to
 * approve or reject, runs the matching action on the task. executeOperation keeps a fixed order:
 * start system-monitor timing if it is enabled, refuse a completed task, read the stored decision,
 * update only when the decision or comments differ, then refresh both objects and fire change
 * events. Each IMANException that the method rethrows first stops the monitor with status 1, and
 * success stops it with status 0. The first checks report to a desktop message box, or to standard
 * error when there is no desktop; later failures use message boxes.
 */
package com.velnerix.iman.workflow.commands.newperformsignoff;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANCRDecision;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/** 
 * Operation that stores a signoff decision and comments and performs
 * the matching approve or reject action on the task.
 */
public class SignoffDecisionOperation extends AbstractAIFOperation {

	private IMANComponentSignoff signoffObj = null;
	private IMANCRDecision decision;
	private IMANComponentTask performSignoffTask = null;
	private String commentsString;
	/**
	 * Set only by the seven-argument constructor; a null value becomes an empty string before
	 * updateDecision is called.
	 */
	private String passwordString;
	private IMANSession session;
	private AIFDesktop desktop = null;
	/**
	 * The approve and reject ids are what performAction receives below.
	 */
	static final int EPM_APPROVE_ACTION = 104;
	static final int EPM_REJECT_ACTION = 105;
	static final int EPM_COMPLETE_ACTION = 4;
	static final int APPROVE_DECISION = 89; // 'Y'
	static final int REJECT_DECISION = 78; // 'N'
	static final int NO_DECISION = 0;
	
	public SignoffDecisionOperation(IMANSession session, AIFDesktop desktop, IMANComponentTask performSignoffTask, IMANComponentSignoff signoffObj, IMANCRDecision decision, String commentsString) {
		this.session = session;
		this.performSignoffTask = performSignoffTask; 
		this.signoffObj = signoffObj;
		this.decision = decision; 
		this.commentsString = commentsString;
		this.desktop = desktop;
	}
	
	public SignoffDecisionOperation(IMANSession session, AIFDesktop desktop, 
			IMANComponentTask performSignoffTask, IMANComponentSignoff signoffObj, 
			IMANCRDecision decision, String commentsString, String passwordString){
		this(session, desktop, performSignoffTask, signoffObj, decision, commentsString);
		this.passwordString = passwordString;
	}

	public void executeOperation() throws Exception {
		
		Registry registry = Registry.getRegistry(this);
		int cmd_id = 47; // system monitor command id
		boolean is_cmd_monitor_enabled = false;
		// Both are replaced inside the try: the service is fetched from the session, and the info
		// comes from start when monitoring is enabled.
		SystemMonitorInfo mon_info = new SystemMonitorInfo();
		IMANSystemMonitorService systemMonitorService = new IMANSystemMonitorService();		
		IMANCRDecision currentDecision;
		// Stays false for every exception except the completed-task one.
		boolean reported = false;
		
		try {

			systemMonitorService = session.getIMANSystemMonitorService();
			is_cmd_monitor_enabled = systemMonitorService.is_enabled(cmd_id);
			if (is_cmd_monitor_enabled) {
				mon_info = systemMonitorService.start(cmd_id);
			} 
			 
			// set the status text on the status bar.
			session.setStatus(registry.getString("setSignoffDecision") + " " + "...");

			if ( Debug.isOn( "PERFORMSIGNOFFUI" ) ) {
				Debug.println( "------------------------------------------------" );
				Debug.println( "====> Before modifying  Signoff component..." );
				Debug.println( "    decision -> [" + decision.toString() + "]" );
				Debug.println( "    comments -> [" + commentsString + "]" );
				Debug.println( "------------------------------------------------" );
			}

			// stop if the task is already completed
			if(performSignoffTask.getState() == IMANTaskState.COMPLETED){
				// The IMANException thrown below is caught by the handler after this try block.
				// That handler skips its own message and calls stop again before rethrowing.
				String msg = registry.getString("performSignoffTaskCompleted");				
				if(desktop != null){
					MessageBox mb = new MessageBox(desktop, msg, null, registry.getString("error.TITLE"), MessageBox.WARNING, true);
					mb.setVisible(true);
				} else {
					System.err.println(msg);
				}
				if(is_cmd_monitor_enabled){
					// On failure paths the metric carries a hash code of the message or exception,
					// and stop is passed status 1.
					mon_info.getMetricvalues()[0].numericid32(msg.hashCode());
					mon_info.getString32().string_value(performSignoffTask.getName().getBytes());
					systemMonitorService.stop(cmd_id, mon_info.getHandle(), 1, mon_info.getInfosize(), mon_info.getMetriccount(),
							mon_info.getMetrictypes(), mon_info.getString32(), mon_info.getMetricvalues());
				}				
				reported = true;
				throw new IMANException(registry.getString("performSignoffTaskCompleted"));
			}

			// Read here so that the no-change test below compares against the signoff's stored
			// decision.
			currentDecision = signoffObj.getDecision();

			if ( Debug.isOn( "PERFORMSIGNOFFUI" ) ) {
				Debug.println( "====> signoff decision from database..." );
				Debug.println( "    decision -> [" + currentDecision.toString() + "]" );
			}

		} catch (IMANException e) {


			String msg = registry.getString("failToSetDecision") + " " + " - " + e.toString();
			if(desktop != null && !reported){
				MessageBox mb = new MessageBox(desktop, msg, null, registry.getString("error.TITLE"), MessageBox.ERROR, true);
				mb.setVisible(true);
			} else if (!reported) {
				System.err.println(msg);
			}
			Debug.printStackTrace("PERFORMSIGNOFFUI", e);			
			if(is_cmd_monitor_enabled){
				mon_info.getMetricvalues()[0].numericid32(e.hashCode());
				mon_info.getString32().string_value(performSignoffTask.getName().getBytes());
				systemMonitorService.stop(cmd_id, mon_info.getHandle(), 1, mon_info.getInfosize(), mon_info.getMetriccount(),
						mon_info.getMetrictypes(), mon_info.getString32(), mon_info.getMetricvalues());
			}
			throw e;
		}

		String oldCommentString = this.signoffObj.getComments(); 
		
		Debug.println("PERFORMSIGNOFFUI", "Old signoff comments [" + oldCommentString + "]");
		Debug.println("PERFORMSIGNOFFUI", "New signoff comments [" + commentsString + "]");
		
		// Decisions are compared by int value. Comments count as unchanged only when the new text
		// is non-null and equal, so a null comment always forces an update. Example: with approve
		// and "ok" stored, the new pair approve and "ok" skips everything, while approve with null
		// still calls updateDecision but runs no action, because the decision is unchanged.
		boolean noChangeDecision = (currentDecision.getIntValue() == this.decision.getIntValue());
		boolean noChangeComments = ((commentsString != null) && commentsString.equals(oldCommentString));
		
		if(noChangeDecision && noChangeComments)
		{
			Debug.println( "PERFORMSIGNOFFUI", "No change to Signoff decision and comments, Do nothing");
		}
		else
		{
			Debug.println( "PERFORMSIGNOFFUI", "Setting Signoff decision and comments");
			try{
				if (passwordString == null)	{
					passwordString = "";
				}
				// The decision and comments are written even when only the comments changed. A
				// task action follows only when the decision changed, and a decision other than
				// approve or reject runs no action.
				signoffObj.updateDecision(this.decision, commentsString, passwordString);

				if ( !noChangeDecision ) {
					if (this.decision.getIntValue()==REJECT_DECISION){
						performSignoffTask.performAction(this.EPM_REJECT_ACTION, commentsString);
						if ( Debug.isOn( "PERFORMSIGNOFFUI" ) ) {
							Debug.println( "====> After perform REJECT action..." );
						}				
					} else if (this.decision.getIntValue()==APPROVE_DECISION){
						performSignoffTask.performAction(this.EPM_APPROVE_ACTION, commentsString);
						if ( Debug.isOn( "PERFORMSIGNOFFUI" ) ) {
							Debug.println( "====> After perform APPROVE action..." );
						}
					}
				}
				
			} catch (IMANException e) {
				// The error is shown for every failure here, including the code that is tolerated.
				MessageBox messageBox = new MessageBox(e); 
				messageBox.setVisible(true);
				messageBox.setModal(true);
				int errorCode = e.getErrorCodes()[0];
				
				// error 33086 is only reported; the operation goes on
				if (errorCode != 33086) {
					Debug.printStackTrace( "PERFORMSIGNOFFUI", e);
					if(is_cmd_monitor_enabled){
						mon_info.getMetricvalues()[0].numericid32(e.hashCode());
						mon_info.getString32().string_value(performSignoffTask.getName().getBytes());
						systemMonitorService.stop(cmd_id, mon_info.getHandle(), 1, mon_info.getInfosize(), mon_info.getMetriccount(),
								mon_info.getMetrictypes(), mon_info.getString32(), mon_info.getMetricvalues());
					}
					throw e;
				}
			}
		}
		
		// This runs whether or not anything was updated, including after the tolerated error
		// above.
		try{
			
			// refresh signofftask table
			signoffObj.refresh();
			performSignoffTask.refresh();	
			
			// refresh job monitor.			
			signoffObj.fireComponentChangeEvent();
			performSignoffTask.fireComponentChangeEvent();			
			
		if ( Debug.isOn( "PERFORMSIGNOFFUI" ) ) {
			Debug.println( "====> After COMPLETE action..." );
			
		}
		} catch (IMANException e) {
			// An error is swallowed without a message when its first code is 33027 or 33024, when
			// it is 33087 and the decision is reject, or when the first message contains both
			// Complete and check-signoff. Example: 33087 with an approve decision is shown and
			// rethrown. If the codes or messages are null, errorCode stays 0, and the error is
			// shown and rethrown.
			boolean warnOnly = false;
			int errorCode = 0;
			int[] errorCodes = e.getErrorCodes();
			String[] errorMessages = e.getErrorStack();
			if(errorCodes != null && errorMessages != null){
				boolean canComplete = false;							
				// Both substrings must appear, and indexOf matches case exactly.
				if(errorMessages[0].indexOf("Complete") != -1 && errorMessages[0].indexOf("check-signoff") != -1){
					canComplete = true;
				}
				errorCode = errorCodes[0];
				if(errorCode == 33027 || errorCode == 33024 || (errorCode == 33087 && (this.decision.getIntValue() == REJECT_DECISION)) 
						|| canComplete){
					warnOnly = true;
				}
			}
			if(!warnOnly){
				MessageBox messageBox = new MessageBox(e);
				messageBox.setVisible(true);
				messageBox.setModal(true);
				if (errorCode != 33086) {
					Debug.printStackTrace( "PERFORMSIGNOFFUI", e);
					if(is_cmd_monitor_enabled){
						mon_info.getMetricvalues()[0].numericid32(e.hashCode());
						mon_info.getString32().string_value(performSignoffTask.getName().getBytes());
						systemMonitorService.stop(cmd_id, mon_info.getHandle(), 1, mon_info.getInfosize(), mon_info.getMetriccount(),
								mon_info.getMetrictypes(), mon_info.getString32(), mon_info.getMetricvalues());
					}
					throw e;
				}				
			}				
		}
		
		// Reaching this point means success or a tolerated error, so the monitor is stopped with
		// status 0 and metric 0.
		if(is_cmd_monitor_enabled){
			mon_info.getMetricvalues()[0].numericid32(0);
			mon_info.getString32().string_value(performSignoffTask.getName().getBytes());
			systemMonitorService.stop(cmd_id, mon_info.getHandle(), 0, mon_info.getInfosize(), mon_info.getMetriccount(),
					mon_info.getMetrictypes(), mon_info.getString32(), mon_info.getMetricvalues());
		}		
		
	}
}
