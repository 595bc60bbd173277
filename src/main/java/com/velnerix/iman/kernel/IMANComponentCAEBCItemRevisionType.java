/*
 * Creates CAEBC item revisions on the server and updates their vault data through the
 * ICCTCAEBCItemRevision stub held by this type. Each call encodes its Java strings into byte-based
 * stub values using the server encoding name and sends one remote call. Any failure is wrapped in
 * an IMANException, which is journaled when journaling is active. After a create, the server
 * returns the new object's uid and class uid, which the component manager turns into a client
 * component before a change event is fired. reinitialize replaces the held stub with a fresh one
 * from the factory for this type's uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * The IMANComponentCAEBCItemRevisionType is the component type for CAEBC item
 * revisions.
 */

public class IMANComponentCAEBCItemRevisionType extends IMANComponentItemRevisionType
{
	/**
	 * The method for creating an <tt>IMANComponentCAEBCItemRevision</tt>.
	 * 
	 */

	public IMANComponentCAEBCItemRevision create(
		String name,
		String revisionId,
		String description,
		String ownerName,
		String groupName,
		String comment,
		String[] keys,
		String[] values,
		String vaultMode)
		throws IMANException
	{

		// Parameters are logged only while the journal is active; the startMethod here pairs with
		// the endMethod call made after a successful create.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentCAEBCItemRevisionType.create");
			Journal.parameterIn(name);
			Journal.parameterIn(revisionId);
			Journal.parameterIn(description);
			Journal.parameterIn(ownerName);
			Journal.parameterIn(groupName);
			Journal.parameterIn(comment);
			Journal.parameterIn(keys);
			Journal.parameterIn(values);
			Journal.parameterIn(vaultMode);
			Journal.endParameter();
		}

		// Output holders that the remote create fills with the new object's uid and class uid;
		// they are read only after that call returns.
		byteSeq_tHolder uid = new byteSeq_tHolder();
		byteSeq_tHolder classUid = new byteSeq_tHolder();

		ICCTCAEBCItemRevision componentType = (ICCTCAEBCItemRevision) getStub();

		try
		{
			// A null argument leaves its union as freshly constructed instead of carrying encoded
			// bytes. A non-null one is converted with the server encoding, and an encoding failure
			// is handled by the outer catch.
			stringValue_u nameValue = new stringValue_u();
			if (name != null)
				nameValue.string_value(name.getBytes(getServerEncodingName()));

			stringValue_u revisionIdValue = new stringValue_u();
			if (revisionId != null)
				revisionIdValue.string_value(revisionId.getBytes(getServerEncodingName()));

			stringValue_u descriptionValue = new stringValue_u();
			if (description != null)
				descriptionValue.string_value(description.getBytes(getServerEncodingName()));

			stringValue_u ownerNameValue = new stringValue_u();
			if (ownerName != null)
				ownerNameValue.string_value(ownerName.getBytes(getServerEncodingName()));

			stringValue_u groupNameValue = new stringValue_u();
			if (groupName != null)
				groupNameValue.string_value(groupName.getBytes(getServerEncodingName()));

			stringValue_u commentValue = new stringValue_u();
			if (comment != null)
				commentValue.string_value(comment.getBytes(getServerEncodingName()));

			stringValueSeq_tHolder keysHolder = new stringValueSeq_tHolder();
			stringValueSeq_tHolder valuesHolder = new stringValueSeq_tHolder();

			// A conversion failure here becomes an IMANException, which the outer catch below
			// wraps once more and journals.
			try
			{
				SequenceHelper.setStringArray(keysHolder, keys, getServerEncodingName());
				SequenceHelper.setStringArray(valuesHolder, values, getServerEncodingName());
			}
			catch (Exception ex)
			{
				throw new IMANException(ex);
			}

			stringValue_u vaultModeValue = new stringValue_u();
			if (vaultMode != null)
				vaultModeValue.string_value(vaultMode.getBytes(getServerEncodingName()));

			// Keys are sent as a byte-sequence array built directly from the key strings, while
			// values go through the holder filled above; both use the same server encoding.
			componentType.create(
				nameValue,
				revisionIdValue,
				descriptionValue,
				ownerNameValue,
				groupNameValue,
				commentValue,
				SequenceHelper.toByteSequenceArray(keys, getServerEncodingName()),
				valuesHolder.value,
				vaultModeValue,
				uid,
				classUid);
		}
		catch (Exception ex)
		{
			IMANException t = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(t);
			throw t;
		}

