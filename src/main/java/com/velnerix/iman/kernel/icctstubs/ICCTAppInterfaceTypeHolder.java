package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppInterfaceType; the call fills value.
 */
public final class ICCTAppInterfaceTypeHolder
{
    public ICCTAppInterfaceType value;

    public ICCTAppInterfaceTypeHolder()
    {
    }
}
