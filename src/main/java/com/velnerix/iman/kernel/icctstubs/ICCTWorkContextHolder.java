package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTWorkContext; the call fills value.
 */
public final class ICCTWorkContextHolder
{
    public ICCTWorkContext value;

    public ICCTWorkContextHolder()
    {
    }
}
