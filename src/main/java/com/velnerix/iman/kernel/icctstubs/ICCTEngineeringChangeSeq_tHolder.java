package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTEngineeringChange[]; the call fills value.
 */
public final class ICCTEngineeringChangeSeq_tHolder
{
    public ICCTEngineeringChange[] value;

    public ICCTEngineeringChangeSeq_tHolder()
    {
    }
}
