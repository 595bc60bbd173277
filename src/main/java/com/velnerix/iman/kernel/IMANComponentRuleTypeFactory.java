package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRule;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRuleSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** 
 * A IMANComponentRuleTypeFactory is used to construct
 * actual component instances for a rule definition type.
 * 
 */
public class IMANComponentRuleTypeFactory extends IMANComponentTypeFactory
{
  /**
   * Retrieves the stub reference for the rule component factory from the 
   * server.
   * @return ObjectReference
   * @exception java.lang.Exception
   */

  protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
  {
    // The rule factory stub is cached per session under factoryName; only a cache miss asks the
    // session for it over CORBA.
    IMANSession imansession = getIMANSession();

    // check for factory stub in cache
    if (imansession.getCachedFactoryStub(factoryName) != null)
    {
      // factory stub has been cached so use it
      return ICCTRuleFactoryHelper.narrow(imansession, imansession.getCachedFactoryStub(factoryName));
    }
    else
    {
      // create holder for factory stub
      ObjectReferenceHolder factoryHolder = new ObjectReferenceHolder();

      // Perform the Corba call to get the factory stub
      session.getFactory(factoryName, factoryHolder);

      // narrow the stub returned by CORBA then cache it for later use
      ICCTRuleFactory factoryStub = ICCTRuleFactoryHelper.narrow(factoryHolder.value);
      // Caching after narrowing lets later calls reuse the stub without contacting the server.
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
    // Rule component stubs are cached per session by uid; a miss fetches the stub with the uid
    // encoded in the server encoding and caches it.
    IMANSession imansession = getIMANSession();

    // check for CORBA stub for this component in the session cache
    if (imansession.getCachedComponentStub(uid) != null)
    {
      // component stub has  been cached
      return ICCTRuleHelper.narrow(imansession, imansession.getCachedComponentStub(uid));
    }
    else
    {
      // create an empty holder
      ICCTRuleHolder holder = new ICCTRuleHolder();

      // perform the corba call to get the stub from the server
      ((ICCTRuleFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);

      // get the component type stub out of the returned holder
      ICCTRule returnedStub = holder.value;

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
    // create an empty holder
    ICCTRuleSeq_tHolder holder = new ICCTRuleSeq_tHolder();

    // perform the CORBA call to get the stubs for the components from the server
    ((ICCTRuleFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(id, getIMANSession().getServerEncodingName()), holder);

    // copy the returned stubs into a vector
    Vector vector = new Vector(holder.value.length);
    // This path bypasses the stub cache; the vector is sized to the reply and keeps the server's
    // order, and an empty reply yields an empty vector.
    for (int r = 0; r < holder.value.length; r++)
    {
      vector.addElement(holder.value[r]);
    }

    // now return the stubs
    return vector;
  }
}
