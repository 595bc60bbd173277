package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTTool; the call fills value.
 */
public final class ICCTToolHolder
{
    public ICCTTool value;

    public ICCTToolHolder()
    {
    }
}
