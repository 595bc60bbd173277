package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEItem[]; the call fills value.
 */
public final class ICCTCAEItemSeq_tHolder
{
    public ICCTCAEItem[] value;

    public ICCTCAEItemSeq_tHolder()
    {
    }
}
