package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSignoff; the call fills value.
 */
public final class ICCTSignoffHolder
{
    public ICCTSignoff value;

    public ICCTSignoffHolder()
    {
    }
}
