/*
 * Drives the server-side assignment-list interface reached through this type's stub. Operations
 * encode names and UIDs as bytes in the server encoding, call the ICCTAssignmentList stub and turn
 * the UID and type-UID bytes that come back into components through the component manager.
 * buildInfo converts ResourceMember arrays into resourceListInfo_s structures for create and
 * modify, and getDetails does the reverse conversion on what the server returns. create and modify
 * fire a component change event whether the server call succeeds or fails. reinitialize replaces
 * componentTypeStub by asking this type's factory for a fresh component stub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAssignmentList;
import com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAssignmentListHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.resourceListInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.resourceListInfo_s;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * IMANComponentAssignmentList instances delegate modify, getDetails and getProcessTemplate here by
 * casting their componentType to this class.
 */
public class IMANComponentAssignmentListType extends IMANComponentType 
{

	/**
	 * Creates an assignment list Assignment lists are used to list resources to
	 * which Tasks can be assigned. If a process template is specified, only
	 * resources that are allowed to be assigned to a task, as specified in the
	 * list, are allowed to be assigned.
	 *
	 * @param list_name Assignment list name. Same as IMANComponent name
	 * @param list_desc The descriptions of the assignment list
	 * @param shared Is the assignment list shared
	 * @param process_temp The Process template to which this list is configured
	 * agains
	 * @param list_content The contents of the list
	 * @return IMANComponentAssignmentList
	 */
	public IMANComponentAssignmentList create(String list_name, String list_desc[], IMANComponentTaskTemplate process_temp,
			boolean shared, ResourceMember list_content[]) throws IMANException
	{
		
		// Parameter recording runs only while the journal is active, so logging adds no work
		// otherwise.
		if (Journal.assertActive())
        {
		    Journal.startMethod("IMANComponentAssignmentListType.create");
			Journal.parameterIn(list_name);
			Journal.parameterIn(list_desc);
             Journal.parameterIn(list_desc);
			Journal.parameterIn(list_content);
			Journal.endParameter();
        }
		if (Debug.isOn("epm"))
		{        
			Debug.println( new StringBuffer().append("Creating a new assignment list [").
			                               append(list_name).append("]").toString());
		}
		
		// Out-holders that the stub fills with the new list's UID bytes and type-UID bytes; they
		// are later passed unchanged to the component manager to build the component.
		byteSeq_tHolder pRef_obj = new byteSeq_tHolder();
		byteSeq_tHolder pRef_type = new byteSeq_tHolder();
		// Missing or empty content is rejected before any server call, so a created list always
		// has at least one task-template entry.
		if(list_content == null || list_content.length == 0)
			throw new IMANException("mismatched number of task templates and number of resources");
		ICCTAssignmentList _stub = ((ICCTAssignmentList) getStub());
		//	convert the list content to the IDL Structure
		try
		{
			resourceListInfo_s []resInfo = new resourceListInfo_s[list_content.length];
		
			// buildInfo returns one resourceListInfo_s per ResourceMember, in the same order as
			// list_content.
			resInfo = buildInfo(list_content);

			// With no description lines the union keeps its initial state; otherwise each line is
			// encoded in the server encoding and sent as a sequence.
			stringSeqValue_u sDesc = new stringSeqValue_u();

			if(list_desc != null && list_desc.length >0)
			{
				try
				{
					sDesc.seqValue(SequenceHelper.toByteSequenceArray(list_desc, getServerEncodingName()));
				}
				catch (UnsupportedEncodingException e)
				{
					throw e;
				}
			}
			
			// process_temp is dereferenced here, so a null template ends in the catch below as an
			// IMANException rather than a server call.
			_stub.create( list_name.getBytes( getServerEncodingName() ),
					sDesc,
					process_temp.getUid().getBytes( getServerEncodingName() ),
					resInfo, shared, pRef_obj, pRef_type);

		} catch(Exception e)
		{
	        // Every failure, checked or runtime, is wrapped in an IMANException, and listeners
	        // still get a change event before the rethrow.
	        IMANException e1 = new IMANException(e);
			if (Debug.isOn("exception,Job"))
			{
		        Debug.println("Caught exception in IMANComponentAssignmentListType.create()");
			}
			
			fireComponentChangeEvent();
			
			Journal.printStackTrace(e1);
			throw e1;
		}
		IMANComponentAssignmentList returnObj = null;
		try
        {
			// An empty or NULLUID result means the server created nothing; the method then returns
			// null and fires no change event.
			String createdObjUid= SequenceHelper.toString( pRef_obj.value, getServerEncodingName());
			if( createdObjUid.equals(IMANComponent.NULLUID) || createdObjUid.length() == 0)
			{
				if ( Journal.assertActive())
	            {
		            Journal.returnValue("processComponent", returnObj);
		            Journal.endMethod();
	            }
				return returnObj;
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		// The event fires only after a real object exists, then the holders are resolved into the
		// component, which is cast to IMANComponentAssignmentList.
		fireComponentChangeEvent();
		
		returnObj = (IMANComponentAssignmentList) getIMANComponentManager().getIMANComponent( pRef_obj, pRef_type);
		if (Debug.isOn("epm"))
		{
			Debug.println( new StringBuffer().append("Successfully created Assigment List ").
			                                      append(returnObj.getUid()).append(" [").
			                                      append(returnObj.toString()).append("]").toString());
		}
		if ( Journal.assertActive())
	    {
		    Journal.returnValue("processComponent", returnObj);
		    Journal.endMethod();
	    }
		
		return returnObj;		
	}
		
	/**
	 * Called from IMANComponentAssignmentList.modify; it converts content like create but targets
	 * an existing list through its UID and passes the name, descriptions, content and shared flag.
	 */
	void modify(IMANComponentAssignmentList list, String list_name, String list_desc[], IMANComponentTaskTemplate process_temp,
			ResourceMember list_content[], boolean shared) throws IMANException
	{
	
		
		if (Journal.assertActive())
        {
		    Journal.startMethod("IMANComponentAssignmentListType.create");
			Journal.parameterIn(list_name);
			Journal.parameterIn(list_desc);
             Journal.parameterIn(list_desc);
			Journal.parameterIn(list_content);
			Journal.endParameter();
        }
		if (Debug.isOn("epm"))
		{        
			Debug.println( new StringBuffer().append("Modifying the assignment list [").
			                               append(list_name).append("]").toString());
		}
		// Same rule as create: at least one ResourceMember is required, checked before the stub is
		// fetched.
		if(list_content == null || list_content.length==0)
			throw new IMANException("mismatched number of task templates and number of resources");
		ICCTAssignmentList _stub = ((ICCTAssignmentList) getStub());
		//	convert the list content to the IDL Structure
		try
		{
			resourceListInfo_s []resInfo = new resourceListInfo_s[list_content.length];
			
			resInfo = buildInfo(list_content);

			stringSeqValue_u sDesc = new stringSeqValue_u();

			if(list_desc != null && list_desc.length >0)
			{
				try
				{
					sDesc.seqValue(SequenceHelper.toByteSequenceArray(list_desc, getServerEncodingName()));
				}
				catch (UnsupportedEncodingException e)
				{
					throw e;
				}
			}
			
			// The target list is identified by its own UID, encoded like every other string in the
			// server encoding.
			_stub.modify( list.getUid().getBytes( getServerEncodingName() ),
					list_name.getBytes(getServerEncodingName()),
					sDesc,
					resInfo, shared);

		} catch( Exception e )
		{
	        // Failures are wrapped, a change event is still fired, and the wrapped exception is
	        // logged and rethrown.
	        IMANException e1 = new IMANException(e);
			if (Debug.isOn("exception,Job"))
			{
		        Debug.println("Caught exception in IMANComponentAssignmentListType.create()");
			}
			
			fireComponentChangeEvent();
			
			Journal.printStackTrace(e1);
			throw e1;
		}	
		
		// Success also fires a change event so that listeners can refresh the modified list.
		fireComponentChangeEvent();
		
	}
	
	/**
	 * Obtains the detailed information of the list content
	 */
	public ResourceMember[] getDetails(IMANComponentAssignmentList list) throws com.velnerix.iman.kernel.IMANException
	{
		// Reverses buildInfo: one ResourceMember is rebuilt per server entry, keeping the server's
		// order.
		if (Journal.assertActive())
        {
		    Journal.startMethod("IMANComponentAssignmentListType.describe");
			Journal.parameterIn(list);
            Journal.endParameter();
        }

		ICCTAssignmentList	stub = (ICCTAssignmentList ) getStub();

		resourceListInfoSeq_tHolder photoAssgnInfo = new resourceListInfoSeq_tHolder();

		ResourceMember[] resourceInfo = null;
		try
		{
			// The stub fills the holder with one resourceListInfo_s per task-template entry of the
			// list.
			stub.getDetails(list.getUid().getBytes( getServerEncodingName() ), 
							photoAssgnInfo);

			resourceListInfo_s infoArrayStruct[] = photoAssgnInfo.value;

			String serverEncoding = session.getServerEncodingName();

			// The result has exactly as many slots as server entries; an empty server answer gives
			// an empty array, not null.
			resourceInfo = new ResourceMember[infoArrayStruct.length];

			for(int j=0; j<infoArrayStruct.length; j++)
			{
				// Task-template UID and type UID are decoded and resolved together into the
				// template component.
				String taskTemp = new String( infoArrayStruct[j].taskTemplate, serverEncoding);
				String taskTempType = new String( infoArrayStruct[j].taskTemplateType, serverEncoding);

				IMANComponentTaskTemplate taskt = (IMANComponentTaskTemplate)getIMANComponentManager().
					getIMANComponentGivenUid(taskTemp, taskTempType);
				IMANComponent[]	resources = null;
				IMANComponent[]	profiles = null;

				// Four parallel arrays: member UIDs with their type UIDs and profile UIDs with
				// their type UIDs; index k in each array describes the same resource slot.
				String[]	resourcesUids			= SequenceHelper.toUidArray(
					infoArrayStruct[j].resourceMembers, serverEncoding);
				String[]	resourceTypesUids		= SequenceHelper.toUidArray(
					infoArrayStruct[j].resourceMemberTypes, serverEncoding);
				String[]	profilesUids	= SequenceHelper.toUidArray(
					infoArrayStruct[j].resourceProfiles, serverEncoding);
				String[]	profileTypesUids= SequenceHelper.toUidArray(
					infoArrayStruct[j].resourceProfileTypes, serverEncoding);

				resources	= getIMANComponentManager().getIMANComponents(
					resourcesUids, resourceTypesUids);

				profiles	= getIMANComponentManager().getIMANComponents(
					profilesUids, profileTypesUids);

				// noOfResources sets how many action values are read, so an entry with
				// noOfResources 3 yields an int array of length 3.
				int[] actions	= SequenceHelper.toIntArray(infoArrayStruct[j].resourceActions, infoArrayStruct[j].noOfResources);
				// Review and acknowledgement quorums are copied straight from the struct into the
				// ResourceMember.
				resourceInfo[j]	= new ResourceMember(taskt, resources, profiles, actions, infoArrayStruct[j].revQuorum,
															infoArrayStruct[j].ackQuorum);
				
			}
		}

		catch(Exception e)
		{
			// Any failure, including decoding and casting, discards the partly built array and
			// surfaces as an IMANException.
			IMANException exc = new IMANException(e);
			if (Journal.assertActive()){
			    Journal.printStackTrace(exc);
			}
			throw exc;
		}
		if (Journal.assertActive())
        {
            Journal.endMethod();
        }
        return (resourceInfo);
	}
	
    /**
     * Gets the configured process template for this assignment list
     * @return an <code>IMANComponentTaskTemplate</code> instance or null if not configured
     * with a template
     */
	public IMANComponentTaskTemplate getProcessTemplate(IMANComponentAssignmentList list) throws IMANException
	{
		// Asks the server which process template the list is configured against and resolves it
		// into a component, or returns null when there is none.
		if (Journal.assertActive())
        {
		    Journal.startMethod("IMANComponentAssignmentListType.getProcessTemplate");
			Journal.parameterIn(list);
			Journal.endParameter();
        }
		ICCTAssignmentList	stub = ( ICCTAssignmentList) getStub();
		IMANComponentTaskTemplate processTemplate = null;
		try
		{
			byteSeq_tHolder pRef_obj = new byteSeq_tHolder();
			byteSeq_tHolder pRef_type = new byteSeq_tHolder();
			// The stub reports the template through the UID and type-UID out-holders instead of a
			// return value.
			stub.getProcessTemplate( list.getUid().getBytes( getServerEncodingName() ), pRef_obj, pRef_type);
		    
			String createdObjUid= SequenceHelper.toString( pRef_obj.value, getServerEncodingName());
			// An empty or NULLUID result means no template; null is returned, and
			// IMANComponentAssignmentList.getProcessTemplate passes it through.
			if( createdObjUid.equals(IMANComponent.NULLUID) || createdObjUid.length() == 0)
			{
				if ( Journal.assertActive())
	            {
		            Journal.returnValue("processTemplate", processTemplate);
		            Journal.endMethod();
	            }
				return processTemplate;
			}
			// Holders are resolved by the component manager, and the result is cast to
			// IMANComponentTaskTemplate.
			processTemplate = (IMANComponentTaskTemplate) getIMANComponentManager().getIMANComponent( pRef_obj, pRef_type);
			if (Debug.isOn("epm"))
			{
		     Debug.println("Got Process Template for " + list.getUid() +
					    " as  [" + processTemplate.toString() + "]");
			}
		}
		catch (Exception e)
		{
			// Server, decoding and cast failures are all rethrown wrapped in IMANException.
			if (Journal.assertActive())
            {
			    Journal.printStackTrace(e);
            }
			throw new IMANException(e);
		}
		if (Journal.assertActive())
        {
		    Journal.returnValue("processTemplate", processTemplate);
		    Journal.endMethod();
        }
	    return processTemplate;
	}

	/**
	 * Returns the assignment lists that have the <code>component</code>
	 * configured as a resource.
	 * <p><b>Note :</b> If any of the EPM component
	 * operations is unsuccessful, an exception is thrown.
	 * @param component is an instance of IMANComponenet
	 * @return an instance of <code>IMANComponentAssignmentLists[]</code>
	 */
	public IMANComponentAssignmentList[] findByResource( IMANComponent component) throws IMANException
	{
		// Finds every assignment list whose content names the given component as a resource.
		if (Journal.assertActive())
        {
			Journal.startMethod("IMANComponentAssignmentListType.findByResource");
			Journal.parameterIn(component);
			Journal.endParameter();
        }
		IMANComponentAssignmentList[] aList = null;
		IMANComponent[]	assignmentLists = null;
		ICCTAssignmentList	stub = ( ICCTAssignmentList) getStub();
		uidSeqValue_uHolder uuidObj = new uidSeqValue_uHolder();
		uidSeqValue_uHolder uuidType = new uidSeqValue_uHolder();
		
		try
		{
			// The server answers with parallel sequences of list UIDs and list type UIDs.
			stub.findListByResource(component.getUid().getBytes(getServerEncodingName()), uuidObj, uuidType);
		}
		catch( Exception e)
		{
			if ( Journal.assertActive())
            {
			    Journal.printStackTrace(e);
            }
		    // A failed server call is wrapped before any decoding is attempted.
		    throw new IMANException(e);
		}
		
		try
		{
			String[]  objUidList = SequenceHelper.toUidArray( uuidObj.value, session.getServerEncodingName() );
			String[]  typeUidList = SequenceHelper.toUidArray( uuidType.value, session.getServerEncodingName() );
			
			// All lists are resolved in one batch from the decoded UID and type-UID arrays.
			assignmentLists = componentManager.getIMANComponents( objUidList, typeUidList);
			
			// Each resolved component is cast into a typed array of the same length, so a
			// component of another type would raise ClassCastException here.
			aList = new IMANComponentAssignmentList[assignmentLists.length];
			for (int i = 0; i < assignmentLists.length; i++)
			{
				aList[i] = (IMANComponentAssignmentList) assignmentLists[i];
			}
			if ( Journal.assertActive())
            {
		        Journal.returnValue("AssignmentList[]: ", assignmentLists);
		        Journal.endMethod();
            }
			return aList;
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
	}

	/**
	 * Replaces the old resource in input Assignment Lists with the new
	 * resource.
	 *
	 * @param aList The array of Assignment Lists.
     * @param oldcomponent The resource to be replaced.
     * @param newcomponent The new component which will replace the old
     * one. Use "null" if no replacement is to take place.
	 *
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public void replaceResource(IMANComponentAssignmentList[] aList, IMANComponent oldcomponent, IMANComponent newcomponent) throws IMANException
	{
		// Sends one request that swaps oldcomponent for newcomponent in every list of aList.
		if (Journal.assertActive())
        {
			Journal.startMethod("IMANComponentAssignmentListType.replaceResource");
			Journal.parameterIn(aList);
			Journal.parameterIn(oldcomponent);
			Journal.parameterIn(newcomponent);
			Journal.endParameter();
        }
		
		ICCTAssignmentList	stub = ( ICCTAssignmentList) getStub();
		int length = aList.length;
        // aList must not be null; its UIDs are collected in order and sent as one byte-sequence
        // array.
        String values[] = new String[length];
        for(int i = 0; i < length; i++)
        {
            values[i] = aList[i].getUid();
        }

		String	uid = null;
		uidValue_u newReplacementObj = new uidValue_u();

		// The union starts in its default branch, which is what gets sent when newcomponent is
		// null, the documented way to ask for no replacement.
		newReplacementObj.__default();

		try
		{
			if(oldcomponent != null)
			{
				uid = oldcomponent.getUid();
			}
			if(newcomponent != null) 
			{
				// The replacement is sent by the UID read from newcomponent's uid field, encoded
				// in the server encoding.
				newReplacementObj.uid_value( newcomponent.uid.getBytes( session.getServerEncodingName() ));
			}
			// If oldcomponent is null, uid stays null, so this call fails and surfaces as an
			// IMANException.
			stub.replaceResource(SequenceHelper.toByteSequenceArray(values, session.getServerEncodingName()), uid.getBytes(session.getServerEncodingName()), newReplacementObj);
		}
		catch(Exception e)
		{
			if (Journal.assertActive())
            {
			    Journal.printStackTrace(e);
            }
			throw new IMANException(e);
		}
	}

    /**
     * recreates the stub interface for this component type
     */
    void reinitialize() throws IMANException
    {
        //refresh the factory stub
    	try
    	{
			// Looks up the component factory registered for this type's uid, obtains its factory
			// stub for the current session stub and asks it for the component.
			ICCTAssignmentListHolder holder = new ICCTAssignmentListHolder();
			ICCTAssignmentListFactory factory = (ICCTAssignmentListFactory)
				((IMANComponentTypeFactory)
					session.getComponentFactory( uid )).getFactoryStub2(session.getSessionStub() );
			factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder );
			// The fresh stub replaces componentTypeStub; any failure on the way leaves the old
			// stub in place and is rethrown as an IMANException.
			componentTypeStub =  holder.value;
    	}catch( Exception e )
    	{
			throw new IMANException(e);
    	}
    }
    
    /**
     * This is to convert the Resource member objects to the IDL structures
     * used to create and modify the Assignment Lists.
     * 
     * @param	list_content array of resource members. 
     * @return	resourceListInfo_s []
     * @exception IMANException
     */
	public resourceListInfo_s[] buildInfo(ResourceMember list_content[]) throws IMANException	
	{
		// Shared by create and modify; it produces one struct per ResourceMember with
		// task-template, resource, profile, action and quorum fields.
		if (Journal.assertActive())
        {
		    Journal.startMethod("IMANComponentAssignmentListType.buildInfo");
			Journal.parameterIn(list_content);
			Journal.endParameter();
        }
		// The output has one entry per ResourceMember, so index i of the result always matches
		// list_content[i].
		int noOfTaskTemplates = list_content.length;
		resourceListInfo_s[] resInfo = new resourceListInfo_s[noOfTaskTemplates];
		try
		{												 
			for (int i=0; i<noOfTaskTemplates; i++)
			{
				resInfo[i] = new resourceListInfo_s();
				IMANComponentTaskTemplate tt = list_content[i].getTaskTemplate();
				uidValue_u nReferance = new uidValue_u();
				// The task template's UID and its type component's UID are encoded as the entry's
				// template reference.
				nReferance.uid_value(tt.getUid().getBytes( getServerEncodingName() ));
				resInfo[i].taskTemplate=nReferance.uid_value();
				uidValue_u nTypeReferance = new uidValue_u();
				nTypeReferance.uid_value(tt.getTypeComponent().getUid().getBytes( getServerEncodingName() ));
				
				resInfo[i].taskTemplateType  = nTypeReferance.uid_value();
				IMANComponent resource[] = list_content[i].getResources();
				IMANComponentProfile Profiles[] = list_content[i].getProfiles();
				Integer[] actions = list_content[i].getActions();
				// The arrays are sized by resource count, or 0 when getResources returns null.
				uidValue_u [] pResourceMembers = new uidValue_u[resource == null ? 0 : resource.length];
				uidValue_u [] pResourceMemberTypes = new uidValue_u[resource == null ? 0 : resource.length];
				uidValue_u [] pProfiles= new uidValue_u[resource == null ? 0 : resource.length];
				uidValue_u [] pProfileTypes= new uidValue_u[resource == null ? 0 : resource.length];
				// Entries with no resources get only the template fields; resource, profile,
				// action and quorum fields keep their constructed values.
				if(resource != null && resource.length > 0)
				{
					// Resource UIDs and type UIDs are gathered into parallel string arrays before
					// conversion.
					String itemUid[] = new String[resource.length];
					String itemTypeUid[] = new String[resource.length];
					for( int j=0; j<resource.length; j++ )
					{
							itemUid[j] = resource[j].getUid();
							itemTypeUid[j] = resource[j].getTypeComponent().getUid();
					}
					pResourceMembers	= SequenceHelper.toUidValueArray( itemUid, getServerEncodingName() );
					resInfo[i].resourceMembers = pResourceMembers;
					pResourceMemberTypes = SequenceHelper.toUidValueArray( itemTypeUid, getServerEncodingName() );
					resInfo[i].resourceMemberTypes = pResourceMemberTypes;
					itemUid = new String[resource.length];
					itemTypeUid = new String[resource.length];
					for( int j=0; j<resource.length; j++ )
					{
						// Profiles is read at each resource index, so it must be at least as long
						// as the resource array; a null profile leaves null in both UID slots.
						if( Profiles[j] != null)
						{
							itemUid[j] = Profiles[j].getUid();
							itemTypeUid[j] = Profiles[j].getTypeComponent().getUid();
						}
						else
						{
							itemUid[j] = null;
							itemTypeUid[j] = null;
						}
					}
					pProfiles	= SequenceHelper.toUidValueArray( itemUid, getServerEncodingName() );
					resInfo[i].resourceProfiles = pProfiles;
					pProfileTypes = SequenceHelper.toUidValueArray( itemTypeUid, getServerEncodingName() );
					resInfo[i].resourceProfileTypes = pProfileTypes;

					// actions must hold a non-null Integer for every resource index; with 2
					// resources, actions[0] and actions[1] become the int sequence.
					int resourceActions[] = new int[resource.length];
					for( int j=0;j<resource.length;j++)
					{
						resourceActions[j] = actions[j].intValue();
					}
					longValueSeq_tHolder holder = new longValueSeq_tHolder();
					SequenceHelper.setIntArray( holder, resourceActions );
					// The action ints are wrapped in a longSeqValue_u union, which is what the
					// struct's resourceActions field holds.
					longSeqValue_u newAct = new longSeqValue_u( );
					newAct.seqValue( resourceActions );
					resInfo[i].resourceActions = newAct;
					
					// Quorums are copied only for entries that have resources.
					resInfo[i].revQuorum = list_content[i].getReviewQuorum();
					resInfo[i].ackQuorum = list_content[i].getAcknowQuorum();
				}
			}
		}
		catch (Exception e)
		{

			// Any failure, such as a missing type component or short profile or action arrays, is
			// wrapped, and the journal method is closed before the rethrow.
			IMANException exc = new IMANException(e);
			if (Journal.assertActive())
            {
			    Journal.printStackTrace(exc);
			    Journal.endMethod();
            }
			throw exc;
		}
		if (Journal.assertActive())
        {
              Journal.returnValue("IMANComponentAssignemntList", resInfo);
              Journal.endMethod();
        }
		return resInfo;  
	}
}
