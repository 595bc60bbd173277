/*
 * Supplies the stubs that wolf object types use, caching them in the IMANSession. getFactoryStub
 * first checks the session cache under factoryName. If nothing is cached, it asks the ICCTSession
 * for the factory, narrows the reference to the wolf object factory interface and caches it.
 * getComponentStub applies the same cache-first steps to one component uid. getComponentStubs
 * fetches several stubs in a single factory call and returns them in a Vector in server order.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTWolfObjectFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTWolfObjectFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTWolfObjectHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTWolfObjectHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTWolfObjectSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentWolfObjectTypeFactory extends IMANComponentTypeFactory
{
  protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
  {
    ObjectReference factoryStub;
    IMANSession sess = getIMANSession();
    // On a cache hit, the stored reference is narrowed with the session before it is returned, so
    // callers receive the factory interface type.
    if (sess.getCachedFactoryStub(factoryName) != null)
    {
      factoryStub = sess.getCachedFactoryStub(factoryName);
      factoryStub = ICCTWolfObjectFactoryHelper.narrow(sess, factoryStub);
      return factoryStub;
    }

    ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();
    // Reached only when no factory stub is cached. The result is stored below so that later calls
    // skip this server round trip.
    session.getFactory(factoryName, factoryStubHolder);
    factoryStub = factoryStubHolder.value;

    factoryStub = ICCTWolfObjectFactoryHelper.narrow(factoryStub);
    sess.cacheFactoryStub(factoryName, factoryStub);

    return factoryStub;
  }

  protected ObjectReference getComponentStub(ObjectReference factoryStub,
                                             String uiid) throws Exception
  {
    IMANSession sess = getIMANSession();

    ObjectReference stub;

    // Component stubs are cached per uid, so repeated requests for the same type uid reuse one
    // stub.
    if (sess.getCachedComponentStub(uiid) != null)
    {
      stub = sess.getCachedComponentStub(uiid);
      stub = ICCTWolfObjectHelper.narrow(sess, stub);
      return stub;
    }

    ICCTWolfObjectHolder WolfObjectHolder = new ICCTWolfObjectHolder();

    ICCTWolfObjectFactory WolfObjectFactory
            = (ICCTWolfObjectFactory) factoryStub;

    // The uid is sent as bytes in the server encoding, matching how the cache key is looked up as
    // a string.
    WolfObjectFactory.getComponent(uiid.getBytes(getIMANSession().getServerEncodingName()),
                               WolfObjectHolder);

    stub = WolfObjectHolder.value;

    sess.cacheComponentStub(uiid, stub);

    return stub;
  }

  protected Vector getComponentStubs(ObjectReference factoryStub,
                                     String[] uiids) throws Exception
  {
    ICCTWolfObjectSeq_tHolder componentStubs = new ICCTWolfObjectSeq_tHolder();
    ICCTWolfObjectFactory WolfObjectFactory
            = (ICCTWolfObjectFactory) factoryStub;

    WolfObjectFactory.getComponents(SequenceHelper.toByteSequenceArray(uiids, getIMANSession().getServerEncodingName()), componentStubs);
    // The Vector is sized to the returned array, and elements are added in the order the server
    // returned them.
    Vector errorModelVec = new Vector(componentStubs.value.length);
    for (int i = 0; i < componentStubs.value.length; i++)
    {
      errorModelVec.addElement(componentStubs.value[i]);
    }
    return errorModelVec;
  }

}
