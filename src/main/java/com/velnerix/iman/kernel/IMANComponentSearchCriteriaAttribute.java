package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Contains bindings to name,value and attribute comparator for the searchAttrribute.
 */
public class IMANComponentSearchCriteriaAttribute extends IMANComponentSearchCriteria
{
    /**
     * Gets the searchAttr name.
     *
     * @return the searchAttr name
     * @exception IMANException thrown when a problem with the component is found
     */
    public String getName() throws IMANException
    {
   if (Journal.assertActive())
   {
       Journal.startMethod("IMANComponentItem.getName");     
       Journal.parameterIn(getUid());
       Journal.parameterIn(this);
       Journal.endParameter();
   }

      	// The name is read from the server through the attribute type. componentType must be an
      	// IMANComponentSearchCriteriaAttributeType, or the cast throws ClassCastException.
      	String name = ((IMANComponentSearchCriteriaAttributeType) componentType).getName(this);
      	
   if (Journal.assertActive())
   {
       Journal.returnValue("Get Name", name);
       Journal.endMethod();
   }

   return name;
    }

    /**
     * Gets the searchAttr value.
     *
     * @return the searchAttr value
     * @exception IMANException thrown when a problem with the component is found
     */
    public String getValue() throws IMANException
    {
   if (Journal.assertActive())
   {
       Journal.startMethod("IMANComponentItem.getValue");     
       Journal.parameterIn(getUid());
       Journal.parameterIn(this);
       Journal.endParameter();
   }

      // The value is fetched by the same delegation as the name. Server and encoding errors arrive
      // as IMANException.
      String value =  
     ((IMANComponentSearchCriteriaAttributeType) componentType).getValue(this);

   if (Journal.assertActive())
   {
       Journal.returnValue("Get Value", value);
       Journal.endMethod();
   }

   return value;
    }

    /**
     * Gets the searchAttr attrComparator.
     *
     * @return the searchAttr attrComparator
     * @exception IMANException thrown when a problem with the component is found
     */
    public int getAttrComparator() throws IMANException
    {
   if (Journal.assertActive())
   {
       Journal.startMethod("IMANComponentItem.getAttrComparator");     
       Journal.parameterIn(getUid());
       Journal.parameterIn(this);
       Journal.endParameter();
   }

     // The comparator is passed through as the int code the server returns, with no mapping
     // applied here.
     int attrComparator =  
     ((IMANComponentSearchCriteriaAttributeType) componentType).getAttrComparator(this);

   if (Journal.assertActive())
   {
       Journal.returnValue("Attribute Comparator", attrComparator);
       Journal.endMethod();
   }

   return attrComparator;
    }
}
