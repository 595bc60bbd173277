package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTObjectMapping; the call fills value.
 */
public final class ICCTObjectMappingHolder
{
    public ICCTObjectMapping value;

    public ICCTObjectMappingHolder()
    {
    }
}
