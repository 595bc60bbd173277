package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteria[]; the call fills value.
 */
public final class ICCTSearchCriteriaSeq_tHolder
{
    public ICCTSearchCriteria[] value;

    public ICCTSearchCriteriaSeq_tHolder()
    {
    }
}
