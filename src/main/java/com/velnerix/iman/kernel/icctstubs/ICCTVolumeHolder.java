package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTVolume; the call fills value.
 */
public final class ICCTVolumeHolder
{
    public ICCTVolume value;

    public ICCTVolumeHolder()
    {
    }
}
