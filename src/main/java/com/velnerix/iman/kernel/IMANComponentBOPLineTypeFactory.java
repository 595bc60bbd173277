package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBOPLine;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * 
 * The IMANComponentBOPLineTypeFactory class represents a factory for the
 * creation, supply and qualification of component types BOPLine for IMan.
 * 
 */

public class IMANComponentBOPLineTypeFactory extends
    IMANComponentBOMLineTypeFactory
{

  /**
   * Method to obtain the factory stub. If the factory stub is in the cache,
   * the cached factory stub is narrowed and returned If it is not in cache,
   * then get the factory stub from the iman session and cache it too.
   * 
   * @param sessionStub -
   *        The ICCTSession stub object for the session.
   * @return ObjectReference The narrowed stub which was cached or got newly.
   * @see IMANComponentTypeFactory#getFactoryStub(ObjectReference)
   */
  protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
  {
    IMANSession sess = getIMANSession();

    // The cache lives in the session and is keyed by factory name, so every type with this factory
    // name shares one stub per session.
    if (sess.getCachedFactoryStub(factoryName) != null)
    {
      // It is in the cache. Narrow and return it.
      return ICCTBOPLineFactoryHelper.narrow(sess, sess
          .getCachedFactoryStub(factoryName));
    }
    else
    {
      // It is not in cache. So load it into the cache.
      ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
      // On a cache miss the factory is fetched through the session stub and narrowed before
      // caching. The cache therefore holds the typed stub, which the branch above narrows again
      // through the session-aware helper.
      sessionStub.getFactory(factoryName, objRefHolder);
      ICCTBOPLineFactory stub = ICCTBOPLineFactoryHelper
          .narrow(objRefHolder.value);
      // After this, later calls with the same factory name skip the server round trip.
      sess.cacheFactoryStub(factoryName, stub);
      return stub;
    }
  }

  /**
   * Method to obtain the component stub. If the component stub is in the
   * cache,the cached component stub is narrowed and returned.
   * 
   * @param factoryStub -
   *        Ths ICCTBOPLineFactory stub object.
   * @param uid -
   *        The unique string identifier for the object.
   * @return ObjectReference The narrowed stub.
   * @see IMANComponentTypeFactory#getComponentStub(ObjectReference,
   *      String)
   */
  protected ObjectReference getComponentStub(ObjectReference factoryStub,
      String uid) throws Exception
  {
    IMANSession sess = getIMANSession();

    // The component cache is keyed by uid alone. A uid already cached in this session is narrowed
    // and returned without a server call.
    if (sess.getCachedComponentStub(uid) != null)
    {
      // It is in the cache. Narrow and return it.
      return ICCTBOPLineHelper.narrow(sess, sess
          .getCachedComponentStub(uid));
    }
    else
    {
      // It is not in cache. So load it into the cache.
      ICCTBOPLineHolder compHolder = new ICCTBOPLineHolder();
      ICCTBOPLine componentStub = null;
      ((ICCTBOPLineFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), compHolder);
      // The uid is sent in the server charset, and the stub from the holder is cached under the
      // original string uid.
      componentStub = compHolder.value;
      // Caching here means a second request for the same uid needs no getComponent call.
      sess.cacheComponentStub(uid, componentStub);
      return componentStub;
    }
  }

  /**
   * Method to obtain the component stubs for the given array of uids for the
   * components.
   * 
   * @param factoryStub -
   *        The stub reference for the BOPLine factory.
   * @param count -
   *        The count of uids specified.
   * @param uids -
   *        The array of string containing the unique identifiers of the
   *        components whose stubs are required.
   * @return Vector The vector containing the component stubs.
   * @see IMANComponentTypeFactory#getComponentStubs(ObjectReference, int,
   *      String[])
   */
  protected Vector getComponentStubs(ObjectReference factoryStub, int count,
      String[] uids) throws Exception
  {
    // This batch path neither reads nor fills the session component cache. Every uid is fetched
    // from the server.
    ICCTBOPLineSeq_tHolder bopLnSeqHldr = new ICCTBOPLineSeq_tHolder();
    ICCTBOPLine[] bopline_seq;

    ((ICCTBOPLineFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), bopLnSeqHldr);

    bopline_seq = bopLnSeqHldr.value;
    // The vector is sized to the sequence the server returned and keeps its order. Its length is
    // not checked against count.
    Vector vector = new Vector(bopline_seq.length);
    for (int i = 0; i < bopline_seq.length; i++){
      vector.addElement(bopline_seq[i]);
    }
    return vector;
  }
}
