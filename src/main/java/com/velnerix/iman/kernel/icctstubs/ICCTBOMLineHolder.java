package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBOMLine; the call fills value.
 */
public final class ICCTBOMLineHolder
{
    public ICCTBOMLine value;

    public ICCTBOMLineHolder()
    {
    }
}
