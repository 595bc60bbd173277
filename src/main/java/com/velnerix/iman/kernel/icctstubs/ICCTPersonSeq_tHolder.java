package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPerson[]; the call fills value.
 */
public final class ICCTPersonSeq_tHolder
{
    public ICCTPerson[] value;

    public ICCTPersonSeq_tHolder()
    {
    }
}
