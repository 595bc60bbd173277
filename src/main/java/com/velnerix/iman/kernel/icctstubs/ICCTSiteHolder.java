package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSite; the call fills value.
 */
public final class ICCTSiteHolder
{
    public ICCTSite value;

    public ICCTSiteHolder()
    {
    }
}
