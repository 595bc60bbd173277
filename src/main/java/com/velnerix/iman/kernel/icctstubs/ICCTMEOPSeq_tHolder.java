package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEOP[]; the call fills value.
 */
public final class ICCTMEOPSeq_tHolder
{
    public ICCTMEOP[] value;

    public ICCTMEOPSeq_tHolder()
    {
    }
}
