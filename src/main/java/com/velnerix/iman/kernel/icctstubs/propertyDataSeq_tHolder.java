package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for propertyData_u[]; the call fills value.
 */
public final class propertyDataSeq_tHolder
{
    public propertyData_u[] value;

    public propertyDataSeq_tHolder()
    {
    }
}
