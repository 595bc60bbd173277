package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAlias[]; the call fills value.
 */
public final class ICCTAliasSeq_tHolder
{
    public ICCTAlias[] value;

    public ICCTAliasSeq_tHolder()
    {
    }
}
