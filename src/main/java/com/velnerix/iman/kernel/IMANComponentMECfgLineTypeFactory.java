package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMECfgLine;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/* 
 * Contains Methods for Accessing IMANComponentMECfgLineType objects from the Server.
 *
 */
public class IMANComponentMECfgLineTypeFactory extends IMANComponentBOMWindowTypeFactory {


	/**
	 * Get the factory stub, cached in the session when available
	 * @param cctsession the session stub
	 */
	protected ObjectReference getFactoryStub(ICCTSession cctsession)
			throws Exception {

		// The factory stub is cached in the session under factoryName. The first call fetches it
		// from the server and stores it; later calls narrow the cached copy.
		IMANSession session = getIMANSession();
		
		if (session.getCachedFactoryStub(factoryName) != null)
			return ICCTMECfgLineFactoryHelper.narrow(session,session.getCachedFactoryStub(factoryName));
		else {
			// Get Factory UID
			ObjectReferenceHolder ftoryRefHold = new ObjectReferenceHolder();
			cctsession.getFactory(factoryName, ftoryRefHold);
			
			// Use the Factory UID to get the Factory Stub.
			ICCTMECfgLineFactory ftory = ICCTMECfgLineFactoryHelper.narrow(ftoryRefHold.value);
			session.cacheFactoryStub(factoryName, ftory);
			return ftory;
		}
	}

	/**
	 * Get the actual UID for a specific instance of the class
	 * @param objstub the factory stub
	 * @param uid the uid of the instance
	 * @return the stub UID
	 * 
	 */
	protected ObjectReference getComponentStub(ObjectReference objstub, String uid)
			throws Exception {
		IMANSession session = getIMANSession();
		
		// Component stubs are cached in the session by uid, so repeated lookups for one uid make
		// no server call.
		if (session.getCachedComponentStub(uid) != null)
			return ICCTMECfgLineHelper.narrow(session,session.getCachedComponentStub(uid));
		else {
			ICCTMECfgLineHolder theComp = new ICCTMECfgLineHolder();
			ICCTMECfgLine theStub = null;
			((ICCTMECfgLineFactory) objstub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), theComp);
			theStub = theComp.value;
			session.cacheComponentStub(uid, theStub);
			return theStub;
		}
	}
	
	/**
	 * No cache is used here. All uids go to the server in one call, and the vector keeps the order
	 * the server returns.
	 */
	protected Vector getComponentStubs(ObjectReference objstub, String[] uids)
	throws Exception {

		ICCTMECfgLineSeq_tHolder compListHolder = new ICCTMECfgLineSeq_tHolder();
		((ICCTMECfgLineFactory) objstub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), compListHolder);
		// Sized to the exact number of stubs returned.
		Vector v = new Vector(compListHolder.value.length);
		for (int i=0; i<compListHolder.value.length; i++) {
			v.addElement(compListHolder.value[i]);
		}
		return v;
	}
}
