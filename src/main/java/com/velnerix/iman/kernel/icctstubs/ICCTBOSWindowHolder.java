package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOSWindow; the call fills value.
 */
public final class ICCTBOSWindowHolder
{
    public ICCTBOSWindow value;

    public ICCTBOSWindowHolder()
    {
    }
}
