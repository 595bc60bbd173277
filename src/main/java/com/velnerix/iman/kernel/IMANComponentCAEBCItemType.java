/*
 * Creates CAEBC items through the ICCTCAEBCItem stub held by this type, in a single remote
 * createCAEBCItem call. That call also carries an initial revision id, vault settings, key/value
 * pairs, a file name and optional item and revision forms. create first encodes the optional
 * related component uid and both forms' property names and data, then encodes the plain string
 * arguments and sends the call. The returned uid and class uid are turned into a client component
 * through the component manager before a change event fires. reinitialize refreshes the held stub
 * from this type's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEBCItemHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * The IMANComponentCAEBCItemType is the component type for CAEBC items.
 */

public class IMANComponentCAEBCItemType extends IMANComponentItemType
{

	public IMANComponentCAEBCItem create(
		String name,
		String revisionId,
		String ownerName,
		String groupName,
		String comment,
		IMANComponent component,
		String vaultName,
		String vaultMode,
		String[] keys,
		String[] values,
		String fileName,
		IMANComponentForm itemForm,
		IMANComponentForm revisionForm)
		throws IMANException
	{

		// Parameters are journaled only while journaling is active; the two forms are not among
		// them.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentCAEBCItemType.create");
			Journal.parameterIn(name);
			Journal.parameterIn(revisionId);
			Journal.parameterIn(ownerName);
			Journal.parameterIn(groupName);
			Journal.parameterIn(comment);
			Journal.parameterIn(component);
			Journal.parameterIn(vaultName);
			Journal.parameterIn(vaultMode);
			Journal.parameterIn(keys);
			Journal.parameterIn(values);
			Journal.parameterIn(fileName);
			Journal.endParameter();
		}

		byteSeq_tHolder uid = new byteSeq_tHolder();
		byteSeq_tHolder classUid = new byteSeq_tHolder();

		// Stays as constructed unless a component is given whose uid is neither the NULLUID
		// constant object nor an empty string. Only then are its bytes in the server encoding sent
		// as the related component uid.
		uidValue_u uidValue = new uidValue_u();

