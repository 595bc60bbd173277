package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIDCLine;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Gets and caches the server stubs for IDC line factories and components.
 */
public class IMANComponentIDCLineTypeFactory  extends IMANComponentTypeFactory
{

  protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
  {
    // Make sure we know who we are
    IMANSession imanSession = getIMANSession();

    // If we have a cached stub for the factory...
    if(imanSession.getCachedFactoryStub(factoryName) != null )
    {
      // A cached factory stub is reused without a server call.
      return ICCTIDCLineFactoryHelper.narrow(imanSession,
        imanSession.getCachedFactoryStub(factoryName));
    }

    // Otherwise need to retrieve it from the session...

    // get the object reference and narrow it

    ObjectReferenceHolder factoryRef = new ObjectReferenceHolder();
    
    session.getFactory(factoryName,factoryRef);
    
    // The reference is narrowed once and cached under factoryName, so later calls take the cached
    // branch above.
    ICCTIDCLineFactory factory = ICCTIDCLineFactoryHelper.narrow(factoryRef.value);

    // cache the stub for later...

    imanSession.cacheFactoryStub( factoryName, factory );

    // return the stub

    return factory;
  }

  /**
  *  Gets a stub for a component
  */
  protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid)
    throws Exception
  {
    // Make sure we know who we are
    IMANSession imanSession = getIMANSession();

    // If we have a cached stub for the component...
    if(imanSession.getCachedComponentStub(uid) != null )
    {
      // The component cache is keyed by uid alone. A stub cached under this uid is returned
      // without a server call.
      return ICCTIDCLineHelper.narrow(imanSession,
        imanSession.getCachedComponentStub(uid));
    }

    // Otherwise need to retrieve it from the session...

    // narrow the factory that has already been passed in

    ICCTIDCLineFactory factory = (ICCTIDCLineFactory) factoryStub;

    // retrieve and populate the component object

    ICCTIDCLine component = null;
    ICCTIDCLineHolder holder = new ICCTIDCLineHolder();

    // The uid is sent as bytes in the server encoding.
    factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
    component = holder.value;

   // cache the stub for later...

    imanSession.cacheComponentStub( uid, component );

   // return the stub

    return component;

  }

  /** gets an array of stubs for pre populated components
   */
  protected Vector getComponentStubs(ObjectReference factoryStub, String[] uidArray)
  throws Exception
  {
    ICCTIDCLine[] componentStubs;
    ICCTIDCLineSeq_tHolder holder = new ICCTIDCLineSeq_tHolder();

    ICCTIDCLineFactory factory = (ICCTIDCLineFactory)factoryStub;
    // Fetches all requested stubs in a single server call instead of one per uid.
    factory.getComponents(SequenceHelper.toByteSequenceArray(uidArray, getIMANSession().getServerEncodingName()), holder);
    componentStubs = holder.value;

    // The Vector keeps the stubs in the order the server returned them and is sized to that count.
    Vector result = new Vector(componentStubs.length);
    for(int index = 0; index < componentStubs.length; index++)
    {
      result.addElement((Object)(componentStubs[index]));
    }

    return result;
  }


}
