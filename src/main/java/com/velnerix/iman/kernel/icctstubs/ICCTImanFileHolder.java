package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTImanFile; the call fills value.
 */
public final class ICCTImanFileHolder
{
    public ICCTImanFile value;

    public ICCTImanFileHolder()
    {
    }
}
