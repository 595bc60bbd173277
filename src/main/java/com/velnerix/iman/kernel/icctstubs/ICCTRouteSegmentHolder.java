package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteSegment; the call fills value.
 */
public final class ICCTRouteSegmentHolder
{
    public ICCTRouteSegment value;

    public ICCTRouteSegmentHolder()
    {
    }
}
