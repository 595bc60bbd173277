package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaProximity; the call fills value.
 */
public final class ICCTSearchCriteriaProximityHolder
{
    public ICCTSearchCriteriaProximity value;

    public ICCTSearchCriteriaProximityHolder()
    {
    }
}
