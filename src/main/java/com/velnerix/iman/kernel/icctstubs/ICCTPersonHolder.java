package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPerson; the call fills value.
 */
public final class ICCTPersonHolder
{
    public ICCTPerson value;

    public ICCTPersonHolder()
    {
    }
}
