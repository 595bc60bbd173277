package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOPWindow[]; the call fills value.
 */
public final class ICCTBOPWindowSeq_tHolder
{
    public ICCTBOPWindow[] value;

    public ICCTBOPWindowSeq_tHolder()
    {
    }
}