		// Only encoding failures are caught here; they are wrapped and journaled before being
		// rethrown.
		try
		{
			if (component != null && component.getUid() != IMANComponent.NULLUID && component.getUid().length() > 0)
				uidValue.uid_value(component.getUid().getBytes(getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException ex)
		{
			IMANException t = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(t);
			throw t;
		}

		ICCTCAEBCItem componentType = (ICCTCAEBCItem) getStub();

		// For each form, properties are split into parallel name and data arrays of equal length.
		// With no form, or a form whose property list is null, both arrays are empty. For example,
		// a form with 3 properties yields 3 encoded names and 3 data entries.
		IMANProperty[] properties = null;
		String[] propertyNames = new String[0];
		propertyData_u[] propertyData = null;
		byte[][] formPropertyNames;
		propertyData_u[] formPropertyData;
		if (itemForm != null)
		{
			properties = itemForm.getFormIMANProperties();
			if (properties != null)
			{
				propertyNames = new String[properties.length];
				propertyData = new propertyData_u[properties.length];
			}
			else
			{
				propertyData = new propertyData_u[0];
			}
			// breakIMANProperties receives the arrays sized above to fill; the names are then
			// encoded with the server encoding.
			breakIMANProperties(properties, propertyNames, propertyData);
			try
			{
				formPropertyNames = SequenceHelper.toByteSequenceArray(propertyNames, getServerEncodingName());
			}
			catch (java.io.UnsupportedEncodingException t)
			{
				throw new IMANException(t);
			}
			formPropertyData = propertyData;
		}
		else
		{
			formPropertyData = new propertyData_u[0];
			formPropertyNames = new byte[0][0];
		}

		// These are reset before the revision form is processed, so nothing from the item form
		// carries over into the revision arrays.
		properties = null;
		propertyNames = new String[0];
		propertyData = null;
		byte[][] formPropertyNamesRev;
		propertyData_u[] formPropertyDataRev;
		if (revisionForm != null)
		{
			properties = revisionForm.getFormIMANProperties();
			if (properties != null)
			{
				propertyNames = new String[properties.length];
				propertyData = new propertyData_u[properties.length];
			}
			else
			{
				propertyData = new propertyData_u[0];
			}
			breakIMANProperties(properties, propertyNames, propertyData);
			try
			{
				formPropertyNamesRev = SequenceHelper.toByteSequenceArray(propertyNames, getServerEncodingName());
			}
			catch (java.io.UnsupportedEncodingException t)
			{
				throw new IMANException(t);
			}
			formPropertyDataRev = propertyData;
		}
		else
		{
			formPropertyDataRev = new propertyData_u[0];
			formPropertyNamesRev = new byte[0][0];
		}

		try
		{

			stringValue_u nameValue = new stringValue_u();
			if (name != null)
				nameValue.string_value(name.getBytes(getServerEncodingName()));

			stringValue_u revisionIdValue = new stringValue_u();
			if (revisionId != null)
				revisionIdValue.string_value(revisionId.getBytes(getServerEncodingName()));

			stringValue_u ownerNameValue = new stringValue_u();
			if (ownerName != null)
				ownerNameValue.string_value(ownerName.getBytes(getServerEncodingName()));

			stringValue_u groupNameValue = new stringValue_u();
			if (groupName != null)
				groupNameValue.string_value(groupName.getBytes(getServerEncodingName()));

			stringValue_u commentValue = new stringValue_u();
			if (comment != null)
				commentValue.string_value(comment.getBytes(getServerEncodingName()));

			stringValue_u vaultNameValue = new stringValue_u();
			if (vaultName != null)
				vaultNameValue.string_value(vaultName.getBytes(getServerEncodingName()));

			stringValue_u vaultModeValue = new stringValue_u();
			if (vaultMode != null)
				vaultModeValue.string_value(vaultMode.getBytes(getServerEncodingName()));

			stringValueSeq_tHolder keysHolder = new stringValueSeq_tHolder();
			stringValueSeq_tHolder valuesHolder = new stringValueSeq_tHolder();

			try
			{
				SequenceHelper.setStringArray(keysHolder, keys, getServerEncodingName());
				SequenceHelper.setStringArray(valuesHolder, values, getServerEncodingName());
			}
			catch (Exception ex)
			{
				throw new IMANException(ex);
			}

			stringValue_u fileNameValue = new stringValue_u();
			if (fileName != null)
				fileNameValue.string_value(fileName.getBytes(getServerEncodingName()));

			uidValue_u itemFormUidValue = new uidValue_u();
			try
			{
				// Same rule as the related component uid: the form uid is sent only when it is
				// neither NULLUID nor empty.
				if (itemForm != null && itemForm.getUid() != IMANComponent.NULLUID && itemForm.getUid().length() > 0)
					itemFormUidValue.uid_value(itemForm.getUid().getBytes(getServerEncodingName()));
			}
			catch (java.io.UnsupportedEncodingException t)
			{
				throw new IMANException(t);
			}

			uidValue_u revisionFormUidValue = new uidValue_u();
			try
			{
				if (revisionForm != null && revisionForm.getUid() != IMANComponent.NULLUID && revisionForm.getUid().length() > 0)
					revisionFormUidValue.uid_value(revisionForm.getUid().getBytes(getServerEncodingName()));
			}
			catch (java.io.UnsupportedEncodingException t)
			{
				throw new IMANException(t);
			}

			// Keys are sent as a byte-sequence array built from the key strings, and values
			// through valuesHolder. uid and classUid are the output holders filled with the new
			// item's identity.
			componentType.createCAEBCItem(
				nameValue,
				revisionIdValue,
				ownerNameValue,
				groupNameValue,
				commentValue,
				uidValue,
				vaultNameValue,
				vaultModeValue,
				SequenceHelper.toByteSequenceArray(keys, getServerEncodingName()),
				valuesHolder.value,
				fileNameValue,
				itemFormUidValue,
				formPropertyNames,
				formPropertyData,
				revisionFormUidValue,
				formPropertyNamesRev,
				formPropertyDataRev,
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

		// Runs only after a successful remote call, since it reads the holders that call fills;
		// the change event tells listeners the new item exists.
		IMANComponentCAEBCItem cmpCaebcItem = (IMANComponentCAEBCItem) getIMANComponentManager().getIMANComponent(uid, classUid);
		cmpCaebcItem.fireComponentChangeEvent();

		if (Journal.assertActive())
		{
			Journal.returnValue("Created Item", cmpCaebcItem);
			Journal.endMethod();
		}

		return cmpCaebcItem;

	}

	/**
	 * Calls ICCTCAEBCItemFactory.getComponent() and sets the internal stub for
	 * the component.
	 * 
	 * @exception IMANException
	 *                method fails
	 */
	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTCAEBCItem Stub");

		try
		{
			ICCTCAEBCItemHolder componentHolder = new ICCTCAEBCItemHolder();

			// Fetches a fresh component stub from the factory registered for this type's uid,
			// asking by uid bytes in the server encoding, and stores it as componentTypeStub.
			ICCTCAEBCItemFactory factoryStub = (ICCTCAEBCItemFactory) ((IMANComponentTypeFactory) session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
			factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
			componentTypeStub = componentHolder.value;
		}
		catch (Exception ex)
		{
			throw new IMANException(ex);
		}
	}

}
