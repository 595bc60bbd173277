package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteLocation; the call fills value.
 */
public final class ICCTRouteLocationHolder
{
    public ICCTRouteLocation value;

    public ICCTRouteLocationHolder()
    {
    }
}
