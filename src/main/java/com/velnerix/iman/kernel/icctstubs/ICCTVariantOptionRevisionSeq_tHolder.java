package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTVariantOptionRevision[]; the call fills value.
 */
public final class ICCTVariantOptionRevisionSeq_tHolder
{
    public ICCTVariantOptionRevision[] value;

    public ICCTVariantOptionRevisionSeq_tHolder()
    {
    }
}
