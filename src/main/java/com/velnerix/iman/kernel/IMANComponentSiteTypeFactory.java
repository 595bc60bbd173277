/*
 * Supplies site stubs to the generic component-type factory. The factory stub and each single
 * component stub are looked up first in the session's caches, keyed by factory name or by uid
 * string. On a miss they are fetched from the server, narrowed to the site interfaces and cached.
 * The batch method always asks the server in one call and neither reads nor fills the component
 * cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTSite;
import com.velnerix.iman.kernel.icctstubs.ICCTSiteFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSiteFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSiteHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSiteHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSiteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentSiteTypeFactory extends IMANComponentTypeFactory
{

    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
    {
      IMANSession imanSession = getIMANSession();
      // On a hit, the cached reference is narrowed with the helper overload that also takes the
      // session.
      if (imanSession.getCachedFactoryStub(factoryName) != null) {
	return ICCTSiteFactoryHelper.narrow(
                imanSession,
                imanSession.getCachedFactoryStub(factoryName));
      }
      
      ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();
      // The session fills the holder with a generic reference, which is narrowed to the site
      // factory before it is cached and returned.
      session.getFactory(factoryName, factoryHolder);
      ICCTSiteFactory sf = ICCTSiteFactoryHelper.narrow(factoryHolder.value);

      imanSession.cacheFactoryStub(factoryName, sf);
      return sf;
    }



    protected ObjectReference getComponentStub(ObjectReference factory,
					       String k)
      throws Exception
    {
      IMANSession imanSession = getIMANSession();
      // The uid string k is the cache key; the server is asked only when no stub is cached for it.
      if (imanSession.getCachedComponentStub(k) != null) {
	return ICCTSiteHelper.narrow(imanSession,
				     imanSession.getCachedComponentStub(k));
      }

      ICCTSiteHolder icctSiteHolder = new ICCTSiteHolder();
      ICCTSite icctSite = null;
      ((ICCTSiteFactory)factory).getComponent(k.getBytes(getIMANSession().getServerEncodingName()),
					      icctSiteHolder);
      icctSite = icctSiteHolder.value;

      imanSession.cacheComponentStub(k, icctSite);
      return icctSite;
    }


    /**
     * Fetches the stubs for the given uids in a single server call.
     */

    protected Vector getComponentStubs(ObjectReference factory,
				       String[] k) throws Exception
    {
      ICCTSiteSeq_tHolder sitesSeqHolder = new ICCTSiteSeq_tHolder();
      ((ICCTSiteFactory)factory).getComponents(SequenceHelper.toByteSequenceArray(k,
        getIMANSession().getServerEncodingName()),
	sitesSeqHolder);

      // The stubs keep the server's order, which the caller can match against the order of the
      // uids in k.
      Vector sitesVector = new Vector(sitesSeqHolder.value.length);

      for (int i=0; i < sitesSeqHolder.value.length; i++) {
	ObjectReference stub = sitesSeqHolder.value[i];
	sitesVector.addElement(stub);
      }
      return sitesVector;
    }
}
