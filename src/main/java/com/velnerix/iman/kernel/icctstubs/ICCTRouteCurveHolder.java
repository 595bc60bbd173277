package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRouteCurve; the call fills value.
 */
public final class ICCTRouteCurveHolder
{
    public ICCTRouteCurve value;

    public ICCTRouteCurveHolder()
    {
    }
}
