package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTGroup; the call fills value.
 */
public final class ICCTGroupHolder
{
    public ICCTGroup value;

    public ICCTGroupHolder()
    {
    }
}
