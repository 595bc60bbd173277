package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTReportDesign[]; the call fills value.
 */
public final class ICCTReportDesignSeq_tHolder
{
    public ICCTReportDesign[] value;

    public ICCTReportDesignSeq_tHolder()
    {
    }
}
