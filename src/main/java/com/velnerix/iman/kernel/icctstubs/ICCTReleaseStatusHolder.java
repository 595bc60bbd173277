package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTReleaseStatus; the call fills value.
 */
public final class ICCTReleaseStatusHolder
{
    public ICCTReleaseStatus value;

    public ICCTReleaseStatusHolder()
    {
    }
}
