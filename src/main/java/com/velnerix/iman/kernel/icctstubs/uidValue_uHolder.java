package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for uidValue_u; the call fills value.
 */
public final class uidValue_uHolder
{
    public uidValue_u value;

    public uidValue_uHolder()
    {
    }
}
