package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRoutePath; the call fills value.
 */
public final class ICCTRoutePathHolder
{
    public ICCTRoutePath value;

    public ICCTRoutePathHolder()
    {
    }
}
