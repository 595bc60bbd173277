package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTProcess; the call fills value.
 */
public final class ICCTProcessHolder
{
    public ICCTProcess value;

    public ICCTProcessHolder()
    {
    }
}
