package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBomChange[]; the call fills value.
 */
public final class ICCTBomChangeSeq_tHolder
{
    public ICCTBomChange[] value;

    public ICCTBomChangeSeq_tHolder()
    {
    }
}
