package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for String; the call fills value.
 */
public final class StringHolder
{
    public String value;

    public StringHolder()
    {
    }
}
