/*
 * Client-side type object for workflow tasks that turns task operations into calls on the remote
 * ICCTTask stub returned by getStub. Each operation encodes the task uid and any strings to bytes
 * in the server encoding, passes holder objects that the stub fills with its results, and turns
 * returned uid sequences into IMANComponent objects through componentArray or the component
 * manager. Most public operations wrap the remote call in Journal entry and exit records and Debug
 * traces, and rethrow any stub failure as an IMANException. Operations that change a task fire a
 * component change event only after the remote call has returned. reinitialize rebuilds
 * componentTypeStub from the task factory for this type's uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTTask;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Declares no instance fields of its own, so one instance serves every task of this type; each
 * method takes the task it acts on as a parameter.
 */
public class IMANComponentTaskType extends IMANComponentType
{
    /**
     * Server type names for task kinds, for callers to compare against; the methods in this class
     * do not read them.
     */
    public final static String EPM_TASK_TYPE					= "EPMTask";

    public final static String EPM_REVIEW_TASK_TYPE				= "EPMReviewTask"; 
	public final static String EPM_SELECT_SIGNOFF_TASK_TYPE		= "EPMSelectSignoffTask";
    public final static String EPM_PERFORM_SIGNOFF_TASK_TYPE	= "EPMPerformSignoffTask";
    public final static String EPM_DO_TASK_TYPE					= "EPMDoTask";
    public final static String EPM_ACKNOWLEDGE_TASK_TYPE		= "EPMAcknowledgeTask";
    public final static String EPM_CONDITION_TASK_TYPE			= "EPMConditionTask";
    public final static String EPM_NOTIFY_TASK_TYPE				= "EPMNotifyTask";
    public final static String EPM_ROUTE_TASK_TYPE				= "EPMRouteTask";

    /**
	 * Returns an array of attachments of specified attachment type (root, reference, target, etc.).
	 */
	IMANComponent[] getAttachments(IMANComponentTask task, IMANAttachmentScope scope, int attType) 
		throws IMANException
	{
		// The stub belongs to the type, not to one task; the task is chosen by the uid sent on
		// each call.
		ICCTTask stub =	(ICCTTask)getStub();
		// Out-parameters filled by the stub; the two holders are passed together to componentArray
		// to build the components.
		uidSeq_tHolder children = new uidSeq_tHolder();
		uidSeq_tHolder attachmentUids = new uidSeq_tHolder();
		
		// Convert IMANAttachmentScope to value (0 = global, 1 = local)
		int scopeVal = 0;
		// Any scope other than LOCAL, including null, leaves scopeVal at 0, so it is sent as
		// global.
		if (scope == IMANAttachmentScope.GLOBAL)
			scopeVal = 0;
		if (scope == IMANAttachmentScope.LOCAL)
			scopeVal = 1;

		try
		{
			// Any failure here, including an unsupported encoding name, is rethrown as an
			// IMANException without the Debug and Journal stack traces the public methods print.
			stub.getAttachments(task.getUid().getBytes(getServerEncodingName()),
								scopeVal, attType, children, attachmentUids);
		}
		catch (Exception e) {throw new IMANException(e);}

		// The reported count is the length of this array, not the raw uid count from the server.
		IMANComponent attachments[] = componentArray(children, attachmentUids);
		
		if (Debug.isOn("attachment,epm"))
		{
			Debug.println("Task [" + task.toString() + "] has " + attachments.length +
						  " attachments of type " + attType);
			for (int i = 0; i < attachments.length; i++)
			{
				Debug.println( "  attachment [" + attachments[i].toString() +
							   "], uid " + (attachments[i]).getUid() + 
							   ", IMAN Type [" + (attachments[i]).getType() + "]" );
			}
		}
			
		return attachments;
	}


