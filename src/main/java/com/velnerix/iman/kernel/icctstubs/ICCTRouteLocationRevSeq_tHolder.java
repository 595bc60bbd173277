package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteLocationRev[]; the call fills value.
 */
public final class ICCTRouteLocationRevSeq_tHolder
{
    public ICCTRouteLocationRev[] value;

    public ICCTRouteLocationRevSeq_tHolder()
    {
    }
}
