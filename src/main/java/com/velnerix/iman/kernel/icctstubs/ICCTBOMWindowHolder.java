package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOMWindow; the call fills value.
 */
public final class ICCTBOMWindowHolder
{
    public ICCTBOMWindow value;

    public ICCTBOMWindowHolder()
    {
    }
}
