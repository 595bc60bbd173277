package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaInClass[]; the call fills value.
 */
public final class ICCTSearchCriteriaInClassSeq_tHolder
{
    public ICCTSearchCriteriaInClass[] value;

    public ICCTSearchCriteriaInClassSeq_tHolder()
    {
    }
}
