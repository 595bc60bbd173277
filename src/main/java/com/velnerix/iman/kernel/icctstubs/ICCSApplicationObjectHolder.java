package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCSApplicationObject; the call fills value.
 */
public final class ICCSApplicationObjectHolder
{
    public ICCSApplicationObject value;

    public ICCSApplicationObjectHolder()
    {
    }
}
