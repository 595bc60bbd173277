/*
 * Wraps a server-side process stub to create workflow processes, send actions to them, lock, save
 * and unlock their process definitions, assign tasks in bulk and produce signoff reports. Each
 * public method encodes uids and strings in the server encoding, makes one stub call with holder
 * out-parameters, resolves any returned uid into a component through the component manager and
 * fires a change event. lockProcessDefinition and unlockProcessDefinition share the
 * lockedTemplates map and the adhocTaskTemplate field. A template that is registered with the
 * task-template type on lock is taken off it again when the same process uid is unlocked.
 * buildInfo turns ResourceMember arrays into resourceListInfo_s records, which the six-argument
 * create and assignAllTasks send. reinitialize replaces the stub that these calls go through.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTProcess;
import com.velnerix.iman.kernel.icctstubs.ICCTProcessFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTProcessHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.resourceListInfo_s;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * IMANComponentProcessType class provides methods that create the Process.
 */
public class IMANComponentProcessType extends IMANComponentType 
{
	/**
	 * Set only by lockProcessDefinition, once the locked template is registered.
	 * unlockProcessDefinition clears it once that template is unlocked.
	 */
	private IMANComponentTaskTemplate adhocTaskTemplate = null;

	/**
	 * Locked templates keyed by process uid, read by unlockProcessDefinition to take the
	 * template of that process off the locked root templates.
	 */
	private Map lockedTemplates = new HashMap();
        
	// Creates a process without any target attachments.
	public IMANComponent create(String processName, String processDesc,
			IMANComponentTaskTemplate taskTemplate) throws IMANException {
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentProcessType.create");
			Journal.parameterIn(processName);
			Journal.parameterIn(processDesc);
			Journal.parameterIn(taskTemplate);
			Journal.endParameter();
		}
		// Passes null for both targets and types, which the five-argument overload accepts as a
		// valid pair. It substitutes an empty type array, so the process starts with no
		// attachments.
		IMANComponent processComponent = create( processName, 
												 processDesc, 
												 taskTemplate, 
												 null, 
												 null);
		
