package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for propertyData_u[][]; the call fills value.
 */
public final class propertyDataSeqSeq_tHolder
{
    public propertyData_u[][] value;

    public propertyDataSeqSeq_tHolder()
    {
    }
}
