package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRoutePath[]; the call fills value.
 */
public final class ICCTRoutePathSeq_tHolder
{
    public ICCTRoutePath[] value;

    public ICCTRoutePathSeq_tHolder()
    {
    }
}
