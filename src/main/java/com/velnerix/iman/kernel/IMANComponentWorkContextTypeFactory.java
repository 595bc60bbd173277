/*
 * Supplies the stubs that work context types use, caching them in the IMANSession. getFactoryStub
 * returns the cached factory stub for factoryName, narrowed with the session. If nothing is
 * cached, it requests the factory from the ICCTSession, narrows it to the work context factory
 * interface and caches it. getComponentStub does the same per component uid through the factory's
 * getComponent. getComponentStubs fetches many stubs in one getComponents call and returns them in
 * a Vector in the order received.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTWorkContextFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTWorkContextFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTWorkContextHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTWorkContextHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTWorkContextSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentWorkContextTypeFactory extends IMANComponentTypeFactory
{
  protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
  {
      ObjectReference factoryStub;
      IMANSession sess = getIMANSession();
      // A cached factory stub short-circuits the server lookup below.
      if (sess.getCachedFactoryStub(factoryName) != null)
      {
          factoryStub = sess.getCachedFactoryStub(factoryName);
          factoryStub = ICCTWorkContextFactoryHelper.narrow(sess, factoryStub);
          return factoryStub;
      }

      ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();
      session.getFactory(factoryName, factoryStubHolder);
      factoryStub = factoryStubHolder.value;

      factoryStub = ICCTWorkContextFactoryHelper.narrow(factoryStub);
      // Caching after narrowing means later calls find the narrowed reference under the same
      // factory name.
      sess.cacheFactoryStub(factoryName, factoryStub);

      return factoryStub;
  }
  
  protected ObjectReference getComponentStub(ObjectReference factoryStub, String uiid)
        throws Exception
  {
      IMANSession sess = getIMANSession();

      ObjectReference stub;

      // Stubs are keyed by uid, so each work context uid is fetched from the server at most once
      // while its entry stays cached.
      if (sess.getCachedComponentStub(uiid) != null)
      {
          stub = sess.getCachedComponentStub(uiid);
          stub = ICCTWorkContextHelper.narrow(sess, stub);
          return stub;
      }

      ICCTWorkContextHolder workContextHolder = new ICCTWorkContextHolder();

      ICCTWorkContextFactory workContextFactory
              = (ICCTWorkContextFactory) factoryStub;

      workContextFactory.getComponent(uiid.getBytes(getIMANSession().getServerEncodingName()), workContextHolder);

      stub = workContextHolder.value;

      sess.cacheComponentStub(uiid, stub);

      return stub;
  }
  
  protected Vector getComponentStubs(ObjectReference factoryStub, String[] uiids)
        throws Exception
  {
      ICCTWorkContextSeq_tHolder componentStubs = new ICCTWorkContextSeq_tHolder();
      ICCTWorkContextFactory workContextFactory
              = (ICCTWorkContextFactory) factoryStub;

      // All uids are converted to byte sequences in the server encoding and sent in one request,
      // and this path does not touch the cache.
      workContextFactory.getComponents(SequenceHelper.toByteSequenceArray(uiids, getIMANSession().getServerEncodingName()), componentStubs);
      Vector attrComponentVector = new Vector(componentStubs.value.length);
      for (int i = 0; i < componentStubs.value.length; i++)
      {
          attrComponentVector.addElement(componentStubs.value[i]);
      }
      return attrComponentVector;
  }
}
