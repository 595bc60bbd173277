/*
 * Creates and looks up CAE geometry items on the server through the ICCTCAEGeometryItem stub from
 * getStub, turning strings and form properties into server-encoded byte sequences before each
 * call. create splits the item form and revision form properties into parallel name and value
 * arrays and sends them with the encoded ID, name, description and other strings. It then asks the
 * component manager to build components from the UIDs and property values the server returns. The
 * revision built by the latest create is kept in itemRevision for getItemRevision. reinitialize
 * swaps componentTypeStub for a stub fetched through the component factory, and findItem resolves
 * an item ID to an item component.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * <p>
 * Provides method(s) to support the findItem and Create operations of a Geometry
 * Item.
 * </p>
 */

public class IMANComponentCAEGeometryItemType extends
				IMANComponentCAEItemType
{
/**
 * Assigned only by create, so it stays null until a create succeeds and afterwards holds the
 * revision from the most recent call.
 */
IMANComponentCAEGeometryItemRevision itemRevision = null;

public IMANComponentCAEGeometryItemRevision getItemRevision()
{
	return itemRevision;
}

/*****************************************************************************
 * Create an IMANComponentCAEGeometryItem.
 *
 * @param id an ID
 * @param name a name
 * @param description a description
 * @param itemTypeForm	an item type form
 * @param itemRevisionTypeForm a revision type form
 *
 * @returns the newly created IMANComponentCAEGeometryItem instance
 *
 * @exception IMANException
 *******************************************************************************/

public IMANComponentCAEGeometryItem create(String
	id,
	String name,String safetunknown,
	String description,
	String originatorDatatype,
	IMANComponentForm itemTypeForm,
	IMANComponentForm itemRevisionTypeForm)
	throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod(
			"IMANComponentCAEGeometryItemType.create");
		Journal.parameterIn(id);
		Journal.parameterIn(name);
		Journal.parameterIn(description);
		Journal.parameterIn(originatorDatatype);
		Journal.endParameter();
	}

	// Out-holders filled by the server call: the UIDs of the new item and revision and the
	// property values returned for each, later handed to the component manager.
	byteSeq_tHolder createdItemUid =
		new byteSeq_tHolder();
	byteSeq_tHolder createdRevisionUid =
		new byteSeq_tHolder();

		byteSeq_tHolder itemPropValues = new byteSeq_tHolder();
		byteSeq_tHolder revPropValues = new byteSeq_tHolder();


	ICCTCAEGeometryItem antTypeStub =
		(ICCTCAEGeometryItem)getStub();

	// Defaults for a null form: those branches replace them with empty value arrays and empty name
	// byte arrays, so the server receives zero properties rather than null sequences.
	String itemPropNameStrings[] = new String[0];
	propertyData_u itemPropValuePropsData[]
		= (propertyData_u[])null;
	byte itemPropNameBytes[][] = (byte[][])null;

	String revPropNameStrings[] = new String[0];
	propertyData_u revPropValuePropsData[]
		= (propertyData_u[])null;
	byte revPropNameBytes[][] = (byte[][])null;

	if (itemTypeForm != null)
	{
		// A form with no properties keeps the zero-length name array and gets an empty value
		// array, so names and values always have equal length.
		IMANProperty[] imanProps =
			itemTypeForm.getFormIMANProperties();

		// break IMAN Properties into names and values
		if(imanProps != null)
		{
			itemPropNameStrings =
				new String[imanProps.length];
			itemPropValuePropsData =
				new propertyData_u[imanProps.length];
		}
		else
			itemPropValuePropsData =
				new propertyData_u[0];


		// breakIMANProperties receives arrays sized to the property count, and the names are then
		// converted to bytes in the same order, so entry i of the name bytes pairs with entry i of
		// the values.
		breakIMANProperties(imanProps,
			itemPropNameStrings, itemPropValuePropsData);

		// convert property names to byte sequences
		try {
			// An encoding the JVM does not support is rethrown as IMANException before anything is
			// sent.
			itemPropNameBytes =
				SequenceHelper.toByteSequenceArray(
					itemPropNameStrings,
					getServerEncodingName());
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
	}
	else
	{
		itemPropValuePropsData = new propertyData_u[0];
		itemPropNameBytes = new byte[0][0];
	}

	// The revision form goes through the same steps as the item form, giving its own parallel name
	// bytes and value arrays.
	if(itemRevisionTypeForm != null)
	{
		IMANProperty[] revImanProps = itemRevisionTypeForm.getFormIMANProperties();

		// break IMAN Properties into names and values
		if(revImanProps != null)
		{
			revPropNameStrings = new String[revImanProps.length];
			revPropValuePropsData = new propertyData_u[revImanProps.length];
		}
		else
			revPropValuePropsData = new propertyData_u[0];

		breakIMANProperties(revImanProps,
			revPropNameStrings, revPropValuePropsData);

		// convert property names to byte sequences
		try {
			revPropNameBytes = SequenceHelper.toByteSequenceArray(
			    revPropNameStrings,
			    getServerEncodingName());

		   }
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}

	}
	else
	{
		revPropValuePropsData = new propertyData_u[0];
		revPropNameBytes = new byte[0][0];
	}

	try {

		// Each string argument is wrapped in a stringValue_u; a null argument leaves its wrapper
		// unset instead of sending encoded text.
		stringValue_u idV = new stringValue_u();
		if (id != null)
			idV.string_value(
				id.getBytes(getServerEncodingName()));

		stringValue_u nameV = new stringValue_u();
		if (name != null)
			nameV.string_value(
				name.getBytes(getServerEncodingName()));

		stringValue_u safety = new stringValue_u();
		if (safetunknown != null)
			safety.string_value(
				safetunknown.getBytes(getServerEncodingName()));

		stringValue_u descV = new stringValue_u();
		if (description != null)
			descV.string_value(
				description.getBytes(getServerEncodingName()));

		stringValue_u originatorV = new stringValue_u();
		if (originatorDatatype != null)
			originatorV.string_value(
				originatorDatatype.getBytes(getServerEncodingName()));

		uidValue_u itemTypeV = new uidValue_u();
		try {
			// The form UID is sent only when the form exists, its UID is not the
			// IMANComponent.NULLUID reference and it is non-empty; otherwise itemTypeV stays
			// unset.
			if (itemTypeForm != null && itemTypeForm.getUid()


			        != IMANComponent.NULLUID && itemTypeForm.getUid().length() > 0)
				itemTypeV.uid_value(
				itemTypeForm.getUid().getBytes(
					getServerEncodingName()));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}

		uidValue_u revV = new uidValue_u();
		try {
			if (itemRevisionTypeForm != null
				&& itemRevisionTypeForm.getUid()

				!= IMANComponent.NULLUID
				&& itemRevisionTypeForm.getUid().length() > 0)
				revV.uid_value(itemRevisionTypeForm.getUid().getBytes(
					getServerEncodingName()));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);

		}


		// One server call creates both the item and its revision and fills the four out-holders
		// declared at the top of the method.
		antTypeStub.createCAEGeometryItem(idV, nameV, safety, descV,
					originatorV, itemTypeV,
						itemPropNameBytes, itemPropValuePropsData, revV,

							revPropNameBytes, revPropValuePropsData,
						createdItemUid, itemPropValues, createdRevisionUid,
							revPropValues);


	}


	catch (Exception rte)
	{
		// Any failure in encoding or in the server call is wrapped in IMANException, with its
		// stack trace written to the journal while journaling is active.
		IMANException ucmee = new IMANException(rte);
		if (Journal.assertActive())
			Journal.printStackTrace(ucmee);
		throw ucmee;
	}
	// Both components are built from the returned UIDs and property values; the revision is stored
	// on this type object rather than returned.
	IMANComponentCAEGeometryItem newItem =					(IMANComponentCAEGeometryItem)getIMANComponentManager()
	 .getIMANComponent(createdItemUid, itemPropValues);


			itemRevision =
				(IMANComponentCAEGeometryItemRevision)getIMANComponentManager()
	 			.getIMANComponent(createdRevisionUid, revPropValues);


	// The change event follows both lookups, so by the time it fires itemRevision already refers
	// to the new revision.
	newItem.fireComponentChangeEvent();

	if (Journal.assertActive())
	{
		Journal.returnValue("Created Item", newItem);
		Journal.endMethod();
	}

	return newItem;
}
/*****************************************************************************
* Reinitialize this component.
*
* @exception IMANException
*******************************************************************************/
void reinitialize()
	throws IMANException
{
	// The message is printed only when the session_suspension debug flag is on.
	if (Debug.isOn("session_suspension"))
		Debug.println("Reinitializing ICCTCAEBCItem Stub");
	try
	{
		// Gets the factory registered for this uid, takes its stub for the current session stub,
		// and asks it for the component with the server-encoded uid; the result arrives through
		// the holder.
		ICCTCAEGeometryItemHolder holder =
			new ICCTCAEGeometryItemHolder();
		((ICCTCAEGeometryItemFactory)
			((IMANComponentTypeFactory)session.
			getComponentFactory(uid)).getFactoryStub2(
			session.getSessionStub())).getComponent(
			uid.getBytes(
				getIMANSession().getServerEncodingName()),
				holder);

		// Assigned only after the lookup returns, so any failure leaves componentTypeStub
		// unchanged and surfaces as IMANException.
		componentTypeStub = holder.value;
	}
	catch (Exception rte)
	{
		throw new IMANException(rte);
	}
}

