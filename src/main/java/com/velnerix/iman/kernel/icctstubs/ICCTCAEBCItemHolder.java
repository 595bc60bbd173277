package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEBCItem; the call fills value.
 */
public final class ICCTCAEBCItemHolder
{
    public ICCTCAEBCItem value;

    public ICCTCAEBCItemHolder()
    {
    }
}
