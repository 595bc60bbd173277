package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIDCWindow[]; the call fills value.
 */
public final class ICCTIDCWindowSeq_tHolder
{
    public ICCTIDCWindow[] value;

    public ICCTIDCWindowSeq_tHolder()
    {
    }
}
