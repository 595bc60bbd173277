package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIDCLine[]; the call fills value.
 */
public final class ICCTIDCLineSeq_tHolder
{
    public ICCTIDCLine[] value;

    public ICCTIDCLineSeq_tHolder()
    {
    }
}
