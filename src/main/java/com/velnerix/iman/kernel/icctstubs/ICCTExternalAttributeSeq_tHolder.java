package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTExternalAttribute[]; the call fills value.
 */
public final class ICCTExternalAttributeSeq_tHolder
{
    public ICCTExternalAttribute[] value;

    public ICCTExternalAttributeSeq_tHolder()
    {
    }
}
