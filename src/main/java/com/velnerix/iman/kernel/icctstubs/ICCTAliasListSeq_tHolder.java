package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAliasList[]; the call fills value.
 */
public final class ICCTAliasListSeq_tHolder
{
    public ICCTAliasList[] value;

    public ICCTAliasListSeq_tHolder()
    {
    }
}
