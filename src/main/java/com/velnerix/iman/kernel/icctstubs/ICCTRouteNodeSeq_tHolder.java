package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteNode[]; the call fills value.
 */
public final class ICCTRouteNodeSeq_tHolder
{
    public ICCTRouteNode[] value;

    public ICCTRouteNodeSeq_tHolder()
    {
    }
}