    /**
     * Returns all attachments of the task as alternating component and attachment type entries.
     */
    public Vector getAllAttachments(IMANComponentTask task,IMANAttachmentScope scope)
        throws IMANException
    {
        if (Journal.assertActive())
    	{
			Journal.startMethod("IMANComponentTaskType.getAttachments");
			Journal.parameterIn(task);
			Journal.parameterIn(scope);
			Journal.endParameter();
        }
    	
		// Filled in parallel with children: entry i is the attachment type of child i, which the
		// loop below relies on.
		longSeq_tHolder attachmentType = new longSeq_tHolder();
    	uidSeq_tHolder attachedUids = new uidSeq_tHolder();
    	uidSeq_tHolder children = new uidSeq_tHolder();
    	ICCTTask stub = (ICCTTask)getStub();
    	
    	// Convert IMANAttachmentScope to value (0 = global, 1 = local)
    	int scopeVal = 0;
    	// Same rule as in getAttachments: anything but LOCAL, null included, is sent as 0.
    	if (scope == IMANAttachmentScope.GLOBAL)
    		scopeVal = 0;
    	if (scope == IMANAttachmentScope.LOCAL)
    		scopeVal = 1;
    	
    	try
	    {
    		stub.getAllAttachments(task.getUid().getBytes(getServerEncodingName()),
					    		   scopeVal, attachmentType, children, attachedUids);
	    }
	    catch (Exception x)
	    {
	    	// The failure is printed to Debug and to the Journal before the wrapped exception is
	    	// thrown.
	    	Debug.printStackTrace(x);
	    	IMANException iman_ex = new IMANException(x);
	    	Journal.printStackTrace(iman_ex);
	    	throw iman_ex;
	    }

	    IMANComponent attachments[] = componentArray(children, attachedUids);
	    
	    // If componentArray yields a different count from the uids the server sent back, index i
	    // would no longer match attachmentType, so the method fails instead of returning
	    // mismatched pairs.
	    if (attachments.length != children.value.length)
	    {
	        throw new IMANException("Unable to get all attachments");
	    }

	    // Capacity is twice the count because each attachment takes two slots. Example: three
	    // attachments give [c0, t0, c1, t1, c2, t2], so callers find components at even indexes
	    // and their types at odd ones.
	    Vector rtnVector = new Vector(attachments.length * 2);
	    
		if (Debug.isOn("attachment,epm"))
		{
			Debug.println("Task [" + task.toString() + "] has " + attachments.length +
						  " attachments");
		}
		
		for (int i = 0; i < attachments.length; i++)
		{
			rtnVector.addElement(attachments[i]);

			// The type is boxed as an Integer because a Vector holds only objects.
			rtnVector.addElement(new Integer(attachmentType.value[i]));
		}
		
		if (Debug.isOn("attachment,epm"))
		{
			for (int i = 0; i < attachments.length; i++)
			{
				Debug.println("  attachment type [" + attachmentType.value[i] + "], name [" +
							  attachments[i].toString() +
							  "], uid " + (attachments[i]).getUid() +
							  ", IMAN Type [" + (attachments[i]).getType() + "]");
			}
		}
		
		if (Journal.assertActive())
    	{
			Journal.returnValue("compAtts", rtnVector);
			Journal.endMethod();
        }
		return rtnVector;
    }


