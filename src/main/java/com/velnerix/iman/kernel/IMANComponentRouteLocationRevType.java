package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationRev;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationRevFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationRevHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/** * IMANComponentRouteLocationRevType * * <p> <b>Extends: </b> {@link IMANComponentItemRevisionType} * * Subclass of the ItemRevisionType class. This class is used to create a * ItemRevision instance. * * */
public class IMANComponentRouteLocationRevType
      extends IMANComponentItemRevisionType {

   /** * Calls the <b>createRouteLocationRev</b> method for the * ICCTRouteLocationRev interface. * * @param rlocation IMANComponentRouteLocation * * @param revId String * * @return {@link IMANComponentRouteLocationRev} * * @exception IMANException * * @see #getStub * @see ICCTRouteLocationRev#createRouteLocationRev */
   public IMANComponentRouteLocationRev create(
         IMANComponentRouteLocation rlocation, String revId)
         throws IMANException {

      // Logging runs only while the journal is active. It encodes each argument with the server
      // encoding, as the call below does, so an unsupported encoding fails here before the server
      // is reached.
      if (Journal.assertActive()) {
         Journal.startMethod("IMANComponentRouteLocationRev.create");
         try {
            Journal.parameterIn(
                  rlocation.uid.getBytes(getServerEncodingName()));
            Journal.parameterIn(
                  revId.getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException uee) {
            throw new IMANException(uee);
         }
         Journal.endParameter();
      }

      // The server writes the new component's uid and class into these holders, and the manager
      // needs both to build the client object.
      byteSeq_tHolder compUidHolder = new byteSeq_tHolder();
      byteSeq_tHolder compClassHolder = new byteSeq_tHolder();
      ICCTRouteLocationRev incc = (ICCTRouteLocationRev) getStub();
      try {
         incc.createRouteLocationRev(
               rlocation.uid.getBytes(getServerEncodingName()),
               revId.getBytes(getServerEncodingName()),
               compUidHolder, compClassHolder);
      }
      catch (Exception exc) {
         // Any failure in the call, including an encoding error, reaches the caller as
         // IMANException.
         throw new IMANException(exc);
      }

      IMANComponentManager mgr = getIMANComponentManager();
      IMANComponentRouteLocationRev comp =
            (IMANComponentRouteLocationRev) mgr.getIMANComponent(compUidHolder,
            compClassHolder);
      // The create event fires only after the manager has resolved the new component, so listeners
      // receive the typed object.
      comp.fireComponentCreateEvent();

      if (Journal.assertActive()) {
         Journal.returnValue("IMANComponentRouteLocationRev", comp);
         Journal.endMethod();
      }

      return comp;
   }

   /** * Re-obtains the type stub from the component factory. * * @exception IMANException * * @see IMANComponentTypeFactory#getFactoryStub2 */
   void reinitialize() throws IMANException {

      try {
         // Fetch the type component from the factory again and reset
         // our stub with the result.
         ICCTRouteLocationRevHolder tempType = new ICCTRouteLocationRevHolder();
         ICCTRouteLocationRevFactory fact =
               (ICCTRouteLocationRevFactory)
               ((IMANComponentTypeFactory) session.
               getComponentFactory(uid)).getFactoryStub2
               (session.getSessionStub());
         fact.getComponent(uid.getBytes(
               getIMANSession().getServerEncodingName()), tempType);
         // A null stub leaves componentTypeStub unchanged. The IMANException thrown for it is
         // caught below and wrapped once more.
         if (tempType.value != null) {
            componentTypeStub = tempType.value;
         }
         else {
            if (Debug.isOn("session_suspension")) {
               Debug.println("ERROR:Unable to obtain stub again.");
            }
            throw new IMANException(
                  new Exception("Can't get stub!"));
         }
      }
      catch (Exception ex) {
         // The stack trace prints only when the session_suspension debug flag is on.
         if (Debug.isOn("session_suspension")) {
            Debug.printStackTrace();
         }
         throw new IMANException(ex);
      }
   }
}
