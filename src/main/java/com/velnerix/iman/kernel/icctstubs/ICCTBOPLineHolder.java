package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOPLine; the call fills value.
 */
public final class ICCTBOPLineHolder
{
    public ICCTBOPLine value;

    public ICCTBOPLineHolder()
    {
    }
}
