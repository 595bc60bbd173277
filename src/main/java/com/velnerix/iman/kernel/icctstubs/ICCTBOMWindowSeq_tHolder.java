package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOMWindow[]; the call fills value.
 */
public final class ICCTBOMWindowSeq_tHolder
{
    public ICCTBOMWindow[] value;

    public ICCTBOMWindowSeq_tHolder()
    {
    }
}
