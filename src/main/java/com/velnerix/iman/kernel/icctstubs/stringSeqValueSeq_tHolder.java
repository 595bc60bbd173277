package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for stringSeqValue_u[]; the call fills value.
 */
public final class stringSeqValueSeq_tHolder
{
    public stringSeqValue_u[] value;

    public stringSeqValueSeq_tHolder()
    {
    }
}