	/**
	 * components and attType are sent as parallel arrays; attType goes to the stub as given and
	 * its length is not compared with components.
	 */
	public void addAttachments(IMANComponentTask task, IMANAttachmentScope scope, final IMANComponent [] components,
							   final int attType[]) throws IMANException
	{
		if (Journal.assertActive())
    	{
			Journal.startMethod("IMANComponentTaskType.addAttachments");
			Journal.parameterIn(task);
			Journal.parameterIn(scope);
			Journal.parameterIn(components);
			Journal.parameterIn(attType);
			Journal.endParameter();
        }
    	
		ICCTTask stub = (ICCTTask)getStub();
		int i;
		// A null components array throws NullPointerException here, before any remote call, and it
		// is not wrapped in an IMANException.
		int len = components.length;
		String uids[] = new String[len];

		if (Debug.isOn("attachment,epm"))
		{
			Debug.println("Adding " + len + " attachments to task [" + task.toString() + "]");
		}
				
    	// Every element must be non-null, since its uid is read to build the array sent to the
    	// server.
    	for (i = 0; i < len; i++)
		{
			uids[i] = components[i].getUid();
			if (Debug.isOn("attachment,epm"))
			{
				Debug.println("    [" + i + "] attachment uid " + uids[i] +
							  ", name [" + components[i].toString() +
							  "], IMAN Type [" + components[i].getType() + "]");
			}
		}
    	
    	// Anything but LOCAL, null included, is sent as global (0).
    	int scopeVal = 0;
    	if (scope == IMANAttachmentScope.GLOBAL)
    		scopeVal = 0;
    	if (scope == IMANAttachmentScope.LOCAL)
    		scopeVal = 1;
    	
	    try
	    {
			// The uid strings are converted in one batch with the same server encoding used for
			// the task uid.
			stub.addAttachments(task.getUid().getBytes(getServerEncodingName()),
								scopeVal,
								attType,
								SequenceHelper.toByteSequenceArray(uids, getServerEncodingName()));
	    }
	    catch (Exception x)
	    {
	    	Debug.printStackTrace(x);
	    	IMANException iman_ex = new IMANException(x);
	    	Journal.printStackTrace(iman_ex);
	    	throw iman_ex;
	    }
		
		if (Debug.isOn("attachment,epm"))
		{
			Debug.println("Added " + len + " attachments to task [" + task.toString() + "]");
		}

		// The change is announced through the component manager with the task as source;
		// removeAttachments fires the event on the task itself instead.
		getIMANComponentManager().fireAIFComponentChangeEvent(task);
		
		if (Journal.assertActive())
    	{
			Journal.endMethod();
        }
	}


	public void removeAttachments(IMANComponentTask task, final IMANComponent [] components)
        throws IMANException
    {
		if (Journal.assertActive())
    	{
			Journal.startMethod("IMANComponentTaskType.removeAttachments");
			Journal.parameterIn(task);
			Journal.parameterIn(components);
			Journal.endParameter();
        }
    	
		ICCTTask stub = (ICCTTask)getStub();
		int i;
		// A null components array throws NullPointerException here, unwrapped and before any
		// remote call.
		int len = components.length;
		String uids[] = new String[len];

		Debug.println("attachment,epm", "Removing " + len + " task attachments:");
				
    	for (i = 0; i < len; i++)
		{
			uids[i] = components[i].getUid();
			
			if (Debug.isOn("attachment,epm"))
			{
				Debug.println("    [" + i + "] attachment uid " + uids[i] +
							  ", name [" + components[i].toString() +
							  "], IMAN Type [" + components[i].getType() + "]");
			}
		}
    	
    	// Not worrying about local/global scope here
	    try
	    {
			stub.removeAttachments(task.getUid().getBytes(getServerEncodingName()),
								   SequenceHelper.toByteSequenceArray(uids, getServerEncodingName()));
			
			// This message sits inside the try, so it prints only after the remote call has
			// returned without error.
			Debug.println("attachment,epm", "Removed " + len + " task attachments");
	    }
	    catch (Exception x)
	    {
	    	Debug.printStackTrace(x);
	    	IMANException iman_ex = new IMANException(x);
	    	Journal.printStackTrace(iman_ex);
	    	throw iman_ex;
	    }
		
		// Reached only on success, because every failure above leaves by throwing.
		task.fireComponentChangeEvent();
		
		if (Journal.assertActive())
    	{
			Journal.endMethod();
        }
    }
	
