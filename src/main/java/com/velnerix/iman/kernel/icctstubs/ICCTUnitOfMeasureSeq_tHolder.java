package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTUnitOfMeasure[]; the call fills value.
 */
public final class ICCTUnitOfMeasureSeq_tHolder
{
    public ICCTUnitOfMeasure[] value;

    public ICCTUnitOfMeasureSeq_tHolder()
    {
    }
}
