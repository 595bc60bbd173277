package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCSGCSService; the call fills value.
 */
public final class ICCSGCSServiceHolder
{
    public ICCSGCSService value;

    public ICCSGCSServiceHolder()
    {
    }
}
