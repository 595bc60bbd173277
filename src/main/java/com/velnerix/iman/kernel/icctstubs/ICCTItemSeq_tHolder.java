package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTItem[]; the call fills value.
 */
public final class ICCTItemSeq_tHolder
{
    public ICCTItem[] value;

    public ICCTItemSeq_tHolder()
    {
    }
}
