package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBomChange; the call fills value.
 */
public final class ICCTBomChangeHolder
{
    public ICCTBomChange value;

    public ICCTBomChangeHolder()
    {
    }
}
