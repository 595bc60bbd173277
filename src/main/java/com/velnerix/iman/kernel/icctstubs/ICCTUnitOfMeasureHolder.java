package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTUnitOfMeasure; the call fills value.
 */
public final class ICCTUnitOfMeasureHolder
{
    public ICCTUnitOfMeasure value;

    public ICCTUnitOfMeasureHolder()
    {
    }
}
