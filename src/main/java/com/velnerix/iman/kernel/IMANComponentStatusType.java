/*
 * Local status-type component whose string form is taken from the tasktype_name property and whose
 * rename is passed to its component type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

public class IMANComponentStatusType extends IMANComponent
{
  public IMANComponentStatusType()
  {
    setToStringProperty("tasktype_name");
  }



  public void setName(String name) throws IMANException
    {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentStatusType.setName");
        Journal.parameterIn(name);
        Journal.endParameter();
      }

      // No attempt is made to locally cache this property.
      ((IMANComponentStatusTypeType)componentType).setName(this, name);
      if (Journal.assertActive()) {
        Journal.endMethod();
      }
    }

}
