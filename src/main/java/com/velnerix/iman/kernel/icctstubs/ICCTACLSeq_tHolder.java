package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTACL[]; the call fills value.
 */
public final class ICCTACLSeq_tHolder
{
    public ICCTACL[] value;

    public ICCTACLSeq_tHolder()
    {
    }
}
