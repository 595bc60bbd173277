package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaAppearances[]; the call fills value.
 */
public final class ICCTSearchCriteriaAppearancesSeq_tHolder
{
    public ICCTSearchCriteriaAppearances[] value;

    public ICCTSearchCriteriaAppearancesSeq_tHolder()
    {
    }
}
