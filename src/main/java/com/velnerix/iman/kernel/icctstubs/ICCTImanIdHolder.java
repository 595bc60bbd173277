package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTImanId; the call fills value.
 */
public final class ICCTImanIdHolder
{
    public ICCTImanId value;

    public ICCTImanIdHolder()
    {
    }
}
