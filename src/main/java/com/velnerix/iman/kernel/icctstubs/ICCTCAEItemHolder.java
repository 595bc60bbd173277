package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEItem; the call fills value.
 */
public final class ICCTCAEItemHolder
{
    public ICCTCAEItem value;

    public ICCTCAEItemHolder()
    {
    }
}
