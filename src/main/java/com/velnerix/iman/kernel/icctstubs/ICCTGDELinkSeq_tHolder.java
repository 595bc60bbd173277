package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTGDELink[]; the call fills value.
 */
public final class ICCTGDELinkSeq_tHolder
{
    public ICCTGDELink[] value;

    public ICCTGDELinkSeq_tHolder()
    {
    }
}