/*****************************************************************************
 * Find an Item component.
 *
 * @returns the Item component
 *
 * @exception IMANException
 *******************************************************************************/

public IMANComponentCAEGeometryItem findItem(String itemID)
	throws IMANException
{
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANComponentCAEGeometryItemType.find");
		Journal.parameterIn(itemID);
		Journal.endParameter();
	}

	// Out-holders the server fills with the UIDs of the found item and its revision; both go to
	// the component manager to build the returned item.
	uidValue_uHolder itemUid = new uidValue_uHolder();
	uidValue_uHolder revUid = new uidValue_uHolder();

	ICCTCAEGeometryItem antTypeStub = (ICCTCAEGeometryItem)getStub();
	try
	{
		// The ID is encoded with the server encoding before the lookup; failures are wrapped and
		// journaled the same way as in create.
		antTypeStub.find(itemID.getBytes(getServerEncodingName()), itemUid, revUid);
	}
	catch (Exception rte)
	{
		IMANException ucmee = new IMANException(rte);
		if (Journal.assertActive())
			Journal.printStackTrace(ucmee);
		throw ucmee;
	}
	IMANComponentCAEGeometryItem item =
		(IMANComponentCAEGeometryItem)getIMANComponentManager().getIMANComponent(itemUid, revUid);

	if (Journal.assertActive())
	{
		Journal.returnValue("Found Item", item);
		Journal.endMethod();
	}

	return item;
}
}
