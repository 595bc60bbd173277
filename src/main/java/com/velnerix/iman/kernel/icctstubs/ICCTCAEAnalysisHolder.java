package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEAnalysis; the call fills value.
 */
public final class ICCTCAEAnalysisHolder
{
    public ICCTCAEAnalysis value;

    public ICCTCAEAnalysisHolder()
    {
    }
}
