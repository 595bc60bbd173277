package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRequestObject[]; the call fills value.
 */
public final class ICCTRequestObjectSeq_tHolder
{
    public ICCTRequestObject[] value;

    public ICCTRequestObjectSeq_tHolder()
    {
    }
}
