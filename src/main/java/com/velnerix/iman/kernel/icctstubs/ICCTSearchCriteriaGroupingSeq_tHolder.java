package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaGrouping[]; the call fills value.
 */
public final class ICCTSearchCriteriaGroupingSeq_tHolder
{
    public ICCTSearchCriteriaGrouping[] value;

    public ICCTSearchCriteriaGroupingSeq_tHolder()
    {
    }
}
