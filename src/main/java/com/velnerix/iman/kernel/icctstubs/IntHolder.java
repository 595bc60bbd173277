package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for int; the call fills value.
 */
public final class IntHolder
{
    public int value;

    public IntHolder()
    {
    }
}
