package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTChangeType; the call fills value.
 */
public final class ICCTChangeTypeHolder
{
    public ICCTChangeType value;

    public ICCTChangeTypeHolder()
    {
    }
}
