package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNameField; the call fills value.
 */
public final class ICCTNameFieldHolder
{
    public ICCTNameField value;

    public ICCTNameFieldHolder()
    {
    }
}
