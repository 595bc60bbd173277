package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTWorkContext[]; the call fills value.
 */
public final class ICCTWorkContextSeq_tHolder
{
    public ICCTWorkContext[] value;

    public ICCTWorkContextSeq_tHolder()
    {
    }
}
