package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchCriteriaMappedAttribute; the call fills value.
 */
public final class ICCTSearchCriteriaMappedAttributeHolder
{
    public ICCTSearchCriteriaMappedAttribute value;

    public ICCTSearchCriteriaMappedAttributeHolder()
    {
    }
}
