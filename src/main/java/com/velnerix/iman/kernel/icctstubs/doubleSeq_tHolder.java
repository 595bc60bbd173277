package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for double[]; the call fills value.
 */
public final class doubleSeq_tHolder
{
    public double[] value;

    public doubleSeq_tHolder()
    {
    }
}
