package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaNamedZone; the call fills value.
 */
public final class ICCTSearchCriteriaNamedZoneHolder
{
    public ICCTSearchCriteriaNamedZone value;

    public ICCTSearchCriteriaNamedZoneHolder()
    {
    }
}
