package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTForm[]; the call fills value.
 */
public final class ICCTFormSeq_tHolder
{
    public ICCTForm[] value;

    public ICCTFormSeq_tHolder()
    {
    }
}
