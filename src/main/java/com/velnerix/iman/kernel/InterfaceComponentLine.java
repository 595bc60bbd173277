package com.velnerix.iman.kernel;

/**
 * Functions which are common for ComponentLine designs. Not all functions may be meaningful based on the underlying context of the object.
 * These are included here so as not to force typecasting on the caller.
 */
public interface InterfaceComponentLine {
  /**
   * Get the quantity of the component line.
   * @return the quantity of the components in the line.
   */
  public Object getComponentQuantity();

  /**
   * Obtain the identifier of the component line in its context.
   * @return an IMANComponent.
   */
  public IMANComponent getComponentIdentifierInContext();

  /**
   * Returns the base level component underlying the component line.
   * @return an IMANComponent.
   * @throws IMANException
   */
  public IMANComponent getUnderlyingComponent() throws IMANException;

  /**
   * Returns the subtype of the underlying component that this line represents.
   * @return String, a IMANComponent.getSubType() string.
   * @throws IMANException if looking up this information fails.
   */
  public String getUnderlyingSubType() throws IMANException ;

  /**
   * Finds the class of the underlying component that this line represents.
   * @return String, the class type associated with the underlying component on this line.
   * @throws IMANException when looking up this information fails.
   */
  public String getUnderlyingClassType() throws IMANException ;
}
