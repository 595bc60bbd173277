package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTEvent; the call fills value.
 */
public final class ICCTEventHolder
{
    public ICCTEvent value;

    public ICCTEventHolder()
    {
    }
}
