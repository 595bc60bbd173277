package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppInterface; the call fills value.
 */
public final class ICCTAppInterfaceHolder
{
    public ICCTAppInterface value;

    public ICCTAppInterfaceHolder()
    {
    }
}
