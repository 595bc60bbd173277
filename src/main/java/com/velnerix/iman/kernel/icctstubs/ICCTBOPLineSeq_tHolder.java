package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOPLine[]; the call fills value.
 */
public final class ICCTBOPLineSeq_tHolder
{
    public ICCTBOPLine[] value;

    public ICCTBOPLineSeq_tHolder()
    {
    }
}
