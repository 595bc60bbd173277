package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEResultData; the call fills value.
 */
public final class ICCTCAEResultDataHolder
{
    public ICCTCAEResultData value;

    public ICCTCAEResultDataHolder()
    {
    }
}
