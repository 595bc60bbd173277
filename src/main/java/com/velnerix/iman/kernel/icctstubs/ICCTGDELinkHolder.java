package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTGDELink; the call fills value.
 */
public final class ICCTGDELinkHolder
{
    public ICCTGDELink value;

    public ICCTGDELinkHolder()
    {
    }
}
