package com.velnerix.iman.kernel;

import com.velnerix.aif.HeadCheck;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.errorInfoSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.errorInfoSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfo_s;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Sends relation, refresh and delete requests for components through the ICCT stub. Every server
 * failure is rethrown as an IMANException and, when the journal is active, recorded there.
 */
@SuppressWarnings("unchecked")
public class IMANComponentType extends IMANComponent
{
	/**
	 * Runs doDelete for delete() through SwingUtilities.invokeAndWait. Runnable.run cannot throw a
	 * checked exception, so an IMANException is kept here and rethrown by the caller once the
	 * event thread has finished.
	 */
	private class DeleteProcess implements Runnable {
		private IMANComponent componentToBeDeleted = null;
		private IMANException deleteException = null;
		public DeleteProcess(IMANComponent componentToBeDeleted) {
			this.componentToBeDeleted = componentToBeDeleted;
		}
		public IMANException getDeleteException() {
			return deleteException;
		}
		public void run() {
			try {
				doDelete(componentToBeDeleted);
			} catch (IMANException ce) {
				// Kept so delete() can rethrow it after invokeAndWait returns. It stays null when
				// the deletion succeeds.
				deleteException = ce;
				if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(ce);
			}
		}
	}

    /**
     * Inserts the members into the given relation of the object on the server
     * and, if related caching is enabled, updates the cached property.
     * @param object the component owning the relation
     * @param refName the relation name
     * @param members the components to insert
     * @param count passed on to the server
     * @param fireChildCountChangeEvent whether to fire a child count change
     * @throws IMANException if the relation name is invalid or the server call fails
     */
    void insertRelated(IMANComponent object, String refName, IMANComponent[] members,  int count, boolean fireChildCountChangeEvent) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.insertRelated");
            Journal.endParameter();
        }
    	String debugToken = Debug.isOn() ? IMANComponentType.this.getDebugTokens(object, refName, "related,children") : ""; 
        if (!isValidPropertyName(refName))
        {
            // Error message: [<property name>] - the property name is invalid.
            String invalidPropertyNameMessage = getSession().getRegistry().getString("invalidRelationType");
            // a null relation name is reported as an insertion that is not allowed
            if (refName != null)
            {
                // For example, refName "abc" gives "[abc] - " followed by the registry text and
                // the object's toString().
                invalidPropertyNameMessage = "[" + refName + "] - " + invalidPropertyNameMessage + " " + object.toString();
            }
            else
            {
                String insertNotAllowedMessage = getSession().getRegistry().getString("insertNotAllow");
                invalidPropertyNameMessage = insertNotAllowedMessage + " " + object.toString();
            }        	
        	IMANException imanException = new IMANException(invalidPropertyNameMessage);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        
        ICCT proxy = getStub();
        String[] memberUids = new String[members.length];
        for (int index = 0; index < memberUids.length; index++)
        {
        	// Filling stops at the first null member. That slot and every later one stay null in
        	// memberUids, even if later members are set.
        	if (members[index] == null) break;
            memberUids[index] = members[index].uid;
        }
        // Out parameters filled by the server call. Their values are read only after
        // proxy.insertRelated returns.
        uidSeqValue_uHolder unassignmentUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder unassignmentUniqueTypeUids = new uidSeqValue_uHolder();
        try
        {
            // Any failure here, including an unsupported encoding, reaches the caller as an
            // IMANException, and the cache is left untouched.
            proxy.insertRelated(object.uid.getBytes(session.getServerEncodingName()), 
                            refName.getBytes(getServerEncodingName()),
                            SequenceHelper.toByteSequenceArray(memberUids, session.getServerEncodingName()),
                            count, unassignmentUids, unassignmentUniqueTypeUids);
        }
        catch (Exception exception)
        {
            IMANException imanException = new IMANException(exception);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        
        if (Debug.isOn(debugToken))
        {
	        for (int index = 0; index < members.length; index++)
	        {
	        	IMANComponent member = members[index];
	            Debug.println(2, "Inserted " +
	            			member.getClass().getName() + " object " +
	            			member.uid + " [" + member.toString() + 
	                        "], type [" + member.getType() + "]");
	        }
	        Debug.println(2, "   from relationType [" + refName + "] of " +
	                                       object.getClass().getName() + " object , uid " + object.uid);
        }
       

        // Read once from the registry, with "YES" as the default, and reused by the other relation
        // methods. Any other value, compared case-insensitively, leaves the cached property alone.
        if (cacheRelated == null)
        {
        	cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES");
        }
        if (cacheRelated.equalsIgnoreCase("YES"))
        {
	        // we will construct an IMANProperty from the data retrieved and update it into the parent
	        Vector oldProperties = new Vector();
			uidValueSeq_tHolder newMembers = null;
			uidValueSeq_tHolder oldMembers = null;
			try
			{
				// The cached property is rebuilt from what the server returned, not from the
				// members passed in.
				String[] newMemberUids = SequenceHelper.toUidArray(unassignmentUids.value, getServerEncodingName());
				String[] newMemberTypeUids = SequenceHelper.toUidArray(unassignmentUniqueTypeUids.value, getServerEncodingName());
	            newMembers = new uidValueSeq_tHolder();
	        	oldMembers = new uidValueSeq_tHolder();
	            SequenceHelper.setUidArray(newMembers, newMemberUids, getServerEncodingName());
	            SequenceHelper.setUidArray(oldMembers, newMemberTypeUids, getServerEncodingName());
			}
			catch (UnsupportedEncodingException unsupportedEncodingException)
			{
				throw new IMANException(unsupportedEncodingException);
			}
			
				// The property vector is a pair: element 0 holds the member uids and element 1
				// their type uids, as in setRelated and changeRelation.
				oldProperties.addElement(newMembers);
				oldProperties.addElement(oldMembers);
			object.updateIMANProperty(refName, oldProperties);
			// The count event comes only after the cached property has been updated, so listeners
			// read the new members.
			if( fireChildCountChangeEvent  )
			{
				object.fireChildCountChange(refName);
			}

        }        
        if (Journal.assertActive()) Journal.endMethod();
    }

    /*
     * Inserts the members into the relation, firing the child count change.
     */
    Hashtable insertRelatedChunk(IMANComponent object, String refName, IMANComponent[] members, int count)
    throws IMANException
    {
    	// The child count change is always fired from this overload.
    	return insertRelatedChunk(object, refName, members, count, true);
    }

    /*
     * Inserts the members into the relation. Returns the server-reported exceptions
     * keyed by object uid, or null if there are none or the CAD link handled the insertion.
     */
    Hashtable insertRelatedChunk(IMANComponent object, String refName, IMANComponent[] members,  int count, boolean fireChildCountChangeEvent) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.insertRelatedChunk");
            Journal.endParameter();
        }
        // Link the CAD part to the part; if that handled it, there is nothing more to do.
        if(IMANComponentPartProxy.linkCADtoPart(this.getSession(), object, members, true))
        {
        	// When linkCADtoPart handles the insertion, there is no refName check, no server
        	// insert, no cache update and no child count event, and the result is null.
        	return null;
        }
        
        Hashtable hashtable = null;
    	String debugToken = Debug.isOn() ? IMANComponentType.this.getDebugTokens(object, refName, "related,children") : ""; 
        if (!isValidPropertyName(refName))
        {
            // Error message: [<property name>] - the property name is invalid.
            String invalidPropertyNameMessage = getSession().getRegistry().getString("invalidRelationType");
            // a null relation name is reported as an insertion that is not allowed
            if (refName != null)
            {
                invalidPropertyNameMessage = "[" + refName + "] - " + invalidPropertyNameMessage + " " + object.toString();
            }
            else
            {
                String insertNotAllowedMessage = getSession().getRegistry().getString("insertNotAllow");
                invalidPropertyNameMessage = insertNotAllowedMessage + " " + object.toString();
            }        	
        	IMANException imanException = new IMANException(invalidPropertyNameMessage);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        
        ICCT proxy = getStub();
        String[] memberUids = new String[members.length];
        for (int index = 0; index < memberUids.length; index++)
        {
        	if (members[index] == null) break;
            memberUids[index] = members[index].uid;
        }
        uidSeqValue_uHolder unreliableAssignmentUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder unreliableAssignmentUniqueTypeUids = new uidSeqValue_uHolder();
        errorInfoSeqValue_uHolder errorInfo = new errorInfoSeqValue_uHolder();
        try
        {
            // The out parameters and errorInfo are filled by the server. Per-object failures come
            // back in errorInfo instead of being thrown.
            proxy.insertRelatedChunk(object.uid.getBytes(session.getServerEncodingName()), 
                        					refName.getBytes(getServerEncodingName()), 
                        					SequenceHelper.toByteSequenceArray(memberUids, session.getServerEncodingName()), 
                        					count,
                        					unreliableAssignmentUids, unreliableAssignmentUniqueTypeUids, 
                        					errorInfo);
        }
        catch (Exception exception)
        {
            IMANException imanException = new IMANException(exception);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        
        if (Debug.isOn(debugToken))
        {
	        for (int index = 0; index < members.length; index++)
	        {
	        	IMANComponent member = members[index];
	            Debug.println(2, "Inserted " +
	            			member.getClass().getName() + " object " +
	            			member.uid + " [" + member.toString() + 
	                        "], type [" + member.getType() + "]");
	        }
	        Debug.println(2, "   from relationType [" + refName + "] of " +
	                                       object.getClass().getName() + " object , uid " + object.uid);
        }
       

        if (cacheRelated == null)
        {
        	cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES");
        }
        if (cacheRelated.equalsIgnoreCase("YES"))
        {
	        // we will construct an IMANProperty from the data retrieved and update it into the parent
	        Vector oldProperties = new Vector();
			uidValueSeq_tHolder newMembers = null;
			uidValueSeq_tHolder oldMembers = null;
			try
			{
				String[] newMemberUids = SequenceHelper.toUidArray(unreliableAssignmentUids.value, getServerEncodingName());
				String[] newMemberTypeUids = SequenceHelper.toUidArray(unreliableAssignmentUniqueTypeUids.value, getServerEncodingName());
	            newMembers = new uidValueSeq_tHolder();
	        	oldMembers = new uidValueSeq_tHolder();
	            SequenceHelper.setUidArray(newMembers, newMemberUids, getServerEncodingName());
	            SequenceHelper.setUidArray(oldMembers, newMemberTypeUids, getServerEncodingName());
			}
			catch (UnsupportedEncodingException unsupportedEncodingException)
			{
				throw new IMANException(unsupportedEncodingException);
			}
			
				oldProperties.addElement(newMembers);
				oldProperties.addElement(oldMembers);
			object.updateIMANProperty(refName, oldProperties);
			if( fireChildCountChangeEvent  )
			{
				object.fireChildCountChange(refName);
			}

        }        
      
        
        if (errorInfo != null)
        {
			// Construct and return the exceptions.
	     	errorInfoSeqValue_u seq_u = errorInfo.value;
	    	IMANException imanException = null;
	    	// When the discriminator is false, no error list came back and null is returned.
	    	if (seq_u.discriminator())
	    	{
	    		String objectKey = null;
	    		errorInfo_s[] errorInfo_sarr = seq_u.seqValue();
			  	for (int index = 0; index < errorInfo_sarr.length; index++)
			  	{
			  		try
			  		{
				  		objectKey = SequenceHelper.toString(errorInfo_sarr[index].objUid, getIMANSession().getServerEncodingName());
						int[] errorInfoSeverities = errorInfo_sarr[index].errorSeverities;
						int[] errorInfoCodes = errorInfo_sarr[index].errorCodes;
						String[] errorInfoStrings = SequenceHelper.toStringArray(errorInfo_sarr[index].errorStrings, getIMANSession().getServerEncodingName());
						imanException = new IMANException(errorInfoSeverities, errorInfoCodes, errorInfoStrings);
	
						// The table is created only on the first error, so a call with no errors
						// returns null. If two entries share a uid, the later exception replaces
						// the earlier one.
						if (hashtable == null) hashtable = new Hashtable();
						hashtable.put(objectKey, imanException);
			  		} catch (UnsupportedEncodingException e) {
			  			// An encoding failure here discards the exceptions gathered so far, even
			  			// though the insertion itself already went through.
			  			throw new IMANException(e);
					}
			  	}
	    	}
        }        
        if (Journal.assertActive()) Journal.endMethod();
        return hashtable;
    }

    /** setRelated() replaces the members of the given relation of the object on the server.
     *  @param object - the component owning the relation
     *  @param refName - the relation whose members are replaced
     *  @param members - the new members of the relation
     *  @throws IMANException if the relation name is invalid or the server call fails
     */
    void setRelated(IMANComponent object, String refName, IMANComponent[] members) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentType.setRelated");
            Journal.endParameter();
        }
        
    	String debugToken = Debug.isOn() ? IMANComponentType.this.getDebugTokens(object, refName, "related,children") : ""; 
        // Checks for a valid refName
        if (!isValidPropertyName(refName)) {
            // Error message: [<property name>] - the property name is invalid.
            String invalidPropertyNameMessage = getSession().getRegistry().getString("invalidPropertyName");
            if (refName != null) {
            	invalidPropertyNameMessage = invalidPropertyNameMessage + "[" + refName + "]";
            }
        	// Throwing and catching here gives the journal a stack trace from this point. The
        	// caller gets a fresh exception with the same message.
        	try {
            	throw new IMANException(invalidPropertyNameMessage);
            } catch (Exception e) {
            	IMANException imanException = new IMANException(invalidPropertyNameMessage);
                if (Journal.assertActive()) Journal.printStackTrace(e);
                throw imanException;
            }
        }
        
        ICCT proxy = getStub();
        // Create the arrays to hold the members' uids and the uids of their type components
        String[] memberUids = new String[members.length];
        // Holds each member's type component uid, which is stored with the member uids in the
        // cached property.
        String[] memberCADIds = new String[members.length];

        //load in the uids from the members that will be related to the local object, and their type uids
        for (int index = 0; index < memberUids.length; index++) {
        	if (members[index] == null) break;
            memberUids[index] = members[index].uid;
            // Each non-null member must have a type component, or this line fails before any
            // server call.
            memberCADIds[index] = members[index].getTypeComponent().getUid();
        }
        
        //set the new uids as the related componentes.
        try {
            proxy.setRelated(object.uid.getBytes(session.getServerEncodingName()),
							refName.getBytes(getServerEncodingName()),
							SequenceHelper.toByteSequenceArray(memberUids, session.getServerEncodingName()));
        } catch (Exception exception) {
            if (Journal.assertActive()) Journal.printStackTrace(exception);
            throw new IMANException(exception);
        }
        
        if (Debug.isOn(debugToken))
        {
            Debug.println("Reset prop [" + refName + "] (count is " + members.length +
                            ") of component "+ object.getUid());
	        for (int index = 0; index < members.length; index++)
	        {
	        	IMANComponent member = members[index];
	            Debug.println(2, "Inserted " +
	            			member.getClass().getName() + " object " +
	            			member.uid + " [" + member.toString() + 
	                        "], type [" + member.getType() + "]");
	        }
	        Debug.println(2, "   from relationType [" + refName + "] of " +
	                                       object.getClass().getName() + " object , uid " + object.uid);
        }
       

        if (cacheRelated == null)
        {
        	cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES");
        }
        
        //if turned on in registry, set the component to its cached property(set everything to the new default)
        if (cacheRelated.equalsIgnoreCase("YES"))
        {
			uidValueSeq_tHolder newMembers = new uidValueSeq_tHolder();
			uidValueSeq_tHolder ids = new uidValueSeq_tHolder();
            // Unlike the insert methods, the cache is built from the client's own uids and not
            // from a server reply.
            SequenceHelper.setUidArray(newMembers, memberUids, getServerEncodingName());
            SequenceHelper.setUidArray(ids, memberCADIds, getServerEncodingName());
            
            Vector prop = new Vector();
			prop.addElement(newMembers);
			prop.addElement(ids);
			
			object.updateIMANProperty(refName, prop);
			// setRelated always fires the child count change when caching is on; there is no flag
			// to turn it off.
			object.fireChildCountChange(refName);
        }        
        
        if (Journal.assertActive()) Journal.endMethod();
    }
    
    
    /** changeRelation() moves the given components from one relation of the object to another on the server.
     *  @param object - the component owning the relations
     *  @param oldRefName - relation the components are moved from
     *  @param newRefName - relation the components are moved to
     *  @param compsToBeInserted - the components to move
     *  @param fireChildCountChangeEvent - whether to fire child count changes for both relations
     *  @throws IMANException if the server call fails
     */
    public void changeRelation(IMANComponent object, String oldRefName,String newRefName, 
    		IMANComponent[] compsToBeInserted, boolean fireChildCountChangeEvent) throws IMANException{
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentType.changeRelation");
            Journal.endParameter();
        }
        
    	String debugToken = Debug.isOn() ? IMANComponentType.this.getDebugTokens(object, oldRefName, "related,children") : "";
        
        // The relation names are not validated here. A null oldRefName or newRefName fails inside
        // the server call's try block and is reported as an IMANException.
        ICCT proxy = getStub();
        // Create the array to hold the uids of the components to move
        String[] memberUids = new String[compsToBeInserted.length];
        String encoding = getServerEncodingName();

        //load in the uids from the components to move
        for (int index = 0; index < memberUids.length; index++) {
        	if (compsToBeInserted[index] == null) break;
            memberUids[index] = compsToBeInserted[index].uid;
        }
        
        uidSeqValue_uHolder newUnreliableRemovedUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder newUnreliableRemovedUniqueTypeUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder newUnreliableAssignedUids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder newUnreliableAssignedUniqueTypeUids = new uidSeqValue_uHolder();
        //set the new uids as the related componentes.
        try {
        	proxy.changeRelation(object.uid.getBytes(encoding), oldRefName.getBytes(getServerEncodingName()), 
        						newRefName.getBytes(getServerEncodingName()),
        						SequenceHelper.toByteSequenceArray(memberUids, encoding), newUnreliableRemovedUids,
        						newUnreliableRemovedUniqueTypeUids, newUnreliableAssignedUids, 
        						newUnreliableAssignedUniqueTypeUids);
        } catch (Exception exception) {
            if (Journal.assertActive()) Journal.printStackTrace(exception);
            throw new IMANException(exception);
        }
        
        if (Debug.isOn(debugToken))
        {
            Debug.println("Replace prop [" + oldRefName + "] (count is " + compsToBeInserted.length + ") of component "+ object.getUid());
	        for (int index = 0; index < compsToBeInserted.length; index++) {
	        	IMANComponent member = compsToBeInserted[index];
	            Debug.println(2, "Inserted " +
	            			member.getClass().getName() + " object " +
	            			member.uid + " [" + member.toString() + 
	                        "], type [" + member.getType() + "]");
	        }
	        Debug.println(2, "   to relationType [" + newRefName + "] of " +
	                                       object.getClass().getName() + " object , uid " + object.uid);
        }
       
        if (cacheRelated == null) {
        	cacheRelated = Registry.getRegistry(this).getString("cacheRelated", "YES");
        }
        
        //if turned on in registry, set the component to its cached property(set everything to the new default)
        try {
            if (cacheRelated.equalsIgnoreCase("YES")){
				Vector prop = new Vector();
				uidValueSeq_tHolder newMembers = new uidValueSeq_tHolder();
				uidValueSeq_tHolder types = new uidValueSeq_tHolder();
				String[] uids = SequenceHelper.toUidArray(newUnreliableAssignedUids.value, encoding);
				String[] uTypeUids = SequenceHelper.toUidArray(newUnreliableAssignedUniqueTypeUids.value, encoding);
				SequenceHelper.setUidArray(newMembers, uids, encoding);
				SequenceHelper.setUidArray(types, uTypeUids, encoding);
				prop.addElement(newMembers);
				prop.addElement(types);
				// The new relation is cached from the assigned uids the server returned.
				object.updateIMANProperty(newRefName, prop);
				//update the old relation from the returned data, or clear its cache if none was returned
				if (newUnreliableRemovedUids.value != null && newUnreliableRemovedUids.value.discriminator()){
					String[] removedUids = SequenceHelper.toUidArray(newUnreliableRemovedUids.value, encoding);
					String[] removedUniqueTypeUids = SequenceHelper.toUidArray(newUnreliableRemovedUniqueTypeUids.value, encoding);
					uidValueSeq_tHolder newRemovedUids = new uidValueSeq_tHolder();
					uidValueSeq_tHolder newRemovedTypeUids = new uidValueSeq_tHolder();
					SequenceHelper.setUidArray(newRemovedUids, removedUids, encoding);
					SequenceHelper.setUidArray(newRemovedTypeUids, removedUniqueTypeUids, encoding);
					prop.removeAllElements();
					prop.addElement(newRemovedUids);
					prop.addElement(newRemovedTypeUids);
					object.updateIMANProperty(oldRefName, prop);
				}
				else{
					object.clearCache(oldRefName);
				}
				// Both relations change size, so both get a count event, the old one first.
				if(fireChildCountChangeEvent){
					object.fireChildCountChange(oldRefName);
					object.fireChildCountChange(newRefName);
				}
            }
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
			throw new IMANException(unsupportedEncodingException);
		}
        if (Journal.assertActive()) Journal.endMethod();
    }
    
    /**
	 * Refreshes the component on the server.
     * @param component <p>The component object to refresh 
     * @param lock 1 when locking, 0 when unlocking; on unlock the cache is cleared and a change event fired
     * @throws IMANException if the server call fails
     */
    protected void	refresh(IMANComponent component, int lock) throws IMANException 
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentType.refresh");
            Journal.endParameter();
        }
        ICCT proxy = getStub();
        try
        {
            // lock is narrowed to short for the stub. 1 and 0 are the values this method logs and
            // handles.
            proxy.refresh(component.uid.getBytes(session.getServerEncodingName()), (short) lock);
        }
        catch (Exception exception)
        {
            if (Journal.assertActive()) Journal.printStackTrace(exception);
            throw new IMANException(exception);
        }
        if (Debug.isOn("kernel,imancomponent,refresh,lock,unlock"))
        {
        	if (lock == 1)
        	{
            	Debug.println(2, 
                "LOCKED " + component.getClass().getName() + " object " + component.uid);
        	}
        	else if (lock == 0)
        	{
                Debug.println(2, 
                "UNLOCKED " + component.getClass().getName() + " object " + component.uid);
        	}
       }
	   // Only an unlock clears the cached properties and tells listeners. Any other value leaves
	   // the cache as it was.
	   if (lock == 0)
	   {
	   		component.clearCache();
	   		component.fireComponentChangeEvent();
	   }
        if (Journal.assertActive()) Journal.endMethod();

	}
    
    /**
     * Destroys the component. Outside headless mode, the deletion runs on the
     * event dispatch thread.
 	 * @throws IMANException <p>that gets raised on server side
     */
	protected void delete(IMANComponent component) throws IMANException
	{
		if (HeadCheck.isHeadless())
		{
			doDelete(component);
		}
		else
		{			
			// SwingUtilities.invokeAndWait throws an Error when called from the event dispatch
			// thread, so on that thread the deletion runs directly.
			if (SwingUtilities.isEventDispatchThread())
			{
				doDelete(component);
			}
			else 
			{
				DeleteProcess deleteProcess = new DeleteProcess(component);
				try {
					// Blocks until doDelete has finished on the event thread. An interruption or
					// an unchecked failure inside run() ends up here and is wrapped.
					SwingUtilities.invokeAndWait(deleteProcess);
				} catch (Exception exception) {
					exception.printStackTrace();
					throw new IMANException(exception);
				}
				// A server failure inside run() is wrapped in a second IMANException, so the
				// caller sees the original as its cause.
				if (deleteProcess.getDeleteException() != null) {
					throw new IMANException(deleteProcess.getDeleteException());
				}
			}
		}
	}

	/**
     * <p>
	 * Destroys the component on the server and fires the delete event for the
	 * components the session reports as updated, or for the component itself.
     * </p>
     * @param component
	 * @throws IMANException <p>that gets raised at client calling level
     */
	private void doDelete(IMANComponent component)throws IMANException {
		if (Debug.isOn("dispatcher,delete,kernel,aifcomponentevent,refresh")){
			String className = component.getClass().getName();
			// The logged name is the class name from ".IMANComponent" on, without the leading dot.
			// For example, "com.velnerix.iman.kernel.IMANComponentItem" gives
			// "IMANComponentItem". Without that marker, indexOf returns -1, the start is 0, and
			// the whole name is printed.
			Debug.printlnUp("Deleting component, name [" + component.toString() + "], uid " + component.getUid() +
						 	", [" + className.substring(className.indexOf(".IMANComponent")+1) +"]");
	
			// used for collecting uids that are deleted so they can be tracked
			Debug.addToDeletedUids(component.getUid(), component.getType());
		}
        if (Journal.assertActive()) Journal.startMethod("IMANComponentProcessType.delete");
        ICCT proxy = getStub();

        try
        {
            // The component is destroyed on the server before any client-side cache removal or
            // event, so a failure here leaves the client untouched.
            proxy.destroy(component.uid.getBytes(session.getServerEncodingName()));
        }
        catch (Exception exception)
        {
            Debug.println("exception", "Caught exception in IMANComponentType.doDelete()");
            if (Journal.assertActive()) Journal.printStackTrace(exception);
            throw new IMANException(exception);
        }
		if (Debug.isOn("dispatcher,delete,kernel,aifcomponentevent,refresh"))
			Debug.printlnUp("Deleted component " + component.getUid());
        
        //Remove the components reported as updated from the cache and announce their deletion
        Vector v = ((IMANSession) getSession()).getUpdatedComponents(false);
        if (v != null && v.size() != 0)
		{
        	InterfaceAIFComponent[] modifiedComponents = (InterfaceAIFComponent[]) v.elementAt(0);
            if (modifiedComponents.length != 0)
            {
            	component.getComponentManager().removeComponents(modifiedComponents);
            	Debug.println("delete", "*****deleted components removed from cach.");
            	component.getComponentManager().fireAIFComponentDeleteEvent(modifiedComponents);			
            }
            else
            {
            	component.getComponentManager().fireAIFComponentDeleteEvent(component);	
            }
        }
        else
        {
        	component.getComponentManager().fireAIFComponentDeleteEvent(component);
        }
	}
	
}
