package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTViewType;
import com.velnerix.iman.kernel.icctstubs.ICCTViewTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTViewTypeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTViewTypeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTViewTypeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTViewTypeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory to instantiate view types.
 *
 * @see IMANComponentViewTypeType
 */
public class IMANComponentViewTypeTypeFactory
  extends IMANComponentTypeFactory
{
  /**
   * Method that is called to retrieve the factory stub
   *
   * @param session
   * @return the factory stub prepared for particular factory
   */
  protected ObjectReference getFactoryStub(ICCTSession session)
    throws Exception
  {
    // Factory stubs are cached on the session under factoryName. The first call asks the server
    // and caches the result, and later calls narrow the cached reference.
    IMANSession imanSession = getIMANSession();
    if (imanSession.getCachedFactoryStub(factoryName) != null) {
      return ICCTViewTypeFactoryHelper.
          narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));
    }
    else {
      ObjectReferenceHolder holder = new ObjectReferenceHolder();
      session.getFactory(factoryName, holder);
      ICCTViewTypeFactory factoryStub = ICCTViewTypeFactoryHelper.narrow(holder.value);
      imanSession.cacheFactoryStub(factoryName, factoryStub);
      return factoryStub;
    }
  }

  /**
   * Method that is called to retrieve a component.
   *
   * @param factoryStub
   * @param uid component uid
   * @return a ObjectReference componentStub
   */
  protected ObjectReference getComponentStub(ObjectReference
                                             factoryStub, String uid)
    throws Exception
  {
    IMANSession imanSession = getIMANSession();
    // Component stubs are cached on the session by uid, so repeated requests for the same view
    // type reuse one stub.
    if (imanSession.getCachedComponentStub(uid) != null) {
      return ICCTViewTypeHelper.
          narrow(imanSession, imanSession.getCachedComponentStub(uid));
    }
    else {
    	ICCTViewTypeHolder viewTypeHolder = new ICCTViewTypeHolder();
    	String uidString = null;
    	((ICCTViewTypeFactory) factoryStub).
        getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
                     viewTypeHolder);
      ICCTViewType viewTypeStub =  viewTypeHolder.value;
      // The stub is cached before it is returned, so the next request for this uid skips the
      // server round trip.
      imanSession.cacheComponentStub(uid, viewTypeStub);
      return viewTypeStub;
    }
  }


  /**
   * Method that is called to retrieve component stubs.
   *
   * @param factoryStub the factory stub
   * @param uids component uids
   * @return a Vector of ObjectReference componentStubs
   */
  protected Vector getComponentStubs(ObjectReference
                                     factoryStub, String[] uids)
    throws Exception
  {
    // All uids are sent in one server call. The returned vector holds one stub per holder element,
    // in the order the server gave them, and is empty if the server returns none.
    ICCTViewTypeSeq_tHolder compHolder = new ICCTViewTypeSeq_tHolder();
    ((ICCTViewTypeFactory) factoryStub).
        getComponents(SequenceHelper.toByteSequenceArray(uids,
        getIMANSession().getServerEncodingName()), compHolder);

    Vector stubs = new Vector(compHolder.value.length);
    for (int i = 0; i < compHolder.value.length; i++) {
      stubs.addElement(compHolder.value[i]);
    }
    return stubs;
  }
}
