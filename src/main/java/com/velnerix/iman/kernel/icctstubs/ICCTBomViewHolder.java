package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBomView; the call fills value.
 */
public final class ICCTBomViewHolder
{
    public ICCTBomView value;

    public ICCTBomViewHolder()
    {
    }
}
