package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTUser[]; the call fills value.
 */
public final class ICCTUserSeq_tHolder
{
    public ICCTUser[] value;

    public ICCTUserSeq_tHolder()
    {
    }
}
