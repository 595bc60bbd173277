/*
 * Looks up remote stubs for validation data and caches them on the session. The factory stub is
 * cached under factoryName and each single component stub under its uid. The cache is checked
 * before any server call and filled after a miss. The batch lookup bypasses the cache: it neither
 * reads nor stores entries.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationData;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationDataFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationDataFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationDataHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationDataHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationDataSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentValidationDataTypeFactory extends IMANComponentTypeFactory
{
	/**
	 * On a cache hit, the cached object is narrowed with the two-argument narrow that takes the
	 * IMANSession. On a miss, the session fills a holder by factory name, and the narrowed result
	 * is cached before it is returned.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session)throws Exception
	{
		IMANSession imansession = getIMANSession();
		if(imansession.getCachedFactoryStub(factoryName) != null)
			return ICCTValidationDataFactoryHelper.narrow(imansession, imansession.getCachedFactoryStub(factoryName));
		ObjectReferenceHolder objectreferenceholder = new ObjectReferenceHolder();
		session.getFactory(factoryName, objectreferenceholder);
		ICCTValidationDataFactory iccvalidationdatafactory = ICCTValidationDataFactoryHelper.narrow(objectreferenceholder.value);
		// After this, later calls for the same factoryName skip the server lookup.
		imansession.cacheFactoryStub(factoryName, iccvalidationdatafactory);
		return iccvalidationdatafactory;
	}

	/**
	 * The uid goes to the server as bytes in the session encoding, and the stub it returns is
	 * cached under the string uid.
	 */
	protected ObjectReference getComponentStub(ObjectReference objectreference, String uid)throws Exception
	{
		IMANSession imansession = getIMANSession();
		if(imansession.getCachedComponentStub(uid) != null)
			return ICCTValidationDataHelper.narrow(imansession, imansession.getCachedComponentStub(uid));
		ICCTValidationDataHolder icctvalidationdataholder = new ICCTValidationDataHolder();
		// The cast requires objectreference to be the validation data factory stub, such as the
		// one getFactoryStub returns.
		ICCTValidationDataFactory icctvalidationdatafactory = (ICCTValidationDataFactory)objectreference;
		icctvalidationdatafactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), icctvalidationdataholder);
		ICCTValidationData icctvalidationdata = icctvalidationdataholder.value;
		imansession.cacheComponentStub(uid, icctvalidationdata);
		return icctvalidationdata;
	}

	/**
	 * Fetches the stubs for all uids in one server call, with each uid encoded in the session
	 * encoding. The returned array is copied into a Vector of the same length, in the order the
	 * server returned it.
	 */
	protected Vector getComponentStubs(ObjectReference objectreference, String as[])throws Exception
	{
		ICCTValidationDataSeq_tHolder icctvalidationdataseq_tholder = new ICCTValidationDataSeq_tHolder();
		byte abyte0[][] = SequenceHelper.toByteSequenceArray(as, getIMANSession().getServerEncodingName());
		ICCTValidationDataFactory icctvalidationdatafactory = (ICCTValidationDataFactory)objectreference;
		icctvalidationdatafactory.getComponents(abyte0, icctvalidationdataseq_tholder);
		Vector vector = new Vector(icctvalidationdataseq_tholder.value.length);
		for(int i = 0; i < icctvalidationdataseq_tholder.value.length; i++)
			vector.addElement(icctvalidationdataseq_tholder.value[i]);
		return vector;
	}
}
