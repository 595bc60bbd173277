package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCfgAbsOccAttachmentLine;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAbsOccAttachmentLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAbsOccAttachmentLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAbsOccAttachmentLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAbsOccAttachmentLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAbsOccAttachmentLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Supplies stubs for abs-occ attachment lines. Factory stubs are cached by factoryName and
 * component stubs by name, in the session.
 */
public class IMANComponentCfgAbsOccAttachmentLineTypeFactory extends IMANComponentCfgAttachmentLineTypeFactory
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
      return ICCTCfgAbsOccAttachmentLineFactoryHelper.narrow(imanSession, 
          imanSession.getCachedFactoryStub(factoryName));
    }

    /*
     * Get a new stub and cache it if no stub was previously cached.
     */
    else
    {
      ObjectReferenceHolder hObjectReference = new ObjectReferenceHolder();
      // getFactory fills the holder. The narrowed stub is cached before it is returned, so later
      // calls for the same factoryName find it.
      session.getFactory(factoryName, hObjectReference);
      ICCTCfgAbsOccAttachmentLineFactory factoryStub = ICCTCfgAbsOccAttachmentLineFactoryHelper.narrow(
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
      // The cache is keyed by name alone, so a second lookup of the same name returns this stub
      // without a server request.
      return ICCTCfgAbsOccAttachmentLineHelper.narrow(imanSession, 
          imanSession.getCachedComponentStub(name));
    }

    /*
     * Get a new stub and cache it if no stub was previously cached.
     */
    else
    {
      // The name is encoded with the server encoding before it is sent. An encoding name unknown
      // to the JVM makes getBytes throw UnsupportedEncodingException.
      ICCTCfgAbsOccAttachmentLineHolder hComponentObject = new ICCTCfgAbsOccAttachmentLineHolder();
      ((ICCTCfgAbsOccAttachmentLineFactory)factoryStub).getComponent(name.getBytes(
          getIMANSession().getServerEncodingName()), hComponentObject);
      ICCTCfgAbsOccAttachmentLine returnComponent = hComponentObject.value;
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
    // The batch path bypasses the component cache: results are neither looked up nor stored. The
    // Vector keeps the order of the returned sequence.
    ICCTCfgAbsOccAttachmentLineSeq_tHolder hSeqCCObject = new ICCTCfgAbsOccAttachmentLineSeq_tHolder();
    ((ICCTCfgAbsOccAttachmentLineFactory)factoryStub).getComponents(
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
