package com.velnerix.iman.kernel;

public class IMANComponentIdContext
  extends IMANComponent
{
  /**
   * The idcxt_name property supplies the string form of every instance.
   */
  public IMANComponentIdContext()
  {
    // The property used for the toString() representation of this component
    setToStringProperty( "idcxt_name" );
  }
}
