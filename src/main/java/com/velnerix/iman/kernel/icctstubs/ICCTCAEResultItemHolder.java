package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEResultItem; the call fills value.
 */
public final class ICCTCAEResultItemHolder
{
    public ICCTCAEResultItem value;

    public ICCTCAEResultItemHolder()
    {
    }
}
