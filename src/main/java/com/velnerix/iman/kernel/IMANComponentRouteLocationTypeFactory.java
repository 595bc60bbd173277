package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocation;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** * IMANComponentRouteLocationTypeFactory * * <p> <b>Extends: </b> {@link IMANComponentItemTypeFactory} * * Subclass of the ItemTypeFactory class. * * */
public class IMANComponentRouteLocationTypeFactory
      extends IMANComponentItemTypeFactory {

   /** * Asks for the ICCT interface. * * @param session ICCTSession * * @return {@link ObjectReference} * * @exception java.lang.Exception * * @see ICCTSession#getFactory */
   protected ObjectReference getFactoryStub(ICCTSession session)
         throws java.lang.Exception {

      IMANSession sess = getIMANSession();
      // Factory stubs are cached per session under factoryName. On a hit, the cached reference is
      // narrowed with the session and no server request is made.
      if (sess.getCachedFactoryStub(factoryName) != null) {
         return ICCTRouteLocationFactoryHelper.narrow(
               sess, sess.getCachedFactoryStub(factoryName));
      }
      else {
         ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
         // The server fills objRefHolder with a raw reference, which is narrowed to the route
         // location factory.
         session.getFactory(factoryName, objRefHolder);

         ICCTRouteLocationFactory fact =
               ICCTRouteLocationFactoryHelper.narrow(
               objRefHolder.value);
         // Caching before the return means later calls take the first branch.
         sess.cacheFactoryStub(factoryName, fact);

         return fact;
      }
   }

   /** * Asks for the ICCT Item Type interface. * * @param factory ObjectReference * * @param uid String * * @return {@link ObjectReference} * * @exception java.lang.Exception * * @see ICCTRouteLocationFactory#getComponent */
   protected ObjectReference getComponentStub(ObjectReference factory,
         String uid) throws java.lang.Exception {

      IMANSession sess = getIMANSession();
      // Component stubs are cached by uid, so only a miss costs a getComponent round trip.
      if (sess.getCachedComponentStub(uid) != null) {
         return ICCTRouteLocationHelper.narrow(
               sess, sess.getCachedComponentStub(uid));
      }
      else {
         ICCTRouteLocationHolder holder = new ICCTRouteLocationHolder();
         String errorMsg = null;
         ((ICCTRouteLocationFactory) factory).getComponent(
               uid.getBytes(getIMANSession().getServerEncodingName()), holder);
         ICCTRouteLocation incc = holder.value;
         // The holder's value is cached as returned, with no null check.
         sess.cacheComponentStub(uid, incc);

         return incc;
      }
   }

   /** * Asks for the ICCT Item TypeSequence. * * @param factory ObjectReference * * @param uids String[] * * @return {@link Vector} * * @exception java.lang.Exception * * @see ICCTRouteLocationFactory#getComponents */
   protected Vector getComponentStubs(ObjectReference factory,
         String[] uids) throws java.lang.Exception {

      ICCTRouteLocationSeq_tHolder holder =
            new ICCTRouteLocationSeq_tHolder();
      ((ICCTRouteLocationFactory) factory)
            .getComponents(
            com.velnerix.iman.kernel.SequenceHelper.toByteSequenceArray(uids,
                  getIMANSession().getServerEncodingName()), holder);
      // The vector holds one entry per returned stub, in the server's order.
      Vector compStubs = new Vector(holder.value.length);
      for (int m = 0; m < holder.value.length; m++) {
         compStubs.addElement(holder.value[m]);
      }

      return compStubs;
   }
}
