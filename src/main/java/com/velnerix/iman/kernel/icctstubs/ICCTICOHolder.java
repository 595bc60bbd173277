package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTICO; the call fills value.
 */
public final class ICCTICOHolder
{
    public ICCTICO value;

    public ICCTICOHolder()
    {
    }
}
