package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTWolfObject; the call fills value.
 */
public final class ICCTWolfObjectHolder
{
    public ICCTWolfObject value;

    public ICCTWolfObjectHolder()
    {
    }
}
