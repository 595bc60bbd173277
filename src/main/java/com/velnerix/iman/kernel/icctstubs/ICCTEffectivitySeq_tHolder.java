package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTEffectivity[]; the call fills value.
 */
public final class ICCTEffectivitySeq_tHolder
{
    public ICCTEffectivity[] value;

    public ICCTEffectivitySeq_tHolder()
    {
    }
}
