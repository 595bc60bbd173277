package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAELoadItem[]; the call fills value.
 */
public final class ICCTCAELoadItemSeq_tHolder
{
    public ICCTCAELoadItem[] value;

    public ICCTCAELoadItemSeq_tHolder()
    {
    }
}
