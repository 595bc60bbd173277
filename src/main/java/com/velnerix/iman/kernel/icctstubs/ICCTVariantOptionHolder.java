package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTVariantOption; the call fills value.
 */
public final class ICCTVariantOptionHolder
{
    public ICCTVariantOption value;

    public ICCTVariantOptionHolder()
    {
    }
}
