package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaBoxZone; the call fills value.
 */
public final class ICCTSearchCriteriaBoxZoneHolder
{
    public ICCTSearchCriteriaBoxZone value;

    public ICCTSearchCriteriaBoxZoneHolder()
    {
    }
}
