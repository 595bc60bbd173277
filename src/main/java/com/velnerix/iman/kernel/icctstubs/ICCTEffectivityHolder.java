package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTEffectivity; the call fills value.
 */
public final class ICCTEffectivityHolder
{
    public ICCTEffectivity value;

    public ICCTEffectivityHolder()
    {
    }
}
