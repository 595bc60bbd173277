package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaAppearances; the call fills value.
 */
public final class ICCTSearchCriteriaAppearancesHolder
{
    public ICCTSearchCriteriaAppearances value;

    public ICCTSearchCriteriaAppearancesHolder()
    {
    }
}
