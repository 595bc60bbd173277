package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCCObject;
import com.velnerix.iman.kernel.icctstubs.ICCTCCObjectFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCCObjectHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
* This class holds a static component type object for the CCObject. <br>
* It provides a handle for all of the CCObject type specific class 
* methods.<br>
* <br>
* The following code demonstrates how a new CCObject can be 
* created:<br><br>

* 	<code>
    // makes sure the CCObject object type is registered
*		if (!IMANComponentCCObject.getComponentType().isRegistered(imansession))
*		{
*			System.out.println("CCObject not registered on " + imanhost.getHostName());
*			return;
*		}
*		//
*		//	Create a new CCObject
*		//	
*		String name = "IMANSession.uniqueName(\"CCObject\")";
*		String type = "Type";
*	  IMANComponentCCObject imancapobj = 
*			IMANComponentCCObject.getComponentType().create(name, type, "description");
*	</code>
*
*<br>
*To start a new workflow process from the newly created 
*CCObject:<br><br>
*<code>
*		//
*		//	Start a new process using the new CCObject
*		//
*		IMANComponentProcessTemplate icpt = IMANComponentProcess.getComponentType().getTemplate("capprocess");
*		IMANComponentProcess workflowProcess = IMANComponentProcess.getComponentType().create(imancapobj, icpt, "XYZProcess");
*	</code><br>
*
*<br>
 * @see com.velnerix.iman.kernel.IMANComponentCCObject
*/
public class IMANComponentCCObjectType extends IMANComponentType
{
	/**
	* Create and return a new CCObject from the CCObjectType.<br>
	*@param primary_prop_value	    	The primary property value of the object.
	*@param secondary_prop_value  The secondary property value of the object.
	*@param parent_relationship_tag	    	The parent relationship of the object.
	*@return		         An IMANComponentCCObject will be returned.
	*@exception  IMANException  Thrown if an error occurs obtaining the component type's 
     * stub from the factory.
	*/
	public IMANComponentCCObject create(String primary_prop_value,
								  String secondary_prop_value,
								  String parent_relationship_tag
		)
		 throws IMANException
	{
		// Out holders receive the new object's tag and uid from the server.
		byteSeq_tHolder objectTagHolder = new byteSeq_tHolder();
		byteSeq_tHolder uidHolder = new byteSeq_tHolder();

		ICCTCCObject objectStub = (ICCTCCObject) getStub();
		
		try
		{
			// A null argument leaves its union unset rather than sending an empty string.
			stringValue_u primary_prop_value_sv = new stringValue_u();
			if ( primary_prop_value != null )
				primary_prop_value_sv.string_value( primary_prop_value.getBytes(getServerEncodingName()));
			stringValue_u secondary_prop_value_sv = new stringValue_u();
			if ( secondary_prop_value != null )
				secondary_prop_value_sv.string_value( secondary_prop_value.getBytes(getServerEncodingName()));
			stringValue_u parent_relationship_tag_sv = new stringValue_u();
			if ( parent_relationship_tag != null )
				parent_relationship_tag_sv.string_value( parent_relationship_tag.getBytes(getServerEncodingName()));
			
			objectStub.create (primary_prop_value_sv,
						       secondary_prop_value_sv,
						       parent_relationship_tag_sv,
						       objectTagHolder,
						       uidHolder 
			);
		}
		catch(Exception e)
		{
			// Failures are wrapped without journaling, unlike saveAs.
			throw new IMANException(e);
		}
	
		return (IMANComponentCCObject)getIMANComponentManager().getIMANComponent(objectTagHolder, uidHolder);
	}

	/**
	*Saves the CCObject to the new name and revision 
	* identified in the arguments.<br>
	*@param imancomcapobj The object to save.
	*@param name   The name of the object.
	*@param rev_id The revision id of the object.
	*<br>
	*@return An IMANComponentCCObject will be returned.
	*@exception  IMANException    Thrown if an error occurs during execution.
	*/

	IMANComponentCCObject saveAs(IMANComponentCCObject imancomcapobj,String name, String rev_id) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentCCObjectType.saveAs");
			Journal.parameterIn(imancomcapobj);
			Journal.parameterIn(name);
			Journal.parameterIn(rev_id);
			Journal.endParameter();
		}

		
		// saveAs gets only a uid back, not a tag, so the new object is looked up by uid below.
		byteSeq_tHolder uidHolder = new byteSeq_tHolder();

		ICCTCCObject objectStub = (ICCTCCObject) getStub();

		try
		{
			stringValue_u name_sv = new stringValue_u();
			if ( name != null )
				name_sv.string_value( name.getBytes(getServerEncodingName()));
			stringValue_u rev_id_sv = new stringValue_u();
			if ( rev_id != null )
				rev_id_sv.string_value( rev_id.getBytes(getServerEncodingName()));
			
			// imancomcapobj must be non-null; its uid identifies the source object.
			objectStub.saveAs (imancomcapobj.getUid().getBytes(getServerEncodingName()), 
								name_sv,rev_id_sv, uidHolder);

		}
		catch(Exception e)
		{
			IMANException ie = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(ie);
			throw ie;
		}

		IMANComponentCCObject imancomcapobjnew = null;

		try 
		{
			// The returned uid bytes are decoded in the server encoding and resolved together with
			// this type's uid.
			String newuid	= SequenceHelper.toString(uidHolder, getServerEncodingName());
			imancomcapobjnew = (IMANComponentCCObject)getIMANComponentManager().getIMANComponentGivenUid(newuid, getUid());
		} 
		catch (UnsupportedEncodingException e) 
		{
			IMANException ie = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(ie);
			throw ie;
		}
	
		if (Journal.assertActive()) 
		{
			Journal.returnValue("saveAs CCObject", imancomcapobjnew);
			Journal.endMethod();
		}
		return imancomcapobjnew;
	}

	/**
	* Initializes the component type's stub using the existing factory.
	*
	*@exception  IMANException  Thrown if an error occurs obtaining the component from the factory.
	*/
	void reinitialize() throws IMANException
	{
		try 
		{
			ICCTCCObjectHolder objectHolder = new ICCTCCObjectHolder();
			ICCTCCObjectFactory fStub =
				(ICCTCCObjectFactory)((IMANComponentCCObjectTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
			fStub.getComponent (uid.getBytes(getIMANSession().getServerEncodingName()), objectHolder);

			// Refuses to store a null stub, so the failure shows here instead of on a later call.
			if (objectHolder.value == null)
			{
				if(Debug.isOn("session_suspension"))Debug.println("ERROR:Unable to obtain stub again.");
				throw new IMANException(new Exception("Can't get stub!"));
			}

			componentTypeStub = objectHolder.value;
		}
		catch(Exception e)
		{
			// The stack trace always goes to standard error, whatever the debug flag. The
			// IMANException thrown above is also caught here, so callers receive it wrapped in a
			// second IMANException.
			e.printStackTrace();
			if(Debug.isOn("session_suspension"))Debug.printStackTrace();

			throw new IMANException(e);
		}
	}

}
