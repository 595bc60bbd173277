package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOPWindow; the call fills value.
 */
public final class ICCTBOPWindowHolder
{
    public ICCTBOPWindow value;

    public ICCTBOPWindowHolder()
    {
    }
}
