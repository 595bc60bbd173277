package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCfgActivityLine;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgActivityLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgActivityLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgActivityLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgActivityLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgActivityLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Supplies stubs for activity lines. Factory stubs are cached by factoryName and component stubs
 * by name, in the session.
 */
public class IMANComponentCfgActivityLineTypeFactory extends IMANComponentCfgAttachmentLineTypeFactory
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
      // The cached stub is narrowed again against the session, so both paths return the factory
      // type.
      return ICCTCfgActivityLineFactoryHelper.narrow(imanSession, 
          imanSession.getCachedFactoryStub(factoryName));
    }

    /*
     * Get a new stub and cache it if no stub was previously cached.
     */
    else
    {
      ObjectReferenceHolder hObjectReference = new ObjectReferenceHolder();
      // getFactory fills the holder. The narrowed stub is cached before returning, so later calls
      // for the same factoryName skip the server.
      session.getFactory(factoryName, hObjectReference);
      ICCTCfgActivityLineFactory factoryStub = ICCTCfgActivityLineFactoryHelper.narrow(
          hObjectReference.value);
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
      // Keyed by name alone: a repeated name returns this cached stub with no server request.
      return ICCTCfgActivityLineHelper.narrow(imanSession, 
          imanSession.getCachedComponentStub(name));
    }

    /*
     * Get a new stub and cache it if no stub was previously cached.
     */
    else
    {
      // The name is sent as bytes in the server encoding. An unknown encoding name makes getBytes
      // throw UnsupportedEncodingException.
      ICCTCfgActivityLineHolder hComponentObject = new ICCTCfgActivityLineHolder();
      ((ICCTCfgActivityLineFactory)factoryStub).getComponent(name.getBytes(
          getIMANSession().getServerEncodingName()), hComponentObject);
      ICCTCfgActivityLine returnComponent = hComponentObject.value;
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
    // The batch path neither reads nor fills the component cache. The Vector keeps the order of
    // the returned sequence.
    ICCTCfgActivityLineSeq_tHolder hSeqCCObject = new ICCTCfgActivityLineSeq_tHolder();
    ((ICCTCfgActivityLineFactory)factoryStub).getComponents(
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
