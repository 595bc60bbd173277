package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTViewType[]; the call fills value.
 */
public final class ICCTViewTypeSeq_tHolder
{
    public ICCTViewType[] value;

    public ICCTViewTypeSeq_tHolder()
    {
    }
}
