package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaMappedAttribute[]; the call fills value.
 */
public final class ICCTSearchCriteriaMappedAttributeSeq_tHolder
{
    public ICCTSearchCriteriaMappedAttribute[] value;

    public ICCTSearchCriteriaMappedAttributeSeq_tHolder()
    {
    }
}
