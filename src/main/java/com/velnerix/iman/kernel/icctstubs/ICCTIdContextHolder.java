package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIdContext; the call fills value.
 */
public final class ICCTIdContextHolder
{
    public ICCTIdContext value;

    public ICCTIdContextHolder()
    {
    }
}