	/**
	 * Secure variant that sends login credentials with the action; the action code is passed
	 * through unchanged.
	 */
	public void performAction(IMANComponentTask task, int action, String login, String password)
		throws IMANException
	{
		if (Journal.assertActive())
    	{
			Journal.startMethod("IMANComponentTaskType.performAction");
			Journal.parameterIn(task);
			Journal.parameterIn(action);
			Journal.parameterIn(login);
			// A fixed mask is journaled in place of the argument, so the real password is never
			// handed to the Journal.
			Journal.parameterIn("*** password ***");
			Journal.endParameter();
        }
    	
		ICCTTask stub = (ICCTTask)getStub();
		
		if (Debug.isOn("epm,epmaction"))
		{
			Debug.println("Performed action " + action  + " on task [" + task.toString() +
						  "] of type [" + task.getTaskType() + "]");
		}
		
	    try
	    {
			// A null login or password is sent as an empty byte array, so the stub always receives
			// a non-null sequence.
			stub.performSecureAction(task.getUid().getBytes(getServerEncodingName()),
									 action,
									 (login != null ? login.getBytes(getServerEncodingName()) : "".getBytes(getServerEncodingName())),
									 (password != null ? password.getBytes(getServerEncodingName()) : "".getBytes(getServerEncodingName())));
	    }
	    catch (Exception x)
	    {
	    	Debug.printStackTrace(x);
	    	IMANException iman_ex = new IMANException(x);
	    	Journal.printStackTrace(iman_ex);
	    	throw iman_ex;
	    }
		
		if (Debug.isOn("epm,epmaction"))
		{
			Debug.println("Performed action " + action  + " on task [" + task.toString() +
						  "] of type [" + task.getTaskType() + "]");
		}

		// Listeners are notified only after the remote action succeeds.
		task.fireComponentChangeEvent();
		
		if (Journal.assertActive())
    	{
			Journal.endMethod();
        }
	}

	/**
	 * Variant that sends free-text comments with the action instead of credentials.
	 */
	public void performAction(IMANComponentTask task, int action, String comments)
		throws IMANException
	{
		if (Journal.assertActive())
    	{
			Journal.startMethod("IMANComponentTaskType.performAction");
			Journal.parameterIn(task);
			Journal.parameterIn(action);
			Journal.parameterIn(comments);
			Journal.endParameter();
        }
    	
		ICCTTask stub = (ICCTTask)getStub();
		
		if (Debug.isOn("epm,epmaction"))
		{
			Debug.println("Performing action " + action  + " on task [" + task.toString() +
						  "] of type [" + task.getTaskType() + "] with comments\n  [" +
						  (comments != null ? comments : "") + "]");
		}
		
	    try
	    {
			// Null comments are sent as an empty byte array, matching the empty text shown in the
			// trace above.
			stub.performAction(task.getUid().getBytes(getServerEncodingName()),
							   action,
							   (comments != null ? comments.getBytes(getServerEncodingName()) : "".getBytes(getServerEncodingName())));
	    }
	    catch (Exception x)
	    {
	    	Debug.printStackTrace(x);
	    	IMANException iman_ex = new IMANException(x);
	    	Journal.printStackTrace(iman_ex);
	    	throw iman_ex;
	    }
		
		if (Debug.isOn("epm,epmaction"))
		{
			Debug.println("Performed action " + action  + " on task [" + task.toString() +
						  "] of type [" + task.getTaskType() + "]");
		}

		task.fireComponentChangeEvent();
		
		if (Journal.assertActive())
    	{
			Journal.endMethod();
        }
	}
	
