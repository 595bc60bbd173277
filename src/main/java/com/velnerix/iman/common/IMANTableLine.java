package com.velnerix.iman.common;

import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.log.Debug;

import java.util.Date;

public class IMANTableLine extends AIFTableLine
{

    /** 
     * Constructor.
     */
    public IMANTableLine()
    {
        super();
    }

    /** 
     * Constructor.
     * @param object of type Object. Object to be rendered in table line. 
     */
    public IMANTableLine(Object object)
    {
        super(object);
    }

    /** 
     * Constructor.
     * @param context of type AIFComponentContext. 
     */
    public IMANTableLine(AIFComponentContext context)
    {
        super(context);
    }

    /** 
     * Constructor.
     * @param context of type AIFComponentContext. 
     * @param properties An array of properties names to use instead of the 
     * default properties.
     */
    public IMANTableLine(AIFComponentContext context, String[] properties)
    {
        super(context, properties);
    }

    /** 
     * Refreshes the table line.
     */
    public void refresh()
    {
        super.refresh();
    }

    /** 
     * Returns the IMAN component encapsulated by the table line.
     * @returns A IMAN component encapsulated by this table line.
     */
    public IMANComponent getIMANComponent()
    {
        InterfaceAIFComponent comp = getComponent();
        if (comp instanceof IMANComponent)
        {
           return (IMANComponent)comp;
        }

        return null;
    }

    /** 
     * Returns the object of a property.
     * @param prop of type IMANProperty. 
     * @returns An object of using the property's data type.
     */
    public Object getPropertyObject(IMANProperty prop)
    {
       // assumption is that only date is supported.
       if (prop == null)
          return null;

       // Only a date property yields a value, a Date. Every other type returns null, as does a
       // failing date read.
       Date dt = null;
       Object obj = null;
       
       int nType = prop.getPropertyType();
       try
       {
          if (nType == IMANProperty.PROP_date)
             dt = prop.getDateValue();

          obj = dt;
       }
       catch(Exception e)
       {
          e.printStackTrace();
       }
       return obj;
    }

    /** 
     * Returns the value of a property. 
     * @param property of type String. Name of property.
     * @returns Value of the property.
     */
    public Object getPropertyValue(String property)
    {
        Object value = null;
        if (property != null)
        {
            // Lines wrapping an IMAN component read the property through getPropertyObject, so
            // non-date properties give null. Other lines fall back to the superclass lookup.
            IMANComponent comp = getIMANComponent();
            if (comp != null)
            {
               try
               {
	                value = getPropertyObject(comp.getIMANProperty(property));
               }
               catch (Exception e)
               {
                   e.printStackTrace();
               }
            }
            else
            {
                value = super.getPropertyValue(property);
            }
        }
        return value;
    }

    /** 
     * Returns the value of a specified property.
     * @param property a String
     * @return the value of the specified property
     */
    public Object getProperty(String property)
    {
        Object value = super.getProperty(property);

        // The "relation" property is never blanked, whatever its descriptor says.
        if (property != null && property.equals("relation"))
        {
           return value;
        }

        // Null and empty-string values come back unchanged without a descriptor lookup.
        if (value == null)
        {
           return value;
        }

        if (value instanceof String && ((String)value).length() == 0)
        {
           return value;
        }
        
        try 
        {
            // A non-displayable property is shown as an empty string. When the line holds no IMAN
            // component, the exception lands in the catch and the value comes back unchanged.
            if (! getIMANComponent().getTypeComponent().getPropertyDescriptor(property).isDisplayable())
            {
               value = "";
            }
       }
       catch (Exception e)
       {
          // The warning prints only when the "property,getproperty" debug key is on. Otherwise the
          // failure is silent.
          if (Debug.isOn("property,getproperty"))
          {
              Debug.println ("WARNING: Error while attempting to get property descriptor of [" + property + "] :" + e.getMessage());
          }
       }

       return value;
    }




}
