/*
 * Resolves remote stubs for searchCriteria appearances components, first the factory stub and then
 * the per-component stubs it hands out. Factory and single-component lookups check the session
 * cache first and fill it on a miss, so a name or uid goes to the server only once per session
 * cache. Batch lookups bypass the cache entirely.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAppearances;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAppearancesFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAppearancesFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAppearancesHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAppearancesHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAppearancesSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * The extension of <code>IMANComponentFactory</code> which handles
 * searchCriteria appearances component requests.
 */
public class IMANComponentSearchCriteriaAppearancesTypeFactory
  extends IMANComponentSearchCriteriaTypeFactory
{
  protected ObjectReference getFactoryStub (ICCTSession session) throws Exception
  {
    IMANSession imanSession = getIMANSession();
    // A cached factory is narrowed again with the session before being returned, rather than
    // handed back as the raw stored reference.
    if (imanSession.getCachedFactoryStub(factoryName) != null)
    {
      return ICCTSearchCriteriaAppearancesFactoryHelper.narrow(imanSession,
        imanSession.getCachedFactoryStub(factoryName));
    }
    else
    {
      ObjectReferenceHolder tempAs = new ObjectReferenceHolder();
      // The session fills the holder with a generic reference, which must be narrowed to the
      // appearances factory type before its methods can be called.
      session.getFactory(factoryName, tempAs);
      ICCTSearchCriteriaAppearancesFactory factory =  ICCTSearchCriteriaAppearancesFactoryHelper.narrow(tempAs.value);
      // Caching here makes later calls with the same factoryName take the branch above.
      imanSession.cacheFactoryStub(factoryName, factory);
      return factory;
    }
  }

  protected ObjectReference getComponentStub
  (
    ObjectReference factory,
    String uid
  )
    throws Exception
  {
    IMANSession imanSession = getIMANSession();
    // Component stubs are cached by uid, so repeated requests for one searchCriteria reuse the
    // same stub.
    if (imanSession.getCachedComponentStub(uid) != null)
    {
      return ICCTSearchCriteriaAppearancesHelper.narrow(imanSession,
        imanSession.getCachedComponentStub(uid));
    }
    else
    {
      ICCTSearchCriteriaAppearancesHolder holder =
        new ICCTSearchCriteriaAppearancesHolder();
        ICCTSearchCriteriaAppearances object = null;
      ((ICCTSearchCriteriaAppearancesFactory) factory).
        getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
            holder);
      object = holder.value;
      // Stores the fetched stub so the next request for this uid skips the factory call.
      imanSession.cacheComponentStub(uid, object);

      return object;
    }
  }

  /**
   * Fetches all uids in one factory call, without reading or writing the component cache.
   */
  protected Vector getComponentStubs
  (
    ObjectReference factory,
    String[] uids
  )
    throws Exception
  {
    ICCTSearchCriteriaAppearancesSeq_tHolder holder = new
      ICCTSearchCriteriaAppearancesSeq_tHolder();
    // fill the sequence holder with the searchCriteria member stubs
    ((ICCTSearchCriteriaAppearancesFactory) factory).getComponents(
      SequenceHelper.toByteSequenceArray
      (
        uids,
        getIMANSession().getServerEncodingName()
      ),
      holder
    );
    // populate vector as a result of invoking the searchCriteriasFactory
    Vector components = new Vector(holder.value.length);
    // Copies the returned stubs in the order the holder holds them.
    for (int i = 0; i < holder.value.length; i++)
    {
      components.addElement(holder.value[i]);
    }
    // return vector
    return components;
  }
}