	/**
	 * Applies the action to the task's subtasks rather than to the task itself, with no comments.
	 */
	public void performActionOnSubtasks(IMANComponentTask task, int action)
		throws IMANException
	{
		if (Journal.assertActive())
    	{
			Journal.startMethod("IMANComponentTaskType.performActionOnSubtasks");
			Journal.parameterIn(task);
			Journal.parameterIn(action);
			Journal.endParameter();
        }
    	
		ICCTTask stub = (ICCTTask)getStub();
		
	    try
	    {
			// An empty byte sequence fills the argument that carries comments in the single-task
			// performAction.
			stub.performOnSubTasks(task.getUid().getBytes(getServerEncodingName()),
								   action,
								   "".getBytes(getServerEncodingName()));
	    }
	    catch (Exception x)
	    {
	    	Debug.printStackTrace(x);
	    	IMANException iman_ex = new IMANException(x);
	    	Journal.printStackTrace(iman_ex);
	    	throw iman_ex;
	    }

		if (Debug.isOn("epm,epmaction"))
		{
			Debug.println("Performed action " + action  + " on subtasks of task [" + task.toString() +
						  "] of type [" + task.getTaskType() + "]");
		}

		task.fireComponentChangeEvent();
		
		if (Journal.assertActive())
    	{
			Journal.endMethod();
        }
	}

	/**
	 * Looks up one subtask of the task by the given name and returns it, or null when the server
	 * reports none.
	 */
	public IMANComponentTask getSubtask(IMANComponentTask task, String taskOrSigoff)
		throws IMANException
	{
		if (Journal.assertActive())
    	{
			Journal.startMethod("IMANComponentTaskType.getSubtask");
			Journal.parameterIn(task);
			Journal.parameterIn(taskOrSigoff);
			Journal.endParameter();
        }
    	
		ICCTTask stub = (ICCTTask)getStub();
		// The stub fills these with the description of the found subtask, which the component
		// manager uses to build the component.
		byteSeq_tHolder attributes = new byteSeq_tHolder();
		byteSeq_tHolder values = new byteSeq_tHolder();
		
	    try
	    {
			// A null taskOrSigoff throws NullPointerException inside this try, so it reaches the
			// caller wrapped in an IMANException.
			stub.findSubtask(task.getUid().getBytes(getServerEncodingName()),
							 taskOrSigoff.getBytes(getServerEncodingName()),
							 attributes, values);
	    } 
	    catch (Exception x)
	    {
	    	IMANException iman_ex = new IMANException(x);
	    	Journal.printStackTrace(iman_ex);
	    	throw iman_ex;
	    }
	    
	    // This is a reference comparison: null is returned only when the stub leaves
	    // attributes.value as the very IMANComponent.NULLBYTEARRAY instance.
	    if (attributes.value == IMANComponent.NULLBYTEARRAY) {
	    	IMANComponentTask childTask = null;
	    	if (Journal.assertActive())
	    	{
	    		Journal.returnValue("childTask", childTask);
	    		Journal.endMethod();
	    	}
	    	return childTask;
	    }
	   	IMANComponent component = getIMANComponentManager().getIMANComponent(attributes, values);
	   	// The cast relies on the component manager building an IMANComponentTask for the returned
	   	// description.
	   	IMANComponentTask childTask = (IMANComponentTask)component;
       	if (Journal.assertActive())
    	{
       		Journal.returnValue("childTask", childTask);
       		Journal.endMethod();
    	}
	    return childTask;
	}

