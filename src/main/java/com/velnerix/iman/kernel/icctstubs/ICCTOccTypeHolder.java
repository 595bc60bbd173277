package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTOccType; the call fills value.
 */
public final class ICCTOccTypeHolder
{
    public ICCTOccType value;

    public ICCTOccTypeHolder()
    {
    }
}
