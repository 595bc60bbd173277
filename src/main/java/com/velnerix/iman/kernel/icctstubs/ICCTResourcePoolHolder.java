package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTResourcePool; the call fills value.
 */
public final class ICCTResourcePoolHolder
{
    public ICCTResourcePool value;

    public ICCTResourcePoolHolder()
    {
    }
}
