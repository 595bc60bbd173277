package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTGDE; the call fills value.
 */
public final class ICCTGDEHolder
{
    public ICCTGDE value;

    public ICCTGDEHolder()
    {
    }
}
