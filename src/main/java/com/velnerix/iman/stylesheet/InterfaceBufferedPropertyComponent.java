package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANProperty;

/////////////////////////////////////////////////////////////////////////
// InterfaceBufferedPropertyComponent
//
// Delayed save capability for editable property components: the
// values held in the component are saved back to the property later.
/////////////////////////////////////////////////////////////////////////

public  interface InterfaceBufferedPropertyComponent {

	/**
	 * Writes the buffered values back, either through the given component or directly into the
	 * given property. Each overload returns an IMANProperty.
	 */
	public IMANProperty saveProperty(IMANComponent comp) throws Exception;
	public IMANProperty saveProperty(IMANProperty prop) throws Exception;
}
