package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/** 
 * A IMANComponentSearchCriteria is a component which represents
 * a Iman search criteria component.
 * 
 */
public class IMANComponentSearchCriteria extends IMANComponent
{
  /**
   * Gets the attribute type for this Component 
   * @return type java.lang.String
   */
  public String getAttrType() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentItem.getAttrType");
      Journal.parameterIn(this.getUid());
      Journal.parameterIn(this);
      Journal.endParameter();
    }

    // The attribute type comes from the component type through a server call, not from a property
    // cached on this component.
    String type = ((IMANComponentSearchCriteriaType)componentType).getType(this);

    if (Journal.assertActive())
    {
      Journal.returnValue("Get Type", type);
      Journal.endMethod();
    }

    return type;
  }
}
