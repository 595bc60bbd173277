package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSearchResult; the call fills value.
 */
public final class ICCTSearchResultHolder
{
    public ICCTSearchResult value;

    public ICCTSearchResultHolder()
    {
    }
}
