package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaAttribute[]; the call fills value.
 */
public final class ICCTSearchCriteriaAttributeSeq_tHolder
{
    public ICCTSearchCriteriaAttribute[] value;

    public ICCTSearchCriteriaAttributeSeq_tHolder()
    {
    }
}
