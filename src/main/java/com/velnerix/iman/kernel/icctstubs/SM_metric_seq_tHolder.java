package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for SM_metric_u[]; the call fills value.
 */
public final class SM_metric_seq_tHolder
{
    public SM_metric_u[] value;

    public SM_metric_seq_tHolder()
    {
    }
}
