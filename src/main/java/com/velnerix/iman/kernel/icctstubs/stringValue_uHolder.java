package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for stringValue_u; the call fills value.
 */
public final class stringValue_uHolder
{
    public stringValue_u value;

    public stringValue_uHolder()
    {
    }
}
