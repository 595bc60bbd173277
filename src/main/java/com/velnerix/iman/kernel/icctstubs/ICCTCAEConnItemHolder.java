package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEConnItem; the call fills value.
 */
public final class ICCTCAEConnItemHolder
{
    public ICCTCAEConnItem value;

    public ICCTCAEConnItemHolder()
    {
    }
}
