package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteNode; the call fills value.
 */
public final class ICCTRouteNodeHolder
{
    public ICCTRouteNode value;

    public ICCTRouteNodeHolder()
    {
    }
}
