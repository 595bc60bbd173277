package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAssemblyWindow; the call fills value.
 */
public final class ICCTMEAssemblyWindowHolder
{
    public ICCTMEAssemblyWindow value;

    public ICCTMEAssemblyWindowHolder()
    {
    }
}