	/**
	 * Checks whether specified user is a privileged user for the specified task.
	 * A null task or user is passed to the server as an unset uid.
	 */
	public boolean isPrivilegedUser(IMANComponentTask task, IMANComponentUser compUser) throws IMANException
	{
	    if (Journal.assertActive())
	    {
	        Journal.startMethod("IMANComponentTaskType.isPrivilegedUser");
	        Journal.parameterIn(task);
	        Journal.parameterIn(compUser);
	        Journal.endParameter();
	    }
	    
        // Receives the server's answer; its value is what the method returns.
        BooleanHolder is_allowed = new BooleanHolder();
        ICCTTask stub =	(ICCTTask)getStub();
        uidValue_u task_uid= new uidValue_u();
        uidValue_u user_uid = new uidValue_u();
        
        try
        {
	        if (task != null)
	            task_uid.uid_value(task.getUid().getBytes(getServerEncodingName()));
	        if (compUser != null)
	            user_uid.uid_value(compUser.getUid().getBytes(getServerEncodingName()));
        }
        catch (UnsupportedEncodingException e1)
        {
            // This handler journals only when Journal is active, while the remote-call handler
            // below prints to Debug and Journal unconditionally.
            IMANException e = new IMANException(e1);
            if (Journal.assertActive())
                Journal.printStackTrace(e);
            
            throw e;
        }
	    
	    try
	    {
	    	// Unset uid unions are sent for a null task or user, as the method comment describes.
	    	stub.isPrivilegedUser(task_uid, user_uid, is_allowed);
	    }
	    catch (Exception x)
	    {
	    	Debug.printStackTrace(x);
	    	IMANException iman_ex = new IMANException(x);
	    	Journal.printStackTrace(iman_ex);
	    	throw iman_ex;
	    }
	    
	    // Building the trace decodes the uid bytes back to strings, which can raise its own
	    // UnsupportedEncodingException, so it needs its own try.
	    try
        {    
            if (Debug.isOn("epm"))
            {
                Debug.println("User " 
                        + SequenceHelper.toString(user_uid.uid_value(), getServerEncodingName())
                        + " [" + (compUser == null ? "null" : compUser.toString())
                        + "] " + (is_allowed.value ? "IS" : "IS NOT")
                        + " a privileged user for task "
                        + SequenceHelper.toString(task_uid.uid_value(), getServerEncodingName())
                        + " [" + (task == null ? "null" : task.toString()) + "]");
            }
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
	    
	    boolean rtnVal = is_allowed.value;
	    if (Journal.assertActive())
	    {
	        Journal.returnValue("checkUser", rtnVal);
	        Journal.endMethod();
	    }
	    return rtnVal;
	}

	/**
	 * Builds a new ICCTTask for this type's uid and stores it in componentTypeStub.
	 */
	void reinitialize() throws IMANException 
    {
    	// Used by session suspension mechanism.
        if (Debug.isOn("session_suspension"))
    		Debug.println("Reinitializing ICCTTask Stub");
        
        try
        {
        	ICCTTaskHolder taskHolder = new ICCTTaskHolder();
        	// The factory is looked up from the session by this type's uid, and its remote factory
        	// stub is fetched against the current session stub.
        	IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
        	ICCTTaskFactory taskFactory = (ICCTTaskFactory)factory.getFactoryStub2(session.getSessionStub());
        	taskFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
        							 taskHolder);
            // Assigned only after getComponent returns, so on any failure the previous stub stays
            // in place.
            this.componentTypeStub = taskHolder.value;
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }     
    }
    
