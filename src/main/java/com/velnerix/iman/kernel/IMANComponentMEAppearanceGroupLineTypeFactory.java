/*
 * Supplies appearance group line factory and component stubs, checking the session's caches before
 * contacting the server. getFactoryStub returns the factory cached under factoryName, or fetches
 * it through the session stub, narrows it and caches it. getComponentStub does the same per UID.
 * getComponentStubs fetches a batch in one server call and does not cache the results.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceGroupLine;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceGroupLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceGroupLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceGroupLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceGroupLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceGroupLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentMEAppearanceGroupLineTypeFactory extends IMANComponentMECfgLineTypeFactory {

	protected ObjectReference getFactoryStub(ICCTSession sessionStub2) throws Exception
	{
		IMANSession mySession = this.getIMANSession();
		if (mySession.getCachedFactoryStub(this.factoryName) != null) // From the factory name, check if we already have a factory stub
		{
			// A cached factory is narrowed together with the session before it is returned.
			return ICCTMEAppearanceGroupLineFactoryHelper.narrow(mySession, mySession.getCachedFactoryStub(this.factoryName));
		}
		else
		{
			ObjectReferenceHolder returnFactory = new ObjectReferenceHolder();
			sessionStub2.getFactory(this.factoryName, returnFactory);
			// The generic reference from getFactory is narrowed to
			// ICCTMEAppearanceGroupLineFactory before caching, so cache hits later yield the
			// narrowed type.
			ICCTMEAppearanceGroupLineFactory tempFac = ICCTMEAppearanceGroupLineFactoryHelper.narrow(returnFactory.value);
			mySession.cacheFactoryStub(this.factoryName, tempFac);
			return tempFac;
		}
	}
	protected ObjectReference getComponentStub(ObjectReference factoryStub2, String uid) throws Exception
	{
		ObjectReference tempStub = null;
		IMANSession mySession = this.getIMANSession();
		if (mySession.getCachedComponentStub(uid) != null) // Do we already have it?
		{
			tempStub = mySession.getCachedComponentStub(uid);
			return ICCTMEAppearanceGroupLineHelper.narrow(mySession, tempStub);
		}
		else
		{
			ICCTMEAppearanceGroupLineHolder stubHolder = new ICCTMEAppearanceGroupLineHolder();
			ICCTMEAppearanceGroupLine tmpStub = null;
			// The UID is sent in the server encoding, while the cache stores the stub under the
			// original string UID.
			byte[] uidSeq = uid.getBytes(this.getIMANSession().getServerEncodingName());
			((ICCTMEAppearanceGroupLineFactory)factoryStub2).getComponent(uidSeq, stubHolder);
			tmpStub = stubHolder.value;
			mySession.cacheComponentStub(uid, tmpStub);
			return tmpStub;
		}
	}

    /**
     * One getComponents call covers all the UIDs, and the returned stubs are copied into a Vector
     * sized to the result length, in server order.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub2, String[] uids) throws Exception
    {
	    ICCTMEAppearanceGroupLineSeq_tHolder tempHolder = new ICCTMEAppearanceGroupLineSeq_tHolder();
        ((ICCTMEAppearanceGroupLineFactory)factoryStub2).getComponents(
         SequenceHelper.toByteSequenceArray(uids, this.getIMANSession().getServerEncodingName()), tempHolder);
		
      Vector tmpVect = new Vector(tempHolder.value.length);
      for (int i=0; i<tempHolder.value.length; i++)
         tmpVect.addElement(tempHolder.value[i]);

      return tmpVect;
    }

}
