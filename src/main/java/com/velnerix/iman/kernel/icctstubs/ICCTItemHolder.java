package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTItem; the call fills value.
 */
public final class ICCTItemHolder
{
    public ICCTItem value;

    public ICCTItemHolder()
    {
    }
}
