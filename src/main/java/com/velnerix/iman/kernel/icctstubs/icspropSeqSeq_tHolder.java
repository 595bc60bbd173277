package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSProperty_s[][]; the call fills value.
 */
public final class icspropSeqSeq_tHolder
{
    public ICSProperty_s[][] value;

    public icspropSeqSeq_tHolder()
    {
    }
}
