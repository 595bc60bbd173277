/*
 * Reserves each target component through the session's reservation service as an AIF operation.
 * The constructors set the targets, the session (read from the first target's component), and
 * optionally a change id, comments, reservation type, export path and overwrite flag.
 * executeOperation then walks the targets in array order. When the system monitor reports the
 * fixed monitor id as enabled, a measurement is started before the work and stopped on the abort,
 * failure and success paths, each with its own status code and metrics. On failure the checkout
 * properties of the last attempted component are reloaded and the exception is rethrown.
 */
package com.velnerix.iman.commands.reserve;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.Registry;

public class ReserveOperation extends AbstractAIFOperation
{
		/**
		 * Components to reserve; every constructor reads element 0 for the session, so the array
		 * needs at least one element.
		 */
		private AIFComponentContext targets[] = null;
		/**
		 * Taken from the first target only; every later target is also reserved through this
		 * session's reservation service.
		 */
		private IMANSession session = null;
		/**
		 * Passed straight to reserve; it stays 0 for the constructors that don't take it.
		 */
		private short reservationType;
		private String changeID;
		private String comments;
		/**
		 * Null for the constructors without this argument; when null, execution uses the reserve
		 * overloads with no export path, and overwriteFiles is not passed on.
		 */
		private String specifiedExportPath;
    	/**
    	 * Defaults to false in every constructor that doesn't take it, including the two that do
    	 * take an export path.
    	 */
    	private boolean overwriteFiles;

		/**
		 * Keeps the caller's array as given; an empty array fails with an index error at
		 * targets[0].
		 */
		public ReserveOperation(AIFComponentContext targets[], String changeID, String comments, short reservationType,
			String specifiedExportPath)
		{
			this.targets = targets;
			this.session = (IMANSession)this.targets[0].getComponent().getSession();
			this.changeID = changeID;
			this.comments = comments;
			this.reservationType = reservationType;
			this.specifiedExportPath = specifiedExportPath;
		}
		
		/**
		 * Wraps the single target in a one-element array so executeOperation handles both forms
		 * the same way.
		 */
		public ReserveOperation(AIFComponentContext target, String changeID, String comments, short reservationType,
			String specifiedExportPath)
		{
			this.targets = (new AIFComponentContext [] { target });
			this.session = (IMANSession)this.targets[0].getComponent().getSession();
			this.changeID = changeID;
			this.comments = comments;
			this.reservationType = reservationType;
			this.specifiedExportPath = specifiedExportPath;
		}
		
    public ReserveOperation(AIFComponentContext targets[], String changeID, String comments, short reservationType,
			String specifiedExportPath, boolean overwriteFiles)
		{
			this.targets = targets;
			this.session = (IMANSession)this.targets[0].getComponent().getSession();
			this.changeID = changeID;
			this.comments = comments;
			this.reservationType = reservationType;
			this.specifiedExportPath = specifiedExportPath;
    	this.overwriteFiles = overwriteFiles;
		}
		
		public ReserveOperation(AIFComponentContext target, String changeID, String comments, short reservationType,
			String specifiedExportPath, boolean overwriteFiles)
		{
			this.targets = (new AIFComponentContext [] { target });
			this.session = (IMANSession)this.targets[0].getComponent().getSession();
			this.changeID = changeID;
			this.comments = comments;
			this.reservationType = reservationType;
			this.specifiedExportPath = specifiedExportPath;
    	this.overwriteFiles = overwriteFiles;
		} 
		
		public ReserveOperation(AIFComponentContext targets[], String changeID, String comments, short reservationType)
		{
			this.targets = targets;
			this.session = (IMANSession)this.targets[0].getComponent().getSession();
			this.changeID = changeID;
			this.comments = comments;
			this.reservationType = reservationType;
		}

		public ReserveOperation(AIFComponentContext target, String changeID, String comments, short reservationType)
		{
			this.targets = (new AIFComponentContext [] { target });
			this.session = (IMANSession)this.targets[0].getComponent().getSession();
			this.changeID = changeID;
			this.comments = comments;
			this.reservationType = reservationType;
		}

		/**
		 * changeID and comments stay null and reservationType stays 0, so execution reserves with
		 * empty strings for both text arguments.
		 */
		public ReserveOperation(AIFComponentContext targets[])
		{
			this.targets = targets;
			this.session = (IMANSession)this.targets[0].getComponent().getSession();
		}

		public ReserveOperation(AIFComponentContext target)
		{
			this.targets = (new AIFComponentContext[] { target });
			this.session = (IMANSession)this.targets[0].getComponent().getSession();
		}

