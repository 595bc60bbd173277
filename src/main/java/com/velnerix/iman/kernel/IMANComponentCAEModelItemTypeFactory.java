/*
 * Supplies the CAE model item type with server stubs, narrowed to the CAE model item interfaces.
 * Factory stubs are cached in the session under `factoryName`, and single component stubs under
 * their uid. A lookup checks the cache first and goes to the kernel only on a miss, then stores
 * the result. The bulk `getComponentStubs` path neither reads nor writes the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentCAEModelItemTypeFactory extends IMANComponentItemTypeFactory
{
   /**
    * On a cache hit, the cached reference is narrowed with the session. On a miss, the factory is
    * fetched by name from the kernel and narrowed without the session.
    */
   protected ObjectReference getFactoryStub (ICCTSession session)  throws Exception
   {
      IMANSession imansession = getIMANSession();

      // is the component factory stub stored in the imansession cache?
      if (imansession.getCachedFactoryStub(factoryName) != null)
         return ICCTCAEModelItemFactoryHelper.narrow(imansession, imansession.getCachedFactoryStub(factoryName));

      //not in cache, so retrieve from the kernel
      ObjectReferenceHolder ior = new ObjectReferenceHolder();
      session.getFactory(factoryName, ior);
      // The narrowed factory is what gets cached, so later hits narrow a reference that is already
      // of the factory type.
      ICCTCAEModelItemFactory f = ICCTCAEModelItemFactoryHelper.narrow(ior.value);

      //add factory stub to imansession cache
      imansession.cacheFactoryStub(factoryName, f);

      return f;
   }

   /**
    * Checks the session cache for the uid first. On a miss, it asks the factory for the component
    * using the uid encoded in the server encoding, then caches the stub under the plain uid
    * string.
    */
   protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
   {
      IMANSession imansession = getIMANSession();

      //get and return component stub from imansession cache
      if (imansession.getCachedComponentStub(uid) != null)
         return ICCTCAEModelItemHelper.narrow(imansession,imansession.getCachedComponentStub(uid));

      //not in cache, so retrieve from the kernel
      ICCTCAEModelItemHolder iccttcaebcitemholder = new ICCTCAEModelItemHolder();
      String[] error = null;

      ((ICCTCAEModelItemFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), iccttcaebcitemholder);
      // The stub comes back in the holder, filled by the `getComponent` call above.
      ICCTCAEModelItem iccttcaebcitem = iccttcaebcitemholder.value;

      //add component stub to imansession cache
      imansession.cacheComponentStub(uid, iccttcaebcitem);

      return iccttcaebcitem;
   }

   /**
    * Fetches stubs for all the uids in one server call. It copies them, in order, into a Vector
    * sized to the returned sequence.
    */
   protected Vector getComponentStubs(ObjectReference factoryStub, String uids[]) throws Exception
   {
      ICCTCAEModelItemSeq_tHolder iccttcaebcitemseqholder = new ICCTCAEModelItemSeq_tHolder();
      ((ICCTCAEModelItemFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), iccttcaebcitemseqholder);
      // The Vector's length follows what the server returned, not the number of uids passed in.
      Vector stub_cache = new Vector(iccttcaebcitemseqholder.value.length);
      for (int i = 0; i < iccttcaebcitemseqholder.value.length; i++)
         stub_cache.addElement(iccttcaebcitemseqholder.value[i]);

      return stub_cache;
   }
}
