package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for resourceListInfo_s[]; the call fills value.
 */
public final class resourceListInfoSeq_tHolder
{
    public resourceListInfo_s[] value;

    public resourceListInfoSeq_tHolder()
    {
    }
}
