package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRequestObject; the call fills value.
 */
public final class ICCTRequestObjectHolder
{
    public ICCTRequestObject value;

    public ICCTRequestObjectHolder()
    {
    }
}
