package com.velnerix.iman.kernel;

/**
 * IMAN Component object for proxy External Data Source objects in the Teamcenter Data Repository.
 */
public class IMANComponentExternalObject extends IMANComponent
{
   /** The property used to get details about the external object */
   public static String PROP_OBJECT_STRING = "object_string"; 

   
   /**
    * Constructor for IMANComponentExternalObject
    */
   public IMANComponentExternalObject()
   {
       super();
       // toString shows the "object_string" property. PROP_OBJECT_STRING is not final, so
       // reassigning it changes later instances.
       setToStringProperty(PROP_OBJECT_STRING);
   }
}
