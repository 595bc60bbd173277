package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIncrementalChangeElement; the call fills value.
 */
public final class ICCTIncrementalChangeElementHolder
{
    public ICCTIncrementalChangeElement value;

    public ICCTIncrementalChangeElementHolder()
    {
    }
}
