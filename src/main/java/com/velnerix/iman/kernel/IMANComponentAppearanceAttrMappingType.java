package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrMapping;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrMappingFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrMappingHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
*
* <code>IMANComponentAppearanceAttrMappingType</code> is the type class for 
* <code>IMANComponentAppearanceAttrMapping</code>.
*/
public class IMANComponentAppearanceAttrMappingType extends IMANComponentType	{
	
	/**
	* creates an <code>AppearanceAttrMapping</code>. 
	*
	* @param fromObjects the left/from objects
	* @param toObjects the right/to objects
	* @param RIM the value of RIM attribute
	*
	* @return the created <code>AppearanceAttrMapping</code>
	*
	* @exception IMANException
	* @remarks
	* given that these are "many to many" reln's, for now will pursue the approach 
	* of passing in "arrayed" from & to objects. 
	*/
	public IMANComponentAppearanceAttrMapping create(IMANComponent[] fromObjects, IMANComponent[] toObjects,  boolean RIM) 
		throws IMANException { 
		// Both arrays and the RIM flag are journaled before the server call.
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentAppearanceAttrMappingType.create");
			Journal.parameterIn(fromObjects);
			Journal.parameterIn(toObjects);
			Journal.parameterIn(RIM);
			Journal.endParameter();
		}
		IMANComponentAppearanceAttrMapping newAppearanceAttrMapping = null;
		ICCTAppearanceAttrMapping attrMappingStub = (ICCTAppearanceAttrMapping)getStub();
		byteSeq_tHolder uidBSHolder = new byteSeq_tHolder();
		byteSeq_tHolder refUidBSHolder = new byteSeq_tHolder();

		try	{
			// fromUids stays null for a null array. Its use below is guarded by the same null
			// test, so it is never read as null.
			String[] fromUids = null;
			if (fromObjects != null)	{
				int size = fromObjects.length;
				fromUids = new String[size];
				for (int index = 0; index < size; ++index)	{
					// A null element throws NullPointerException, which is reported as an
					// IMANException.
					fromUids[index] = fromObjects[index].getUid();
				}
			}
			// A null array leaves the union unset. An empty array still sets it, to an empty
			// sequence, so the two cases differ on the server side.
			uidSeqValue_u fromUidSeq = new uidSeqValue_u();
			if (fromObjects != null)	{
				fromUidSeq.seqValue(SequenceHelper.toByteSequenceArray(fromUids,this.getServerEncodingName()));
			}

			String[] toUids = null;
			if (toObjects != null)	{
				int size = toObjects.length;
				toUids = new String[size];
				for (int index = 0; index < size; ++index)	{
					toUids[index] = toObjects[index].getUid();
				}
			}
			// The to side follows the same null and empty rules as the from side.
			uidSeqValue_u toUidSeq = new uidSeqValue_u();
			if (toObjects != null)	{
				toUidSeq.seqValue(SequenceHelper.toByteSequenceArray(toUids,this.getServerEncodingName()));
			}

			// The RIM flag is passed to the server unchanged.
			attrMappingStub.create(fromUidSeq,toUidSeq,RIM,uidBSHolder,refUidBSHolder);
			newAppearanceAttrMapping = 
				(IMANComponentAppearanceAttrMapping)getIMANComponentManager().getIMANComponent(uidBSHolder,refUidBSHolder);
		}
		catch (Exception exception)	{
			IMANException ne = new IMANException(exception);
			if (Journal.assertActive())	{
				Journal.printStackTrace(ne);
			}
			throw ne;
		}
		if (Journal.assertActive())	{
			Journal.returnValue("Created AppearanceAttrMapping",newAppearanceAttrMapping);
			Journal.endMethod();
		}
		return newAppearanceAttrMapping;
	}
	
	/**
	* reestablishes the session cache (stubs, constants, etc.) that may be lost due to a 
	* session suspension
	*
	* @exception IMANException
	*
	* @remarks
	* do not require journaling, should only be called by <code>IMANSession</code>.
	*/
	void reinitialize()
		throws IMANException {
			if (Debug.isOn("session_suspension"))
				Debug.println("Reinitializing "+
					"ICCTAppearanceAttrMapping Stub");

			// reinitialize stub needed by IMANComponentManager
			try
			{
			ICCTAppearanceAttrMappingHolder holder = new ICCTAppearanceAttrMappingHolder();
			ICCTAppearanceAttrMappingFactory factoryStub = (ICCTAppearanceAttrMappingFactory)(((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub()));
			factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),holder);
			// The new stub replaces the old one only after the lookup succeeds. On failure the
			// previous stub is kept.
			componentTypeStub = holder.value;
			}
			catch(Exception e)
			{
			throw new IMANException(e);
			}
	}

}
