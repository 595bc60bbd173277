/*
 * Declares the contract for property editors that load a value from a component, property,
 * component type or property descriptor, save it back to a component or property, and report
 * whether the edited value differs from the stored one. The property an editor works on is set by
 * name through setProperty, and visibility, mandatory and modifiable flags are set from outside.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;

/////////////////////////////////////////////////////////////////////////
// InterfacePropertyComponent
//
//	This class provides the interface required for the components to
// 	load and save properties as well as other miscellaneous information.
/////////////////////////////////////////////////////////////////////////

public abstract interface InterfacePropertyComponent
{	
  // Some commonly-used constants
  static final int DEFAULT_MAX_LENGTH = 32;

  /**
   * Each load and save pair takes either the owning component or the property itself, and all of
   * them may throw.
   */
  public void load(IMANComponent comp) throws Exception;
  public void load(IMANProperty prop) throws Exception;

  public void load(com.velnerix.iman.kernel.IMANComponentType type) throws Exception;
  public void load(com.velnerix.iman.kernel.IMANPropertyDescriptor propDesc) throws Exception;

  public void save(IMANComponent comp) throws Exception;
  public void save(IMANProperty prop) throws Exception;
  
  public String getProperty();
  public void setProperty(String propName);

  public void setVisible(boolean b);
  public boolean isMandatory();
  public void setMandatory(boolean b);
  public void setModifiable(boolean b);
  
	/**
	 * Values pass as a plain Object, so their type is left to each implementation.
	 */
	public Object getEditableValue();
	public void setUIFValue(Object value);
	public boolean isPropertyModified(IMANComponent comp) throws Exception;
	public boolean isPropertyModified(IMANProperty prop) throws Exception;

}
