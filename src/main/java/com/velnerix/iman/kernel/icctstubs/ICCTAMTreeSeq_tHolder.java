package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAMTree[]; the call fills value.
 */
public final class ICCTAMTreeSeq_tHolder
{
    public ICCTAMTree[] value;

    public ICCTAMTreeSeq_tHolder()
    {
    }
}
