/*
 * Supplies the CAE geometry item revision stubs that the inherited CAE item revision factory logic
 * relies on: the factory stub, one component stub by uid, and several component stubs in one call.
 * The factory and single-component lookups first consult the IMANSession caches, keyed by factory
 * name and by uid respectively. A hit is narrowed to the geometry revision interface; a miss
 * triggers a server request whose result is cached for later calls. The batch lookup always goes
 * to the server, leaves the cache untouched, and copies the returned array into a Vector.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;

import java.util.Vector;

public class IMANComponentCAEGeometryItemRevisionTypeFactory extends IMANComponentCAEItemRevisionTypeFactory
{

	@Override
	protected ObjectReference getFactoryStub(ICCTSession s) throws Exception {
		// see if the stub for the implementation of the factory object has been cached

		ObjectReference componenttorefstub = null;


		IMANSession iman_session = this.getIMANSession();
		// A non-null cached entry means an earlier call already fetched and cached this factory,
		// so no server round trip is made.
		componenttorefstub = iman_session.getCachedFactoryStub(factoryName);
		if (componenttorefstub != null)
		{
			componenttorefstub = ICCTCAEGeometryItemRevisionFactoryHelper.narrow(iman_session, iman_session.getCachedFactoryStub(factoryName));
		}
		else // get information from server
		{


			ObjectReferenceHolder h = new ObjectReferenceHolder();
			s.getFactory(factoryName, h);
			// The holder's generic reference is narrowed to the geometry revision factory before
			// it is cached and returned.
			componenttorefstub = ICCTCAEGeometryItemRevisionFactoryHelper.narrow(h.value);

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
		// The lookup is by objuid alone, so a stub cached through any factory is reused for that
		// uid.
		componenttorefstub = iman_session.getCachedComponentStub(objuid);

		if (componenttorefstub != null)
		{
			componenttorefstub = ICCTCAEGeometryItemRevisionHelper.narrow(iman_session, iman_session.getCachedComponentStub(objuid));
		}
		else // get information from server
		{


			ICCTCAEGeometryItemRevisionHolder sh = new ICCTCAEGeometryItemRevisionHolder();
			stringValue_u serr = null;
			((ICCTCAEGeometryItemRevisionFactory)factorytype).getComponent(objuid.getBytes(getIMANSession().getServerEncodingName()), sh);
			// The stub the server put in the holder is cached under objuid and returned.
			componenttorefstub = sh.value;
			// cache the component stub
			iman_session.cacheComponentStub(objuid,componenttorefstub);

		}
		return componenttorefstub;
	}

	@Override
	protected Vector getComponentStubs(ObjectReference factorytype, String[] objuids) throws Exception {
		ICCTCAEGeometryItemRevisionSeq_tHolder h = new ICCTCAEGeometryItemRevisionSeq_tHolder();
		ICCTCAEGeometryItemRevisionFactory fc = (ICCTCAEGeometryItemRevisionFactory)factorytype;
		// The uids are encoded with the session's server encoding in one pass and sent in a single
		// remote call. The result Vector has exactly h.value.length elements in the returned
		// order.
		fc.getComponents(SequenceHelper.toByteSequenceArray(objuids, getIMANSession().getServerEncodingName()), h);

		Vector v = new Vector(h.value.length);
		for (int i = 0; i < h.value.length; i++) v.addElement(h.value[i]);
		return v;
	}
}
