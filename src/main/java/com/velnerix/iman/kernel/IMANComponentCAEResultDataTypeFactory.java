/*
 * Supplies the CAE result-data type with server stubs. Factory stubs are cached in the session by
 * `factoryName`, and single component stubs by uid. Both lookups check the cache first, fetch from
 * the kernel on a miss, and store the narrowed stub. The bulk `getComponentStubs` fetch goes
 * straight to the server and is never cached.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultData;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultDataFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultDataFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultDataHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultDataHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEResultDataSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentCAEResultDataTypeFactory extends IMANComponentTypeFactory
{
   /**
    * A cache hit is narrowed with the session. A miss fetches the factory by name into a holder,
    * narrows it, and caches it.
    */
   protected ObjectReference getFactoryStub (ICCTSession session)  throws Exception
   {
      IMANSession imansession = getIMANSession();
      if (imansession.getCachedFactoryStub(factoryName) != null)
         return ICCTCAEResultDataFactoryHelper.narrow(imansession, imansession.getCachedFactoryStub(factoryName));

      //not in cache, so retrieve from the kernel
      ObjectReferenceHolder holder = new ObjectReferenceHolder();
      session.getFactory(factoryName, holder);
      ICCTCAEResultDataFactory dataFactory = ICCTCAEResultDataFactoryHelper.narrow(holder.value);

      //add factory stub to imansession cache
      imansession.cacheFactoryStub(factoryName, dataFactory);

      return dataFactory;
   }

   /**
    * A cache hit is narrowed with the session. On a miss, the factory is asked for the component
    * with the uid encoded in the server encoding. The stub is then cached under the plain uid
    * string.
    */
   protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
   {
      IMANSession imansession = getIMANSession();
      if (imansession.getCachedComponentStub(uid) != null)
         return ICCTCAEResultDataHelper.narrow(imansession, imansession.getCachedComponentStub(uid));

      //not in cache, so retrieve from the kernel
      ICCTCAEResultDataHolder holder = new ICCTCAEResultDataHolder();
      String[] error = null;
      ((ICCTCAEResultDataFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
      // The stub comes back in the holder after `getComponent` returns.
      ICCTCAEResultData dataset = holder.value;

      //add component stub to imansession cache
      imansession.cacheComponentStub(uid, dataset);

      return dataset;
   }

   /**
    * Fetches stubs for the uids in one server call and copies the first `len` of them into a
    * Vector.
    */
   protected Vector getComponentStubs(ObjectReference factoryStub, int len, String[] uids) throws Exception
   {
      int i;

      // When `uids` is given, its length replaces the `len` argument, so `len` counts only when
      // `uids` is null.
      if (uids != null)
         len = uids.length;

      ICCTCAEResultDataSeq_tHolder holder = new ICCTCAEResultDataSeq_tHolder();

      ((ICCTCAEResultDataFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);
      // The Vector is sized to what the server returned, but the loop below copies `len` entries.
      Vector stubs = new Vector(holder.value.length);
      for (i = 0; i < len; i++)
         stubs.addElement(holder.value[i]);

      return stubs;
   }
}
