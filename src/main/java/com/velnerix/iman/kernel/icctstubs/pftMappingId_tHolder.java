package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pftMappingId_t; the call fills value.
 */
public final class pftMappingId_tHolder
{
    public pftMappingId_t value;

    public pftMappingId_tHolder()
    {
    }
}
