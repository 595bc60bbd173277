package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTOccEffectivity; the call fills value.
 */
public final class ICCTOccEffectivityHolder
{
    public ICCTOccEffectivity value;

    public ICCTOccEffectivityHolder()
    {
    }
}
