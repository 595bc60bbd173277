package com.velnerix.iman.kernel;

/**
*
* <code>IMANComponentAppearanceConfigContext</code> is the class for
* <code>AppearanceConfigContext</code>'s in IMAN.
*/
public class IMANComponentAppearanceConfigContext extends IMANComponent	
{   
}
