package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pftMappingN_t[]; the call fills value.
 */
public final class pftMappingNSeq_tHolder
{
    public pftMappingN_t[] value;

    public pftMappingNSeq_tHolder()
    {
    }
}
