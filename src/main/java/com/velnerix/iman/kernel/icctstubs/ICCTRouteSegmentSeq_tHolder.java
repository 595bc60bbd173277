package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteSegment[]; the call fills value.
 */
public final class ICCTRouteSegmentSeq_tHolder
{
    public ICCTRouteSegment[] value;

    public ICCTRouteSegmentSeq_tHolder()
    {
    }
}
