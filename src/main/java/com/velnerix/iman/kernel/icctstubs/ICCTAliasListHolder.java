package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAliasList; the call fills value.
 */
public final class ICCTAliasListHolder
{
    public ICCTAliasList value;

    public ICCTAliasListHolder()
    {
    }
}
