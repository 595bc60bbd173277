package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
* This class holds a static component type object for the CAEResultItem object.<br>
* It provides a handle for all of the CAEResultItem type specific class 
* methods.<br>
* <br>
* Here's some sample code that verifies the contents, executes the CAEResultItem structure
* map function, and converts the result into an xml object:<br>
* <code>
*&nbsp;&nbsp;// 
*&nbsp;&nbsp;// Make sure CAEResultItem is registered
*&nbsp;&nbsp;//
*&nbsp;&nbsp;if (!IMANComponentCAEResultItem.getComponentType().isRegistered(session))
*&nbsp;&nbsp;{
*&nbsp;&nbsp;&nbsp;&nbsp;Journal.printMessage("CAEResultItem Component not registered on " + imanSession.getHostname());
*&nbsp;&nbsp;&nbsp;&nbsp;System.exit(-1);
*&nbsp;&nbsp;}
*&nbsp;&nbsp;//
*&nbsp;&nbsp;//	Find the CAEResultItem for the given ItemQr and Revision
*&nbsp;&nbsp;//
*&nbsp;&nbsp;IMANComponentCAEResultItem ibc = IMANComponentCAEResultItem.getComponentType().find(ItemQr,Revision);
*&nbsp;&nbsp;//
*&nbsp;&nbsp;// execute the CAEResultItem structure map function
*&nbsp;&nbsp;//
*&nbsp;&nbsp;StringBuffer errorCodes = new StringBuffer();
*&nbsp;&nbsp;IMANComponentCCObject imanobject = imanCaeItem.executeStructureMap(ibc.getUid(), executionDirectory, errorCodes);
*&nbsp;&nbsp;//
*&nbsp;&nbsp;// retrieve and return the CAEResultItem structure view
*&nbsp;&nbsp;//
*&nbsp;&nbsp;imanobject.fileView();
*&nbsp;&nbsp;
*&nbsp;&nbsp;//
*&nbsp;&nbsp;//	Generate an xml string to represent the imanobject
*&nbsp;&nbsp;//
*&nbsp;&nbsp;String rootNodeUid = imanobject.getUID();
*&nbsp;&nbsp;String xmlString = ibc.generateNodeXML(rootNodeUid);
*&nbsp;&nbsp;//
*&nbsp;&nbsp;// create dom document string
*&nbsp;&nbsp;//
*&nbsp;&nbsp;DOMStringFormatter domStringFormatter = 
*&nbsp;&nbsp;&nbsp;&nbsp;new DOMStringFormatter( logFileName, xmlString);
*&nbsp;&nbsp;// assign the subclass tagged tree object associated with the CAEResultItem top
*&nbsp;&nbsp;//
*&nbsp;&nbsp;CAEResultItem ibcRoot = (CAEResultItem) domStringFormatter.getDocument();
*</code>
*/
public class IMANComponentCAEResultItemType extends IMANComponentCAEItemType
{
	/**
	 * Revision made by the most recent create on this type object; null before the first create
	 * and overwritten by each later one.
	 */
	IMANComponentCAEResultItemRevision itemRevision = null;
	
	/**
	 * returns this items associated Item Revision
	 * after creation a call is made to create the Item first Revision.  The Item Revision so
	 * created is stored in the member variable, then returned without additional interaction with the
	 * database server.
	 */	
	public IMANComponentCAEResultItemRevision getItemRevision()
	{
		// No server call; returns whatever the last successful create stored, or null.
		return itemRevision;
	}

	/**
	* Create and return a new CAEResultItem from the CAEResultItemType.<br>
	*@param item_id			Name of the item id
	*@param name			Name of the item name
	*@param rev_id		Name of the item revision id
	*@param revisionName		Name of the item revision
	*@param description		Name of the revision description
	*@param itemForm			The CAEResultItem form (IMANComponentForm)
	*@param itemRevForm		The CAEResultItemRevision form (IMANComponentForm)
	*@return				a newly created instance of the CAEResultItem component type
	*@exception  IMANException  Thrown if an error occurs obtaining the component type's stub 
	*	from the factory.
	*/
	public IMANComponentCAEResultItem create(String item_id,
								  String name,
								  String rev_id,
								  String revisionName,
								  String description,
								  IMANComponentForm    itemForm, 
								  IMANComponentForm itemRevForm)
									   throws IMANException
	{
		// Only item_id, name, revisionName and description are journaled; rev_id and the forms are
		// not.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentCAEResultItemType.create");
			Journal.parameterIn(item_id);
			Journal.parameterIn(name);
			Journal.parameterIn(revisionName);
			Journal.parameterIn(description);
			Journal.endParameter();
		}

