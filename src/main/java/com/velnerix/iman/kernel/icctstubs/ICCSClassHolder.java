package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCSClass; the call fills value.
 */
public final class ICCSClassHolder
{
    public ICCSClass value;

    public ICCSClassHolder()
    {
    }
}
