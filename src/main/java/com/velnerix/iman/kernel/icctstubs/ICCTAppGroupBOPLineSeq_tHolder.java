package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppGroupBOPLine[]; the call fills value.
 */
public final class ICCTAppGroupBOPLineSeq_tHolder
{
    public ICCTAppGroupBOPLine[] value;

    public ICCTAppGroupBOPLineSeq_tHolder()
    {
    }
}
