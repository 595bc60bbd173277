package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppInterfaceType[]; the call fills value.
 */
public final class ICCTAppInterfaceTypeSeq_tHolder
{
    public ICCTAppInterfaceType[] value;

    public ICCTAppInterfaceTypeSeq_tHolder()
    {
    }
}
