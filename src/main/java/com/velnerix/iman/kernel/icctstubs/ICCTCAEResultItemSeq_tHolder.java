package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEResultItem[]; the call fills value.
 */
public final class ICCTCAEResultItemSeq_tHolder
{
    public ICCTCAEResultItem[] value;

    public ICCTCAEResultItemSeq_tHolder()
    {
    }
}
