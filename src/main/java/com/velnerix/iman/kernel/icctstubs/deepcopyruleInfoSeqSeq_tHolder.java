package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for deepcopyruleInfo_s[][]; the call fills value.
 */
public final class deepcopyruleInfoSeqSeq_tHolder
{
    public deepcopyruleInfo_s[][] value;

    public deepcopyruleInfoSeqSeq_tHolder()
    {
    }
}