    /**
     * used to transfer checkouts of target objects of task from user origin to user destination.
     */
	public IMANComponent[] transferCheckouts(IMANComponentTask task, IMANComponentUser userOrigin, IMANComponentUser userDestination)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentTaskType.transferCheckouts");
			Journal.parameterIn(task);
			Journal.parameterIn(userOrigin);
			Journal.parameterIn(userDestination);
			Journal.endParameter();
		}
		ICCTTask stub = (ICCTTask)getStub();
		IMANComponent [] rtnValue = null;
		uidValue_u userDestinationUid = new uidValue_u();
		// The server fills these with the uids of objects it changed and deleted during the
		// transfer.
		uidSeqValue_uHolder modifiedUids= new uidSeqValue_uHolder();
		uidSeqValue_uHolder deletedUids = new uidSeqValue_uHolder();

		try
		{
			if (userDestination != null)
				userDestinationUid.uid_value(userDestination.getUid().getBytes(getServerEncodingName()));
			
			stub.transferCheckoutsOfTargets(task.getUid().getBytes(getServerEncodingName()),
										    userOrigin.getUid().getBytes(getServerEncodingName()),
										    userDestinationUid,
										    modifiedUids, deletedUids);
		}
		catch (Exception x)
		{
			// The raw exception is journaled when Journal is active, then rethrown wrapped;
			// nothing goes to Debug here.
			if (Journal.assertActive())
				Journal.printStackTrace(x);
			throw new IMANException(x);
		}
		
    	try
    	{
			// Both uid lists go to the component manager, and what it returns is the result of
			// this method.
			IMANComponent [] modified = componentManager.getIMANComponents(
							SequenceHelper.toUidArray(modifiedUids.value, session.getServerEncodingName()),
							SequenceHelper.toUidArray(deletedUids.value, session.getServerEncodingName()));
			rtnValue = new IMANComponent[modified.length];
			for (int ii=0; ii < modified.length; ii++)
				rtnValue[ii] = modified[ii];
							
			if (Journal.assertActive())
			{
				Journal.returnValue("IMANComponent[]: ", modified);
				Journal.endMethod();
			}
    	}
    	catch (UnsupportedEncodingException e)
    	{
    		throw new IMANException(e);
    	}
    	
    	return rtnValue;
	}
	
	
	/**
	 * StandIn methods, convert UID strings to UID sequences of IMANComponents
	 */
	IMANComponent [] setStandIn(IMANComponentTask task, IMANComponent child, boolean recursive) throws IMANException
	{
		ICCTTask stub = (ICCTTask)getStub();
		IMANComponent [] rtnValue = null;
		
		uidSeqValue_uHolder modifiedUids= new uidSeqValue_uHolder();
		uidSeqValue_uHolder deletedUids = new uidSeqValue_uHolder();
		
		try
		{
			// Both uids are sent in the server encoding and recursive is passed through unchanged;
			// a null task or child fails here and is rethrown wrapped.
			stub.setStandIn( task.getUid().getBytes(getServerEncodingName()),
						 	 child.getUid().getBytes(getServerEncodingName()),
						 	 recursive,
						 	 modifiedUids, deletedUids);
		}
		catch (Exception x)
		{
			throw new IMANException(x);
		}
		
		try
		{	
			// The modified and deleted uid lists from the server are handed to the component
			// manager, whose result is returned.
			rtnValue = componentManager.getIMANComponents(
							SequenceHelper.toUidArray(modifiedUids.value, session.getServerEncodingName()),
							SequenceHelper.toUidArray(deletedUids.value, session.getServerEncodingName()));
			
			if (Journal.assertActive())
			{
				Journal.returnValue("IMANComponent[]: ", rtnValue);
				Journal.endMethod();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		
		// Fired after the components have been refreshed, and only if every step above succeeded.
		task.fireComponentChangeEvent();
		
		return rtnValue;
	}
	
	
	/**
	 * Same flow as setStandIn, but only the task uid and the recursive flag are sent.
	 */
	IMANComponent [] releaseStandIn(IMANComponentTask task, boolean recursive) throws IMANException
	{
		ICCTTask stub = (ICCTTask)getStub();
		IMANComponent [] rtnValue = null;
		
		uidSeqValue_uHolder modifiedUids= new uidSeqValue_uHolder();
		uidSeqValue_uHolder deletedUids = new uidSeqValue_uHolder();
		
		try
		{
			stub.releaseStandIn( task.getUid().getBytes(getServerEncodingName()),
								 recursive,
								 modifiedUids, deletedUids);
		}
		catch (Exception x)
		{
			throw new IMANException(x);
		}
		
		try
		{	
			rtnValue = componentManager.getIMANComponents(
							SequenceHelper.toUidArray(modifiedUids.value, session.getServerEncodingName()),
							SequenceHelper.toUidArray(deletedUids.value, session.getServerEncodingName()));
			
			if (Journal.assertActive())
			{
				Journal.returnValue("IMANComponent[]: ", rtnValue);
				Journal.endMethod();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		
		// Listeners are notified only after both the remote call and the component refresh have
		// succeeded.
		task.fireComponentChangeEvent();
		
		return rtnValue;
		
	}

}
