package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppInterface[]; the call fills value.
 */
public final class ICCTAppInterfaceSeq_tHolder
{
    public ICCTAppInterface[] value;

    public ICCTAppInterfaceSeq_tHolder()
    {
    }
}
