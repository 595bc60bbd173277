/*
 * Creates, finds and edits alias lists on the server through the ICCTAliasList stub returned by
 * getStub(). Names and members are encoded in the server encoding. create and find pass two
 * byteSeq_t holders that the stub fills with the component and class UIDs, then hand them to the
 * component manager and cast the result to IMANComponentAliasList. addMembers and removeMembers
 * are package-private and are reached from IMANComponentAliasList. After a successful server call
 * they clear the list's cached listOfMembers value, so the old member list is not reused. Every
 * server failure is wrapped in IMANException, journaled when the journal is active, and rethrown.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAliasList;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasListFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAliasListHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.log.Journal;

/**
* The IMANComponentAliasListType represents the Alias List type for the Teamcenter API.
* This object provides functionality to create Alias List.
*/

public class IMANComponentAliasListType extends IMANComponentType
{
    /**
     * Create an Alias List.
     * 
     * @param	name			This list Alias List name.
     * @param	members			list members as a String array.
     * @return	IMANComponentAliasList		The newly created Alias List.
     * @exception   IMANException   Thrown if an error occurs.
     */

    public IMANComponentAliasList create(String name, String [] members)
	                   throws IMANException
    {
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentAliasListType.create");
		// An unsupported encoding only drops these values from the journal; the create itself goes
		// on.
		try
		{
		Journal.parameterIn(name.getBytes(getServerEncodingName()));
		Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(members, getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException ex) { }
		Journal.endParameter();
		}

        byteSeq_tHolder componentUidH = new byteSeq_tHolder();

        byteSeq_tHolder classUidH = new byteSeq_tHolder();

	// The members union is sent even when there are no members; it is filled only when members is
	// a non-empty array.
	stringSeqValue_u values=new stringSeqValue_u();


        ICCTAliasList componentTypeStub =    (ICCTAliasList)getStub(); 
	// A null or zero-length members array leaves values unset, so the list is created from the
	// name alone.
	if ( members != null && members.length > 0 ) 
	{
	   // An unsupported encoding is ignored here and leaves values unset. The same encoding
	   // applied to name in the call below reaches the catch and is thrown as IMANException.
	   try 
           {
              values.seqValue(SequenceHelper.toByteSequenceArray(members, getServerEncodingName()));
           } 
           catch (java.io.UnsupportedEncodingException ex) { }

	}
        try
        {
            componentTypeStub.create
            (
            	   name.getBytes(getServerEncodingName()),
		   values,
                   componentUidH,
                   classUidH
            );
        }
        catch (Exception e)
        {
            IMANException ex=new IMANException(e); 
            if (Journal.assertActive())
            {
            Journal.printStackTrace(ex);
            }
            throw ex;
	}
        // The filled UID holders go straight to the component manager, and its result is cast to
        // IMANComponentAliasList.
        IMANComponentAliasList component =(IMANComponentAliasList)getIMANComponentManager().
        								getIMANComponent(componentUidH, classUidH);
	if (Journal.assertActive())
	{
	Journal.returnValue("New Alias List",component);
	Journal.endMethod();
	}
	return component;
    }
    /**
     * Add List Members to Alias List.
     * 
     * @param	alList			The component Alias list
     * @param	members			list of members as a String array.
     * @exception   IMANException   Thrown if an error occurs.
     */
    void addMembers(IMANComponentAliasList alList, String[] members)throws IMANException
    {
	   if (Journal.assertActive())
	   {
	   Journal.startMethod("IMANComponentAliasListType.addMembers");
	   Journal.parameterIn(alList);
	   try
	   {
		   Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(members, getServerEncodingName()));
	   }
	   catch (java.io.UnsupportedEncodingException ex) { }
	   Journal.endParameter();
	   }
		// The list is identified to the server by its UID, encoded like the member names.
		ICCTAliasList componentTypeStub =   (ICCTAliasList)getStub();

