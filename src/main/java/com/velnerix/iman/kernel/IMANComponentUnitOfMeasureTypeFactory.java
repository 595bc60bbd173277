package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTUnitOfMeasure;
import com.velnerix.iman.kernel.icctstubs.ICCTUnitOfMeasureFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTUnitOfMeasureFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTUnitOfMeasureHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTUnitOfMeasureHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTUnitOfMeasureSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Unit-of-measure factory: the same flow as the base class, but with the unit-of-measure helper,
 * holder and stub types.
 */
public class IMANComponentUnitOfMeasureTypeFactory extends IMANComponentTypeFactory {


protected ObjectReference getFactoryStub(ICCTSession session) throws Exception {
	IMANSession imanSession = getIMANSession();

	if (imanSession.getCachedFactoryStub(factoryName) != null)
	{
		// Narrowed with the unit-of-measure helper, so cached entries come back as
		// ICCTUnitOfMeasureFactory.
		return ICCTUnitOfMeasureFactoryHelper.narrow(imanSession,imanSession.getCachedFactoryStub(factoryName));
	}
	// Otherwise make a CORBA call to get it and cache it
    ObjectReferenceHolder FactoryStubHolder = new ObjectReferenceHolder();

    session.getFactory(factoryName, FactoryStubHolder);
	ObjectReference stub = ICCTUnitOfMeasureFactoryHelper.narrow(FactoryStubHolder.value);
	imanSession.cacheFactoryStub(factoryName, stub);

	return stub;
}

/**
 * This method should be protected so that each factory can do the cast to its own factory interface.
 *
 * @param factoryStubToUse the factory stub
 * @param uid java.lang.String
 */
protected ObjectReference getComponentStub(ObjectReference factoryStubToUse, String uid) throws Exception {
	IMANSession imanSession = getIMANSession();
	
	if (imanSession.getCachedComponentStub(uid) != null)
	{
		return ICCTUnitOfMeasureHelper.narrow(imanSession, imanSession.getCachedComponentStub(uid));
	}
	
	// Otherwise make a CORBA call to get it and cache it
	ICCTUnitOfMeasureHolder holder = new ICCTUnitOfMeasureHolder();
	byte[] byteSeqUid = null;
	// Server failures propagate directly; callers such as newComponent wrap them in IMANException.
	ICCTUnitOfMeasureFactory factory = (ICCTUnitOfMeasureFactory) factoryStubToUse;
	factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
	ICCTUnitOfMeasure stub = holder.value;
	// Shares the session's per-uid cache with the base class, so later lookups of this uid skip
	// the server.
	imanSession.cacheComponentStub(uid, stub);
	
	return stub;
}

/**
 * This method should be protected so that each factory can do the cast to its own factory interface.
 *
 * @param factoryStubToUse the factory stub
 * @param uids java.lang.String[]
 */
protected Vector getComponentStubs(ObjectReference factoryStubToUse, String[] uids) throws Exception {
	ICCTUnitOfMeasureSeq_tHolder holder = new ICCTUnitOfMeasureSeq_tHolder();
	ICCTUnitOfMeasureFactory factory = (ICCTUnitOfMeasureFactory) factoryStubToUse;
	// Batch fetch in one call, without caching; callers expect one stub per uid, in uid order.
	factory.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);
	
    Vector stubs = new Vector(holder.value.length);
	for (int i = 0; i < holder.value.length; i++)
		stubs.addElement(holder.value[i]);
	
	return stubs;
}
}
