/*
 * Looks up remote stubs for validation results and keeps the single-object results in session
 * caches. The factory stub is stored under factoryName and each component stub under its uid, so
 * repeated lookups skip the server. The sequence lookup always goes to the server and caches
 * nothing.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationResult;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationResultFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationResultFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationResultHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationResultHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationResultSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentValidationResultTypeFactory extends IMANComponentTypeFactory
{
	/**
	 * A cached factory is narrowed again with the IMANSession-aware narrow. Otherwise the session
	 * resolves factoryName into a holder, and the narrowed stub is cached and returned.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session)throws Exception
	{
		IMANSession imansession = getIMANSession();
		if(imansession.getCachedFactoryStub(factoryName) != null)
			return ICCTValidationResultFactoryHelper.narrow(imansession, imansession.getCachedFactoryStub(factoryName));
		ObjectReferenceHolder objectreferenceholder = new ObjectReferenceHolder();
		session.getFactory(factoryName, objectreferenceholder);
		ICCTValidationResultFactory iccvalidationresultfactory = ICCTValidationResultFactoryHelper.narrow(objectreferenceholder.value);
		// Caching here means the next call with this factoryName is served without a server
		// lookup.
		imansession.cacheFactoryStub(factoryName, iccvalidationresultfactory);
		return iccvalidationresultfactory;
	}

	/**
	 * The uid goes to the server as bytes in the session encoding, and the returned stub is
	 * cached under the string uid for later calls.
	 */
	protected ObjectReference getComponentStub(ObjectReference objectreference, String uid) throws Exception
	{
		IMANSession imansession = getIMANSession();
		if(imansession.getCachedComponentStub(uid) != null)
			return ICCTValidationResultHelper.narrow(imansession, imansession.getCachedComponentStub(uid));
		ICCTValidationResultHolder icctvalidationresultholder = new ICCTValidationResultHolder();
		// objectreference must be the validation result factory stub; any other object makes this
		// cast throw ClassCastException, which reaches the caller.
		ICCTValidationResultFactory icctvalidationresultfactory = (ICCTValidationResultFactory)objectreference;
		icctvalidationresultfactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), icctvalidationresultholder);
		ICCTValidationResult icctvalidationresult = icctvalidationresultholder.value;
		imansession.cacheComponentStub(uid, icctvalidationresult);
		return icctvalidationresult;
	}

	/**
	 * Sends all uids, each encoded with the session encoding, in one request. The returned stubs
	 * are copied in order into a Vector sized to the returned array.
	 */
	protected Vector getComponentStubs(ObjectReference objectreference, String as[])throws Exception
	{
		ICCTValidationResultSeq_tHolder icctvalidationresultseq_tholder = new ICCTValidationResultSeq_tHolder();
		byte abyte0[][] = SequenceHelper.toByteSequenceArray(as, getIMANSession().getServerEncodingName());
		ICCTValidationResultFactory icctvalidationresultfactory = (ICCTValidationResultFactory)objectreference;
		icctvalidationresultfactory.getComponents(abyte0, icctvalidationresultseq_tholder);
		Vector vector = new Vector(icctvalidationresultseq_tholder.value.length);
		for(int i = 0; i < icctvalidationresultseq_tholder.value.length; i++)
			vector.addElement(icctvalidationresultseq_tholder.value[i]);
		return vector;
	}
}
