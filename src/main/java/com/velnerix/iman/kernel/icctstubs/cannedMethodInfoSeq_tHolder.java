package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for cannedMethodInfo_s[]; the call fills value.
 */
public final class cannedMethodInfoSeq_tHolder
{
    public cannedMethodInfo_s[] value;

    public cannedMethodInfoSeq_tHolder()
    {
    }
}
