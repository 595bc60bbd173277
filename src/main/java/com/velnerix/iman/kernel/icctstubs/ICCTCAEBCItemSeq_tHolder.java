package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEBCItem[]; the call fills value.
 */
public final class ICCTCAEBCItemSeq_tHolder
{
    public ICCTCAEBCItem[] value;

    public ICCTCAEBCItemSeq_tHolder()
    {
    }
}
