package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSProperty_s[]; the call fills value.
 */
public final class icspropSeqHolder
{
    public ICSProperty_s[] value;

    public icspropSeqHolder()
    {
    }
}
