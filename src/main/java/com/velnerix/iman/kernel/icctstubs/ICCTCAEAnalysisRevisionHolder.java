package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEAnalysisRevision; the call fills value.
 */
public final class ICCTCAEAnalysisRevisionHolder
{
    public ICCTCAEAnalysisRevision value;

    public ICCTCAEAnalysisRevisionHolder()
    {
    }
}
