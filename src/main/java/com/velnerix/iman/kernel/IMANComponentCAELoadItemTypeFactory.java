package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Supplies factory and component stubs for CAE load items and caches both in the IMANSession.
 */
public class IMANComponentCAELoadItemTypeFactory
    extends IMANComponentItemTypeFactory
{


 /**
  * Called to issue the getFactory rpc.  Here so the factory stub request
  * can be cached.
  * @param session the IMAN session to use.
  * @return <code>ICCTCAELoadItemFactory</code> the stub returned by the rpc.
  */
  protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
  {

    IMANSession imanSession = getIMANSession();

    // if we already have a stub, return it.

    if (imanSession.getCachedFactoryStub(factoryName) != null)
    {
      // On a cache hit no rpc is issued. The cached reference is only narrowed to the factory
      // type.
      return ICCTCAELoadItemFactoryHelper.narrow(
          imanSession,
          imanSession.getCachedFactoryStub(factoryName)
          );
    }

    ObjectReferenceHolder holder = new ObjectReferenceHolder();

    // This runs only on a cache miss. The result is cached below, so later calls skip the rpc.
    session.getFactory(factoryName, holder);

    ICCTCAELoadItemFactory theStub = ICCTCAELoadItemFactoryHelper.narrow(holder.value);

    imanSession.cacheFactoryStub(factoryName, theStub);

    return theStub;
  }

  /**
   * Called to issue the getComponent rpc.  Here so the component stub request
   * can be cached.
   * @param factoryStub the stub of the factory used to access the component stub
   * @param uid the uid of the component request.
   * @return <code>ICCTCAELoadItem</code> the stub returned by the rpc.
   */

  protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
  {
    IMANSession imanSession = getIMANSession();
    // check if we already have a stub

    if (imanSession.getCachedComponentStub(uid) != null)
    {
      return ICCTCAELoadItemHelper.narrow(
          imanSession,
          imanSession.getCachedComponentStub(uid)
      );
    }

    ICCTCAELoadItemHolder holder = new ICCTCAELoadItemHolder();
    ICCTCAELoadItem localStub = null;
    ((ICCTCAELoadItemFactory) factoryStub).getComponent(
        uid.getBytes(getIMANSession().getServerEncodingName()),
        holder);

    localStub = holder.value;

    // The stub is cached by uid, so the next request for this uid skips the getComponent rpc.
    imanSession.cacheComponentStub(uid, localStub);

    return localStub;
  }

  /**
   * Fetches all stubs in one getComponents rpc, in the order the server returns them. These stubs
   * are not cached.
   */
  protected Vector getComponentStubs(ObjectReference factoryStub,String[] uidSequence) throws Exception
  {
    ICCTCAELoadItemSeq_tHolder holder = new ICCTCAELoadItemSeq_tHolder();

    ((ICCTCAELoadItemFactory)factoryStub).getComponents(
        SequenceHelper.toByteSequenceArray(uidSequence,getIMANSession().getServerEncodingName()),
        holder);

    // The capacity equals the number of stubs returned. For example, 4 uids give a Vector with
    // room for 4.
    Vector retVal = new Vector(holder.value.length);

    for (int i =0; i< holder.value.length; i++)
    {
      retVal.addElement(holder.value[i]);
    }

    return retVal;
  }

}
