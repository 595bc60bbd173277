package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTVariantOption[]; the call fills value.
 */
public final class ICCTVariantOptionSeq_tHolder
{
    public ICCTVariantOption[] value;

    public ICCTVariantOptionSeq_tHolder()
    {
    }
}
