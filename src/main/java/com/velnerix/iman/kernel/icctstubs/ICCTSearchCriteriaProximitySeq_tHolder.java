package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaProximity[]; the call fills value.
 */
public final class ICCTSearchCriteriaProximitySeq_tHolder
{
    public ICCTSearchCriteriaProximity[] value;

    public ICCTSearchCriteriaProximitySeq_tHolder()
    {
    }
}
