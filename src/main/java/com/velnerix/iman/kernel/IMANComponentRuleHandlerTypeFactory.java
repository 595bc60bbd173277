package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRuleHandler;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHandlerFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHandlerFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHandlerHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHandlerHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHandlerSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** 
 * A IMANComponentRuleHandlerTypeFactory is used to construct
 * actual component instances for a rule handler definition type.
 * 
 */
public class IMANComponentRuleHandlerTypeFactory extends IMANComponentTypeFactory
{
  /**
   * Retrieves the stub reference for the rule handler component factory from the 
   * server.
   * @return ObjectReference
   * @exception java.lang.Exception
   */

  protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
  {
    // The factory stub is cached per session under factoryName; only the first call makes the
    // CORBA request, later calls narrow the cached reference.
    IMANSession imansession = getIMANSession();

    // check for factory stub in cache
    if (imansession.getCachedFactoryStub(factoryName) != null)
    {
      // factory stub has been cached so use it
      return ICCTRuleHandlerFactoryHelper.narrow(imansession, imansession.getCachedFactoryStub(factoryName));
    }
    else
    {
      // holder for factory stub
      ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();

      // Perform the Corba call to get the factory stub
      session.getFactory(factoryName, factoryHolder);

      // narrow the stub returned by CORBA then cache it for later use
      ICCTRuleHandlerFactory factoryStub = ICCTRuleHandlerFactoryHelper.narrow(factoryHolder.value);
      // The narrowed stub is cached, so cache hits skip both the server round trip and the plain
      // narrow.
      imansession.cacheFactoryStub(factoryName, factoryStub);

      return factoryStub;
    }
  }

  /**
   * Retrieves the stub reference for a component (instance of the component given the uid)
   * @return ObjectReference
   * @param factoryStub ObjectReference
   * @param uid java.lang.String
   * @exception java.lang.Exception
   */

  protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid) throws Exception
  {
    // Component stubs are cached per session by uid; on a miss the uid is encoded in the server
    // encoding, fetched from the factory and cached.
    IMANSession imansession = getIMANSession();

    // check for CORBA stub for this component in the session cache
    if (imansession.getCachedComponentStub(uid) != null)
    {
      // component stub has  been cached
      return ICCTRuleHandlerHelper.narrow(imansession, imansession.getCachedComponentStub(uid));
    }
    else
    {
      // get an empty holder
      ICCTRuleHandlerHolder holder = new ICCTRuleHandlerHolder();

      // get the stub from the server
      ((ICCTRuleHandlerFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);

      // get the component type stub out of the returned holder
      ICCTRuleHandler returnedStub = holder.value;

      // cache the stub for later use
      imansession.cacheComponentStub(uid, returnedStub);

      // now return the stub
      return returnedStub;
    }
  }

  /**
   * Retrieves the stub references of an array of components (instances of the components given the uids)
   * @return java.util.Vector
   * @param factoryStub ObjectReference
   * @param id java.lang.String[]
   * @exception java.lang.Exception
   */

  protected Vector getComponentStubs(ObjectReference factoryStub, String[] id) throws Exception
  {
    // get an empty holder
    ICCTRuleHandlerSeq_tHolder holder = new ICCTRuleHandlerSeq_tHolder();

    // get the stubs for the components from the server
    ((ICCTRuleHandlerFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(id, getIMANSession().getServerEncodingName()), holder);

    // copy the returned stubs into a vector
    Vector vector = new Vector(holder.value.length);
    // Unlike getComponentStub, this neither reads nor fills the stub cache; stubs keep the
    // server's order, and an empty reply gives an empty vector.
    for (int r = 0; r < holder.value.length; r++)
    {
      vector.addElement(holder.value[r]);
    }

    // now return the stubs
    return vector;
  }
}
