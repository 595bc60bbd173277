package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pftMappingId_t[]; the call fills value.
 */
public final class pftMappingIdSeq_tHolder
{
    public pftMappingId_t[] value;

    public pftMappingIdSeq_tHolder()
    {
    }
}
