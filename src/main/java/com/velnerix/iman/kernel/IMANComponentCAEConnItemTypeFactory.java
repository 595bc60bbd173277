/*
 * Supplies the CAE connection item stubs used by the inherited item factory logic: the factory
 * stub, one component stub per uid, and a batch of component stubs. The single lookups are
 * cache-first: a stub already held by IMANSession is narrowed to the CAE connection item
 * interface. Otherwise the server is asked and the narrowed result is cached under the factory
 * name or uid. The batch lookup skips the cache entirely and converts the server's array into a
 * Vector.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEConnItemSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;

import java.util.Vector;

public class IMANComponentCAEConnItemTypeFactory extends IMANComponentItemTypeFactory
{

	@Override
	protected ObjectReference getFactoryStub(ICCTSession s) throws Exception {
		// see if the stub for the implementation of the factory object has been cached

		ObjectReference componenttorefstub = null;


		IMANSession iman_session = this.getIMANSession();
		// The cache is keyed by factoryName, so the server is contacted only on the first request
		// for each name in a session.
		componenttorefstub = iman_session.getCachedFactoryStub(factoryName);
		if (componenttorefstub != null)
		{
			componenttorefstub = ICCTCAEConnItemFactoryHelper.narrow(iman_session, iman_session.getCachedFactoryStub(factoryName));
		}
		else // get information from server
		{


			ObjectReferenceHolder h = new ObjectReferenceHolder();
			// The reference returned in the holder is narrowed before being cached, so the cache
			// holds the typed factory stub.
			s.getFactory(factoryName, h);
			componenttorefstub = ICCTCAEConnItemFactoryHelper.narrow(h.value);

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
		// Component stubs are keyed by objuid only, independent of the factorytype argument.
		componenttorefstub = iman_session.getCachedComponentStub(objuid);

		if (componenttorefstub != null)
		{
			componenttorefstub = ICCTCAEConnItemHelper.narrow(iman_session, iman_session.getCachedComponentStub(objuid));
		}
		else // get information from server
		{


			ICCTCAEConnItemHolder sh = new ICCTCAEConnItemHolder();
			stringValue_u serr = null;
			((ICCTCAEConnItemFactory)factorytype).getComponent(objuid.getBytes(getIMANSession().getServerEncodingName()), sh);
			componenttorefstub = sh.value;
			// cache the component stub
			iman_session.cacheComponentStub(objuid,componenttorefstub);

		}
		return componenttorefstub;
	}

	@Override
	protected Vector getComponentStubs(ObjectReference factorytype, String[] objuids) throws Exception {
		ICCTCAEConnItemSeq_tHolder h = new ICCTCAEConnItemSeq_tHolder();
		ICCTCAEConnItemFactory fc = (ICCTCAEConnItemFactory)factorytype;
		// The uids are encoded with the server encoding and sent in one call; each returned stub
		// becomes a Vector element in the order the server returned it.
		fc.getComponents(SequenceHelper.toByteSequenceArray(objuids, getIMANSession().getServerEncodingName()), h);

		Vector v = new Vector(h.value.length);
		for (int i = 0; i < h.value.length; i++) v.addElement(h.value[i]);
		return v;
	}
}
