package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchResult[]; the call fills value.
 */
public final class ICCTSearchResultSeq_tHolder
{
    public ICCTSearchResult[] value;

    public ICCTSearchResultSeq_tHolder()
    {
    }
}
