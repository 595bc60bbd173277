package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIdentifier; the call fills value.
 */
public final class ICCTIdentifierHolder
{
    public ICCTIdentifier value;

    public ICCTIdentifierHolder()
    {
    }
}
