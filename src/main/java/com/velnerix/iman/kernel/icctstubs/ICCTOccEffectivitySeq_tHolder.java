package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTOccEffectivity[]; the call fills value.
 */
public final class ICCTOccEffectivitySeq_tHolder
{
    public ICCTOccEffectivity[] value;

    public ICCTOccEffectivitySeq_tHolder()
    {
    }
}
