package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSite[]; the call fills value.
 */
public final class ICCTSiteSeq_tHolder
{
    public ICCTSite[] value;

    public ICCTSiteSeq_tHolder()
    {
    }
}
