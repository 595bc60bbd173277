/*
 * Supplies stubs for CAE model item revisions, caching them on the IMANSession. getFactoryStub
 * looks up the factory stub by factoryName and issues the getFactory RPC only on a cache miss.
 * getComponentStub does the same per component uid, using a factory stub. getComponentStubs
 * fetches many components in one RPC without reading or filling the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEModelItemRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentCAEModelItemRevisionTypeFactory
    extends IMANComponentItemRevisionTypeFactory
{
  protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
  {

    IMANSession imanSession = getIMANSession();

    // if we already have a stub, return it.

    if (imanSession.getCachedFactoryStub(factoryName) != null) {
      // A cached stub is narrowed again, with the session, to the revision factory type before it
      // is returned.
      return ICCTCAEModelItemRevisionFactoryHelper.narrow(
          imanSession,
          imanSession.getCachedFactoryStub(factoryName)
          );
    }

    ObjectReferenceHolder holder = new ObjectReferenceHolder();

    session.getFactory(factoryName, holder);

    ICCTCAEModelItemRevisionFactory theStub = ICCTCAEModelItemRevisionFactoryHelper.narrow(holder.
        value);

    // Caching under factoryName lets later calls in this session skip the getFactory RPC.
    imanSession.cacheFactoryStub(factoryName, theStub);

    return theStub;
  }

  protected ObjectReference getComponentStub(ObjectReference factoryStub,
                                             String uid) throws Exception
  {
    IMANSession imanSession = getIMANSession();
    // check if we already have a stub

    if (imanSession.getCachedComponentStub(uid) != null) {
      // A cache hit skips the getComponent RPC; the cached object is narrowed to the revision stub
      // type.
      return ICCTCAEModelItemRevisionHelper.narrow(
          imanSession,
          imanSession.getCachedComponentStub(uid)
          );
    }

    ICCTCAEModelItemRevisionHolder holder = new ICCTCAEModelItemRevisionHolder();
    ICCTCAEModelItemRevision localStub = null;
    ((ICCTCAEModelItemRevisionFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().
        getServerEncodingName()),
                                                                holder);

    localStub = holder.value;

    // The stub is cached under the plain uid string, the same key checked at the start of the
    // method.
    imanSession.cacheComponentStub(uid, localStub);

    return localStub;
  }

  protected Vector getComponentStubs(ObjectReference factoryStub, String[] uidSequence) throws
      Exception
  {
    ICCTCAEModelItemRevisionSeq_tHolder holder = new ICCTCAEModelItemRevisionSeq_tHolder();

    ((ICCTCAEModelItemRevisionFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(
        uidSequence, getIMANSession().getServerEncodingName()), holder);

    // The Vector holds one element per returned stub, in the order the server returned them; an
    // empty result gives an empty Vector.
    Vector retVal = new Vector(holder.value.length);

    for (int i = 0; i < holder.value.length; i++) {
      retVal.addElement(holder.value[i]);
    }

    return retVal;
  }

}
