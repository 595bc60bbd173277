package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAELoadItem; the call fills value.
 */
public final class ICCTCAELoadItemHolder
{
    public ICCTCAELoadItem value;

    public ICCTCAELoadItemHolder()
    {
    }
}
