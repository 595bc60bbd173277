package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEConnItem[]; the call fills value.
 */
public final class ICCTCAEConnItemSeq_tHolder
{
    public ICCTCAEConnItem[] value;

    public ICCTCAEConnItemSeq_tHolder()
    {
    }
}
