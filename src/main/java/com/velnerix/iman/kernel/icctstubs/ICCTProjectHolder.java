package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTProject; the call fills value.
 */
public final class ICCTProjectHolder
{
    public ICCTProject value;

    public ICCTProjectHolder()
    {
    }
}
