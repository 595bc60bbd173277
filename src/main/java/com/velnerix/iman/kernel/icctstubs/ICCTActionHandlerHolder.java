package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTActionHandler; the call fills value.
 */
public final class ICCTActionHandlerHolder
{
    public ICCTActionHandler value;

    public ICCTActionHandlerHolder()
    {
    }
}
