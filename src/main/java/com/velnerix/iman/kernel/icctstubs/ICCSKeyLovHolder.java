package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCSKeyLov; the call fills value.
 */
public final class ICCSKeyLovHolder
{
    public ICCSKeyLov value;

    public ICCSKeyLovHolder()
    {
    }
}
