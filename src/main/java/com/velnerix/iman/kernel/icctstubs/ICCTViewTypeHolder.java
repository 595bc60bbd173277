package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTViewType; the call fills value.
 */
public final class ICCTViewTypeHolder
{
    public ICCTViewType value;

    public ICCTViewTypeHolder()
    {
    }
}
