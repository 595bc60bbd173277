/*
 * Fetches the remote stubs behind route location revisions: a typed factory stub obtained from the
 * session by factoryName, one component stub per uid, and batches of component stubs for many
 * uids. The first two check caches held on the IMANSession before contacting the server and store
 * what they fetch, so repeat calls with the same factory name or uid are answered from the
 * session. The batch method calls the server every time and caches nothing. Uids are sent as bytes
 * in the session's server encoding.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationRev;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationRevFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationRevFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationRevHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationRevHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationRevSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** * IMANComponentRouteLocationRevTypeFactory * * <p> <b>Extends: </b> {@link IMANComponentItemRevisionTypeFactory} * * Subclass of the ItemRevisionTypeFactory class. * * */
public class IMANComponentRouteLocationRevTypeFactory
      extends IMANComponentItemRevisionTypeFactory {

   /** * Asks for the ICCT interface. * * @param session ICCTSession * * @return {@link ObjectReference} * * @exception java.lang.Exception * * @see ICCTSession#getFactory */
   protected ObjectReference getFactoryStub(ICCTSession session)
         throws java.lang.Exception {

      IMANSession sess = getIMANSession();
      // On a cache hit the stored object is narrowed again with the session before being returned;
      // the cache is read once to test and once to narrow.
      if (sess.getCachedFactoryStub(factoryName) != null) {
         return ICCTRouteLocationRevFactoryHelper.narrow(
               sess, sess.getCachedFactoryStub(factoryName));
      }
      else {
         ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
         // The session hands back the factory through objRefHolder as an out parameter; it is
         // narrowed to the route location revision factory type and cached under factoryName
         // before being returned.
         session.getFactory(factoryName, objRefHolder);

         ICCTRouteLocationRevFactory fact =
               ICCTRouteLocationRevFactoryHelper.narrow(
               objRefHolder.value);
         sess.cacheFactoryStub(factoryName, fact);

         return fact;
      }
   }

   /** * Asks for the ICCT Item Revision interface. * * @param factory ObjectReference * * @param uid String * * @return {@link ObjectReference} * * @exception java.lang.Exception * * @see ICCTRouteLocationRevFactory#getComponent */
   protected ObjectReference getComponentStub(ObjectReference factory,
         String uid) throws java.lang.Exception {

      IMANSession sess = getIMANSession();
      if (sess.getCachedComponentStub(uid) != null) {
         return ICCTRouteLocationRevHelper.narrow(
               sess, sess.getCachedComponentStub(uid));
      }
      else {
         // The cast assumes factory is a route location revision factory; the uid goes out as
         // bytes in the server encoding and the stub comes back through the holder.
         ICCTRouteLocationRevHolder holder = new ICCTRouteLocationRevHolder();
         String errorMsg = null;
         ((ICCTRouteLocationRevFactory) factory).getComponent(
               uid.getBytes(getIMANSession().getServerEncodingName()), holder);
         ICCTRouteLocationRev incc = holder.value;
         // The stub is cached under the uid string it was requested with, so a later call for the
         // same uid takes the cached branch.
         sess.cacheComponentStub(uid, incc);

         return incc;
      }
   }

   /** * Asks for the ICCT Item RevisionSequence. * * @param factory ObjectReference * * @param uids String[] * * @return {@link Vector} * * @exception java.lang.Exception * * @see ICCTRouteLocationRevFactory#getComponents */
   protected Vector getComponentStubs(ObjectReference factory,
         String[] uids) throws java.lang.Exception {

      ICCTRouteLocationRevSeq_tHolder holder =
            new ICCTRouteLocationRevSeq_tHolder();
      ((ICCTRouteLocationRevFactory) factory)
            .getComponents(
            com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(uids,
                  getIMANSession().getServerEncodingName()), holder);
      // The Vector is sized to the returned array and keeps the server's order; an empty array
      // gives an empty Vector.
      Vector compStubs = new Vector(holder.value.length);
      for (int m = 0; m < holder.value.length; m++) {
         compStubs.addElement(holder.value[m]);
      }

      return compStubs;
   }

}
