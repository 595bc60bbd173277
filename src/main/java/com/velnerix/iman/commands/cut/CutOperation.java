/*
 * Removes a set of child components from a parent under one relation context, reporting progress
 * in the session status. executeOperation optionally starts a system monitor timing, performs the
 * cut on the parent or, for a pseudo folder owned by a part proxy, on that proxy, and reports
 * success or failure back to the monitor. When a removed child is a work context, the user's
 * cached work context list is cleared. In pending-cut mode no component is removed; only the
 * status message and monitor start happen.
 */
package com.velnerix.iman.commands.cut;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentWorkContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.Registry;

import java.util.Vector;

public class CutOperation extends AbstractAIFOperation{

	private IMANComponent parentCmp;
	private IMANComponent[] childCmps;
	private String contextString;
	private boolean pendingCut = false;

	/**
	* @param parentCmp  Component
	* @param childCmp  Component
	* @param contextString String
	*/
	public CutOperation(IMANComponent parentCmp, IMANComponent childCmp, String contextString){

		this.parentCmp = parentCmp;
		childCmps = new IMANComponent[] { childCmp };
		this.contextString = contextString;

	}
	/**
	* @param compContext the component context to be cut
	*/
	public CutOperation(AIFComponentContext compContext, boolean pendingCut){

		// The parent and relation context both come from the single context passed in.
		this.parentCmp = (IMANComponent) compContext.getParentComponent();
		this.childCmps = new IMANComponent[] { (IMANComponent) compContext.getComponent() };
		this.contextString = (String) compContext.getContext();
		this.pendingCut = pendingCut;

	}

	/**
	* @param parentComp  Component
	* @param compContexts  ComponentContext[]
	*/
	public CutOperation(IMANComponent parentComp, AIFComponentContext[] compContexts, boolean pendingCut){

		this.parentCmp =parentComp;

		// A null array leaves childCmps and contextString null, so executeOperation skips the cut.
		if (compContexts != null) {

			Vector v = new Vector();
			for (int i = 0; i < compContexts.length; i++) {

				v.add(compContexts[i].getComponent());
			}

			childCmps = (IMANComponent[]) v.toArray(new IMANComponent[v.size()]);

			// The first entry's context is used for every child.
			contextString = (String) compContexts[0].getContext();
		}

		this.pendingCut = pendingCut;

	}
	/**
	* Cuts the child components from the parent component
	*/
	public void executeOperation() throws IMANException {

		// Without a parent there is nothing to cut from, so no status or monitor call happens.
		if (parentCmp == null)
			return;

		AbstractAIFSession session = parentCmp.getSession();

		Registry r = Registry.getRegistry(this);
		// The same value is passed to is_enabled, start and stop so they refer to one measurement.
		int monitorTime = 30;
		SystemMonitorInfo info = new SystemMonitorInfo();
		boolean enabled = false;
		IMANSystemMonitorService clipboardService = new IMANSystemMonitorService();

		// Any failure while setting up monitoring is ignored and enabled stays false, so the cut
		// runs unmonitored.
		try {

			clipboardService = ((IMANSession) session).
										getIMANSystemMonitorService();

			enabled = clipboardService.is_enabled(monitorTime);

			if (enabled == true) {

				info = clipboardService.start(monitorTime);
			}

		} catch(Exception e) { // something totaly wrong with systemmonitor

		}

		boolean found_workcontext = false;
		
		String msg = "";
		if (childCmps != null) {

			for (int i = 0; i < childCmps.length; i++) {

				// Builds a comma separated list for the status line; children A and B give "A, B".
				msg += (i == 0 ? "" : ", ") + childCmps[i];

				if (found_workcontext == false && 
					(childCmps[i] instanceof IMANComponentWorkContext)) {

					found_workcontext = true;
				}
			}
		}

		session.setStatus(r.getString("cutting") + " " + msg +
			" " + r.getString("from") + " " + parentCmp.toString());

		if (pendingCut == false && childCmps != null){
			try{

                                // a pseudo folder owned by a part proxy
                                // delegates the cut to its owner

                                if (parentCmp instanceof IMANComponentPseudoFolder &&
                                        ((IMANComponentPseudoFolder) parentCmp).getOwningComponent()
                                            instanceof IMANComponentPartProxy){

                                        ((IMANComponentPartProxy)
                                                ((IMANComponentPseudoFolder) parentCmp).getOwningComponent())
                                                .cutOperation(contextString, childCmps);
                                        // The proxy did the cut, so the folder is refreshed and
                                        // its listeners notified here.
                                        parentCmp.refresh();
                                        parentCmp.fireComponentChangeEvent();


                                } else {

                                        parentCmp.cutOperation(contextString, childCmps);

                                }

				// The ready status replaces the "cutting" message only after the cut succeeds; on
				// failure the status shows the exception instead.
				session.setReadyStatus();

				if (found_workcontext == true) {

					clearWorkContextProperty(session);
				}

				// Reports success as code 0, the number of children cut and the first child's
				// name.
				if (enabled == true) {

					info.getMetricvalues()[0].numericid32(0); // return code
					info.getMetricvalues()[1].counter32(childCmps.length); // count - size of the object count
					info.getString32().string_value(childCmps[0].toString().getBytes());
					try{
						clipboardService.stop(monitorTime, info.getHandle(), 0, info.getInfosize(),
													info.getMetriccount(), info.getMetrictypes(),
										   info.getString32(), info.getMetricvalues());
					}catch(Exception e){
					}

				}

			}catch(IMANException e){
				session.setStatus(e.toString());

				// Reports failure with the exception's hash code, a count of 0 and the first
				// child's name.
				if (enabled) {

					info.getMetricvalues()[0].numericid32(e.hashCode());
					info.getMetricvalues()[1].counter32(0);
					info.getString32().string_value(childCmps[0].toString().getBytes());

					clipboardService.stop(monitorTime, info.getHandle(), 1,
										  info.getInfosize(), info.getMetriccount(),
										  info.getMetrictypes(), info.getString32(),
										  info.getMetricvalues());

				}
				// Rethrown so the caller sees the failure after status and monitor have been
				// updated.
				throw(e);
			}
		}

	}

	/**
	 * Returns quietly when the session is not an IMAN session or has no user; otherwise drops the
	 * user's cached "work_contexts" value.
	 */
	private void clearWorkContextProperty(AbstractAIFSession session)
														throws IMANException {

		if (session == null || session instanceof IMANSession == false) {

			return;
		}

		IMANComponentUser imanUser =
			((IMANSession) session).getUser();

		if (imanUser == null) {

			return;
		}

		imanUser.clearCache("work_contexts");

	}
}
