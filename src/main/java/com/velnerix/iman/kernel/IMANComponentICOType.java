/*
 * Wraps the remote ICO stub held as componentTypeStub and answers classification queries for
 * IMANComponentICO. Both query methods send the ICO's uid as bytes in the server encoding. They
 * convert the server's reply through ICSApplicationHelper with the same encoding. reinitialize
 * replaces componentTypeStub by asking the session's component factory for this uid again, and
 * every remote failure is wrapped in an IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.classification.ics.ICSApplicationHelper;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.kernel.icctstubs.ICCTICO;
import com.velnerix.iman.kernel.icctstubs.ICCTICOFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTICOHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.icspropSeqHolder;
import com.velnerix.iman.kernel.icctstubs.icsviewattrSeqHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * This ComponentType wraps the ICCTICO stub.
 */

public class IMANComponentICOType extends IMANComponentType
{
	public static String TYPE_NAME = "icm0";


   public IMANComponentICOType()
   {
   	Debug.println("ICO","IMANComponentICOType()");
   }

   
   /**
    * Initializes the schema information.
    */
   void initialize ( ObjectReference cStub, IMANComponentManager p_manager, String p_uid, String typeName )
      throws IMANException
   {
     super.initialize( cStub, p_manager, p_uid, typeName);
   	 // The base initialization runs first; the classification service is then requested from the
   	 // session, and its return value is not kept.
   	 session.getClassificationService();
   }

   /**
    * Reinitialize the underlying ICS stub.
    */
   void reinitialize () throws IMANException
   {
      // The message is printed only while the session_suspension debug flag is on.
      if (Debug.isOn("session_suspension"))
      {
         Debug.println("Reinitializing ICCTICO Stub");
      }
   	 try
   	 {
       // The factory for this uid is resolved through the session and its stub obtained with the
       // session stub. It is then asked for the component, and the holder receives the new ICO
       // stub.
       ICCTICOHolder icctICOTypeStubInstanceHolder =
           new ICCTICOHolder();

       ((ICCTICOFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub())).getComponent(
						uid.getBytes(this.getIMANSession().getServerEncodingName()),
						icctICOTypeStubInstanceHolder);

       // Replacing componentTypeStub makes later getICSProperties and getICSPropertyDescriptors
       // calls use the new stub.
       this.componentTypeStub = icctICOTypeStubInstanceHolder.value;
    }
    catch( Exception e)
    {
      throw new IMANException( e );
    }
  }
  
  /**
   * Ask ICO of all ICS Properties that are accessible to this instance object. It is a mix of properties of the parent and the extensionattributes of this parent, with the value for this instance of ICO.
   *
   */
   public ICSProperty[] getICSProperties( IMANComponentICO classObj ) throws IMANException
  {
     try {
        icspropSeqHolder icsPropertiesHolder = new icspropSeqHolder();
        ((ICCTICO)componentTypeStub).askICSProperties(classObj.getUid().getBytes(this.getIMANSession().getServerEncodingName()),icsPropertiesHolder);
    
        // The reply sequence is converted to ICSProperty objects;
        // IMANComponentICO.getICSProperties keeps the result and calls here only while its own
        // array is null.
        ICSProperty[] result 
          = ICSApplicationHelper.ICCSProperties2ICSProperties
           	( icsPropertiesHolder.value,this.getIMANSession().getServerEncodingName());
        
       return result;
     } catch( Exception e) {
       throw new IMANException( e );
     }
  }

  /**
   * Returns describtion of properties of this Instance Objekt including the system properties
   */ 
   public ICSPropertyDescription[] getICSPropertyDescriptors(IMANComponentICO classObj)
   	throws IMANException
   {	
  	  // Journal tracing of entry, parameter, return value and failure happens only while the
  	  // journal is active.
  	  if ( Journal.assertActive() )
      {
         Journal.startMethod("IMANComponentICOType.getICSPropertyDescriptors");
         Journal.parameterIn(classObj);
         Journal.endParameter();
      }
   	  
   	  ICSPropertyDescription[] result = null;
   	  icsviewattrSeqHolder icsViewAttributesHolder = new icsviewattrSeqHolder();
   	  try {
 		  ((ICCTICO)componentTypeStub).askICSPropertyDescriptors(classObj.getUid().getBytes(this.getIMANSession().getServerEncodingName()),icsViewAttributesHolder );
  
   		  result=ICSApplicationHelper.icsViewAttributes2ICSPropertyDescriptions(icsViewAttributesHolder.value,this.getIMANSession().getServerEncodingName());
   	  } catch ( Exception e) {
		  Debug.println("ICO","IMANComponentICOType.getICSPropertyDescriptors throws "+ " " +e);
         if ( Journal.assertActive() )
         {
            Journal.printStackTrace(e);
         }
         // The failure is logged to the debug channel and, when journaling, to the journal before
         // being wrapped.
         throw new IMANException( e );
      }
      
   	  if ( Journal.assertActive() )
      {
         Journal.returnValueArray("ICSPropertyDescriptor",result);
         Journal.endMethod();
      }
   	  
   	  return result;
   }
   
}
