package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pftMappingIdValue_u; the call fills value.
 */
public final class pftMappingIdValue_uHolder
{
    public pftMappingIdValue_u value;

    public pftMappingIdValue_uHolder()
    {
    }
}
