package com.velnerix.iman.kernel;

import com.velnerix.iman.common.IMANTypeRenderer;

import javax.swing.Icon;

/**
 * A <code>IMANComponentAbstractCCStructure</code> is an abstract
 * base class for CC structure components.
**/

public abstract class IMANComponentAbstractCCStructure extends IMANComponent
{
    /**
     * Gets the type-specific icon used to symbolise an
     * <code>IMANComponentAbstractCCStructure</code>.
     * 
     * @return icon
     */

    public Icon getIcon()
    {
	// The icon is taken from IMANTypeRenderer, based on this component's type.
	return IMANTypeRenderer.getIcon(this,false);
    }
}
