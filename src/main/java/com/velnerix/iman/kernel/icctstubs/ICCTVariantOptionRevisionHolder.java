package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTVariantOptionRevision; the call fills value.
 */
public final class ICCTVariantOptionRevisionHolder
{
    public ICCTVariantOptionRevision value;

    public ICCTVariantOptionRevisionHolder()
    {
    }
}
