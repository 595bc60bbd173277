package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSupercedure; the call fills value.
 */
public final class ICCTSupercedureHolder
{
    public ICCTSupercedure value;

    public ICCTSupercedureHolder()
    {
    }
}
