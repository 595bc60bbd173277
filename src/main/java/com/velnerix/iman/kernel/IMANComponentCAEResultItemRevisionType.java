package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
* This class holds a static component type object for the CAEResultItemRevision object.<br>
* It provides a handle for all of the CAEResultItemRevision type specific class 
* methods.<br>
* <br>
* Here's some sample code that verifies the contents, executes the CAEResultItemRevision structure
* map function, and converts the result into an xml object:<br>
* <code>
*&nbsp;&nbsp;// 
*&nbsp;&nbsp;// Make sure CAEResultItemRevision is registered
*&nbsp;&nbsp;//
*&nbsp;&nbsp;if (!IMANComponentCAEResultItemRevision.getComponentType().isRegistered(session))
*&nbsp;&nbsp;{
*&nbsp;&nbsp;&nbsp;&nbsp;Journal.printMessage("CAEResultItemRevision Component not registered on " + imanSession.getHostname());
*&nbsp;&nbsp;&nbsp;&nbsp;System.exit(-1);
*&nbsp;&nbsp;}
*&nbsp;&nbsp;//
*&nbsp;&nbsp;//	Find the CAEResultItemRevision for the given ItemQrid and Revision
*&nbsp;&nbsp;//
*&nbsp;&nbsp;IMANComponentCAEResultItemRevision ibcrev = IMANComponentCAEResultItemRevision.getComponentType().find(ItemQr,Revision);
*&nbsp;&nbsp;//
*&nbsp;&nbsp;// execute the CAEResultItemRevision structure map function
*&nbsp;&nbsp;//
*&nbsp;&nbsp;StringBuffer errorCodes = new StringBuffer();
*&nbsp;&nbsp;IMANComponentCCObject imanobject = ibcrev.executeStructureMap(ibcrev.getUid(), executionDirectory, errorCodes);
*&nbsp;&nbsp;//
*&nbsp;&nbsp;// retrieve and return the CAEResultItemRevision structure view
*&nbsp;&nbsp;//
*&nbsp;&nbsp;imanobject.fileView();
*&nbsp;&nbsp;
*&nbsp;&nbsp;//
*&nbsp;&nbsp;//	Generate an xml string to represent the imanobject
*&nbsp;&nbsp;//
*&nbsp;&nbsp;String rootNodeUid = imanobject.getUID();
*&nbsp;&nbsp;String xmlString = ibcrev.generateNodeXML(rootNodeUid);
*&nbsp;&nbsp;//
*&nbsp;&nbsp;// create dom document string
*&nbsp;&nbsp;//
*&nbsp;&nbsp;DOMStringFormatter domStringFormatter = 
*&nbsp;&nbsp;&nbsp;&nbsp;new DOMStringFormatter( logFileName, xmlString);
*&nbsp;&nbsp;// assign the subclass tagged tree object associated with the CAEResultItemRevision top
*&nbsp;&nbsp;//
*&nbsp;&nbsp;CAEResultItemRevision ibcRoot = (CAEResultItemRevision) domStringFormatter.getDocument();
*</code>
*<br>
*
*@see com.velnerix.iman.kernel.IMANComponentCAEResultItemRevision
*@see com.velnerix.iman.kernel.IMANComponentCAEResultItem
*/
public class IMANComponentCAEResultItemRevisionType extends IMANComponentCAEItemRevisionType
{
	/**
	* Initializes the component type's stub using the existing factory.
	*
	*@exception  IMANException  Thrown if an error occurs obtaining the component 
	*from the factory.
	*/
	void reinitialize() throws IMANException
	{
		if(Debug.isOn("session_suspension"))Debug.println("Reinitializing ICCTCAEResultRevision Stub");

		try 
		{
			// Rebuilds the component type stub from the factory registered under this type's uid,
			// using the current session stub.
			ICCTCAEResultItemRevisionHolder objectHolder = new ICCTCAEResultItemRevisionHolder();
			ICCTCAEResultItemRevisionFactory fStub =
				(ICCTCAEResultItemRevisionFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
			// The uid travels as bytes in the server encoding; an unsupported encoding ends in the
			// IMANException below.
			fStub.getComponent (uid.getBytes(getIMANSession().getServerEncodingName()), objectHolder);

			// Assigned only after getComponent returns, so any failure leaves the previous stub in
			// place.
			componentTypeStub = objectHolder.value;

		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}
	}

	/**
	*Sets the custom numbering attribute values of the given revision.
*<br>
	*@param id_alt_persp	The alternate perspective attribute of custom numbering
*@param user_sort_key	The user sort key attribute of custom numbering
*@param imanresrev	The revision whose attributes are set
	*@exception  IMANException  thrown if an error occurs setting the values.
	*/
	public void setAttrbiutes(String id_alt_persp, String user_sort_key, IMANComponentCAEResultItemRevision imanresrev) throws IMANException {
		if(Debug.isOn("session_suspension"))Debug.println("IMANComponentCAEResultItemRevision: setAttrbiutes");
		// The cast sits outside the try, so a stub of the wrong type escapes as ClassCastException
		// rather than IMANException.
		ICCTCAEResultItemRevision caeResultRevisionStub = (ICCTCAEResultItemRevision) getStub();
		try {
			// A null argument leaves its union unset instead of sending an empty string.
			stringValue_u id_alt_persp_svu = new stringValue_u();
			if (id_alt_persp != null)
				id_alt_persp_svu.string_value(id_alt_persp.getBytes(getServerEncodingName()));
			stringValue_u user_sort_key_svu = new stringValue_u();
			if (user_sort_key != null)
				user_sort_key_svu.string_value(user_sort_key.getBytes(getServerEncodingName()));
			// imanresrev must be non-null; its uid names the revision whose attributes the server
			// changes.
			caeResultRevisionStub.setAttributes(imanresrev.uid.getBytes(getServerEncodingName()), id_alt_persp_svu, user_sort_key_svu );
		} 
		catch (Exception e) 
		{
			// Every failure, including encoding errors and null arguments, is journaled when the
			// journal is active and rethrown as IMANException.
			IMANException ie = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(ie);
			throw ie;
		}
	}
}
