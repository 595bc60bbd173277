package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEAnalysisRevision[]; the call fills value.
 */
public final class ICCTCAEAnalysisRevisionSeq_tHolder
{
    public ICCTCAEAnalysisRevision[] value;

    public ICCTCAEAnalysisRevisionSeq_tHolder()
    {
    }
}
