package com.velnerix.iman.kernel;

/**
 * 
 * Class deals with <code>ICCTLOAProxy</code> objects. These components
 * are not modifiable.
 * 
 */

public class IMANComponentLOAProxy extends IMANComponent
{
    /**
     * Always false, so callers that check this never modify these components.
     */
    public boolean okToModify()
    {
	return false;
    }
}