		// Out holders that createCAEResultItem fills with the new item's tag and uid and the first
		// revision's tag and uid.
		byteSeq_tHolder ItemHolder = new byteSeq_tHolder();
		byteSeq_tHolder RevisionHolder = new byteSeq_tHolder();
		byteSeq_tHolder ItemUidHolder = new byteSeq_tHolder();
		byteSeq_tHolder revisionUidHolder = new byteSeq_tHolder();
		// The cast is outside the try, so a stub of the wrong type surfaces as ClassCastException,
		// not IMANException.
		ICCTCAEResultItem objectStub = (ICCTCAEResultItem) getStub();
		
				//This section determines the form contents for the item level
		propertyData_u [] iform_values = null;
		// The server call always gets arrays: with no item form, an empty value array and an empty
		// name array are sent instead of null.
		String[] iform_attr_names = new String[0];
		byte[][]	formAttrNamesBytes = (byte[][])null;
		
		if (itemForm != null)
		{
			IMANProperty[] formAttrs = itemForm.getFormIMANProperties();
			

			// If the form returns no properties, breakIMANProperties still runs, with null and two
			// zero-length arrays.
			if (formAttrs != null)
			{
				// Names and values are sized alike and filled index for index, so
				// iform_attr_names[i] names iform_values[i].
				iform_attr_names = new String[formAttrs.length];			
				iform_values = new propertyData_u[formAttrs.length];
			}
			else
			{
				iform_values = new propertyData_u[0];
			}

			breakIMANProperties(formAttrs, iform_attr_names, iform_values);
			
			try
			{
				// Names go to the server as byte sequences in the server encoding.
				formAttrNamesBytes  = SequenceHelper.toByteSequenceArray(iform_attr_names, getServerEncodingName());
			}
			catch(UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}

		}
		else
		{
			iform_values = new propertyData_u[0];
			formAttrNamesBytes  = new byte[0][0];
		}
		
		//This section determines the form contents for the revision level
		propertyData_u [] ritform_values = null;
		String[] ritform_attr_names = new String[0];
		byte[][]	ritformAttrNamesBytes = (byte[][])null;
		
		// The revision form follows the same rules as the item form above.
		if (itemRevForm != null)
		{
			IMANProperty[] formAttrs = itemRevForm.getFormIMANProperties();
			

			if (formAttrs != null)
			{
				ritform_attr_names = new String[formAttrs.length];			
				ritform_values = new propertyData_u[formAttrs.length];
			}
			else
			{
				ritform_values = new propertyData_u[0];
			}
			breakIMANProperties(formAttrs, ritform_attr_names, ritform_values);
			try
			{				
				ritformAttrNamesBytes  =
					SequenceHelper.toByteSequenceArray(ritform_attr_names,
													   getServerEncodingName());
			}
			catch(UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}
		}
		else
		{
			ritform_values = new propertyData_u[0];
			ritformAttrNamesBytes =  new byte[0][0];
		}

		try
		{
			// Each null argument leaves its union unset rather than sending an empty string.
			stringValue_u item_id_sv = new stringValue_u();
			if(item_id != null)
			{
				item_id_sv.string_value(item_id.getBytes(getServerEncodingName()));
			}
			stringValue_u name_sv = new stringValue_u();
			if ( name != null )
				name_sv.string_value(name.getBytes(getServerEncodingName()));
			
			stringValue_u rev_id_sv = new stringValue_u();
			if(rev_id != null)
			{
				rev_id_sv.string_value(rev_id.getBytes(getServerEncodingName()));
			}
			stringValue_u name_rev_sv = new stringValue_u();
			if(revisionName != null )
			{
				name_rev_sv.string_value(revisionName.getBytes(getServerEncodingName()));
			}
			stringValue_u description_sv = new stringValue_u();
			if(description != null )
			{
				description_sv.string_value(description.getBytes(getServerEncodingName()));
			}
			uidValue_u item_form_sv = new uidValue_u();
			try 
			{
				// A form uid is sent only for a non-null form whose uid is not NULLUID and not
				// empty; otherwise the uid union stays unset.
				if ( itemForm != null && itemForm.getUid() != IMANComponent.NULLUID && itemForm.getUid().length() > 0)
					item_form_sv.uid_value(itemForm.getUid().getBytes(getServerEncodingName()));
			} 
			catch (UnsupportedEncodingException e) 
			{
				throw new IMANException(e);
			}
			uidValue_u revision_form_sv = new uidValue_u();
			try 
			{
				if ( itemRevForm != null && itemRevForm.getUid() != IMANComponent.NULLUID  && itemRevForm.getUid().length() > 0)
					revision_form_sv.uid_value(itemRevForm.getUid().getBytes(getServerEncodingName()));
			}
			catch (UnsupportedEncodingException e)
			{
				throw new IMANException(e);
			}
			
			// Argument order must match the stub: item fields, item form uid, its names and
			// values, revision form uid, its names and values, then the four out holders.
			objectStub.createCAEResultItem( item_id_sv,
											   name_sv, 
											   rev_id_sv, 
											   name_rev_sv, 
											   description_sv, 
											   item_form_sv, 
											   formAttrNamesBytes,
											   iform_values,
											   revision_form_sv,
											   ritformAttrNamesBytes,
											   ritform_values,
											   ItemHolder,
											   ItemUidHolder,
											   RevisionHolder,
											   revisionUidHolder);


		}
		catch(Exception e)
		{
			// On any failure no component is built and itemRevision keeps its previous value.
			IMANException ie = new IMANException(e);
			
			if (Journal.assertActive()) Journal.printStackTrace(ie);
			
			throw ie;
		}
	
