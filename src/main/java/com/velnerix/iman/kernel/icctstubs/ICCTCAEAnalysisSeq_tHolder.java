package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEAnalysis[]; the call fills value.
 */
public final class ICCTCAEAnalysisSeq_tHolder
{
    public ICCTCAEAnalysis[] value;

    public ICCTCAEAnalysisSeq_tHolder()
    {
    }
}
