package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBomView[]; the call fills value.
 */
public final class ICCTBomViewSeq_tHolder
{
    public ICCTBomView[] value;

    public ICCTBomViewSeq_tHolder()
    {
    }
}
