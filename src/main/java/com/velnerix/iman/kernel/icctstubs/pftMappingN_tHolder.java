package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pftMappingN_t; the call fills value.
 */
public final class pftMappingN_tHolder
{
    public pftMappingN_t value;

    public pftMappingN_tHolder()
    {
    }
}
