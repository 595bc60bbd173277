package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteLocationRev; the call fills value.
 */
public final class ICCTRouteLocationRevHolder
{
    public ICCTRouteLocationRev value;

    public ICCTRouteLocationRevHolder()
    {
    }
}
