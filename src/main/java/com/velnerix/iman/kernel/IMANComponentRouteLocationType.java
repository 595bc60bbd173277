/*
 * Wraps the remote route location interface: creating route locations, reading, setting and
 * clearing the item that defines a location, assigning locations to BOM lines and removing those
 * assignments, and listing assigned locations or assigned objects. Every operation follows one
 * pattern: when the Journal is active it records the method name and each parameter encoded in the
 * server encoding, then sends uids and strings as bytes in that encoding to the stub from getStub,
 * wraps any failure in IMANException, and turns returned uid and class holders into components
 * through the component manager or componentArray. reinitialize replaces the type stub by asking
 * the factory again.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocation;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteLocationHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/** * IMANComponentRouteLocationType * * <p> <b>Extends: </b> {@link IMANComponentItemType} * * Subclass of the ItemType class. This class is used to create an * IMANComponentRouteLocation instance. * * */
public class IMANComponentRouteLocationType
      extends IMANComponentItemType {

   /** * Calls the <b>createRouteLocation</b> method for the * ICCTRouteLocation interface. * * @param rlocationId String * * @param revId String * * @param name String * * @param descr String * * @return {@link IMANComponentRouteLocation} * * @exception IMANException * * @see #getStub * @see ICCTRouteLocation#createRouteLocation */
   public IMANComponentRouteLocation create(String rlocationId,
         String revId, String name, String descr)
         throws IMANException {

      // Logging happens only when the Journal is active; each parameter is encoded the same way as
      // for the remote call, so an unsupported encoding fails here with an IMANException before
      // the server is contacted.
      if (Journal.assertActive()) {
         Journal.startMethod("IMANComponentRouteLocation.create");
         try {
            Journal.parameterIn(
                  rlocationId.getBytes(getServerEncodingName()));
            Journal.parameterIn(
                  revId.getBytes(getServerEncodingName()));
            Journal.parameterIn(
                  name.getBytes(getServerEncodingName()));
            Journal.parameterIn(
                  descr.getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException uee) {
            throw new IMANException(uee);
         }
         // endParameter closes the parameter list opened by startMethod; returnValue and endMethod
         // at the end close the method entry.
         Journal.endParameter();
      }

      // The server reports the new object's uid and class through these two out holders rather
      // than a return value.
      byteSeq_tHolder compUidHolder = new byteSeq_tHolder();
      byteSeq_tHolder compClassHolder = new byteSeq_tHolder();
      ICCTRouteLocation incc = (ICCTRouteLocation) getStub();
      try {
         incc.createRouteLocation(
               rlocationId.getBytes(getServerEncodingName()),
               revId.getBytes(getServerEncodingName()),
               name.getBytes(getServerEncodingName()),
               descr.getBytes(getServerEncodingName()),
               compUidHolder, compClassHolder);
      }
      catch (Exception exc) {
         // Any exception from the stub, checked or runtime, is rewrapped so callers see only
         // IMANException; create does not print the stack trace to the Journal as the other
         // methods do.
         throw new IMANException(exc);
      }

      IMANComponentManager mgr = getIMANComponentManager();
      // The component manager resolves the uid and class pair to a component object; the cast
      // assumes the server reports a route location.
      IMANComponentRouteLocation comp =
            (IMANComponentRouteLocation) mgr.getIMANComponent(compUidHolder,
            compClassHolder);
      // Listeners are told of the creation only after the component has been resolved, so they
      // receive a usable object.
      comp.fireComponentCreateEvent();

      // Only the success path logs a return value and ends the Journal method; a thrown exception
      // leaves the entry without endMethod.
      if (Journal.assertActive()) {
         Journal.returnValue("IMANComponentRouteLocation", comp);
         Journal.endMethod();
      }

      return comp;
   }

   /** * Calls the <b>askDefiningItem</b> method for the ICCTRouteLocation * interface. * * @param rlocation IMANComponentRouteLocation * * @return {@link IMANComponentItem} * * @exception IMANException * * @see #getStub * @see ICCTRouteLocation#askDefiningItem */
   IMANComponentItem askDefItem(IMANComponentRouteLocation rlocation)
         throws IMANException {

      if (Journal.assertActive()) {
         Journal.startMethod("IMANComponentRouteLocation.askDefItem");
         try {
            Journal.parameterIn(
                  rlocation.uid.getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException uee) {
            throw new IMANException(uee);
         }
         Journal.endParameter();
      }

      byteSeq_tHolder compUidHolder = new byteSeq_tHolder();
      byteSeq_tHolder compClassHolder = new byteSeq_tHolder();
      ICCTRouteLocation incc = (ICCTRouteLocation) getStub();
      try {
         // Only the route location's uid is sent; the defining item comes back as a uid and class
         // pair.
         incc.askDefiningItem(
               rlocation.uid.getBytes(getServerEncodingName()),
               compUidHolder, compClassHolder);
      }
      catch (Exception exc) {
         // The wrapped exception is printed to the Journal before being rethrown, so the log holds
         // the failure even if the caller swallows it.
         IMANException imanExc = new IMANException(exc);
         if (Journal.assertActive()) {
            Journal.printStackTrace(imanExc);
         }
         throw imanExc;
      }

      IMANComponentManager mgr = getIMANComponentManager();
      // Unlike create, no event is fired here; the resolved component is only cast to an item.
      IMANComponentItem comp =
            (IMANComponentItem) mgr.getIMANComponent(compUidHolder,
            compClassHolder);

      if (Journal.assertActive()) {
         Journal.returnValue("IMANComponentItem", comp);
         Journal.endMethod();
      }

      return comp;
   }

   /** * Calls the <b>setAssignedLocation</b> method for the * ICCTRouteLocation. * * @param line IMANComponentBOMLine * * @param rlocation IMANComponentRouteLocation * * @exception IMANException * * @see #getStub * @see ICCTRouteLocation#setAssignedLocation */
   void setAssignedLocation(IMANComponentBOMLine line,
         IMANComponentRouteLocation rlocation)
         throws IMANException {

      if (Journal.assertActive()) {
         Journal.startMethod("IMANComponentRouteLocation.setAssignedLocation");
         try {
            Journal.parameterIn(
                  line.uid.getBytes(getServerEncodingName()));
            Journal.parameterIn(
                  rlocation.uid.getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException uee) {
            throw new IMANException(uee);
         }
         Journal.endParameter();
      }

      byteSeq_tHolder userUidHolder = new byteSeq_tHolder();
      ICCTRouteLocation incc = (ICCTRouteLocation) getStub();
      try {
         // The BOM line's uid goes first and the location's second, matching the order in which
         // they are journaled above.
         incc.setAssignedLocation(
               line.uid.getBytes(getServerEncodingName()),
               rlocation.uid.getBytes(getServerEncodingName()),
               userUidHolder);
      }
      catch (Exception exc) {
         IMANException imanExc = new IMANException(exc);
         if (Journal.assertActive()) {
            Journal.printStackTrace(imanExc);
         }
         throw imanExc;
      }
   }

   /** * Calls the <b>setDefiningItem</b> method for the ICCTRouteLocation. * * @param line IMANComponentBOMLine * * @param rlocation IMANComponentRouteLocation * * @exception IMANException * * @see #getStub * @see ICCTRouteLocation#setDefiningItem */
   void setDefiningItem(IMANComponentBOMLine line,
         IMANComponentRouteLocation rlocation)
         throws IMANException {

      if (Journal.assertActive()) {
         Journal.startMethod("IMANComponentRouteLocation.setDefiningItem");
         try {
            Journal.parameterIn(
                  line.uid.getBytes(getServerEncodingName()));
            Journal.parameterIn(
                  rlocation.uid.getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException uee) {
            throw new IMANException(uee);
         }
         Journal.endParameter();
      }

      byteSeq_tHolder userUidHolder = new byteSeq_tHolder();
      ICCTRouteLocation incc = (ICCTRouteLocation) getStub();
      try {
         // Here the location's uid goes first and the line's second, the reverse of both the
         // journaled order and the order used by setAssignedLocation.
         incc.setDefiningItem(
               rlocation.uid.getBytes(getServerEncodingName()),
               line.uid.getBytes(getServerEncodingName()),
               userUidHolder);
      }
      catch (Exception exc) {
         IMANException imanExc = new IMANException(exc);
         if (Journal.assertActive()) {
            Journal.printStackTrace(imanExc);
         }
         throw imanExc;
      }
   }

   /** * Calls the unsetAssignedLocation method for the ICCTRouteLocation. * * @param line IMANComponentBOMLine * * @param rlocation IMANComponentRouteLocation * * @exception IMANException * * @see #getStub * @see ICCTRouteLocation#unsetAssignedLocation */
   void unsetAssignedLocation(IMANComponentBOMLine line,
         IMANComponentRouteLocation rlocation)
         throws IMANException {

      if (Journal.assertActive()) {
         Journal.startMethod("IMANComponentRouteLocation.unsetAssignedLocation");
         try {
            // The location is journaled before the line, while the remote call below sends the
            // line's uid first.
            Journal.parameterIn(
                  rlocation.uid.getBytes(getServerEncodingName()));
            Journal.parameterIn(
                  line.uid.getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException uee) {
            throw new IMANException(uee);
         }
         Journal.endParameter();
      }

      ICCTRouteLocation incc = (ICCTRouteLocation) getStub();
      try {
         // The call has no output holders, so success is simply the absence of an exception.
         incc.unsetAssignedLocation(
               line.uid.getBytes(getServerEncodingName()),
               rlocation.uid.getBytes(getServerEncodingName()));
      }
      catch (Exception exc) {
         IMANException imanExc = new IMANException(exc);
         if (Journal.assertActive()) {
            Journal.printStackTrace(imanExc);
         }
         throw imanExc;
      }
   }

   /** * Calls the unsetDefiningItem method for the ICCTRouteLocation. * * @param rlocation IMANComponentRouteLocation * * @exception IMANException * * @see #getStub * @see ICCTRouteLocation#unsetDefiningItem */
   void unsetDefiningItem(IMANComponentRouteLocation rlocation)
         throws IMANException {

      if (Journal.assertActive()) {
         Journal.startMethod("IMANComponentRouteLocation.unsetDefiningItem");
         try {
            Journal.parameterIn(
                  rlocation.uid.getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException uee) {
            throw new IMANException(uee);
         }
         Journal.endParameter();
      }

      ICCTRouteLocation incc = (ICCTRouteLocation) getStub();
      try {
         // Clearing the defining item needs only the location's uid; no BOM line is involved.
         incc.unsetDefiningItem(
               rlocation.uid.getBytes(getServerEncodingName()));
      }
      catch (Exception exc) {
         IMANException imanExc = new IMANException(exc);
         if (Journal.assertActive()) {
            Journal.printStackTrace(imanExc);
         }
         throw imanExc;
      }
   }

   /** * Calls the <b>askAssignedLocations</b> method for the * ICCTRouteLocation interface. * * @param rlocation IMANComponentRouteLocation * * @param window IMANComponentBOMWindow * * @return {@link IMANComponentRouteLocation}[] * * @exception IMANException * * @see #getStub * @see ICCTRouteLocation#askAssignedLocations */
   IMANComponentRouteLocation[] askAssignedLocations(
         IMANComponentRouteLocation rlocation,
         IMANComponentBOMWindow window)
         throws IMANException {

      if (Journal.assertActive()) {
         Journal.startMethod("IMANComponentRouteLocation.askAssociatedLocations");
         try {
            Journal.parameterIn(
                  rlocation.uid.getBytes(getServerEncodingName()));
            Journal.parameterIn(
                  window.uid.getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException uee) {
            throw new IMANException(uee);
         }
         Journal.endParameter();
      }

      // Sequence holders are used because any number of locations may come back, each uid paired
      // by index with its class.
      uidSeq_tHolder compUidHolder = new uidSeq_tHolder();
      uidSeq_tHolder compClassHolder = new uidSeq_tHolder();
      ICCTRouteLocation incc = (ICCTRouteLocation) getStub();
      try {
         // The BOM window's uid is sent together with the location's uid.
         incc.askAssignedLocations(
               rlocation.uid.getBytes(getServerEncodingName()),
               window.uid.getBytes(getServerEncodingName()),
               compUidHolder, compClassHolder);
      }
      catch (Exception exc) {
         IMANException imanExc = new IMANException(exc);
         if (Journal.assertActive()) {
            Journal.printStackTrace(imanExc);
         }
         throw imanExc;
      }

      // componentArray turns the parallel uid and class sequences into components; the loop copies
      // them into an array of the same length, so an empty result gives an empty array, and an
      // element of another class would throw ClassCastException.
      IMANComponent[] comps = componentArray(compUidHolder, compClassHolder);
      IMANComponentRouteLocation[] locs =
            new IMANComponentRouteLocation[comps.length];
      for (int m = 0; m < locs.length; m++) {
         locs[m] = (IMANComponentRouteLocation) comps[m];
      }

      return locs;
   }

   /** * Calls the <b>findAssignedObjects</b> method for the * ICCTRouteLocation interface. * * @param loc IMANComponentRouteLocation * * @return {@link IMANComponentItem}[] * * @exception IMANException * * @see #getStub * @see ICCTRouteLocation#findAssignedObjects */
   IMANComponentItem[] askAssignedObjects(IMANComponentRouteLocation loc)
         throws IMANException {

      if (Journal.assertActive()) {
         Journal.startMethod("IMANComponentRouteLocation.askAssignedObjects");
         try {
            Journal.parameterIn(
                  loc.uid.getBytes(getServerEncodingName()));
         }
         catch (UnsupportedEncodingException uee) {
            throw new IMANException(uee);
         }
         Journal.endParameter();
      }

      uidSeq_tHolder compUidHolder = new uidSeq_tHolder();
      uidSeq_tHolder compClassHolder = new uidSeq_tHolder();
      ICCTRouteLocation incc = (ICCTRouteLocation) getStub();
      try {
         // The same uid and class sequence pattern as askAssignedLocations, but with no window
         // argument.
         incc.findAssignedObjects(
               loc.uid.getBytes(getServerEncodingName()),
               compUidHolder, compClassHolder);
      }
      catch (Exception exc) {
         IMANException imanExc = new IMANException(exc);
         if (Journal.assertActive()) {
            Journal.printStackTrace(imanExc);
         }
         throw imanExc;
      }

      // Each returned component is cast to an item; for example, three uid and class pairs from
      // the server give a three-element item array in the server's order.
      IMANComponent[] comps = componentArray(compUidHolder, compClassHolder);
      IMANComponentItem[] objs = new IMANComponentItem[comps.length];
      for (int m = 0; m < objs.length; m++) {
         objs[m] = (IMANComponentItem) comps[m];
      }

      return objs;
   }

   /** * Re-obtains the type stub from the component factory. * * @exception IMANException * * @see IMANComponentTypeFactory#getFactoryStub2 */
   void reinitialize() throws IMANException {

      // The factory is reached through session.getComponentFactory(uid) and getFactoryStub2 with
      // the session stub, then asked for this type's component by the same uid.
      try {
         // Fetch the type component from the factory again and reset
         // our stub with the result.
         ICCTRouteLocationHolder tempType = new ICCTRouteLocationHolder();
         ICCTRouteLocationFactory fact =
               (ICCTRouteLocationFactory)
               ((IMANComponentTypeFactory) session.
               getComponentFactory(uid)).getFactoryStub2
               (session.getSessionStub());
         fact.getComponent(uid.getBytes(
               getIMANSession().getServerEncodingName()), tempType);
         // The stub is replaced only when the server returns one; otherwise componentTypeStub
         // keeps its old value and the method fails.
         if (tempType.value != null) {
            componentTypeStub = tempType.value;
         }
         else {
            if (Debug.isOn("session_suspension")) {
               Debug.println("ERROR:Unable to obtain stub again.");
            }
            // This IMANException is itself caught by the handler below and wrapped again, so
            // callers receive it nested inside another IMANException.
            throw new IMANException(
                  new Exception("Can't get stub!"));
         }
      }
      catch (Exception ex) {
         // Debug output depends on the session_suspension flag; the exception is thrown whether or
         // not the flag is on.
         if (Debug.isOn("session_suspension")) {
            Debug.printStackTrace();
         }
         throw new IMANException(ex);
      }
   }
}
