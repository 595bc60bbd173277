package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for propertyData_u; the call fills value.
 */
public final class propertyData_uHolder
{
    public propertyData_u value;

    public propertyData_uHolder()
    {
    }
}
