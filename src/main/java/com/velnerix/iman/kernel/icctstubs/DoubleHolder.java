package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for double; the call fills value.
 */
public final class DoubleHolder
{
    public double value;

    public DoubleHolder()
    {
    }
}
