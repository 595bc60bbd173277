package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAlias; the call fills value.
 */
public final class ICCTAliasHolder
{
    public ICCTAlias value;

    public ICCTAliasHolder()
    {
    }
}
