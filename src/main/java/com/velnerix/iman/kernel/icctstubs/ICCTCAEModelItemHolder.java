package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEModelItem; the call fills value.
 */
public final class ICCTCAEModelItemHolder
{
    public ICCTCAEModelItem value;

    public ICCTCAEModelItemHolder()
    {
    }
}