		// Item and revision are resolved from the tag and uid the server returned for each.
		IMANComponentCAEResultItem item = (IMANComponentCAEResultItem)getIMANComponentManager().getIMANComponent(ItemHolder, ItemUidHolder);
		
		// Stored so getItemRevision can hand out the first revision without another server call.
		itemRevision = (IMANComponentCAEResultItemRevision)getIMANComponentManager().getIMANComponent(RevisionHolder, revisionUidHolder);

		// Fired only after both components are resolved, and only for the item.
		item.fireComponentChangeEvent();

		if (Journal.assertActive()) 
		{
			Journal.returnValue("Created Item", item);
			Journal.endMethod();
		}

		return item;

	}

	/**
	* Initializes the component type's stub using the existing factory.
	*
	*@exception  IMANException  Thrown if an error occurs obtaining the component 
	*from the factory.
	*/
	void reinitialize() throws IMANException
	{
		if(Debug.isOn("session_suspension"))Debug.println("Reinitializing ICCTCAEBCItem Stub");

		try 
		{
			// Same re-fetch as in the revision type: the new stub replaces componentTypeStub only
			// after getComponent returns.
			ICCTCAEResultItemHolder objectHolder = new ICCTCAEResultItemHolder();
			ICCTCAEResultItemFactory fStub =
				(ICCTCAEResultItemFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
			fStub.getComponent (uid.getBytes(getIMANSession().getServerEncodingName()), objectHolder);

			componentTypeStub = objectHolder.value;

		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}
	}

    /**
     * Locates a CAEResultItem from the given item_id string.
	 *
	*@param item_id	item_id  The name of the item id to search for.
	*@return	An instance of an CAEResultItem component type
	*@exception  IMANException  Thrown if an error occurs performing the find.
     */
	public IMANComponentCAEResultItem findItem(String item_id) throws IMANException
    {
		if (Journal.assertActive())
		{
			// Journaled under the name "find", not "findItem".
			Journal.startMethod("IMANComponentCAEResultItemType.find");
			Journal.parameterIn(item_id);
			Journal.endParameter();
		}

		// The server returns the item uid and its revision uid; both are passed to the component
		// manager.
		uidValue_uHolder ItemUidHolder = new uidValue_uHolder();
		uidValue_uHolder revisionUidHolder = new uidValue_uHolder();
		ICCTCAEResultItem objectStub = (ICCTCAEResultItem) getStub();

		try
		{
			// item_id must be non-null; a null ends as an IMANException wrapping the
			// NullPointerException.
			objectStub.find (item_id.getBytes(getServerEncodingName()), ItemUidHolder, revisionUidHolder);

		}

		catch (Exception e)
		{
			IMANException ie = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(ie);
			throw ie;
		}

		IMANComponentCAEResultItem item = (IMANComponentCAEResultItem)getIMANComponentManager().getIMANComponent(ItemUidHolder, revisionUidHolder);
		
		if (Journal.assertActive()) 
		{
			Journal.returnValue("Found Item", item);
			Journal.endMethod();
		}
	
		return item;
    }

		/**
	 * Executes a structure map of the described output configuration using the
	 * CAEResultItem tag transferred to the export directory given the export directory.
	 * @param executionDirectory			Name of the export directory on the server's cache store
	 * @param imanComponentCAEItemRevisionUid			UID Id of the ComponentCAEItemRevision object 
	 * @param errorCodesTOFTP	Name of the error Codes string returned to the client
	 */
	public IMANComponent executeStructureMap(
			String imanComponentCAEItemRevisionUid ,
			String executionDirectory, 
		 StringBuffer errorCodesTOFTP)

		throws IMANException
	{
		
		// The revision uid comes first and the execution directory second.
		ICCTCAEResultItem objectStub	= (ICCTCAEResultItem) getStub();
		byteSeq_tHolder capTagHolder = new byteSeq_tHolder();
		byteSeq_tHolder capRevTagHolder = new byteSeq_tHolder();
		uidValue_u caerev_uid_sv = new uidValue_u();
		uidValue_u aemeticsName_uid_sv = new uidValue_u();
		stringValue_uHolder errorCodes_sv = new stringValue_uHolder();
		String errorCodes_ftf = null;

		try
		{
			caerev_uid_sv.uid_value(imanComponentCAEItemRevisionUid.getBytes(getServerEncodingName()));
			// The directory travels as a uid value, not a string value.
			aemeticsName_uid_sv.uid_value(executionDirectory.getBytes(getServerEncodingName()));
			objectStub.executeStructureMap(caerev_uid_sv, aemeticsName_uid_sv, capTagHolder, capRevTagHolder, errorCodes_sv);
			// Error text is appended only when the server sets a string value; the buffer is never
			// cleared, so a reused buffer accumulates codes from earlier calls.
			if  (errorCodes_sv.value.is_string_value())
			{
				errorCodes_ftf = new String(errorCodes_sv.value.string_value(), getServerEncodingName());
				// Return the error codes to the client
				if (errorCodes_ftf != null)
				errorCodesTOFTP.append(errorCodes_ftf);
			}

		}
		catch(Exception e)
		{
			// Failures are wrapped without journaling.
			throw new IMANException(e);
		}

                // return a node corresponding to the CAEResultItem tag .Since this is a CCOBject
                // and it extends from IMANComponent then it is returned
		return getIMANComponentManager().getIMANComponent(capTagHolder, capRevTagHolder);

	}

		/**
	 * Generates an xml, fully resolved string from the given node uid.
	 * @param imanobjectUid	Name of the icc_node_tag UID.
	 */
	public String generateNodeXML(
			String
			imanobjectUid)

		throws IMANException
	{
		
		ICCTCAEResultItem objectStub	= (ICCTCAEResultItem) getStub();

		uidValue_u captag_uid_sv = new uidValue_u();
		stringValue_uHolder xmlcaptag_sv = new stringValue_uHolder();
		// Stays null, and is returned as null, when the server sets no string value.
		String xmlcaptag = null;

		try
		{
			captag_uid_sv.uid_value(imanobjectUid.getBytes(getServerEncodingName()));
			objectStub.generateNodeXML(captag_uid_sv, xmlcaptag_sv);
			if  (xmlcaptag_sv.value.is_string_value())
				xmlcaptag = new String(xmlcaptag_sv.value.string_value(), getServerEncodingName());
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}
			// Return the xml string back to the client
		return xmlcaptag;
	}


	/**
	 * Executes a data map specify the CAEResultItem tag
	 * @param imanComponentCAEItemRevisionUid			UID Id of the ComponentCAEItemRevision object 
	 * @param errorCodesTOFTP	Name of the error Codes string returned to the client
	 */
	public IMANComponent executeDataMap(String imanComponentCAEItemRevisionUid
			, StringBuffer errorCodesTOFTP)
		throws IMANException
	{
		
		ICCTCAEResultItem objectStub	= (ICCTCAEResultItem) getStub();
		byteSeq_tHolder capTagHolder = new byteSeq_tHolder();
		byteSeq_tHolder capRevTagHolder = new byteSeq_tHolder();
		uidValue_u caerev_uid_sv = new uidValue_u();
		stringValue_uHolder errorCodes_sv = new stringValue_uHolder();
		String errorCodes_ftf = null;

		try
		{
			caerev_uid_sv.uid_value(imanComponentCAEItemRevisionUid.getBytes(getServerEncodingName()));
			objectStub.executeDataMap(caerev_uid_sv,  capTagHolder, capRevTagHolder, errorCodes_sv);
			// Same error-code handling as executeStructureMap: append only, never clear.
			if  (errorCodes_sv.value.is_string_value())
			{
				errorCodes_ftf = new String(errorCodes_sv.value.string_value(), getServerEncodingName());
				// Return the error codes to the client
				if (errorCodes_ftf != null)
				errorCodesTOFTP.append(errorCodes_ftf);
			}

		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}

                // return a node corresponding to the CAEResultItem tag .Since this is a CCOBject
                // and it extends from IMANComponent then it is returned
		return getIMANComponentManager().getIMANComponent(capTagHolder, capRevTagHolder);

	}

	}
