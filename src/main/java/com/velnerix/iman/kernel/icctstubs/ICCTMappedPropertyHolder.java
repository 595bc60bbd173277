package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMappedProperty; the call fills value.
 */
public final class ICCTMappedPropertyHolder
{
    public ICCTMappedProperty value;

    public ICCTMappedPropertyHolder()
    {
    }
}
