/*
 * Finds the remote factory stub for IdContextRule components and, through it, the component stubs
 * for given uids, either one at a time or as a batch. The factory stub and single-component stubs
 * are cached on the session, keyed by factory name and by uid, so a repeated lookup narrows the
 * cached reference instead of calling the server. The batch lookup does not use that cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIdContextRule;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextRuleFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextRuleHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextRuleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextRuleSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

//------------------------------------------------------------------------------
// Utility for locating IMANComponentIdContextRuleType objects
//------------------------------------------------------------------------------
public class IMANComponentIdContextRuleTypeFactory extends IMANComponentTypeFactory {
	
	// Stub lookup methods for IMANComponentTypeFactory

	protected ObjectReference getFactoryStub(ICCTSession server)
	     throws Exception
	{
	    IMANSession s = getIMANSession();
	    ICCTIdContextRuleFactory fO = null;
	    if ( s.getCachedFactoryStub(factoryName) != null ){
	    	fO =
	        ICCTIdContextRuleFactoryHelper.narrow(s,s.getCachedFactoryStub(factoryName));
	    	return fO;
		}else{
	   		// On a cache miss the server fills the holder, and the narrowed stub is cached under
	   		// the factory name so that later calls skip the server round trip.
	   		ObjectReferenceHolder tm = new ObjectReferenceHolder();
	    	server.getFactory(factoryName, tm);
	    	fO = ICCTIdContextRuleFactoryHelper.narrow(tm.value);
	    	s.cacheFactoryStub(factoryName,fO);
	    	return fO;
		}
	}

	protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid)
	    throws Exception
	{
	    IMANSession s = getIMANSession();
	    ICCTIdContextRule iStub = null;
	    // Cached component stubs are keyed by the plain uid string, not its encoded bytes.
	    if ( s.getCachedComponentStub(uid) != null ) {
	    	iStub = ICCTIdContextRuleHelper.narrow(s,s.getCachedComponentStub(uid));
	    	return iStub;
		} else {
			// The uid is encoded with the session's server encoding only for the server call; the
			// returned stub is then cached under the original uid string.
			ICCTIdContextRuleHolder stubHolder = new ICCTIdContextRuleHolder();
			((ICCTIdContextRuleFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stubHolder);
			iStub = stubHolder.value;
			s.cacheComponentStub(uid,iStub);
			return iStub;
		}
	}

	protected java.util.Vector getComponentStubs(ObjectReference factoryStub, String [] uid)
	    throws Exception
	{
		java.util.Vector vstubs = null;
	    // The batch lookup neither reads nor fills the session cache; the Vector gets one element
	    // per returned stub, in the server's returned order.
	    ICCTIdContextRuleSeq_tHolder holder = new ICCTIdContextRuleSeq_tHolder();
	    ((ICCTIdContextRuleFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uid, getIMANSession().getServerEncodingName()), holder);
	    vstubs = new java.util.Vector(holder.value.length);
	    for (int inx=0; inx<holder.value.length; inx++) {
		vstubs.addElement(holder.value[inx]);
	    }
	    return vstubs;
	}

}
