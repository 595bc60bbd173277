package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCCObject;
import com.velnerix.iman.kernel.icctstubs.ICCTCCObjectFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCCObjectFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCCObjectHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCCObjectHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCCObjectSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * The <code>IMANComponentCCObjectTypeFactory</code> class is the type factory for 
 * Teamcenter CC objects.
 */
public class IMANComponentCCObjectTypeFactory extends IMANComponentTypeFactory
{
  /**
   * Returns a reference to the factory stub for the Teamcenter component type represented
   * by this class.
   * 
   * @param session  the reference to the ICCT session
   */
  protected ObjectReference getFactoryStub(ICCTSession session) throws Exception 
  { 
    IMANSession imanSession = getIMANSession();
    
    /*
     * Check for a cached stub and return that stub if found.
     */
    if(imanSession.getCachedFactoryStub(factoryName) != null)
    {
      // A cached stub is narrowed again against the session so both paths return the factory type.
      // The cache is keyed by factoryName alone.
      return ICCTCCObjectFactoryHelper.narrow(imanSession, 
          imanSession.getCachedFactoryStub(factoryName));
    }

    /*
     * Get a new stub and cache it if no stub was previously cached.
     */
    else
    {
      ObjectReferenceHolder hObjectReference = new ObjectReferenceHolder();
      // getFactory fills the holder instead of returning a value. The narrowed result is cached so
      // later calls for the same factoryName skip the server request.
      session.getFactory(factoryName, hObjectReference);
      ICCTCCObjectFactory factoryStub = ICCTCCObjectFactoryHelper.narrow(hObjectReference.value);
      imanSession.cacheFactoryStub(factoryName, factoryStub);
  
      return factoryStub;
    }
  }
  
  /**
   * Returns a reference to the component stub with the given name.
   * 
   * @param factoryStub  the factory stub object being used
   * @param name         the name of the component being retrieved
   */
  protected ObjectReference getComponentStub(ObjectReference factoryStub, String name) 
      throws Exception
  {
    IMANSession imanSession = getIMANSession();
    
    /*
     * Check for a cached component stub and return that stub if found.
     */
    if(imanSession.getCachedComponentStub(name) != null)
    {
      // Component stubs are cached by name alone, so every lookup of the same name returns this
      // entry.
      return ICCTCCObjectHelper.narrow(imanSession, 
          imanSession.getCachedComponentStub(name));
    }

    /*
     * Get a new stub and cache it if no stub was previously cached.
     */
    else
    {
      // The name goes to the server as bytes in the server encoding. An encoding name the JVM does
      // not know makes getBytes throw UnsupportedEncodingException.
      ICCTCCObjectHolder hComponentObject = new ICCTCCObjectHolder();
      ((ICCTCCObjectFactory)factoryStub).getComponent(name.getBytes(
          getIMANSession().getServerEncodingName()), hComponentObject);
      ICCTCCObject returnComponent = hComponentObject.value;
      imanSession.cacheComponentStub(name, returnComponent);
  
      return returnComponent;
    }
  }

  /**
   * Returns the component stubs with the given names.
   * 
   * @param factoryStub   the factory stub object being used
   * @param names         an array of names of the components being retrieved
   */
  protected Vector getComponentStubs(ObjectReference factoryStub, String[] names) throws Exception
  {
    // Unlike getComponentStub, the batch path neither reads nor fills the component cache. The
    // Vector keeps the order of the returned sequence.
    ICCTCCObjectSeq_tHolder hSeqCCObject = new ICCTCCObjectSeq_tHolder();
    ((ICCTCCObjectFactory)factoryStub).getComponents(
        SequenceHelper.toByteSequenceArray(names, getIMANSession().getServerEncodingName()), 
        hSeqCCObject);
    
    Vector objects = new Vector(hSeqCCObject.value.length);
    
    for(int i=0; i<hSeqCCObject.value.length; i++)
    {
      objects.addElement(hSeqCCObject.value[i]);
    }

    return objects;
  }
}
