package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEModelItem[]; the call fills value.
 */
public final class ICCTCAEModelItemSeq_tHolder
{
    public ICCTCAEModelItem[] value;

    public ICCTCAEModelItemSeq_tHolder()
    {
    }
}
