/*
 * Flips the precision of one BOM line by reading its bl_is_precise logical property and setting
 * the opposite value.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;

public class TogglePreciseOperation extends AbstractAIFOperation
{
    IMANComponentBOMLine target;

    public TogglePreciseOperation( IMANComponentBOMLine target )
    {
        this.target = target;
    }

    public void executeOperation() throws IMANException
    {
        IMANProperty prop = target.getIMANProperty( "bl_is_precise" );
        boolean precise = prop.getLogicalValue();
        // The new value depends on the property as read just before, so running the operation
        // twice brings the line back to its first state.
        target.setPrecision( !precise );
    }
}
