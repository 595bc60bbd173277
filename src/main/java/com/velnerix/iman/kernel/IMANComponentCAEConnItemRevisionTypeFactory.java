/*
 * Supplies the CAE connection item revision stubs that the inherited item-revision factory logic
 * works with: the factory stub, a single component stub by uid, and a batch of component stubs.
 * Single lookups check the IMANSession caches first and narrow a cached reference to the CAE
 * connection revision interface. On a miss they ask the server and store the result, so later
 * calls with the same factory name or uid skip the round trip. The batch lookup always calls the
 * server and neither reads nor fills the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;

import java.util.Vector;

public class IMANComponentCAEConnItemRevisionTypeFactory extends IMANComponentItemRevisionTypeFactory
{

	@Override
	protected ObjectReference getFactoryStub(ICCTSession s) throws Exception {
		// see if the stub for the implementation of the factory object has been cached

		ObjectReference componenttorefstub = null;


		IMANSession iman_session = this.getIMANSession();
		// Both the lookup and the store use factoryName as the key, so factories with the same
		// name in one session get the same cached stub.
		componenttorefstub = iman_session.getCachedFactoryStub(factoryName);
		if (componenttorefstub != null)
		{
			componenttorefstub = ICCTCAEConnItemRevisionFactoryHelper.narrow(iman_session, iman_session.getCachedFactoryStub(factoryName));
		}
		else // get information from server
		{


			ObjectReferenceHolder h = new ObjectReferenceHolder();
			// getFactory fills the holder with a generic reference. It is narrowed before caching,
			// so a later cache hit can be narrowed again with the session overload.
			s.getFactory(factoryName, h);
			componenttorefstub = ICCTCAEConnItemRevisionFactoryHelper.narrow(h.value);

			// cache the factory stub
			iman_session.cacheFactoryStub(factoryName,componenttorefstub);
		}

		return componenttorefstub;
	}

	@Override
	protected ObjectReference getComponentStub(ObjectReference factorytype, String objuid) throws Exception {
	    // see if the stub for the implementation of the component has been cached
		ObjectReference componenttorefstub = null;
		IMANSession iman_session = this.getIMANSession();
		// Component stubs are cached by objuid alone, so the cache entry for a uid is reused
		// whichever factorytype is passed.
		componenttorefstub = iman_session.getCachedComponentStub(objuid);

		if (componenttorefstub != null)
		{
			componenttorefstub = ICCTCAEConnItemRevisionHelper.narrow(iman_session, iman_session.getCachedComponentStub(objuid));
		}
		else // get information from server
		{


			ICCTCAEConnItemRevisionHolder sh = new ICCTCAEConnItemRevisionHolder();
			stringValue_u serr = null;
			((ICCTCAEConnItemRevisionFactory)factorytype).getComponent(objuid.getBytes(getIMANSession().getServerEncodingName()), sh);
			// The stub the server placed in the holder is cached and returned; the uid was encoded
			// with the session's server encoding, matching the batch call below.
			componenttorefstub = sh.value;
			// cache the component stub
			iman_session.cacheComponentStub(objuid,componenttorefstub);

		}
		return componenttorefstub;
	}

	@Override
	protected Vector getComponentStubs(ObjectReference factorytype, String[] objuids) throws Exception {
		ICCTCAEConnItemRevisionSeq_tHolder h = new ICCTCAEConnItemRevisionSeq_tHolder();
		ICCTCAEConnItemRevisionFactory fc = (ICCTCAEConnItemRevisionFactory)factorytype;
		// One remote call covers the whole uid array. The Vector is sized to the returned count
		// and keeps the order of h.value; for example, three returned stubs give a Vector of three
		// elements in the same order.
		fc.getComponents(SequenceHelper.toByteSequenceArray(objuids, getIMANSession().getServerEncodingName()), h);

		Vector v = new Vector(h.value.length);
		for (int i = 0; i < h.value.length; i++) v.addElement(h.value[i]);
		return v;
	}
}
