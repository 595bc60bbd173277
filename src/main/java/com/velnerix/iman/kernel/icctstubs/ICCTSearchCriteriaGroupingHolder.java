package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaGrouping; the call fills value.
 */
public final class ICCTSearchCriteriaGroupingHolder
{
    public ICCTSearchCriteriaGrouping value;

    public ICCTSearchCriteriaGroupingHolder()
    {
    }
}
