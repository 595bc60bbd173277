package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCCObject; the call fills value.
 */
public final class ICCTCCObjectHolder
{
    public ICCTCCObject value;

    public ICCTCCObjectHolder()
    {
    }
}
