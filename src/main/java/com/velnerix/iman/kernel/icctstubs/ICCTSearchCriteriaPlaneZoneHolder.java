package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaPlaneZone; the call fills value.
 */
public final class ICCTSearchCriteriaPlaneZoneHolder
{
    public ICCTSearchCriteriaPlaneZone value;

    public ICCTSearchCriteriaPlaneZoneHolder()
    {
    }
}
