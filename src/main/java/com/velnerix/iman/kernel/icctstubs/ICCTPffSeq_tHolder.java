package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPff[]; the call fills value.
 */
public final class ICCTPffSeq_tHolder
{
    public ICCTPff[] value;

    public ICCTPffSeq_tHolder()
    {
    }
}
