package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIDCWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCWindowFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCWindowHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCWindowSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * A cached factory to be used to generate
 * data objects for use within the client.
 */
public class IMANComponentIDCWindowTypeFactory
    extends IMANComponentTypeFactory
{
  /**
  * Gets a stub for component factory
  * @param session an icc session stub used to call
  * icc methods
  * @exception Exception
  */
  protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
    {
    // Make sure we know who we are
    IMANSession imanSession = getIMANSession();

    // If we have a cached stub for the factory...
    if(imanSession.getCachedFactoryStub(factoryName) != null )
    {
      // A cached factory stub is reused without a server call.
      return ICCTIDCWindowFactoryHelper.narrow(
          imanSession,
          imanSession.getCachedFactoryStub(factoryName) );
    }

    // Otherwise need to retrieve it from the session...

    // get the object reference and narrow it

    ObjectReferenceHolder factoryRef =
        new ObjectReferenceHolder();
    // The session fills factoryRef through the holder.
    session.getFactory(
      factoryName,
      factoryRef);
    // The reference is narrowed once and cached under factoryName, so later calls take the cached
    // branch above.
    ICCTIDCWindowFactory factory =
        ICCTIDCWindowFactoryHelper.narrow(
            factoryRef.value);

    // cache the stub for later...

    imanSession.cacheFactoryStub(
      factoryName,
      factory );

    // return the stub

    return factory;
    }

  /**
  *  Gets a stub for a component
  */
  protected ObjectReference getComponentStub(
      ObjectReference factoryStub,
      String uid)
    throws Exception
    {
    // Make sure we know who we are
    IMANSession imanSession = getIMANSession();

    // If we have a cached stub for the component...
    if(imanSession.getCachedComponentStub(uid) != null )
    {
      // The component cache is keyed by uid alone. A stub cached under this uid is returned
      // without a server call.
      return ICCTIDCWindowHelper.narrow(
          imanSession,
          imanSession.getCachedComponentStub(uid) );
    }

    // Otherwise need to retrieve it from the session...
     // narrow the factory that has already been passed in

    ICCTIDCWindowFactory factory =
        (ICCTIDCWindowFactory) factoryStub;

    // retrieve and populate the component object

    ICCTIDCWindow component = null;
    ICCTIDCWindowHolder holder = new ICCTIDCWindowHolder();

    // The uid is sent as bytes in the server encoding, and the stub comes back in the holder.
    factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
    component = holder.value;

   // cache the stub for later...

    imanSession.cacheComponentStub(
      uid,
      component );

   // return the stub

    return component;

  }

  /**
   * gets an array of stubs for pre populated components
   * @param factoryStub factory for the components being returned
   * @param uidArray array of uid's whose components are being returned
   * @return the component stubs for the uids in uidArray
   */
  protected Vector getComponentStubs(
      ObjectReference factoryStub,
      String[] uidArray)
      throws Exception
      {
    ICCTIDCWindow[] componentStubs;
    ICCTIDCWindowSeq_tHolder holder = new ICCTIDCWindowSeq_tHolder();

    ICCTIDCWindowFactory factory =
        (ICCTIDCWindowFactory)factoryStub;
    // Fetches all requested stubs in a single server call instead of one per uid.
    factory.getComponents(SequenceHelper.toByteSequenceArray(uidArray, getIMANSession().getServerEncodingName()), holder);
    componentStubs = holder.value;

    // The Vector keeps the stubs in the order the server returned them and is sized to that count.
    Vector result = new Vector( componentStubs.length );
    for( int index = 0; index < componentStubs.length; index++ )
    {
      result.addElement( (Object)(componentStubs[index]) );
    }

    return result;
  }


}
