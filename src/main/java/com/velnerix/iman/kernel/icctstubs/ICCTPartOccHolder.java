package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPartOcc; the call fills value.
 */
public final class ICCTPartOccHolder
{
    public ICCTPartOcc value;

    public ICCTPartOccHolder()
    {
    }
}
