/*
 * Looks up remote stubs for variant option revisions and caches them on the session. The factory
 * stub is cached by factoryName and each component stub by its uid. Each single-object lookup
 * checks its cache first and fills it after a server call. The sequence lookup converts the uids
 * and returns the server's stubs in a Vector without using the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentVariantOptionRevisionTypeFactory extends IMANComponentTypeFactory
{

	public IMANComponentVariantOptionRevisionTypeFactory()
	{
	}

	/**
	 * A cached factory is narrowed with the overload that takes the IMANSession. On a miss, the
	 * session fills a holder by factoryName, and the narrowed factory is cached before it is
	 * returned.
	 */
	protected ObjectReference getFactoryStub(ICCTSession session)
		throws Exception
	{
		IMANSession imansession = getIMANSession();
		if(imansession.getCachedFactoryStub(factoryName) != null)
			return ICCTVariantOptionRevisionFactoryHelper.narrow(imansession, imansession.getCachedFactoryStub(factoryName));
		ObjectReferenceHolder objectreferenceholder = new ObjectReferenceHolder();
		session.getFactory(factoryName, objectreferenceholder);
		ICCTVariantOptionRevisionFactory icctvariantoptionrevisionfactory = ICCTVariantOptionRevisionFactoryHelper.narrow(objectreferenceholder.value);
		// Once cached, later calls for this factoryName do not ask the server again.
		imansession.cacheFactoryStub(factoryName, icctvariantoptionrevisionfactory);
		return icctvariantoptionrevisionfactory;
	}

	protected ObjectReference getComponentStub(ObjectReference objectreference, String uid)
		throws Exception
	{
		// The uid goes to the server as bytes in the session encoding, and the stub it returns
		// is cached under the string uid.
		IMANSession imansession = getIMANSession();
		if(imansession.getCachedComponentStub(uid) != null)
			return ICCTVariantOptionRevisionHelper.narrow(imansession, imansession.getCachedComponentStub(uid));
		ICCTVariantOptionRevisionHolder icctvariantoptionrevisionholder = new ICCTVariantOptionRevisionHolder();
		// The cast requires the variant option revision factory stub, such as the one
		// getFactoryStub returns.
		ICCTVariantOptionRevisionFactory icctvariantoptionrevisionfactory = (ICCTVariantOptionRevisionFactory)objectreference;
		icctvariantoptionrevisionfactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), icctvariantoptionrevisionholder);
		ICCTVariantOptionRevision icctvariantoptionrevision = icctvariantoptionrevisionholder.value;
		imansession.cacheComponentStub(uid, icctvariantoptionrevision);
		return icctvariantoptionrevision;
	}

	/**
	 * All uids are encoded and sent in one request, with no cache lookup or storage. The resulting
	 * array is copied element by element into a Vector with matching capacity, keeping the
	 * server's order.
	 */
	protected Vector getComponentStubs(ObjectReference objectreference, String as[])
		throws Exception
	{
		ICCTVariantOptionRevisionSeq_tHolder icctvariantoptionrevisionseq_tholder = new ICCTVariantOptionRevisionSeq_tHolder();
		byte abyte0[][] = SequenceHelper.toByteSequenceArray(as, getIMANSession().getServerEncodingName());
		ICCTVariantOptionRevisionFactory icctvariantoptionrevisionfactory = (ICCTVariantOptionRevisionFactory)objectreference;
		icctvariantoptionrevisionfactory.getComponents(abyte0, icctvariantoptionrevisionseq_tholder);
		Vector vector = new Vector(icctvariantoptionrevisionseq_tholder.value.length);
		for(int i = 0; i < icctvariantoptionrevisionseq_tholder.value.length; i++)
			vector.addElement(icctvariantoptionrevisionseq_tholder.value[i]);
		return vector;
	}
}
