package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteCurve[]; the call fills value.
 */
public final class ICCTRouteCurveSeq_tHolder
{
    public ICCTRouteCurve[] value;

    public ICCTRouteCurveSeq_tHolder()
    {
    }
}
