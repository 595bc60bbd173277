package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppGroupBOPLine; the call fills value.
 */
public final class ICCTAppGroupBOPLineHolder
{
    public ICCTAppGroupBOPLine value;

    public ICCTAppGroupBOPLineHolder()
    {
    }
}
