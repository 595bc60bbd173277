package com.velnerix.iman.stylesheet;

/////////////////////////////////////////////////////////////////////////
// InterfaceTitledPropertyComponent
//
// This class is used for property components which can additionally
// show a displayable name and a border.
/////////////////////////////////////////////////////////////////////////

public  interface InterfaceTitledPropertyComponent extends InterfacePropertyComponent {

	/**
	 * The two flags turn the displayable name and the border on or off.
	 */
	public void setDisplayableName(boolean b);
	public void setBordered(boolean b);
}
