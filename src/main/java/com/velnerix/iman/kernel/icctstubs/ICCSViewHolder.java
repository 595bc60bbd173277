package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCSView; the call fills value.
 */
public final class ICCSViewHolder
{
    public ICCSView value;

    public ICCSViewHolder()
    {
    }
}
