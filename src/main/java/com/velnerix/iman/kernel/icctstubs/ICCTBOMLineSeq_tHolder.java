package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOMLine[]; the call fills value.
 */
public final class ICCTBOMLineSeq_tHolder
{
    public ICCTBOMLine[] value;

    public ICCTBOMLineSeq_tHolder()
    {
    }
}