	    try
	    {
		    componentTypeStub.addMembers
		    (
		        alList.getUid().getBytes(getServerEncodingName()),
			      SequenceHelper.toByteSequenceArray(members, getServerEncodingName())
		    );
		    // Clearing listOfMembers sits inside the try after the server call, so it runs only
		    // when the add returned normally; if the call throws, the cached member list is left
		    // as it was.
		    alList.clearCache("listOfMembers");
	    }
	    catch (Exception e)
	    {
		IMANException ex=new IMANException(e); 
		if (Journal.assertActive())
		{
		Journal.printStackTrace(ex);
		}
		throw ex;
	    }
	    if (Journal.assertActive())
	    {
	    Journal.endMethod();
	    }

    
    }
    /**
     * Remove List Members from Alias List.
     * 
     * @param	alList			The component Alias list
     * @param	members			list of members as a String array.
     * @exception   IMANException   Thrown if an error occurs.
     */
    void removeMembers(IMANComponentAliasList alList, String[] members)throws IMANException
    {
	   if (Journal.assertActive())
	   {
	   Journal.startMethod("IMANComponentAliasListType.removeMembers");
	   Journal.parameterIn(alList);
	   try
	   {
		   Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(members, getServerEncodingName()));
	   }
	   catch (java.io.UnsupportedEncodingException ex) { }
	   Journal.endParameter();
	   }
		ICCTAliasList componentTypeStub =   (ICCTAliasList)getStub();

	    try
	    {
		    // The remove request carries the list UID and the encoded names of the members to
		    // drop.
		    componentTypeStub.removeMembers
		    (
		        alList.getUid().getBytes(getServerEncodingName()),
  		      SequenceHelper.toByteSequenceArray(members, getServerEncodingName())
		    );
		    // The cache is cleared only after the server accepted the removal, matching the order
		    // used in addMembers.
		    alList.clearCache("listOfMembers");
	    }
	    catch (Exception e)
	    {
		IMANException ex=new IMANException(e); 
		if (Journal.assertActive())
		{
		Journal.printStackTrace(ex);
		}
		throw ex;
	    }
	    if (Journal.assertActive())
	    {
	    Journal.endMethod();
	    }

    }
    /**
     * Find Alias List.
     * 
     * @param	name		list name.
     * @return				The component Alias list
     * @exception   IMANException   Thrown if an error occurs.
     */

  public IMANComponentAliasList find ( String name ) throws IMANException
   {
     // Looks up an alias list by its name; the server fills the UID holders, which the component
     // manager then resolves.
     if (Journal.assertActive())
     {
     Journal.startMethod("IMANComponentAliasListType.find");
	   try
	   {
		   Journal.parameterIn(name.getBytes(getServerEncodingName()));
	   }
	   catch (java.io.UnsupportedEncodingException ex) { }
	    Journal.endParameter();
     }

        byteSeq_tHolder componentUidH = new byteSeq_tHolder();

        byteSeq_tHolder classUidH = new byteSeq_tHolder();
	
        ICCTAliasList componentTypeStub =    (ICCTAliasList)getStub(); 

       try
        {
            componentTypeStub.find
            (
            	   name.getBytes(getServerEncodingName()),
                   componentUidH,
                   classUidH
            );
        }
        catch (Exception e)
        {
            IMANException ex=new IMANException(e); 
            if (Journal.assertActive())
            {
            Journal.printStackTrace(ex);
            }
            throw ex;
	}

        // The resolved component is cast to IMANComponentAliasList and returned as is.
        IMANComponentAliasList component =
		  (IMANComponentAliasList)getIMANComponentManager().
		          getIMANComponent(componentUidH, classUidH);
	if (Journal.assertActive())
	{
	Journal.returnValue("Found Alias List",component);
	Journal.endMethod();
	}
	return component;

   }

  /**
   * Rebuilds componentTypeStub from this type's factory, looked up by uid through the session's
   * factory stub. Failures are wrapped as IMANException, and the existing stub is kept because the
   * assignment is the last step.
   */
  void reinitialize() throws IMANException
  {
	  try
	  {
		  IMANComponentTypeFactory factory = (IMANComponentTypeFactory)
			  session.getComponentFactory(uid);
		  ICCTAliasListFactory ctFactory = (ICCTAliasListFactory)
			  factory.getFactoryStub2(session.getSessionStub());
		  ICCTAliasListHolder ctHolder = new ICCTAliasListHolder();
		  ctFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), ctHolder);
		  componentTypeStub = ctHolder.value;
	  }
	  catch (Exception e)
	  {
		  throw new IMANException(e);
	  }
  }

}