		if ( Journal.assertActive() ) {
			Journal.returnValue("processComponent", processComponent);
			Journal.endMethod();
		}
		return processComponent;
	}

	/**
	 * This methods creates a process with a <tt>taskTemplate</tt> to
	 * define the process.
	 *
	 * @param processName Process name
	 * @param processDesc Process description
	 * @param taskTemplate The routing Task template to use in the process
	 *        template
	 * @param targets an array of <tt>IMANComponent</tt>s
	 * @param targetAttachmentTypes An integer array that defineds a list of
	 *        {@link IMANAttachmentTypes types of attachment}
	 */
	public IMANComponent create(String processName, String processDesc,
			IMANComponentTaskTemplate taskTemplate,
			IMANComponent[] targets, int[] targetAttachmentTypes)
			throws IMANException {
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentProcessType.create");
			Journal.parameterIn(processName);
			Journal.parameterIn(processDesc);
			Journal.parameterIn(taskTemplate);
			Journal.parameterIn(targets);
			Journal.parameterIn(targetAttachmentTypes);
			Journal.endParameter();
		}
		
		if (Debug.isOn("epm")) {
			Debug.println("Creating a new process [" + processName
					+ "] using procedure [" + taskTemplate + "]");
		}

		// The stub fills these out-parameters with the new process uid and version id, which are
		// later resolved into a component.
		byteSeq_tHolder processUid = new byteSeq_tHolder();
		byteSeq_tHolder processVid = new byteSeq_tHolder();
		
		int numAttachments=0;
		
		// Both arrays must be given with equal lengths; for example, 2 targets with 1 type throws.
		// If only one array is given, the call fails unless it is a zero-length targets array with
		// null types. In that case numAttachments stays 0. A null targets with new int[0] types
		// still throws, because types is non-null.
		if(targets!=null&&targetAttachmentTypes!=null){
			if(targets.length!=targetAttachmentTypes.length){
				throw new IMANException("mismatched number of attachments and number of attachment types");
			}
			else{
				numAttachments=targets.length;
			}
		}
		else if((targets!=null && targets.length!=0)||targetAttachmentTypes != null)
		{
			throw new IMANException("mismatched number of attachments and number of attachment types");
		}
		else{
			// This branch is reached only when types is null, so the stub always receives an empty
			// type array here.
			if(targetAttachmentTypes==null){
				targetAttachmentTypes=new int[0];
			}
		}

		
		ICCTProcess processComponentStub = (ICCTProcess) getStub();
	
		
		try {
			// Sized by numAttachments, so with null targets it stays zero-length and an empty
			// sequence array is sent.
			String[] target_uids = new String[numAttachments];
			
			if ( targets != null ) {
				for(int i=0; i<numAttachments; i++){
					target_uids[i] = targets[i].getUid();
				}
			}
			
			// Name, description and template must be non-null; a NullPointerException raised here
			// is caught below and rethrown as IMANException.
			processComponentStub.create
					(
						processName.getBytes(getServerEncodingName()),
						processDesc.getBytes(getServerEncodingName()), 
						
						/*
						 * Task templates must be specified
						 */
						taskTemplate.getUid().getBytes(getServerEncodingName()), 
						
						targetAttachmentTypes,
						
						SequenceHelper.toByteSequenceArray(target_uids, getServerEncodingName()),
						processUid,
						processVid
					);

		} catch (Exception e) {
			// Every failure in the stub call, including encoding errors, is wrapped, and a change
			// event is still fired before the rethrow.
			IMANException imanEx = new IMANException(e);
			if (Debug.isOn("exception,Job")) {
				Debug.println("Caught exception in IMANComponentProcessType.create()");
			}
			fireComponentChangeEvent();
			Journal.printStackTrace(imanEx);
			throw imanEx;
		}
		
		try {
			String uid_string = SequenceHelper.toString(processUid.value, getServerEncodingName());
			// A NULLUID or empty uid means the server created no process. The method returns null
			// instead of throwing, and fires no change event.
			if ( uid_string.equals(IMANComponent.NULLUID) || uid_string.length() == 0 ) {
				IMANComponent processComponent = null;
				if ( Journal.assertActive() ) {
					Journal.returnValue("processComponent", processComponent);
					Journal.endMethod();
				}
				return processComponent;
			}
		} catch (UnsupportedEncodingException e) {
			throw new IMANException(e);
		}
		// Reached only after the server returned a real uid, and fired before the component is
		// resolved.
		fireComponentChangeEvent();

		// The cast requires that the uid and version id resolve to a process component.
		IMANComponentProcess processComponent = (IMANComponentProcess)
				getIMANComponentManager().getIMANComponent(processUid, processVid);
		
		if (Debug.isOn("epm")) {
			Debug.println("Successfully created process "
					+ processComponent.getUid() + " ["
					+ processComponent.toString() + "], type ["
					+ processComponent.getType() + "] using procedure ["
					+ taskTemplate + "]");
		}
		if ( Journal.assertActive() ) {
			Journal.returnValue("processComponent", processComponent);
			Journal.endMethod();
		}
		
		return processComponent;
	}	
	
	/**
	 * Follows the same validation, encoding and result handling as the five-argument create, but
	 * also sends a participant list built from members via createWithPAL.
	 */
	public IMANComponent create(String processName, String processDesc,
			IMANComponentTaskTemplate taskTemplate,
			IMANComponent[] targets, int[] targetAttachmentTypes,
			ResourceMember[] members)
			throws IMANException {
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentProcessType.create");
			Journal.parameterIn(processName);
			Journal.parameterIn(processDesc);
			Journal.parameterIn(taskTemplate);
			Journal.parameterIn(targets);
			Journal.parameterIn(targetAttachmentTypes);
			Journal.parameterIn(members);
			Journal.endParameter();
		}
		
		if (Debug.isOn("epm")) {
			Debug.println("Creating a new process [" + processName
					+ "] using procedure [" + taskTemplate + "]");
		}
		
		int numAttachments =0;
		int memberSize =0;

		byteSeq_tHolder processUid = new byteSeq_tHolder();
		byteSeq_tHolder processVid = new byteSeq_tHolder();
		
		if(targets!=null&&targetAttachmentTypes!=null){
			if(targets.length!=targetAttachmentTypes.length){
				throw new IMANException("mismatched number of attachments and number of attachment types");
			}
			else{
				numAttachments=targets.length;
			}
		}
		else if((targets!=null && targets.length!=0)||targetAttachmentTypes != null)
		{
			throw new IMANException("mismatched number of attachments and number of attachment types");
		}
		else{
			if(targetAttachmentTypes==null){
				targetAttachmentTypes=new int[0];
			}
		}

		ICCTProcess processComponentStub = (ICCTProcess) getStub();
		// A null members array leaves memberSize at 0, so an empty list is sent.
		if(members!=null){
			memberSize = members.length;
		}
		resourceListInfo_s[] listInfo = null;
		
		
		try {
			String[] target_uids = new String[numAttachments];
				
			if ( targets != null ) {
				for(int i=0; i<numAttachments; i++){
					target_uids[i] = targets[i].getUid();
				}
			}

			// Defaults to an empty array so the stub never receives null; with members present,
			// the buildInfo result replaces it.
			listInfo = new resourceListInfo_s[memberSize];
			
			if(members != null && memberSize > 0){
				listInfo = buildInfo(members);
			}
			
			processComponentStub.createWithPAL
					(
						processName.getBytes(getServerEncodingName()),
						processDesc.getBytes(getServerEncodingName()), 
						
						/*
						 * Task templates must be specified
						 */
						taskTemplate.getUid().getBytes(getServerEncodingName()), 
						
						targetAttachmentTypes,
						
						SequenceHelper.toByteSequenceArray(target_uids, getServerEncodingName()),
						listInfo,
						processUid,
						processVid
					);

		} catch (Exception e) {
			IMANException imanEx = new IMANException(e);
			if (Debug.isOn("exception,Job")) {
				Debug.println("Caught exception in IMANComponentProcessType.create()");
			}
			fireComponentChangeEvent();
			Journal.printStackTrace(imanEx);
			throw imanEx;
		}
		
		try {
			String uid_string = SequenceHelper.toString(processUid.value, getServerEncodingName());
			if ( uid_string.equals(IMANComponent.NULLUID) || uid_string.length() == 0 ) {
				IMANComponent processComponent = null;
				if ( Journal.assertActive() ) {
					Journal.returnValue("processComponent", processComponent);
					Journal.endMethod();
				}
				return processComponent;
			}
		} catch (UnsupportedEncodingException e) {
			throw new IMANException(e);
		}
		fireComponentChangeEvent();

		IMANComponentProcess processComponent = (IMANComponentProcess)
				getIMANComponentManager().getIMANComponent(processUid, processVid);
		
		if (Debug.isOn("epm")) {
			Debug.println("Successfully created process "
					+ processComponent.getUid() + " ["
					+ processComponent.toString() + "], type ["
					+ processComponent.getType() + "] using procedure ["
					+ taskTemplate + "]");
		}
		if ( Journal.assertActive() ) {
			Journal.returnValue("processComponent", processComponent);
			Journal.endMethod();
		}
		
		return processComponent;
	}	
	
	
	/**
	 * Sends an <tt>action</tt> to the process
	 *
	 * @param target the target process to send the <tt>action</tt>
	 * @param action the action code (<i>see {@link IMANAction action codes}
	 *        for a list of available actions</i>)
	 * @param comment the optional comment string associated with the action
	 */
	public void performAction(IMANComponentProcess target, int action,
			String comment) throws IMANException {
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentProcessType.performAction");
			Journal.parameterIn(target);
			Journal.parameterIn(action);
			Journal.parameterIn(comment);
			Journal.endParameter();
		}
		
		ICCTProcess procComponentStub = (ICCTProcess) getStub();

		if (Debug.isOn("epm,epmaction")) {
			Debug.println("Performing action " + action + " on process ["
					+ target.toString() + "] of type [" + target.getType()
					+ "]");
		}
		try {
			// A null comment is sent as an empty byte sequence rather than null.
			procComponentStub.performAction(
										target.getUid().getBytes(getServerEncodingName()),
										action, 
										(comment != null) ? comment.getBytes(getServerEncodingName()) : "".getBytes(getServerEncodingName())
									  );
		} catch (Exception e) {
			IMANException imanEx = new IMANException(e);
			Journal.printStackTrace(imanEx);
			throw imanEx;
		}

		if (Debug.isOn("epm,epmaction")) {
			Debug.println("Performed action " + action + " on process ["
					+ target.toString() + "] of type [" + target.getType()
					+ "]");
		}

		// The event is fired on the target process rather than on this type, because the process
		// state changed.
		target.fireComponentChangeEvent();
		
		if ( Journal.assertActive() ) {
			Journal.endMethod();
		}
	}

	/**
	 * Locks the Process Definition.
	 *
	 * @param target the process to lock its Definition. The process can not be
	 *        <tt>null</tt>
	 */
	public IMANComponentTaskTemplate lockProcessDefinition(IMANComponentProcess target)
			throws IMANException {
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentProcessType.lockProcessDefinition");
			Journal.parameterIn(target);
			Journal.endParameter();
		}
		// Stays null when the server returns no template uid, so callers get null rather than an
		// exception.
		IMANComponentTaskTemplate component = null;

		ICCTProcess activeComponentStub = (ICCTProcess) getStub();

		// The second holder is passed to the component manager in the version-id position when the
		// template is resolved.
		byteSeq_tHolder newProcTemplUid = new byteSeq_tHolder();
		byteSeq_tHolder oldPrecTemplUid = new byteSeq_tHolder();

		if (Debug.isOn("epm")) {
			Debug.println("Locking adhoc process definition of process ["
					+ target.toString() + "] of type [" + target.getType()
					+ "]");
		}

		try {
			activeComponentStub.lockProcessTemplate(
												target.getUid().getBytes(getServerEncodingName()), 
												newProcTemplUid, 
												oldPrecTemplUid
											  );

		} catch (Exception e) {
			IMANException imanEx = new IMANException(e);
			Journal.printStackTrace(imanEx);
			throw imanEx;
		}
		
		try
		{
			String uid_string = SequenceHelper.toString(newProcTemplUid.value, getServerEncodingName());
			// An empty or NULLUID template uid means the lock produced no template; this is only
			// logged, and nothing is recorded.
			if ( uid_string.equals(IMANComponent.NULLUID) || uid_string.length() == 0	) {
				Debug.println("epm", "Failed to lock adhoc process definition file of process ["
						+ target.toString() + "]");
	
			} else {
				component = (IMANComponentTaskTemplate)
						getIMANComponentManager().getIMANComponent(newProcTemplUid,	oldPrecTemplUid);
				Debug.println("epm", "Locked adhoc process definition file of process ["
						+ target.toString() + "]");
				
				// If the EPMTaskTemplate type is not found, the template is still returned, but
				// neither adhocTaskTemplate nor lockedTemplates is updated.
				// unlockProcessDefinition then has nothing to remove.
				IMANComponentTaskTemplateType taskTemplateType = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
				// add to locked root templates 
				if(taskTemplateType!=null&&component!=null)
				{
					taskTemplateType.addToLockedRootTemplates(component);
					adhocTaskTemplate=component;
					// Keyed by process uid, so locking the same process again replaces its entry.
					// adhocTaskTemplate always holds the most recent lock across all processes.
					lockedTemplates.put(target.getUid(), component);
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IMANException(e);
		}
		
		
		if ( Journal.assertActive() ) {
			Journal.returnValue("component", component);
			Journal.endMethod();
		}
		return component;
			
	}

	/**
	 * <p>Saves the Process Definition. The definition must have been locked before
	 * saved</p>
	 *
	 * @param target the process to save the definition for. The target cannot be
	 *        <tt>null</tt>
	 */
	public void saveProcessDefinition(IMANComponentProcess target)
			throws IMANException {
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentProcessType.saveProcessDefinition");
			Journal.parameterIn(target);
			Journal.endParameter();
		}
		ICCTProcess activeComponentStub = (ICCTProcess) getStub();

		if (Debug.isOn("epm")) {
			Debug.println("Saving adhoc process definition of process ["
					+ target.toString() + "] of type [" + target.getType()
					+ "]");
		}

		// Saving only calls the server; the lock bookkeeping in lockedTemplates and
		// adhocTaskTemplate is unchanged.
		try {
			activeComponentStub.saveProcessTemplate(
				target.getUid().getBytes(getServerEncodingName()) 
			);

		} catch (Exception e) {
			// On failure, the journal method is ended before the wrapped exception is thrown.
			Debug.println("epm", "Failed to save adhoc process definition file of process ["
					+ target.toString() + "]");
			
			IMANException imanEx = new IMANException(e);
			
			if ( Journal.assertActive() ) {
				Journal.endMethod();
			}
			throw imanEx;
		}

		Debug.println("epm", "Saveed adhoc process definition file of process ["
				+ target.toString() + "]");
		
		target.fireComponentChangeEvent();
		
		if ( Journal.assertActive() ) {
			Journal.endMethod();
		}
	}

	/**
	 * Unlocks the locked Process Definition.
	 *
	 * @param target the Process to unlock its type.
	 */
	public void unlockProcessDefinition(IMANComponentProcess target)
			throws IMANException {
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentProcessType.unlockProcessDefinition");
			Journal.parameterIn(target);
			Journal.endParameter();
		}
		ICCTProcess activeComponentStub = (ICCTProcess) getStub();

		if (Debug.isOn("epm")) {
			Debug.println("Unlocking adhoc process definition of process ["
					+ target.toString() + "] of type [" + target.getType()
					+ "]");
		}

		try {
			activeComponentStub.unlockProcessTemplate(
				target.getUid().getBytes(getServerEncodingName()) 
			);

			// Runs only after the server unlock succeeds; if unlockProcessTemplate throws, the map
			// entry and the field are left as they were. The map entry is removed even when the
			// template type lookup returns null.
			IMANComponentTaskTemplateType taskTemplateType = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
			// remove from locked roots templates 
			IMANComponentTaskTemplate lockedTemplate = (IMANComponentTaskTemplate) lockedTemplates.remove(target.getUid());
			if(taskTemplateType!=null && lockedTemplate!=null)
			{
				taskTemplateType.removeFromLockedRootTemplates(lockedTemplate);
			}
			// Clears the field only if this process held the most recent lock. For example, after
			// locking A and then B, the field is B; unlocking A leaves it as B, and unlocking B
			// clears it. With no map entry, lockedTemplate is null and the field changes only if
			// it was already null.
			if(lockedTemplate==adhocTaskTemplate)
			{
				adhocTaskTemplate=null;
			}

		} catch (Exception e) {
			Debug.println("epm", "Failed to unlock adhoc process definition file of process ["
					+ target.toString() + "]");
			
			IMANException imanEx = new IMANException(e);
			
			if ( Journal.assertActive() ) {
				Journal.endMethod();
			}
			throw imanEx;
		}

		Debug.println("epm", "Unlocked adhoc process definition file of process ["
				+ target.toString() + "]");
		
		if ( Journal.assertActive() ) {
			Journal.endMethod();
		}
	}
	
	/**
	 * Fetches a new process type stub from the component factory.
	 */
	void reinitialize() throws IMANException {
		// Looks up the factory registered under this type's uid and gets its process factory stub
		// through the session stub. It then fetches a fresh component stub for the same uid into
		// componentTypeStub.
		if (Debug.isOn("session_suspension")) {
			Debug.println("Reinitializing ICCTProcess Stub");
		}
		try {
			ICCTProcessFactory cctProcessFactory = null;
			IMANComponentTypeFactory procTypeFactory = 
				(IMANComponentTypeFactory)(session.getComponentFactory(uid));
			cctProcessFactory = (ICCTProcessFactory) procTypeFactory.getFactoryStub2(session.getSessionStub());

			ICCTProcessHolder cctProcessH = new ICCTProcessHolder();
			cctProcessFactory.getComponent(
				uid.getBytes(getIMANSession().getServerEncodingName()), 
				cctProcessH
			);
			componentTypeStub = cctProcessH.value;

		} catch (Exception e) {
			throw new IMANException(e);
		}
	}
	
	/*
	 * Bulk Assignment of tasks
	 */
	
	public void assignAllTasks(IMANComponentProcess target, ResourceMember[] members)
			throws IMANException {
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentProcessType.performAction");
			Journal.parameterIn(target);
			Journal.parameterIn(members);
			Journal.endParameter();
		}
		
		ICCTProcess procComponentStub = (ICCTProcess) getStub();

		if (Debug.isOn("epm,epmaction")) {
			Debug.println("AssignAllTasks on process ["
					+ target.toString() + "] of type [" + target.getType()
					+ "]");
		}
		
		// A null or empty members array makes the call a no-op: no server call and no change
		// event.
		if(members!=null&&members.length>0){
			
			resourceListInfo_s[] listInfo = null;
			// This preallocated array is replaced by the array that buildInfo returns.
			listInfo = new resourceListInfo_s[members.length];

			listInfo = buildInfo(members);
			
			
			
			try {
				procComponentStub.assignAllTasks(
											target.getUid().getBytes(getServerEncodingName()),
											listInfo
										  );
			} catch (Exception e) {
				// The exception is printed to standard error as well as to the journal before it
				// is rethrown.
				IMANException imanEx = new IMANException(e);
				imanEx.printStackTrace();
				Journal.printStackTrace(imanEx);
				throw imanEx;
			}

			if (Debug.isOn("epm,epmaction")) {
				Debug.println("Assigned to All tasks on process ["
						+ target.toString() + "] of type [" + target.getType()
						+ "]");
			}

			target.fireComponentChangeEvent();
		}
		if ( Journal.assertActive() ) {
			Journal.endMethod();
		}
	}

	/**
	 * Generate a signoff report.
	 * 
	 * @param target
	 *            {@link IMANComponentProcess Process} component to get signoff
	 *            history for
	 * @return a String[] that contains:
	 *         <ol>
	 *         <li><b>[0]</b>: String value of the report file UID</li>
	 *         <li><b>[1]</b>: String value of the report name</li>
	 *         </ol>
	 * 
	 */
	public String[] generateSignoffReport(IMANComponentProcess target)
			throws IMANException
	{
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentEProcessType.generateSignoffReport");
			Journal.parameterIn(target);
			Journal.endParameter();
		}
		
		// A null target returns null without contacting the server.
		if (target == null) {
			if ( Journal.assertActive() ) {
				Journal.endMethod();
			}
                    return null;
		}
		ICCTProcess procComponentStub = (ICCTProcess) getStub();
		stringValue_uHolder reportFileUIDHolder = new stringValue_uHolder();
		stringValue_uHolder reportNameHolder = new stringValue_uHolder();
		String[] report = null;
		try
		{
			String encoding = session.getServerEncodingName();
			procComponentStub.generateSignoffReport(
				target.getUid().getBytes(encoding),
				reportFileUIDHolder,
				reportNameHolder
			);
			
			// Index 0 holds the report file uid and index 1 the report name. Both are decoded with
			// the session's server encoding from the string members of the returned unions.
			report = new String[2];
			
			report[0] = SequenceHelper.toString(reportFileUIDHolder.value.string_value(), encoding);
			report[1] = SequenceHelper.toString(reportNameHolder.value.string_value(),	encoding);
		}
		catch (Exception e)
		{
			if ( Journal.assertActive() ) {
				Journal.endMethod();
			}
			
			throw new IMANException(e);
		}

		if ( Journal.assertActive() ) {
			Journal.endMethod();
		}

		return report;
	}
	
	/**
	 * Translates the <tt>ResourceMember</tt>s to <tt>resourceListInfo_s</tt>
	 * objects that have the uids and types of the task templates, resources
	 * and profiles in a form that can be used with CORBA
	 * 
	 * @param members
	 *            to construct the <tt>resourceListInfo_s</tt>
	 * @return an array of <tt>resourceListInfo</tt> objects
	 * @throws IMANException
	 * @see ResourceMember
	 */

	public resourceListInfo_s[] buildInfo(ResourceMember[] members) throws IMANException 
	{
		if ( Journal.assertActive() ) {
			Journal.startMethod("IMANComponentAssignmentListType.buildInfo");
			Journal.parameterIn(members);
			Journal.endParameter();
		}

		// members must be non-null, because this line runs outside the try block and its failure
		// is not wrapped.
		int info_size = members.length;
		resourceListInfo_s[] resList_infos = new resourceListInfo_s[info_size];

		try {
			for (int i = 0; i < info_size; i++) {
				
				// Each record first gets the uid of the member's task template and the uid of that
				// template's type component, both in the server encoding.
				resList_infos[i] = new resourceListInfo_s();
				
				// taskTemplate
				IMANComponentTaskTemplate rectTaskTmpl = members[i].getTaskTemplate();
				uidValue_u uidVal = new uidValue_u();
				uidVal.uid_value(rectTaskTmpl.getUid().getBytes(getServerEncodingName()));
				resList_infos[i].taskTemplate= uidVal.uid_value();
				
				// taskTemplateType
				uidVal = new uidValue_u();
				uidVal.uid_value(rectTaskTmpl.getTypeComponent().getUid().getBytes(getServerEncodingName()));
				resList_infos[i].taskTemplateType = uidVal.uid_value();
				
				IMANComponent[] resources = members[i].getResources();
				IMANComponentProfile[] profiles = members[i].getProfiles();
				Integer[] actions = members[i].getActions();
				// These arrays are sized from resources before the null check, so getResources
				// must not return null; a null fails and is wrapped below. They are replaced by
				// the toUidValueArray results when resources exist.
				uidValue_u[] rsrcIDs = new uidValue_u[resources.length];
				uidValue_u[] rsrcTypes = new uidValue_u[resources.length];
				uidValue_u[] profileIDs = new uidValue_u[resources.length];
				uidValue_u[] profileTypes = new uidValue_u[resources.length];
				
				// A member with no resources gets only the task-template fields and the quorums;
				// the resource, profile and action fields are not assigned.
				if (resources != null && resources.length > 0) 
				{
					String[] rsrcUIDs = new String[resources.length];
					String[] rsrcTypeUIDs = new String[resources.length];

					for (int j = 0; j < resources.length; j++) 
					{
						rsrcUIDs[j] = resources[j].getUid();
						rsrcTypeUIDs[j] = resources[j].getTypeComponent().getUid();
					}
					rsrcIDs = SequenceHelper.toUidValueArray(rsrcUIDs,getServerEncodingName());
					resList_infos[i].resourceMembers = rsrcIDs;
					
					rsrcTypes = SequenceHelper.toUidValueArray(rsrcTypeUIDs, getServerEncodingName());
					resList_infos[i].resourceMemberTypes = rsrcTypes;
					
					String[] profileUIDs = new String[resources.length];
					String[] profileTypeUIDs = new String[resources.length];
					

					for (int j = 0; j < resources.length; j++) 
					{
						// profiles is read in step with resources, so it must be at least as long.
						// A null profile yields null uid entries in both profile arrays passed to
						// toUidValueArray.
						if(profiles[j]!=null)
						{
							profileUIDs[j] = profiles[j].getUid();
							profileTypeUIDs[j] = profiles[j].getTypeComponent().getUid();
						}
						else
						{
							profileUIDs[j] = null;
							profileTypeUIDs[j] = null;	
						}
					}
					profileIDs = SequenceHelper.toUidValueArray(profileUIDs, getServerEncodingName());
					resList_infos[i].resourceProfiles = profileIDs;
					profileTypes = SequenceHelper.toUidValueArray(profileTypeUIDs, getServerEncodingName());
					resList_infos[i].resourceProfileTypes = profileTypes; 
					
					// actions is also parallel to resources, and each Integer must be non-null for
					// intValue.
					int[] actionVals = new int[resources.length];

					for (int j = 0; j < resources.length; j++) 
					{
						actionVals[j] = actions[j].intValue(); 
					}
					
					longValueSeq_tHolder seqH = new longValueSeq_tHolder();
					SequenceHelper.setIntArray(seqH,actionVals);

					
					// The action codes are sent as the sequence member of a longSeqValue_u union.
					longSeqValue_u longSeq = new longSeqValue_u();
					longSeq.seqValue(actionVals);
					
					resList_infos[i].resourceActions = longSeq;
				}
				// Quorums are copied for every member, whether or not it has resources.
				resList_infos[i].revQuorum = members[i].getReviewQuorum();
				resList_infos[i].ackQuorum = members[i].getAcknowQuorum();
				
			}
		} catch (Exception e) {
			// A failure for any member aborts the whole build, so no partial array is returned.
			IMANException imanEx = new IMANException(e);
			if ( Journal.assertActive() ) {
				Journal.printStackTrace(imanEx);
				Journal.endMethod();
			}
			throw imanEx;
		}

		if ( Journal.assertActive() ) {
			Journal.returnValue("saveAs Item", resList_infos);
			Journal.endMethod();
		}
		return resList_infos;
	}
}
