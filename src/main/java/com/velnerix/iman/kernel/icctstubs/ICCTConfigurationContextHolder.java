package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTConfigurationContext; the call fills value.
 */
public final class ICCTConfigurationContextHolder
{
    public ICCTConfigurationContext value;

    public ICCTConfigurationContextHolder()
    {
    }
}
