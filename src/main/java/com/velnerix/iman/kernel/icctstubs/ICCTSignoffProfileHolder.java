package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSignoffProfile; the call fills value.
 */
public final class ICCTSignoffProfileHolder
{
    public ICCTSignoffProfile value;

    public ICCTSignoffProfileHolder()
    {
    }
}
