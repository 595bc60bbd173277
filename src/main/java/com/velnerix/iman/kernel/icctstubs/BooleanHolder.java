package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for boolean; the call fills value.
 */
public final class BooleanHolder
{
    public boolean value;

    public BooleanHolder()
    {
    }

    public BooleanHolder(boolean initialValue)
    {
        value = initialValue;
    }
}