		// This must follow the remote call, because uid and classUid are only filled by it; the
		// event then notifies listeners that the new revision exists.
		IMANComponentCAEBCItemRevision component = (IMANComponentCAEBCItemRevision) getIMANComponentManager().getIMANComponent(uid, classUid);
		component.fireComponentChangeEvent();

		if (Journal.assertActive())
		{
			Journal.returnValue("Created Item", component);
			Journal.endMethod();
		}

		return component;

	}

	/**
	 * Calls ICCTCAEBCItemRevisionFactory.getComponent() and sets the internal
	 * stub for the component.
	 * 
	 * @exception IMANException
	 *                method fails
	 */

	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTCAELoadItemRevision Stub");

		try
		{
			ICCTCAEBCItemRevisionHolder componentHolder = new ICCTCAEBCItemRevisionHolder();

			// Looks up the type factory registered for this type's uid and obtains its factory
			// stub for the current session. It then asks that stub for the component by uid bytes
			// in the server encoding, and the result replaces componentTypeStub.
			ICCTCAEBCItemRevisionFactory factoryStub = (ICCTCAEBCItemRevisionFactory) ((IMANComponentTypeFactory) session.getComponentFactory(uid))
				.getFactoryStub2(session.getSessionStub());
			factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
			componentTypeStub = componentHolder.value;
		}
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}
	}
	
	/**
	 * Sends the new vault name, description, attribute names and values, and mode for the given
	 * revision in one setVaultData call on this type's stub, identifying the revision by its uid
	 * bytes. Null strings leave their unions as constructed, and failures surface as journaled
	 * IMANExceptions.
	 */
	public void setVaultMode(IMANComponentCAEBCItemRevision imancomponentcaebcitemrevision, String vaultNameText, String vaultDescText, String[] vaultAttributeNames, String[] vaultAttributeValues, String vaultModeText) throws IMANException
	{
		if(Debug.isOn("session_suspension"))
			Debug.println("IMANComponentCAEBCItemRevision: setVaultMode");
		
		ICCTCAEBCItemRevision stub = (ICCTCAEBCItemRevision)getStub();
		try
		{
			stringValue_u val1 = new stringValue_u();
			if(vaultNameText!=null)
				val1.string_value(vaultNameText.getBytes(getServerEncodingName()));
			stringValue_u val2 = new stringValue_u();
			
			if(vaultDescText!=null)
				val2.string_value(vaultDescText.getBytes(getServerEncodingName()));
			stringValueSeq_tHolder holder6 = new stringValueSeq_tHolder();
			stringValueSeq_tHolder holder7 = new stringValueSeq_tHolder();
			try
			{
				SequenceHelper.setStringArray(holder6, vaultAttributeNames, getServerEncodingName());
				SequenceHelper.setStringArray(holder7, vaultAttributeValues, getServerEncodingName());
			}
			catch(Exception exception)
			{
				throw new IMANException(exception);
			}
			stringValue_u val3 = new stringValue_u();
			if(vaultModeText!=null)
				val3.string_value(vaultModeText.getBytes(getServerEncodingName()));
			// Attribute names are passed as a byte-sequence array built from vaultAttributeNames,
			// while the values come from holder7.
			stub.setVaultData(imancomponentcaebcitemrevision.uid.getBytes(getServerEncodingName()), val1, val2, SequenceHelper.toByteSequenceArray(vaultAttributeNames, getServerEncodingName()), holder7.value, val3);
		}
		catch(Exception exception1)
		{
			IMANException t = new IMANException(exception1);
			if(Journal.assertActive())
				Journal.printStackTrace(t);
			throw t;
		}
		return;
	}
	
	
}
