package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTObjectMapping[]; the call fills value.
 */
public final class ICCTObjectMappingSeq_tHolder
{
    public ICCTObjectMapping[] value;

    public ICCTObjectMappingSeq_tHolder()
    {
    }
}
