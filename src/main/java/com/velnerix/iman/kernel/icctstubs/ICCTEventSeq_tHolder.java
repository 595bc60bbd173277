package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTEvent[]; the call fills value.
 */
public final class ICCTEventSeq_tHolder
{
    public ICCTEvent[] value;

    public ICCTEventSeq_tHolder()
    {
    }
}
