package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteria; the call fills value.
 */
public final class ICCTSearchCriteriaHolder
{
    public ICCTSearchCriteria value;

    public ICCTSearchCriteriaHolder()
    {
    }
}
