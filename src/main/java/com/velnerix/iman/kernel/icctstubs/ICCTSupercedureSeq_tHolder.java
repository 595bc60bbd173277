package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSupercedure[]; the call fills value.
 */
public final class ICCTSupercedureSeq_tHolder
{
    public ICCTSupercedure[] value;

    public ICCTSupercedureSeq_tHolder()
    {
    }
}
