package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTImanId[]; the call fills value.
 */
public final class ICCTImanIdSeq_tHolder
{
    public ICCTImanId[] value;

    public ICCTImanIdSeq_tHolder()
    {
    }
}
