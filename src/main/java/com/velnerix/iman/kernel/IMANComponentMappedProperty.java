package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 A Java class which represents the ICCTMappedProperty object
 <p>
 ICCTMappedProperty is a IMAN Corba component for MappedProperty
 <p>
 Responsibilities:
 <p>
 <li> Get and set the imantype_name and imanprop_name properties.
 <li> Get the related ExternalAttribute component.
 <p>

 @see       IMANComponent
 @see       IMANComponentType
 @see       IMANType
 @see       IMANComponentTypeFactory
 @see       IMANComponentManager
 @see       IMANSession
 @see       IMANModule
 */
public class IMANComponentMappedProperty extends IMANComponent
{
    /**
     * Property name for imanprop_name.
     */
    public final static String PROP_IMANPROP_NAME = "imanprop_name";
    
    /**
     * Property name for imantype_name.
     */
    public final static String PROP_IMANTYPE_NAME = "imantype_name";

    /**
     * Property name for ext_attr relation.
     */
    public final static String PROP_EXT_ATTR = "ext_attr";

	/**
	 * Returns the tag of any component passed in, whatever its type. A null argument throws
	 * NullPointerException.
	 */
	public static int getObjectTag (IMANComponent imanComponentManager)
	{
		return imanComponentManager.getTag();
	}
	
	/**
	 * Returns the uid of any component passed in. A null argument throws NullPointerException.
	 */
	public static String getObjectUid (IMANComponent imanComponentManager)
	{
		return imanComponentManager.getUid();
	}

    /**
     Method to set property value for imantypename.

	 @param   value            string containing the ImanTypeName property value
     @exception  IMANException
     @see        IMANComponent
     */
    public void setImanTypeName(String value)
        throws IMANException
    {
        // Journal calls are guarded by assertActive, so nothing is built or logged when journaling
        // is off. Each startMethod must stay paired with its endMethod.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentMappedProperty.setImanTypeName");
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        
        // A null value is sent to setProperty as an empty string.
        setProperty(PROP_IMANTYPE_NAME, (value != null) ? value : "");
        
        // This is reached only when setProperty returns normally; an IMANException skips it.
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    } 
    
    /**
     Method to get property value for imantypename.

     @return  string containing the ImanTypeName property value
     @exception  IMANException
     @see        IMANComponent
     */
    public String getImanTypeName()
                                    throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentMappedProperty.getImanTypeName");
            Journal.endParameter();
        }
        
        // The value is returned as getProperty gives it. No null-to-empty mapping is applied on
        // read.
        String ImanTypeName = getProperty(PROP_IMANTYPE_NAME);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("ImanTypeName", ImanTypeName);
            Journal.endMethod();
        }
        
		return ImanTypeName;
   }    
        
    /**
     Method to set property value for imanpropname.

	 @param   value            string containing the ImanPropName property value
     @exception  IMANException
     @see        IMANComponent
     */
    public void setImanPropName(String value)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentMappedProperty.setImanPropName");
            Journal.parameterIn(value);
            Journal.endParameter();
        }
        
        // Same null-to-empty rule as setImanTypeName.
        setProperty(PROP_IMANPROP_NAME, (value != null) ? value : "");
        
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }   
       
    /**
     Method to get property value for imanpropname.

     @return  string containing the ImanPropName property value
     @exception  IMANException
     @see        IMANComponent
     */
    public String getImanPropName()
                                    throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentMappedProperty.getImanPropName");
            Journal.endParameter();
        }
        
        // Returned as getProperty gives it, with no mapping on read.
        String ImanPropName = getProperty(PROP_IMANPROP_NAME);

        if (Journal.assertActive())
        {
            Journal.returnValue("ImanPropName", ImanPropName);
            Journal.endMethod();
        }
        
		return ImanPropName;
   }

    /**
     Method to get a reference to a ExternalAttribute
	 component that is related to this component.

     @return   IMANComponentExternalAttribute the related component
     @exception  IMANException
     @see        IMANComponent
     */
	public IMANComponentExternalAttribute getExtAttr()
            								   throws IMANException
	{
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentMappedProperty.getResponsibleParty");
            Journal.endParameter();
        }
        
        // The related component under ext_attr must be an IMANComponentExternalAttribute,
        // otherwise the cast throws ClassCastException.
        IMANComponentExternalAttribute extAttr = (IMANComponentExternalAttribute) getRelatedComponent(PROP_EXT_ATTR);

        if (Journal.assertActive())
        {
            Journal.returnValue("ExtAttrcomponent", extAttr);
            Journal.endMethod();
        }

		return extAttr;
	}
}