		/**
		 * Targets are reserved one at a time with no rollback. The status text comes from the
		 * registry's reserveObjects string and returns to ready on success or failure. On abort it
		 * is left at the abort message.
		 */
		public void executeOperation() throws IMANException
		{
			SystemMonitorInfo monitorinfo = new SystemMonitorInfo();
			IMANSystemMonitorService monitorService = new IMANSystemMonitorService();
			boolean monitoringenabled = false;
			// Fixed monitor id used for is_enabled, start and every stop call below.
			int monitorid = 33;
			// Monitoring errors are swallowed so they can't stop the reservation; if start throws
			// after is_enabled returned true, the stop calls still run with the freshly built
			// SystemMonitorInfo.
			try {
				monitorService = session.getIMANSystemMonitorService(); 
				monitoringenabled = monitorService.is_enabled(monitorid);
				if(monitoringenabled)
					monitorinfo = monitorService.start(monitorid);
			} catch (Exception ex) {
			}
			
			Registry registry;
			registry = Registry.getRegistry(this);
			session.setStatus(registry.getString("reserveObjects"));
			// The abort flag is checked only once, before any target is reserved; a request made
			// during the loop is not seen here.
			if(abortRequested)
			{
				session.setStatus(registry.getString("abort") + "  ...");
				if(monitoringenabled)
				{
					// An abort is reported with status 0 and both metrics set to zero.
					monitorinfo.getMetricvalues()[0].numericid32(0);
					monitorinfo.getMetricvalues()[1].counter32(0);
					try {
						// status 0: operation ok
						monitorService.stop(monitorid, monitorinfo.getHandle(),
				                  		0, monitorinfo.getInfosize(),
				                  		monitorinfo.getMetriccount(), monitorinfo.getMetrictypes(), monitorinfo.getString32(),
				                  		monitorinfo.getMetricvalues());
					} catch (Exception ex) {}
				}
				
				return;
			}
			// Declared outside the try so the catch can refresh the component whose reserve call
			// threw; it stays null if getting the service fails.
			IMANComponent component = null;
			try
			{
				IMANReservationService reservationService = session.getReservationService();
				for(int i = 0; i < targets.length; i++)
				{
					IMANComponent target = (IMANComponent)targets[i].getComponent();
		            // A configuration-line wrapper is replaced by its underlying component, so the
		            // reservation applies to that component.
		            if(target instanceof IMANComponentMECfgLine)
		            {
		            	target = ((IMANComponentMECfgLine)target).getUnderlyingComponent();
		            }
		            component = target;
		            // Null comments or change id are passed as empty strings; e.g. comments "fix"
		            // with a null changeID calls reserve(component, "fix", "", type).
		            if(specifiedExportPath == null)
		            {
		            	if(comments != null && changeID != null)
		            	{
		            		reservationService.reserve(component, comments, changeID, reservationType);		            	
		                }
		            	else if(comments != null && changeID == null)
		            	{
		            		reservationService.reserve(component, comments, "", reservationType);		            	
		                }
		            	else if(comments == null && changeID != null)
		            	{
		            		reservationService.reserve(component, "", changeID, reservationType);		            	
		                }
		            	else if(comments == null && changeID == null)
		            	{
		            		reservationService.reserve(component, "", "", reservationType);		            	
		                }
		            	else if(comments == null && changeID == null && reservationType == 0)
		            	{
		            		reservationService.reserve(component);		            	
		                }
		            }
		            else
		            {
		            	// Same null-to-empty mapping, but through the overload that also takes the
		            	// export path and the overwrite flag.
		            	if(comments != null && changeID != null)
		            	{
		            		reservationService.reserve(component, comments, changeID, reservationType, specifiedExportPath, overwriteFiles);		            	
		                }
		            	else if(comments != null && changeID == null)
		            	{
		            		reservationService.reserve(component, comments, "", reservationType, specifiedExportPath, overwriteFiles);		            	
		                }
		            	else if(comments == null && changeID != null)
		            	{
		            		reservationService.reserve(component, "", changeID, reservationType, specifiedExportPath, overwriteFiles);		            	
		                }
		            	else if(comments == null && changeID == null)
		            	{
		            		reservationService.reserve(component, "", "", reservationType, specifiedExportPath, overwriteFiles);		            	
		                }
		            	else if(reservationType == 0)
		            	{
		            		reservationService.reserve(component);		            	
		                }
		            }
		        }
			}
			catch(IMANException ie)
			{
			    // Targets before the failing one stay reserved. Only the failing component's
			    // checked_out and checked_out_change_id caches are cleared and fetched again, so
			    // its displayed state matches the server. Errors from this refresh are dropped so
			    // the original exception still propagates.
			    if(component != null)
			    {
			    	try {
			    	component.clearCache("checked_out");
					component.clearCache("checked_out_change_id");
					component.getProperties(new String[] {
			            "checked_out", "checked_out_change_id"
			        });
			    	} catch (Exception ex) {}
			    }
				session.setReadyStatus();
				if(monitoringenabled)
				{
					// Failure metrics are the exception's hash code, a count of 0 and the first
					// target's text, sent with status 1.
					monitorinfo.getMetricvalues()[0].numericid32(ie.hashCode());
					monitorinfo.getMetricvalues()[1].counter32(0);
					monitorinfo.getString32().string_value(targets[0].toString().getBytes());
					try {
						// status 1: operation failed
						monitorService.stop(monitorid, monitorinfo.getHandle(),
				                  		1, monitorinfo.getInfosize(),
				                  		monitorinfo.getMetriccount(), monitorinfo.getMetrictypes(), monitorinfo.getString32(),
				                  		monitorinfo.getMetricvalues());
					} catch (Exception ex) {}
				}
					// Rethrown only after the status bar and monitor are settled, so callers still
					// receive the failure.
					throw ie;
			}
			session.setReadyStatus();
			if(monitoringenabled)
			{
				monitorinfo.getMetricvalues()[0].numericid32(0);
				// On success the count is the number of targets, e.g. 3 for three selected
				// components, sent with status 0.
				monitorinfo.getMetricvalues()[1].counter32(targets.length);
				monitorinfo.getString32().string_value(targets[0].toString().getBytes());
				try {
					monitorService.stop(monitorid, monitorinfo.getHandle(),
			                  		0, monitorinfo.getInfosize(),
			                  		monitorinfo.getMetriccount(), monitorinfo.getMetrictypes(), monitorinfo.getString32(),
			                  		monitorinfo.getMetricvalues());
				} catch (Exception ex) {}
			}
		}
}
