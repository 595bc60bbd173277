package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTReportDesign; the call fills value.
 */
public final class ICCTReportDesignHolder
{
    public ICCTReportDesign value;

    public ICCTReportDesignHolder()
    {
    }
}
