package com.velnerix.iman.kernel;

/**
*
* <code>IMANComponentAppearanceAttrMapping</code> is the class for
* <code>AppearanceAttrMapping</code>'s in IMAN.
*/
public class IMANComponentAppearanceAttrMapping extends IMANComponent	
{   
}
