package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStructureContext[]; the call fills value.
 */
public final class ICCTStructureContextSeq_tHolder
{
    public ICCTStructureContext[] value;

    public ICCTStructureContextSeq_tHolder()
    {
    }
}
