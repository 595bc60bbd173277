package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTGDE[]; the call fills value.
 */
public final class ICCTGDESeq_tHolder
{
    public ICCTGDE[] value;

    public ICCTGDESeq_tHolder()
    {
    }
}
