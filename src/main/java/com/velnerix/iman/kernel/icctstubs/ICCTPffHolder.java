package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPff; the call fills value.
 */
public final class ICCTPffHolder
{
    public ICCTPff value;

    public ICCTPffHolder()
    {
    }
}
