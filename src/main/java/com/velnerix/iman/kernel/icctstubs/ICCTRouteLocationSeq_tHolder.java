package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteLocation[]; the call fills value.
 */
public final class ICCTRouteLocationSeq_tHolder
{
    public ICCTRouteLocation[] value;

    public ICCTRouteLocationSeq_tHolder()
    {
    }
}
