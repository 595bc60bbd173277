package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStructureContext; the call fills value.
 */
public final class ICCTStructureContextHolder
{
    public ICCTStructureContext value;

    public ICCTStructureContextHolder()
    {
    }
}
