package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaAttribute; the call fills value.
 */
public final class ICCTSearchCriteriaAttributeHolder
{
    public ICCTSearchCriteriaAttribute value;

    public ICCTSearchCriteriaAttributeHolder()
    {
    }
}
