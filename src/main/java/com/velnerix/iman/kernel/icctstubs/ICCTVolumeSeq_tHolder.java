package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTVolume[]; the call fills value.
 */
public final class ICCTVolumeSeq_tHolder
{
    public ICCTVolume[] value;

    public ICCTVolumeSeq_tHolder()
    {
    }
}
